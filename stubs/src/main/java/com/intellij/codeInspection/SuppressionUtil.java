// Stand-in for the host's com.intellij.codeInspection.SuppressionUtil.
package com.intellij.codeInspection;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuppressionUtil {
  private SuppressionUtil() {
  }

  /**
   * The innermost statement of statementClass around place (place included) that a comment
   * matching the pattern, with the tool's id in its group 1 list, precedes; null if none.
   */
  public static PsiElement getStatementToolSuppressedIn(PsiElement place, String toolId,
                                                        Class<? extends PsiElement> statementClass,
                                                        Pattern suppressInLineCommentPattern) {
    for (PsiElement e = place; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      if (!statementClass.isInstance(e)) continue;
      PsiElement prev = previousNonWhiteSpace(e);
      if (prev instanceof PsiComment) {
        Matcher m = suppressInLineCommentPattern.matcher(prev.getText().trim());
        if (m.matches() && isToolIdMentioned(m.group(1), toolId)) return e;
      }
    }
    return null;
  }

  /** The sibling before the element, or before the first ancestor that has one, past whitespace. */
  private static PsiElement previousNonWhiteSpace(PsiElement element) {
    PsiElement e = element;
    while (e != null && !(e instanceof PsiFile)) {
      PsiElement prev = e.getPrevSibling();
      while (prev instanceof PsiWhiteSpace || prev != null && prev.getText().trim().isEmpty()) {
        prev = prev.getPrevSibling();
      }
      if (prev != null) return prev;
      e = e.getParent();
    }
    return null;
  }

  private static boolean isToolIdMentioned(String ids, String toolId) {
    for (String id : ids.split(",")) {
      if (id.trim().equals(toolId)) return true;
    }
    return false;
  }
}
