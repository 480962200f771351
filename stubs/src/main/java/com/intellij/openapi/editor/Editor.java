// Stand-in for the host's com.intellij.openapi.editor.Editor.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

public interface Editor {
  Project getProject();

  CaretModel getCaretModel();

  SelectionModel getSelectionModel();
}
