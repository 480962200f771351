// Stand-in for the host's com.intellij.ide.macro.FileDirMacro: the folder of the file.
package com.intellij.ide.macro;

import com.intellij.openapi.vfs.VirtualFile;

public class FileDirMacro extends Macro {
  @Override
  public String getName() {
    return "FileDir";
  }

  @Override
  public String expand(VirtualFile file) {
    return file.getParent().getPresentableUrl();
  }
}
