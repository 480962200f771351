// Stand-in for the host's com.intellij.openapi.application.Application.
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;

public interface Application {
  boolean isUnitTestMode();

  boolean isHeadlessEnvironment();

  void runReadAction(Runnable action);

  <T> T runReadAction(Computable<T> computation);

  void runWriteAction(Runnable action);

  void invokeAndWait(Runnable runnable, ModalityState modalityState);
}
