package org.bralarex.completion;

import com.intellij.lang.javascript.completion.JSCompletionKeywordsContributor;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Offers CoffeeScript's keywords, with its aliases (and, or, is, isnt, yes, no, on, off...),
 * instead of the JavaScript ones; JavaScript-only words such as function, var and case are left out.
 */
public class CoffeeScriptCompletionKeywordsContributor extends JSCompletionKeywordsContributor {
  private static final List<String> KEYWORDS = Collections.unmodifiableList(Arrays.asList(
    "and", "break", "by", "catch", "class", "continue", "debugger", "delete", "do", "else", "extends",
    "false", "finally", "for", "if", "in", "instanceof", "is", "isnt", "loop", "new", "no", "not",
    "null", "of", "off", "on", "or", "own", "return", "super", "switch", "then", "this", "throw",
    "true", "try", "typeof", "undefined", "unless", "until", "when", "while", "yes"));

  @Override
  public List<String> getKeywords(PsiElement context) {
    return KEYWORDS;
  }
}
