package org.bralarex.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSForStatement;

/**
 * A CoffeeScript for loop or comprehension, seen by the JavaScript support as a for statement.
 */
public class CsForStatementImpl extends CoffeeScriptElementImpl implements JSForStatement {
    public CsForStatementImpl(ASTNode ast) {
        super(ast);
    }
}
