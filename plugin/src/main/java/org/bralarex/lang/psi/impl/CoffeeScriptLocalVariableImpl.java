package org.bralarex.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.impl.JSLocalVariableImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CoffeeScriptLocalVariableImpl extends JSLocalVariableImpl {
    public CoffeeScriptLocalVariableImpl(ASTNode ast) {
        super(ast);
    }

    @NotNull
    @Override
    public SearchScope getUseScope() {
        // CoffeeScript scopes a variable to its function, so the use scope is the nearest enclosing
        // function, or the file for a variable outside any function.
        @SuppressWarnings("unchecked")
        PsiElement fun = PsiTreeUtil.getParentOfType(this,
                JSFunction.class, PsiFile.class);
        // Every variable has one of those ancestors.
        assert fun != null;
        return new LocalSearchScope(fun);
    }
}
