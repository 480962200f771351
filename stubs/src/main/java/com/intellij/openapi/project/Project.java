// Stand-in for the host's com.intellij.openapi.project.Project.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;

public interface Project {
  VirtualFile getBaseDir();
}
