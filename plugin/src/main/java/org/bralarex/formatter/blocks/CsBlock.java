/*
 * Formats CoffeeScript through the JavaScript formatter's block model. To place a line typed after
 * a child, getChildAttributes climbs from that child's last leaf to the lowest node that accepts
 * Enter. If that node is below this one, the decision is delegated to the previous child;
 * otherwise this node's type picks a normal indent or none. getSubBlocks builds the children
 * through the nested visitor, which sets each child's indent and wrap. getSpacing hands each pair
 * of JSBlock children to CsSpacingProcessor.
 */
package org.bralarex.formatter.blocks;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.formatter.blocks.JSBlock;
import com.intellij.lang.javascript.formatter.blocks.SubBlockVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Arrays;
import java.util.List;

import org.bralarex.CoffeeScriptLanguage;
import org.bralarex.lang.lexer.CoffeeScriptTokenSets;
import org.bralarex.lang.lexer.CoffeeScriptTokenTypes;
import org.bralarex.lang.parser.CoffeeScriptElementTypes;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CsBlock extends JSBlock {

  /**
   * Node types whose parentheses stay at the parent's indent while everything between them is
   * indented one level.
   */
  private static final TokenSet parenthesis = TokenSet.create(CoffeeScriptElementTypes.PARENTHESIZED_EXPRESSION, CoffeeScriptElementTypes.ARGUMENT_LIST);

  public CsBlock(@NotNull ASTNode node, @Nullable Alignment alignment, @Nullable Indent indent, @Nullable Wrap wrap, @NotNull CodeStyleSettings jsCodeStyleSettings) {
    super(node, alignment, indent, wrap, jsCodeStyleSettings);
  }

  /**
   * Returns the node of the sub-block just before the insertion point, so index 2 gives sub-block
   * 1's node.
   */
  @Nullable
  private ASTNode getNodeBefore(final int newChildIndex) {
    if (newChildIndex == 0) return null;
    final int prevIndex = newChildIndex - 1;
    final JSBlock insertAfterBlock = (JSBlock)getSubBlocksAsIs().get(prevIndex);
    return insertAfterBlock.getNode();
  }

  /**
   * Follows last children down as far as they go, so a node ending in a call yields that call's
   * final token; a childless node is returned unchanged.
   */
  @NotNull
  private static ASTNode findLastLeaf(@NotNull final ASTNode container) {
    ASTNode result = container;
    while (result.getLastChildNode() != null) {
      result = result.getLastChildNode();
    }
    return result;
  }

  /**
   * The climb stops at container at the latest, so the result is container itself or an accepting
   * node between it and the leaf.
   */
  private static ASTNode findElementToHandleEnter(@NotNull final ASTNode container, @NotNull final ASTNode afterNode) {
    // We are looking for the lowest element in the parents chain that holds the expression and not the expression itself
    ASTNode result = findLastLeaf(afterNode);
    while (!containerAcceptEnter(result) && result != container) {
      result = result.getTreeParent();
    }
    return result;
  }

  private static boolean containerAcceptEnter(@NotNull final ASTNode node) {
    final IElementType type = node.getElementType();
    final IElementType firstChildType = (node.getFirstChildNode() != null) ? node.getFirstChildNode().getElementType() : null;
    final IElementType lastChildType = (node.getLastChildNode() != null) ? node.getLastChildNode().getElementType() : null;
    
    if (node instanceof LeafPsiElement) return false; // don't ever accept Enter on for a leaf element

    // special cases; they can accept Enter but not all of their children elements
    if (type == CoffeeScriptElementTypes.ARGUMENT_LIST) {
      // An argument list accepts while it opens with a parenthesis or currently ends in a comma,
      // as in `f a,` continued on the next line.
      return (lastChildType == CoffeeScriptTokenTypes.COMMA || firstChildType == CoffeeScriptTokenTypes.PARENTHESIS_START);
    } else if (type == CoffeeScriptElementTypes.OBJECT) {
      // An object accepts only until its closing brace is its last child; after that, Enter is
      // handled further up.
      return (lastChildType != CoffeeScriptTokenTypes.BRACE_END);
    } else if (type == CoffeeScriptElementTypes.FOR_STATEMENT) {
      // Loops and conditionals accept only when their keyword is their first child; when an
      // expression comes before the keyword, the climb passes them.
      return (node.getFirstChildNode().getElementType() == CoffeeScriptTokenTypes.FOR);
    } else if (type == CoffeeScriptElementTypes.WHILE_STATEMENT) {
      return (firstChildType == CoffeeScriptTokenTypes.WHILE || firstChildType == CoffeeScriptTokenTypes.UNTIL);
    } else if (type == CoffeeScriptElementTypes.IF_STATEMENT) {
      return (firstChildType == CoffeeScriptTokenTypes.IF || firstChildType == CoffeeScriptTokenTypes.UNLESS);
    } else {
      IElementType[] acceptedTypes = new IElementType[] {
        CoffeeScriptElementTypes.INDENT_BLOCK,
        CoffeeScriptElementTypes.SWITCH_STATEMENT,
        CoffeeScriptTokenTypes.EQ,
        CoffeeScriptElementTypes.TRY_STATEMENT,

        CoffeeScriptElementTypes.ASSIGN_EXPRESSION,
        CoffeeScriptElementTypes.VARIABLE,
        CoffeeScriptElementTypes.PROPERTY,
        CoffeeScriptElementTypes.CLASS,
        CoffeeScriptElementTypes.FUNCTION_EXPRESSION,
        CoffeeScriptElementTypes.CATCH_BLOCK,
        CoffeeScriptElementTypes.CASE_CLAUSE
      };
      return Arrays.asList(acceptedTypes).contains(type);
    }
  }

  /**
   * True when a node below this one accepts Enter, so the new line's indent is left to the
   * previous child block.
   */
  private static boolean shouldDelegateToChild(@NotNull ASTNode node, @NotNull ASTNode afterNode) {
    ASTNode elementToHandleEnter = findElementToHandleEnter(node, afterNode);
    return elementToHandleEnter != node;
  }

  /**
   * Chooses between a normal indent and none; afterNode is the previous child's node, or null at
   * the first position.
   */
  private static boolean shouldIndentChild(@NotNull final ASTNode node, @Nullable final ASTNode afterNode) {
    final IElementType nodeType = node.getElementType();
    if (nodeType == CoffeeScriptElementTypes.IF_STATEMENT) {
      // an if or unless statement should rather be indented if the cursor is within its body
      // so, seek for the element that describes the if/unless statement expression, and check if it
      // works as an expression modifier
      ASTNode firstChild = node.getFirstChildNode();
      if (firstChild != null && firstChild instanceof PsiErrorElement) firstChild = firstChild.getTreeNext(); // skip a leading error element
      final boolean directIf = (firstChild != null && (firstChild.getElementType() == CoffeeScriptTokenTypes.IF || firstChild.getElementType() == CoffeeScriptTokenTypes.UNLESS));
      if (directIf) {
        // After `if x` the next line is indented, but after `if x then`, or with no previous
        // child, it is not.
        return ((afterNode != null && afterNode.getElementType() != CoffeeScriptTokenTypes.THEN));
      } else {
        // An if statement that does not open with if or unless, even after skipping an error
        // element, indents nothing.
        return false;
      }
    } else if (nodeType == CoffeeScriptElementTypes.OBJECT) {
      ASTNode firstChild = node.getFirstChildNode();
      return (firstChild != null && firstChild.getElementType() == CoffeeScriptTokenTypes.BRACE_START);
    } else if (nodeType == JSElementTypes.ARGUMENT_LIST) {
      // This branch compares against the JavaScript element and token types; new lines are
      // indented right after `(` or `,`.
      if (afterNode != null && (afterNode.getElementType() == JSTokenTypes.LPAR || afterNode.getElementType() == JSTokenTypes.COMMA)) return true;
      else return false;
    } else if (nodeType == CoffeeScriptElementTypes.VARIABLE || nodeType == CoffeeScriptElementTypes.ASSIGN_EXPRESSION) {
      // Indents when the previous child is an assignment operator, so the value can start on the
      // next line.
      return (afterNode != null && CoffeeScriptTokenTypes.ASSIGNMENT_OPERATIONS.contains(afterNode.getElementType()));
    }

    final TokenSet containersThatShouldIndent = TokenSet.create(
      CoffeeScriptElementTypes.FUNCTION_EXPRESSION,
      CoffeeScriptElementTypes.INDENT_BLOCK,
      CoffeeScriptElementTypes.WHILE_STATEMENT,
      CoffeeScriptElementTypes.FOR_STATEMENT,
      JSElementTypes.SWITCH_STATEMENT,
      CoffeeScriptElementTypes.CATCH_BLOCK,
      CoffeeScriptElementTypes.CLASS,
      CoffeeScriptElementTypes.TRY_STATEMENT,
      CoffeeScriptTokenTypes.ELSE,
      CoffeeScriptTokenTypes.CATCH,
      CoffeeScriptTokenTypes.EQ,
      CoffeeScriptElementTypes.CASE_CLAUSE,
      
      CoffeeScriptElementTypes.PARENTHESIZED_EXPRESSION
    );
    return containersThatShouldIndent.contains(nodeType);
  }

  @NotNull
  @Override
  public ChildAttributes getChildAttributes(final int newChildIndex) {
    // Index 0 puts the new child first, so there is no previous node and no delegation.
    final ASTNode afterNode = (newChildIndex > 0) ? getNodeBefore(newChildIndex) : null;

    // Delegation is checked first, so this node's own indent rules apply only when the climb
    // reaches it.
    if (afterNode != null && shouldDelegateToChild(myNode, afterNode)) {
      return ChildAttributes.DELEGATE_TO_PREV_CHILD;
    } else if (shouldIndentChild(myNode, afterNode)) {
      return new ChildAttributes(Indent.getNormalIndent(), null);
    } else {
      return new ChildAttributes(Indent.getNoneIndent(), null);
    }
  }

  @NotNull
  public List<Block> getSubBlocks() {
    // The visitor runs only when no list is stored yet, and the list is stored again either way.
    List<Block> subBlocks = getSubBlocksAsIs();
    if (subBlocks == null) {
      final SubBlockVisitor visitor = new MyJSSubBlockVisitor(this, getSettings(), JavascriptLanguage.INSTANCE);
      visitor.visit(myNode);
      subBlocks = visitor.getBlocks();
    }
    setSubBlocks(subBlocks);
    return subBlocks;
  }

  public Spacing getSpacing(Block child1, Block child2) {
    // Each pair of JSBlock children gets a new CsSpacingProcessor; any other pair gets null.
    if (child1 instanceof JSBlock && child2 instanceof JSBlock) {
      return new CsSpacingProcessor(myNode, ((JSBlock)child1).getNode(), ((JSBlock)child2).getNode(), mySettings, CoffeeScriptLanguage.INSTANCE).getResult();
    }
    return null;
  }

  static class MyJSSubBlockVisitor extends SubBlockVisitor {
    public MyJSSubBlockVisitor(@Nullable JSBlock parent, @NotNull CodeStyleSettings settings, @NotNull Language dialect) {
      super(parent, settings, dialect);
    }

    /**
     * True when the previous sibling's text holds a line break; false for a first child.
     */
    private boolean isPrecededByNewLine(ASTNode node) {
      final ASTNode prev = node.getTreePrev();
      if (prev != null) {
        return prev.getText().contains("\n");
      }
      return false;
    }

    /**
     * Starts from the JavaScript indent and applies the checks in order. Each early return ends
     * the decision, so the array-comma, var-statement and indent-block rules override everything
     * after them.
     */
    protected Indent getIndent(ASTNode node, ASTNode child) {
      Indent result = super.getIndent(node, child);

      final IElementType nodeElementType = node.getElementType();
      final IElementType childElementType = child.getElementType();
      if (childElementType == JSTokenTypes.COMMA && nodeElementType == JSElementTypes.ARRAY_LITERAL_EXPRESSION) {
        return Indent.getNoneIndent();
      }
      // `(` and `)` get no indent and every other child a normal one; unlike the rules after it,
      // this one does not return.
      if (parenthesis.contains(nodeElementType)) {
        result = (childElementType == JSTokenTypes.LPAR || childElementType == JSTokenTypes.RPAR) ? Indent.getNoneIndent() : Indent.getNormalIndent();
      }

      if (nodeElementType == JSElementTypes.VAR_STATEMENT) {
        return Indent.getNoneIndent();
      }

      if (nodeElementType == CoffeeScriptElementTypes.INDENT_BLOCK) { //block node can either hold a statement block or a prefix/statement pair
        return Indent.getNormalIndent();
      }

      TokenSet containerElements = TokenSet.create(CoffeeScriptElementTypes.FOR_STATEMENT, CoffeeScriptElementTypes.WHILE_STATEMENT, CoffeeScriptElementTypes.IF_STATEMENT, CoffeeScriptElementTypes.FUNCTION_EXPRESSION);
      if (CoffeeScriptTokenSets.COMMENTS_TOKEN_SET.contains(child.getElementType()) && (containerElements.contains(nodeElementType))) {
        return Indent.getNormalIndent();
      }

      if (child.getElementType() == CoffeeScriptTokenTypes.SEMICOLON) {
        return Indent.getNoneIndent();
      }

      // Because && binds tighter than ||, the single-line test applies only to if statements;
      // children of classes and object literals always lose a normal indent.
      if (result == Indent.getNormalIndent() && (nodeElementType == CoffeeScriptElementTypes.CLASS || nodeElementType == JSElementTypes.OBJECT_LITERAL_EXPRESSION ||
        nodeElementType == JSElementTypes.IF_STATEMENT && !node.getText().contains("\n"))) {
        result = Indent.getNoneIndent();
      }

      if (result == null || result == Indent.getNoneIndent()) {
        if (nodeElementType == CoffeeScriptElementTypes.VARIABLE || nodeElementType == CoffeeScriptElementTypes.LOCAL_VARIABLE || nodeElementType == CoffeeScriptElementTypes.ASSIGN_EXPRESSION) {
          // A value on its own line, as in `x =` followed by a newline and `5`, is indented under
          // the variable.
          if (node.getLastChildNode() == child && isPrecededByNewLine(child)) {
            result = Indent.getNormalIndent();
          }
        } else if (nodeElementType == CoffeeScriptElementTypes.PROPERTY) {
          if (child.getElementType() == CoffeeScriptElementTypes.OBJECT) {
            result = Indent.getNormalIndent();
          }
        }
      }

      // A null from the JavaScript visitor becomes no indent, so this method never returns null.
      if (result == null) {
        result = Indent.getNoneIndent();
      }

      return result;
    }

    /**
     * An object value of a property whose trimmed text spans lines always wraps, starting with its
     * first element; anything else keeps the JavaScript wrap.
     */
    protected Wrap getWrap(ASTNode node, ASTNode child) {
      Wrap result = super.getWrap(node, child);
      if (node.getElementType() == CoffeeScriptElementTypes.PROPERTY &&
        child.getText().trim().contains("\n")) {
        if (child.getElementType() == CoffeeScriptElementTypes.OBJECT) {
          result = Wrap.createWrap(WrapType.ALWAYS, true);
        }
      }
      return result;
    }
  }
}
