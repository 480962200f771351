/*
 * Registers the CoffeeScript file type with the IDE, so files ending in .coffee and files named
 * Cakefile open as CoffeeScript; the true flag makes the Cakefile name match case-insensitively.
 */
package org.bralarex;

import com.intellij.openapi.fileTypes.ExactFileNameMatcher;
import com.intellij.openapi.fileTypes.ExtensionFileNameMatcher;
import com.intellij.openapi.fileTypes.FileNameMatcher;
import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.bralarex.file.CoffeeScriptFileType;
import org.jetbrains.annotations.NotNull;

public class CoffeeScriptFileTypesLoader extends FileTypeFactory {
  @Override
  public void createFileTypes(@NotNull FileTypeConsumer consumer) {
    consumer.consume(CoffeeScriptFileType.COFFEE_SCRIPT_FILE_TYPE, new FileNameMatcher[] {
        new ExtensionFileNameMatcher("coffee"),
        new ExactFileNameMatcher("Cakefile", true)});
  }
}
