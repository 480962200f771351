// Stand-in for the host's com.intellij.openapi.vfs.VirtualFile: wraps a java.io.File.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VirtualFile {
  private final File myFile;

  public VirtualFile(File file) {
    myFile = file.getAbsoluteFile();
  }

  public File getIoFile() {
    return myFile;
  }

  public String getName() {
    return myFile.getName();
  }

  public String getPath() {
    return myFile.getPath().replace(File.separatorChar, '/');
  }

  public String getPresentableUrl() {
    return myFile.getPath();
  }

  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  public VirtualFile getParent() {
    File parent = myFile.getParentFile();
    return parent == null ? null : new VirtualFile(parent);
  }

  public VirtualFile[] getChildren() {
    File[] files = myFile.listFiles();
    if (files == null) return new VirtualFile[0];
    java.util.Arrays.sort(files);
    VirtualFile[] children = new VirtualFile[files.length];
    for (int i = 0; i < files.length; i++) children[i] = new VirtualFile(files[i]);
    return children;
  }

  /**
   * The type comes from the name alone here; the IDE can also detect a type from the file's
   * content.
   */
  public FileType getFileType() {
    return FileTypeManager.getInstance().getFileTypeByFileName(getName());
  }

  public String loadText() throws IOException {
    return new String(Files.readAllBytes(myFile.toPath()), StandardCharsets.UTF_8);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VirtualFile && ((VirtualFile)o).myFile.equals(myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }

  @Override
  public String toString() {
    return "file://" + getPath();
  }
}
