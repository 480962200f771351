// Stand-in for the host's com.intellij.psi.SmartPointerManager.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class SmartPointerManager {
  private static final SmartPointerManager INSTANCE = new SmartPointerManager();

  public static SmartPointerManager getInstance(Project project) {
    return INSTANCE;
  }

  /**
   * The IDE's pointer follows the element through reparses and formatting. The stand-in neither
   * reparses nor reformats behind the caller's back, so the pointer holds the element itself.
   */
  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element) {
    return () -> element;
  }
}
