// Stand-in for the host's com.intellij.openapi.ui.DialogWrapper: a modal javax.swing.JDialog with the subclass's panel and OK and Cancel buttons.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  private String myTitle = "";
  private JDialog myDialog;
  private int myExitCode = CANCEL_EXIT_CODE;

  /** The dialog is not parented to the project's frame: there is none here. */
  protected DialogWrapper(Project project) {
  }

  public void setTitle(String title) {
    myTitle = title;
    if (myDialog != null) {
      myDialog.setTitle(title);
    }
  }

  protected abstract JComponent createCenterPanel();

  /** Builds the dialog: the center panel from createCenterPanel, the buttons below it. */
  protected void init() {
    UIUtil.invokeAndWaitIfNeeded(() -> {
      myDialog = new JDialog((java.awt.Frame)null, myTitle, true);
      myDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      JPanel content = new JPanel(new BorderLayout());
      content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      JComponent center = createCenterPanel();
      if (center != null) {
        content.add(center, BorderLayout.CENTER);
      }
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      JButton ok = new JButton("OK");
      ok.addActionListener(e -> close(OK_EXIT_CODE));
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(e -> close(CANCEL_EXIT_CODE));
      buttons.add(ok);
      buttons.add(cancel);
      content.add(buttons, BorderLayout.SOUTH);
      myDialog.setContentPane(content);
      myDialog.getRootPane().setDefaultButton(ok);
      myDialog.pack();
      myDialog.setLocationRelativeTo(null);
    });
  }

  /** Shows the dialog and returns when it is closed: OK gives OK_EXIT_CODE, anything else CANCEL_EXIT_CODE. */
  public void show() {
    myExitCode = CANCEL_EXIT_CODE;
    UIUtil.invokeAndWaitIfNeeded(() -> myDialog.setVisible(true));
  }

  public void close(int exitCode) {
    myExitCode = exitCode;
    myDialog.dispose();
  }

  public int getExitCode() {
    return myExitCode;
  }
}
