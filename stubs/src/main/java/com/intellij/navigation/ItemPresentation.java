// Stand-in for the host's com.intellij.navigation.ItemPresentation.
package com.intellij.navigation;

public interface ItemPresentation {
  String getPresentableText();
}
