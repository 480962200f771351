// Stand-in for the host's com.intellij.openapi.vfs.VfsUtil.
package com.intellij.openapi.vfs;

import java.io.File;

public class VfsUtil {
  private VfsUtil() {
  }

  /** The file, or null if it does not exist. */
  public static VirtualFile findFileByIoFile(File file, boolean refreshIfNeeded) {
    return file.exists() ? new VirtualFile(file) : null;
  }
}
