package org.bralarex.lang.psi.impl;

import com.intellij.lang.ASTNode;

/**
 * A heregex, the block regular expression between triple slashes.
 */
public class CoffeeScriptHeregexImpl extends CoffeeScriptElementImpl {
	public CoffeeScriptHeregexImpl(ASTNode node) {
		super(node);
	}
}
