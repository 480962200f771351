// Stand-in for the host's com.intellij.openapi.editor.SelectionModel.
package com.intellij.openapi.editor;

public interface SelectionModel {
  int getSelectionStart();

  int getSelectionEnd();

  void setSelection(int startOffset, int endOffset);
}
