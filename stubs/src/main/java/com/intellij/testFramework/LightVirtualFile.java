// Stand-in for the host's com.intellij.testFramework.LightVirtualFile: a named text held in memory.
package com.intellij.testFramework;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

public class LightVirtualFile extends VirtualFile {
  private final String myName;
  private final CharSequence myContent;

  public LightVirtualFile(String name, CharSequence content) {
    super(new File(name));
    myName = name;
    myContent = content;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getPath() {
    return "/" + myName;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public VirtualFile getParent() {
    return null;
  }

  @Override
  public String loadText() {
    return myContent.toString();
  }

  @Override
  public boolean equals(Object o) {
    return o == this;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }
}
