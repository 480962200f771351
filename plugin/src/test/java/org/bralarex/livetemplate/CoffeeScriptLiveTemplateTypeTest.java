/*
 * Checks the first TemplateContextType registered after the plugin loads. Its id and display name
 * are both CoffeeScript. In a CoffeeScript file holding `a = 1\n` it answers true at offsets 0 and
 * 4, and false at the end offset.
 */
package org.bralarex.livetemplate;

import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.ide.plugins.PluginLoader;
import com.intellij.mock.MockProject;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import org.bralarex.CoffeeScriptLanguage;
import org.junit.Test;

import static org.junit.Assert.*;

public class CoffeeScriptLiveTemplateTypeTest {
  @Test
  public void inContextInsideCoffeeScriptOnly() {
    PluginLoader.load();
    // get(0) takes the first registered extension, so the assertions hold only while the
    // CoffeeScript type is first in that list.
    TemplateContextType type = PluginLoader.getExtensions(TemplateContextType.EP_NAME, TemplateContextType.class).get(0);
    assertEquals("CoffeeScript", type.getContextId());
    assertEquals("CoffeeScript", type.getPresentableName());
    PsiFile file = PsiFileFactory.getInstance(new MockProject()).createFileFromText("a.coffee", CoffeeScriptLanguage.INSTANCE, "a = 1\n");
    assertTrue(type.isInContext(file, 0));
    assertTrue(type.isInContext(file, 4));
    // The end offset here is 6, just past the final newline.
    assertFalse(type.isInContext(file, file.getTextLength()));
  }
}
