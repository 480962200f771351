// Stand-in for the host's com.intellij.openapi.application.ApplicationManager: read and write actions and invokeAndWait run inline.
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;

public class ApplicationManager {
  private static final Application ourApplication = new InlineApplication();

  private ApplicationManager() {
  }

  public static Application getApplication() {
    return ourApplication;
  }

  private static final class InlineApplication implements Application {
    /** True under JUnit (a JUnit frame on the stack) or with -Didea.is.unit.test=true. */
    @Override
    public boolean isUnitTestMode() {
      if (Boolean.getBoolean("idea.is.unit.test")) return true;
      for (StackTraceElement frame : new Throwable().getStackTrace()) {
        if (frame.getClassName().startsWith("org.junit.")) return true;
      }
      return false;
    }

    @Override
    public boolean isHeadlessEnvironment() {
      return java.awt.GraphicsEnvironment.isHeadless();
    }

    @Override
    public void runReadAction(Runnable action) {
      action.run();
    }

    @Override
    public <T> T runReadAction(Computable<T> computation) {
      return computation.compute();
    }

    @Override
    public void runWriteAction(Runnable action) {
      action.run();
    }

    /**
     * The modality state is ignored; the IDE would run the runnable on the event dispatch thread
     * once that state allows.
     */
    @Override
    public void invokeAndWait(Runnable runnable, ModalityState modalityState) {
      runnable.run();
    }
  }
}
