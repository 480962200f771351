package org.bralarex;

import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesHelper;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSuppressionHolder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.NullableComputable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.regex.Pattern;

import org.bralarex.lang.lexer.CoffeeScriptTokenTypes;
import org.bralarex.lang.parser.CoffeeScriptElementTypes;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoffeeScriptUtil {
  @NonNls
   public static final Pattern SUPPRESS_IN_LINE_COMMENT_PATTERN = Pattern.compile("#\\s*noinspection\\s+([a-zA-Z_0-9.-]+(\\s*,\\s*[a-zA-Z_0-9.-]+)*)\\s*\\w*");
 
   /**
    * A non-null result from SuppressionUtil means a comment naming toolId was found for the
    * statement holding element. The lookup walks the PSI tree, so it runs inside a read action.
    */
   private static boolean isSuppressedByComment(@NotNull final PsiElement element, final String toolId) {
     return ApplicationManager.getApplication().runReadAction(new NullableComputable<PsiElement>() {
       public PsiElement compute() {
         return SuppressionUtil.getStatementToolSuppressedIn(element, toolId, JSSuppressionHolder.class, SUPPRESS_IN_LINE_COMMENT_PATTERN);
       }
     }) != null;
   }
 
   public static boolean isInspectionSuppressedFor(@NotNull PsiElement element, final String ID) {
     boolean isSuppressed = false;
 
     // elements outside CoffeeScript content are always treated as suppressed
     PsiElement container = CoffeeScriptUtil.getContainer(element);
     if (container == null || container.getLanguage() != CoffeeScriptLanguage.INSTANCE) {
       isSuppressed = true;
     }
     if (!isSuppressed) {
       isSuppressed = isSuppressedByComment(element, ID);
     }
     return isSuppressed;
   }  
  
  @Nullable
  public static PsiElement getContainer(@Nullable PsiElement element) {
    if (element != null) {
    return PsiTreeUtil.getNonStrictParentOfType(element, PsiFile.class, JSEmbeddedContent.class);
    }
    return null;
  }

  public static boolean isCoffeeScriptContent(@NotNull PsiElement element) {
     return JSInheritedLanguagesHelper.getLanguage(element) ==  CoffeeScriptLanguage.INSTANCE;
   }
    
    public static boolean isShortThisProperty(@NotNull PsiElement element) {
      if(isCoffeeScriptContent(element) && (element.getParent() instanceof JSReferenceExpression)) {
        JSExpression left = ((JSReferenceExpression)element.getParent()).getQualifier();
        return left != null && left.getText().equals("@");
      }
      return false;
    }
    
  /**
   * Tells '{a: 1}' apart from implicit objects such as 'a: 1': only an OBJECT node whose first
   * child is a BRACE_START token counts.
   */
  public static boolean isObjectWithBrace(@NotNull ASTNode node) {
    if (node.getElementType() == CoffeeScriptElementTypes.OBJECT) {
      ASTNode firstChild = node.getFirstChildNode();
      if (firstChild != null && firstChild.getElementType() == CoffeeScriptTokenTypes.BRACE_START) return true;
    }
    return false;
  }  
}
