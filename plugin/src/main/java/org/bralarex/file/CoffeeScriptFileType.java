/*
 * Describes CoffeeScript files to the host: one shared instance ties them to CoffeeScriptLanguage
 * and supplies the name, description, default extension and icon the host shows for them.
 */
package org.bralarex.file;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.bralarex.CoffeeScriptIcons;
import org.bralarex.CoffeeScriptLanguage;

/**
 * The file type of CoffeeScript sources; which file names it covers is decided by
 * CoffeeScriptFileTypesLoader.
 */
public class CoffeeScriptFileType extends LanguageFileType {
  public static final CoffeeScriptFileType COFFEE_SCRIPT_FILE_TYPE = new CoffeeScriptFileType();

  /**
   * Private, so the instance held in COFFEE_SCRIPT_FILE_TYPE is the only one this code creates.
   */
  private CoffeeScriptFileType() {
    super(CoffeeScriptLanguage.INSTANCE);
  }

  @Override
  public String getName() {
    return "CoffeeScript";
  }

  @Override
  public String getDescription() {
    return "CoffeeScript files";
  }

  @Override
  public String getDefaultExtension() {
    return "coffee";
  }

  @Override
  public Icon getIcon() {
    return CoffeeScriptIcons.FILE;
  }
}
