// Stand-in for the host's com.intellij.ide.macro.Macro: a $Name$ placeholder in a tool's settings, expanded for a file.
package com.intellij.ide.macro;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class Macro {
  public abstract String getName();

  public abstract String expand(VirtualFile file);

  /** Replaces each $Name$ of the file macros in the text by its value for the file. */
  public static String expandMacros(String text, VirtualFile file) {
    for (Macro macro : new Macro[]{new FileDirMacro(), new FileNameMacro(), new FileNameWithoutExtension()}) {
      text = text.replace("$" + macro.getName() + "$", macro.expand(file));
    }
    return text;
  }
}
