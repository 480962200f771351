// Stand-in for the host's com.intellij.openapi.editor.impl.EditorImpl: an editor on a project
// with a caret and a selection (offsets into the file's text), as the example and tests drive it.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;

public class EditorImpl implements Editor, CaretModel, SelectionModel {
  private final Project myProject;
  private int myCaretOffset;
  private int mySelectionStart;
  private int mySelectionEnd;

  public EditorImpl(Project project) {
    myProject = project;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public CaretModel getCaretModel() {
    return this;
  }

  @Override
  public SelectionModel getSelectionModel() {
    return this;
  }

  @Override
  public void moveToOffset(int offset) {
    myCaretOffset = offset;
  }

  @Override
  public int getOffset() {
    return myCaretOffset;
  }

  @Override
  public int getSelectionStart() {
    return mySelectionStart;
  }

  @Override
  public int getSelectionEnd() {
    return mySelectionEnd;
  }

  /** As in the IDE, selecting also puts the caret at the selection's end. */
  @Override
  public void setSelection(int startOffset, int endOffset) {
    mySelectionStart = Math.min(startOffset, endOffset);
    mySelectionEnd = Math.max(startOffset, endOffset);
    myCaretOffset = endOffset;
  }
}
