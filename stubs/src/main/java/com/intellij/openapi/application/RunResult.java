// Stand-in for the host's com.intellij.openapi.application.RunResult: what WriteCommandAction.execute() gives.
package com.intellij.openapi.application;

public class RunResult<T> extends Result<T> {
  public T getResultObject() {
    return myResult;
  }
}
