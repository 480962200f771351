package org.bralarex.lang.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

/**
 * The plain PSI element of a CoffeeScript node, and the base of the CoffeeScript PSI classes.
 */
public class CoffeeScriptElementImpl extends ASTWrapperPsiElement {
    public CoffeeScriptElementImpl(ASTNode ast) {
        super(ast);
    }
}
