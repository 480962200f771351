// Stand-in for the host's com.intellij.ide.macro.FileNameMacro: the file's name.
package com.intellij.ide.macro;

import com.intellij.openapi.vfs.VirtualFile;

public class FileNameMacro extends Macro {
  @Override
  public String getName() {
    return "FileName";
  }

  @Override
  public String expand(VirtualFile file) {
    return file.getName();
  }
}
