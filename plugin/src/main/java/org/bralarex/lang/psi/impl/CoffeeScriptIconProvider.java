package org.bralarex.lang.psi.impl;

import com.intellij.lang.javascript.psi.ecmal4.impl.JSIconProvider;

import javax.swing.Icon;

import org.bralarex.CoffeeScriptIcons;

/**
 * Supplies CoffeeScript icons for classes and interfaces by overriding these two getters, and
 * inherits the rest of JSIconProvider.
 */
public class CoffeeScriptIconProvider extends JSIconProvider {
	public Icon getClassIcon() {
		return CoffeeScriptIcons.CLASS;
	}

	public Icon getInterfaceIcon() {
		return CoffeeScriptIcons.INTERFACE;
	}
}
