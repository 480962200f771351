// Stand-in for the host's com.intellij.openapi.editor.CaretModel.
package com.intellij.openapi.editor;

public interface CaretModel {
  void moveToOffset(int offset);

  int getOffset();
}
