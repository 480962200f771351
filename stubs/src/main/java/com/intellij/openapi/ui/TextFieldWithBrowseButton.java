// Stand-in for the host's com.intellij.openapi.ui.TextFieldWithBrowseButton: a text field with a "..." button beside it.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField myTextField = new JTextField();
  private final JButton myButton = new JButton("...");

  public TextFieldWithBrowseButton() {
    super(new BorderLayout());
    add(myTextField, BorderLayout.CENTER);
    add(myButton, BorderLayout.EAST);
  }

  public JTextField getTextField() {
    return myTextField;
  }

  public JButton getButton() {
    return myButton;
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }

  /** Listens to the browse button. */
  public void addActionListener(ActionListener listener) {
    myButton.addActionListener(listener);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    myTextField.setEnabled(enabled);
    myButton.setEnabled(enabled);
  }

  /** The browse button opens a chooser on the current path and puts the chosen one into the field. */
  public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor) {
    addActionListener(e -> {
      // The description argument is never used here; the IDE's browse listener sets it on the
      // descriptor so the chooser shows it.
      descriptor.setTitle(title);
      String current = getText().trim();
      VirtualFile toSelect = current.isEmpty() ? null : new VirtualFile(new File(current));
      VirtualFile chosen = FileChooser.chooseFile(descriptor, this, project, toSelect);
      if (chosen != null) {
        setText(chosen.getPresentableUrl());
      }
    });
  }
}
