// Stand-in for the host's com.intellij.openapi.application.ModalityState: one state, since everything runs inline.
package com.intellij.openapi.application;

public class ModalityState {
  private static final ModalityState DEFAULT = new ModalityState();

  private ModalityState() {
  }

  public static ModalityState defaultModalityState() {
    return DEFAULT;
  }
}
