// Stand-in for the host's com.intellij.openapi.fileChooser.FileChooser: a modal javax.swing.JFileChooser.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

import java.awt.Component;

import javax.swing.JFileChooser;

public class FileChooser {
  private FileChooser() {
  }

  /** The chosen file, or null when the user cancels. */
  public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Component parent, Project project, VirtualFile toSelect) {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(descriptor.getTitle());
    chooser.setFileSelectionMode(descriptor.isChooseFolders()
                                 ? (descriptor.isChooseFiles() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY)
                                 : JFileChooser.FILES_ONLY);
    if (toSelect != null) {
      chooser.setSelectedFile(toSelect.getIoFile());
    }
    else if (project != null && project.getBaseDir() != null) {
      chooser.setCurrentDirectory(project.getBaseDir().getIoFile());
    }
    if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
      return null;
    }
    return new VirtualFile(chooser.getSelectedFile());
  }

  /** Hands the chosen file to the callback; nothing happens when the user cancels. */
  public static void chooseFile(FileChooserDescriptor descriptor, Project project, Component parent, VirtualFile toSelect,
                                Consumer<VirtualFile> callback) {
    VirtualFile file = chooseFile(descriptor, parent, project, toSelect);
    if (file != null) {
      callback.consume(file);
    }
  }
}
