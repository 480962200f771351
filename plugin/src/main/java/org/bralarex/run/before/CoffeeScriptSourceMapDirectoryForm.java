/*
 * Builds a one-row panel holding a labelled text field with a browse button for picking a folder.
 * The constructor lays out the widgets first and only then attaches the browse listener, because
 * the field does not exist before layout. Clicking browse opens a single-folder chooser, and the
 * chosen folder's path replaces the field's text. Callers embed the panel from getContentPane and
 * move the path in and out through setDirectoryPath and getDirectoryPath.
 */
package org.bralarex.run.before;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.Consumer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.bralarex.CsBundle;
import org.jetbrains.annotations.NotNull;

public class CoffeeScriptSourceMapDirectoryForm {
    private JPanel contentPane;
    private LabeledComponent<TextFieldWithBrowseButton> myDirectoryTextBox;

    public CoffeeScriptSourceMapDirectoryForm(@NotNull final Project project) {
        // Must run first: myDirectoryTextBox and contentPane stay null until this builds them, and
        // the lines below dereference the field.
        $$$setupUI$$$();
        ActionListener browseListener = new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            FileChooserDescriptor fileChooserDescriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
            fileChooserDescriptor.setTitle(CsBundle.message("source.maps.directory.title"));
            // The text field is the chooser's parent component, and null means no folder is
            // preselected; the consumer runs only when the user actually picks a folder.
            FileChooser.chooseFile(fileChooserDescriptor, project, myDirectoryTextBox.getComponent(), null, new Consumer<VirtualFile>() {
              @Override
              public void consume(VirtualFile file) {
                setDirectoryPath(file.getPresentableUrl());
              }
            });
          }
        };
        myDirectoryTextBox.getComponent().addActionListener(browseListener);
        // Puts the caret in the path field so a path can be typed without clicking first.
        myDirectoryTextBox.getComponent().getTextField().requestFocus();
    }

    public JPanel getContentPane () {
        return contentPane;
    }

    /**
     * Returns the raw text, so a typed path comes back unchecked and possibly empty or blank.
     */
    public String getDirectoryPath () {
        return myDirectoryTextBox.getComponent().getText();
    }

    public void setDirectoryPath (@NotNull String path) {
        myDirectoryTextBox.getComponent().setText(path);
    }

    private void $$$setupUI$$$() {
        contentPane = new JPanel();
        contentPane.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        // The wrapped component is created from the class name set two lines below, which is why
        // getComponent yields a TextFieldWithBrowseButton elsewhere.
        myDirectoryTextBox = new LabeledComponent();
        myDirectoryTextBox.setLabelLocation("West");
        myDirectoryTextBox.setComponentClass("com.intellij.openapi.ui.TextFieldWithBrowseButton");
        // The label is read straight from the bundle file, not through CsBundle.message.
        myDirectoryTextBox.setText(ResourceBundle.getBundle("org/bralarex/CsBundle").getString("source.maps.directory.label"));
        // One cell that fills horizontally, with a preferred width of 500 pixels and an
        // unspecified height of -1.
        contentPane.add(myDirectoryTextBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(500, -1), null));
    }

    public JComponent $$$getRootComponent$$$() {
        return contentPane;
    }
}
