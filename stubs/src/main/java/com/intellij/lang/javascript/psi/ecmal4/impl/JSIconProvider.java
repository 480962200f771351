// Stand-in for the host's com.intellij.lang.javascript.psi.ecmal4.impl.JSIconProvider.
package com.intellij.lang.javascript.psi.ecmal4.impl;

import com.intellij.ide.plugins.PluginLoader;

import javax.swing.Icon;
import java.util.List;

public abstract class JSIconProvider {
  public static final String EP_NAME = "JavaScript.iconProvider";

  /** The providers plugin.xml registers. */
  public static List<JSIconProvider> getProviders() {
    return PluginLoader.getExtensions(EP_NAME, JSIconProvider.class);
  }

  public abstract Icon getClassIcon();

  public abstract Icon getInterfaceIcon();
}
