// Stand-in for the host's com.intellij.lang.javascript.formatter.blocks.SubBlockVisitor: makes one block per child node through the dialect's provider, with its indent, wrap and alignment.
package com.intellij.lang.javascript.formatter.blocks;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesConfigurableProvider;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesHelper;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

public class SubBlockVisitor {
  private static final TokenSet BRACKETS = TokenSet.create(JSTokenTypes.LBRACE, JSTokenTypes.RBRACE, JSTokenTypes.LBRACKET, JSTokenTypes.RBRACKET,
                                                           JSTokenTypes.LPAR, JSTokenTypes.RPAR);
  private static final TokenSet INDENTING_CONTAINERS = TokenSet.create(JSElementTypes.BLOCK_STATEMENT, JSElementTypes.OBJECT_LITERAL_EXPRESSION,
                                                                       JSElementTypes.ARRAY_LITERAL_EXPRESSION, JSElementTypes.ARGUMENT_LIST,
                                                                       JSElementTypes.PARENTHESIZED_EXPRESSION, JSStubElementTypes.PARAMETER_LIST);

  private final CodeStyleSettings myTopSettings;
  private final Language myDialect;
  private final List<Block> myBlocks = new ArrayList<>();

  public SubBlockVisitor(JSBlock parentBlock, CodeStyleSettings settings, Language dialect) {
    myTopSettings = settings;
    myDialect = dialect;
  }

  /** Makes the blocks of node's children; whitespace-only children get none. */
  public void visit(ASTNode node) {
    JSInheritedLanguagesConfigurableProvider provider =
      JSInheritedLanguagesHelper.getProvider(myDialect);
    if (provider == null) {
      throw new IllegalStateException("no JavaScript.inheritedLanguagesConfigurableProvider registered for " + myDialect);
    }
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getText().trim().isEmpty()) continue;
      Alignment alignment = alignmentProjection(null, node, child);
      Indent indent = getIndent(node, child);
      Wrap wrap = getWrap(node, child);
      myBlocks.add(provider.createSubBlock(child, alignment, indent, wrap, myTopSettings, myDialect));
    }
  }

  public List<Block> getBlocks() {
    return myBlocks;
  }

  /**
   * Brackets get no indent; other children of blocks, objects, arrays, argument and parameter
   * lists and parentheses one level; so are case clauses in a switch, the `.` of a qualified
   * reference (a chain continued on the next line) and a statement (not a block) under an if or a
   * loop; anything else gets null, no indent of its own.
   */
  protected Indent getIndent(ASTNode node, ASTNode child) {
    IElementType nodeType = node.getElementType();
    IElementType childType = child.getElementType();
    if (BRACKETS.contains(childType)) return Indent.getNoneIndent();
    if (INDENTING_CONTAINERS.contains(nodeType)) return Indent.getNormalIndent();
    if (nodeType == JSElementTypes.SWITCH_STATEMENT && childType == JSElementTypes.CASE_CLAUSE) return Indent.getNormalIndent();
    if (nodeType == JSElementTypes.REFERENCE_EXPRESSION && childType == JSTokenTypes.DOT) return Indent.getNormalIndent();
    if ((nodeType == JSElementTypes.IF_STATEMENT || nodeType == JSElementTypes.WHILE_STATEMENT) &&
        childType != JSElementTypes.BLOCK_STATEMENT && child.getPsi() instanceof JSStatement) {
      return Indent.getNormalIndent();
    }
    return null;
  }

  /** The JavaScript base wraps nothing on its own. */
  protected Wrap getWrap(ASTNode node, ASTNode child) {
    return null;
  }

  /** The JavaScript base keeps the alignment it is given. */
  protected Alignment alignmentProjection(Alignment defaultAlignment, ASTNode parent, ASTNode child) {
    return defaultAlignment;
  }
}
