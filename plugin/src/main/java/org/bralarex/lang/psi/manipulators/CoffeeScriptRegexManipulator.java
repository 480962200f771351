package org.bralarex.lang.psi.manipulators;

import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesHelper;
import com.intellij.lang.javascript.psi.manipulators.JSAbstractElementManipulator;
import com.intellij.openapi.project.Project;

import org.bralarex.lang.psi.impl.CoffeeScriptHeregexImpl;

public class CoffeeScriptRegexManipulator extends JSAbstractElementManipulator<CoffeeScriptHeregexImpl> {
  @Override
  protected CoffeeScriptHeregexImpl createTree(final String newText,
                                               final CoffeeScriptHeregexImpl context,
                                               final JSLanguageDialect languageDialect,
                                               final Project project) {
    // The new text is parsed as an expression in the context element's setting: a literal whose
    // first child is the heregex. The cast throws if that text does not parse to a heregex.
    return (CoffeeScriptHeregexImpl) JSInheritedLanguagesHelper.createExpressionFromText(newText, context).getFirstChild();
  }
}
