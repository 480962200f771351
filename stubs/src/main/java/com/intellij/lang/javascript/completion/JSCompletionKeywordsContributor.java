// Stand-in for the host's com.intellij.lang.javascript.completion.JSCompletionKeywordsContributor.
// Answers the keywords that completion offers at a place; this base offers JavaScript's.
package com.intellij.lang.javascript.completion;

import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.List;

public class JSCompletionKeywordsContributor {
  private static final List<String> JS_KEYWORDS = Arrays.asList(
    "break", "case", "catch", "class", "const", "continue", "debugger", "default", "delete", "do",
    "else", "extends", "false", "finally", "for", "function", "if", "in", "instanceof", "let", "new",
    "null", "return", "super", "switch", "this", "throw", "true", "try", "typeof", "var", "void",
    "while", "with");

  public List<String> getKeywords(PsiElement context) {
    return JS_KEYWORDS;
  }
}
