// Stand-in for the host's com.intellij.refactoring.IntroduceTargetChooser: takes the first item.
package com.intellij.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;
import com.intellij.util.Function;

import java.util.List;

public class IntroduceTargetChooser {
  private IntroduceTargetChooser() {
  }

  /** The IDE lists the items (labelled by the renderer) in a popup; here the first one is chosen at once. */
  public static <T> void showChooser(Editor editor, List<T> expressions, Pass<T> callback, Function<T, String> renderer, String title) {
    if (!expressions.isEmpty()) {
      callback.pass(expressions.get(0));
    }
  }
}
