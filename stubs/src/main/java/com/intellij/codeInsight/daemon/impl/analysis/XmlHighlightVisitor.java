// Stand-in for the host's com.intellij.codeInsight.daemon.impl.analysis.XmlHighlightVisitor.
// Remembers the elements whose XML validation is to be skipped.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class XmlHighlightVisitor {
  private static final Set<PsiElement> ourSkipValidation = Collections.newSetFromMap(
    Collections.synchronizedMap(new WeakHashMap<PsiElement, Boolean>()));

  public static void setSkipValidation(PsiElement element) {
    ourSkipValidation.add(element);
  }

  public static boolean shouldSkipValidation(PsiElement element) {
    return ourSkipValidation.contains(element);
  }
}
