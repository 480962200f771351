/*
 * Writes real files into a temporary folder and opens them through the PsiManager of a mock
 * project rooted there, so the file type comes from matching the registered file-type names. Names
 * that should match must yield CoffeeScriptFile PSI and the CoffeeScript type; the others must
 * not.
 */
package org.bralarex.file;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.mock.MockProject;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.bralarex.lang.psi.CoffeeScriptFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: .coffee files and files named Cakefile, in any case, open as CoffeeScript; others do not. */
public class CoffeeScriptFileTypeTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private PsiFile open(String name) throws IOException {
    File file = new File(folder.getRoot(), name);
    // Every file gets the same CoffeeScript source, so only its name decides its type.
    Files.write(file.toPath(), "square = (x) -> x * x\n".getBytes(StandardCharsets.UTF_8));
    // Passing true to findFileByIoFile refreshes the virtual file system, so it sees the file just
    // written.
    return PsiManager.getInstance(new MockProject(folder.getRoot())).findFile(VfsUtil.findFileByIoFile(file, true));
  }

  @Test
  public void coffeeFilesAndCakefilesOpenAsCoffeeScript() throws IOException {
    // Must run before the first open, so the file type is registered when names are matched.
    PluginLoader.load();
    for (String name : new String[] {"a.coffee", "Cakefile", "CAKEFILE"}) {
      PsiFile file = open(name);
      assertTrue(name, file instanceof CoffeeScriptFile);
      assertEquals(name, CoffeeScriptFileType.COFFEE_SCRIPT_FILE_TYPE, file.getFileType());
      assertEquals(name, "CoffeeScript", file.getFileType().getName());
    }
    // Cakefile.js shows the .js extension wins over the Cakefile name, and "coffee" without a dot
    // shows that a bare word does not count as the extension.
    for (String name : new String[] {"b.js", "Cakefile.js", "coffee"}) {
      PsiFile file = open(name);
      assertFalse(name, file instanceof CoffeeScriptFile);
      assertNotEquals(name, CoffeeScriptFileType.COFFEE_SCRIPT_FILE_TYPE, file.getFileType());
    }
  }
}
