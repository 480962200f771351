// Stand-in for the host's com.intellij.ide.macro.FileNameWithoutExtension: the file's name less its last extension.
package com.intellij.ide.macro;

import com.intellij.openapi.vfs.VirtualFile;

public class FileNameWithoutExtension extends Macro {
  @Override
  public String getName() {
    return "FileNameWithoutExtension";
  }

  @Override
  public String expand(VirtualFile file) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }
}
