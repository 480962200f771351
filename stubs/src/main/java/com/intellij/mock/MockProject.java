// Stand-in for the host's com.intellij.mock.MockProject: a project rooted at a folder on disk.
package com.intellij.mock;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

public class MockProject implements Project {
  private final VirtualFile myBaseDir;

  /** A project whose base folder is the current working folder. */
  public MockProject() {
    this(new File("."));
  }

  public MockProject(File baseDir) {
    myBaseDir = new VirtualFile(baseDir.getAbsoluteFile().toPath().normalize().toFile());
  }

  @Override
  public VirtualFile getBaseDir() {
    return myBaseDir;
  }

  @Override
  public String toString() {
    return "Project(" + myBaseDir.getPath() + ")";
  }
}
