// Stand-in for the host's com.intellij.refactoring.introduce.inplace.InplaceVariableIntroducer:
// the user keeps the suggested name, which ends up selected in the editor.
package com.intellij.refactoring.introduce.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.LinkedHashSet;

public class InplaceVariableIntroducer<E extends PsiElement> {
  private final PsiElement myElementToRename;
  private final Editor myEditor;

  public InplaceVariableIntroducer(PsiElement elementToRename, Editor editor, Project project, String title, E[] occurrences, E expr) {
    myElementToRename = elementToRename;
    myEditor = editor;
  }

  /**
   * The IDE opens an in-place template over the new name with the first suggestion; here the user
   * accepts it as it is, so the text stays and the name is left selected. False when there is
   * nothing to rename.
   */
  public boolean performInplaceRefactoring(LinkedHashSet<String> nameSuggestions) {
    if (myElementToRename == null || nameSuggestions.isEmpty()) {
      return false;
    }
    final int start = myElementToRename.getTextOffset();
    final String name = nameSuggestions.iterator().next();
    myEditor.getSelectionModel().setSelection(start, start + name.length());
    myEditor.getCaretModel().moveToOffset(start + name.length());
    return true;
  }
}
