// Stand-in for the host's com.intellij.lang.javascript.psi.manipulators.JSAbstractElementManipulator.
// Edits an element's text by building a new element (createTree) and putting it in the old one's place.
package com.intellij.lang.javascript.psi.manipulators;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesHelper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public abstract class JSAbstractElementManipulator<T extends PsiElement> {
  public static final String EP_NAME = "com.intellij.lang.elementManipulator";

  protected abstract T createTree(String newText, T context, JSLanguageDialect languageDialect, Project project);

  /** Replaces the text in range (relative to the element) with newContent; returns the element now in the file. */
  @SuppressWarnings("unchecked")
  public T handleContentChange(T element, TextRange range, String newContent) {
    String oldText = element.getText();
    String newText = oldText.substring(0, range.getStartOffset()) + newContent + oldText.substring(range.getEndOffset());
    Language language = JSInheritedLanguagesHelper.getLanguage(element);
    JSLanguageDialect dialect = language instanceof JSLanguageDialect ? (JSLanguageDialect)language : null;
    T newElement = createTree(newText, element, dialect, element.getProject());
    return (T)element.replace(newElement);
  }
}
