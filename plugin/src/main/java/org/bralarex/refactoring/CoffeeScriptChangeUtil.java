package org.bralarex.refactoring;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;

import org.bralarex.CoffeeScriptLanguage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds CoffeeScript PSI from text, for the refactorings and the JavaScript support to copy into
 * real files.
 */
public class CoffeeScriptChangeUtil {
  private CoffeeScriptChangeUtil() {
  }

  /**
   * Parses the text as a file of the given type and returns its first statement, or null when the
   * text holds none. For "variable = a + b" that is the var statement; for "a + b" the expression
   * statement around the expression.
   */
  @Nullable
  public static PsiElement createElementFromText(@NotNull String text, @NotNull FileType fileType, @NotNull Project project) {
    final PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("dummy." + fileType.getDefaultExtension(), CoffeeScriptLanguage.INSTANCE, text);
    for (PsiElement child = file.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!(child instanceof PsiWhiteSpace) && !(child instanceof PsiComment)) {
        return child;
      }
    }
    return null;
  }
}
