/*
 * Plugs the CoffeeScript lexer, parser and PSI classes into the IDE's language infrastructure. The
 * platform calls createLexer and createParser to build a tree whose root has FILE_ELEMENT_TYPE. It
 * uses the three token sets to skip whitespace and comments and to recognise string literals. It
 * then calls createElement to wrap each composite node in a PSI class chosen by element type, and
 * createFile for the file itself.
 */
package org.bralarex.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lang.javascript.psi.impl.JSEmbeddedContentImpl;
import com.intellij.lang.javascript.types.JSFileElementType;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.bralarex.CoffeeScriptLanguage;
import org.bralarex.lang.lexer.CoffeeScriptFlexLexer;
import org.bralarex.lang.lexer.CoffeeScriptTokenSets;
import org.bralarex.lang.lexer.CoffeeScriptTokenTypes;
import org.bralarex.lang.psi.CoffeeScriptFile;
import org.bralarex.lang.psi.impl.CoffeeScriptClassImpl;
import org.bralarex.lang.psi.impl.CoffeeScriptElementImpl;
import org.bralarex.lang.psi.impl.CoffeeScriptHeregexImpl;
import org.bralarex.lang.psi.impl.CoffeeScriptLocalVariableImpl;
import org.bralarex.lang.psi.impl.CsForStatementImpl;
import org.bralarex.lang.psi.impl.CsRangeImpl;
import org.jetbrains.annotations.NotNull;

public class CoffeeScriptParserDefinition implements ParserDefinition {
  /**
   * A JSFileElementType bound to the CoffeeScript language, so the root node is a
   * JavaScript-family file element that reports CoffeeScript as its language.
   */
  public static final IFileElementType FILE_ELEMENT_TYPE = new JSFileElementType(CoffeeScriptLanguage.INSTANCE);

  @NotNull
  public Lexer createLexer(Project project) {
    return new CoffeeScriptFlexLexer();
  }

  public PsiParser createParser(Project project) {
    return new CoffeeScriptParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return FILE_ELEMENT_TYPE;
  }

  @NotNull
  public TokenSet getWhitespaceTokens() {
    return CoffeeScriptTokenSets.WHITESPACE_TOKEN_SET;
  }

  @NotNull
  public TokenSet getCommentTokens() {
    return CoffeeScriptTokenSets.COMMENTS_TOKEN_SET;
  }

  @NotNull
  public TokenSet getStringLiteralElements() {
    return CoffeeScriptTokenSets.STRING_TOKEN_SET;
  }

  @NotNull
  public PsiElement createElement(ASTNode node) {

    // Only these element types, heregexes and embedded content get dedicated PSI classes. Any new
    // element type falls through to the generic element unless a branch is added here.
    if (node.getElementType() == CoffeeScriptElementTypes.FOR_STATEMENT) {
      return new CsForStatementImpl(node);
    }
    else if (node.getElementType() == CoffeeScriptElementTypes.RANGE) {
      return new CsRangeImpl(node);
    }
    else if (node.getElementType() == CoffeeScriptElementTypes.CLASS) {
      return new CoffeeScriptClassImpl(node);
    }
    else if (node.getElementType() == CoffeeScriptElementTypes.REGEXP && node.getFirstChildNode().getElementType() == CoffeeScriptTokenTypes.HEREGEX_START) {
      return new CoffeeScriptHeregexImpl(node);
    }
    else if (node.getElementType() == CoffeeScriptElementTypes.LOCAL_VARIABLE) {
      return new CoffeeScriptLocalVariableImpl(node);
    }
    else if (node.getElementType() == CoffeeScriptTokenTypes.EMBEDDED_CONTENT) {
      // The anonymous subclass overrides getLanguage so that embedded content nodes report
      // CoffeeScript as their language.
      return new JSEmbeddedContentImpl(node) {
          @Override
          @NotNull
          public Language getLanguage() {
            return CoffeeScriptLanguage.INSTANCE;
          }
      };
    }
    else {
      return new CoffeeScriptElementImpl(node);
    }
  }


  public PsiFile createFile(FileViewProvider viewProvider) {
    return new CoffeeScriptFile(viewProvider);
  }

  /**
   * Returns MAY for every pair of tokens, so no pair is reported as either requiring or forbidding
   * a space between them.
   */
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    return SpaceRequirements.MAY;
  }
}
