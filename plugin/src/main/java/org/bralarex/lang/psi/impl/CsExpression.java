/*
 * Exposes a CoffeeScript PSI element as a JavaScript expression. Replacement goes through
 * JSChangeUtil.replaceExpression, whose returned expression is the one now in the tree.
 */
package org.bralarex.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;

public class CsExpression extends CoffeeScriptElementImpl implements JSExpression {
    public CsExpression(ASTNode ast) {
        super(ast);
    }

    @Override
    public JSExpression replace(JSExpression replacement) {
        return JSChangeUtil.replaceExpression(this, replacement);
    }
}
