/*
 * Serves as the root PSI element of a CoffeeScript file and presents it to the JavaScript plugin
 * as a JSFile. The file type comes from the underlying virtual file. No statements or stubbed
 * elements are ever reported. Inserted statements and comments go through JSChangeUtil, and any
 * other element uses the PsiFileBase default.
 */
package org.bralarex.lang.psi;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.util.IncorrectOperationException;

import org.bralarex.CoffeeScriptLanguage;
import org.jetbrains.annotations.NotNull;

public class CoffeeScriptFile extends PsiFileBase implements JSFile {

	public CoffeeScriptFile(FileViewProvider viewProvider) {
		super(viewProvider, CoffeeScriptLanguage.INSTANCE);
	}

	public String toString() {
		return "CoffeeScript File: " + getName();
	}

	@NotNull
	public FileType getFileType() {
		// The type is read from the virtual file behind the view provider, not from a fixed
		// constant.
		return getViewProvider().getVirtualFile().getFileType();
	}

	@Override
    public StubBasedPsiElement findStubbedElementAtOffset(int offset, Class<? extends StubBasedPsiElement> clazz) { return null; }

	public JSSourceElement[] getStatements() {
		// Always empty, so callers that walk top-level statements find nothing.
		return new JSSourceElement[0];
	}

	public boolean isPredefined() {
		return false;
	}

	public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
		// Statements and comments use the JavaScript insertion logic, and other elements fall back
		// to PsiFileBase.
		if (JSChangeUtil.isStatementOrComment(element)) {
			return JSChangeUtil.doAddBefore(this, element, anchor);
		}
		return super.addBefore(element, anchor);
	}

}
