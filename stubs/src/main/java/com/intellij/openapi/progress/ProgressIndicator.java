// Stand-in for the host's com.intellij.openapi.progress.ProgressIndicator.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  boolean isCanceled();

  void setText(String text);
}
