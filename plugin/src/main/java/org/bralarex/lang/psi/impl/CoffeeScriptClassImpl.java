package org.bralarex.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSSuppressionHolder;

/**
 * A class declaration. It is a named element, so the unused-locals check sees it, and a statement
 * that a "# noinspection" comment can precede.
 */
public class CoffeeScriptClassImpl extends CoffeeScriptElementImpl implements JSNamedElement, JSSuppressionHolder {
    public CoffeeScriptClassImpl(ASTNode ast) {
        super(ast);
    }

    /**
     * The last identifier between the class keyword and the extends clause, body or line end:
     * "B" for `class A.B`, "Foo" for `class @Foo extends Bar`; null for an anonymous class.
     */
    public String getName() {
        String name = null;
        ASTNode keyword = getNode().getFirstChildNode();
        for (ASTNode child = keyword == null ? null : keyword.getTreeNext(); child != null; child = child.getTreeNext()) {
            if (child.getText().contains("\n") || child.getText().startsWith("extends") || child.getPsi() instanceof JSBlockStatement) {
                break;
            }
            String identifier = lastIdentifier(child);
            if (identifier != null) {
                name = identifier;
            }
        }
        return name;
    }

    private static String lastIdentifier(ASTNode node) {
        if (node.getFirstChildNode() == null) {
            String text = node.getText();
            return !text.isEmpty() && Character.isJavaIdentifierStart(text.charAt(0)) ? text : null;
        }
        String result = null;
        for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            String identifier = lastIdentifier(child);
            if (identifier != null) {
                result = identifier;
            }
        }
        return result;
    }
}
