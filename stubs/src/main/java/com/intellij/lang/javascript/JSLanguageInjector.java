// Stand-in for the host's com.intellij.lang.javascript.JSLanguageInjector.
package com.intellij.lang.javascript;

import com.intellij.psi.PsiElement;

import java.util.regex.Pattern;

public class JSLanguageInjector {
  private static final Pattern TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][a-zA-Z0-9:-]*(\\s[^<>]*)?/?>");

  /** HTML is injected into a literal whose text holds a tag. */
  public static boolean willInjectHtml(PsiElement element) {
    return TAG.matcher(element.getText()).find();
  }
}
