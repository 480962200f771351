// Stand-in for the host's com.intellij.lang.javascript.JSStubElementTypes.
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.psi.impl.JSParameterListImpl;

public interface JSStubElementTypes {
  /**
   * A plain element type with no stubs here, unlike the plugin's stub-based PARAMETER_LIST.
   */
  JSElementType PARAMETER_LIST = new JSElementType("PARAMETER_LIST", JSParameterListImpl::new);
}
