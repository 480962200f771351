package org.bralarex.lang.psi.impl;

import com.intellij.lang.ASTNode;

/**
 * A range such as [1..10] or [a...b]: an expression.
 */
public class CsRangeImpl extends CsExpression {
    public CsRangeImpl(ASTNode ast) {
        super(ast);
    }
}
