// Stand-in for the host's com.intellij.lang.javascript.types.JSFileElementType.
package com.intellij.lang.javascript.types;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IFileElementType;

public class JSFileElementType extends IFileElementType {
  public JSFileElementType(Language language) {
    super(language);
  }
}
