// Stand-in for the host's com.intellij.lang.javascript.formatter.blocks.JSBlock: the block of one AST node; dialects supply sub-blocks, spacing and child attributes.
package com.intellij.lang.javascript.formatter.blocks;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.util.List;

/**
 * Abstract in this stub, unlike the platform's concrete JSBlock, which builds its own sub-blocks,
 * spacing and child attributes.
 */
public abstract class JSBlock implements Block {
  protected ASTNode myNode;
  protected CodeStyleSettings mySettings;
  private final Alignment myAlignment;
  private final Indent myIndent;
  private final Wrap myWrap;
  private List<Block> mySubBlocks;

  public JSBlock(ASTNode node, Alignment alignment, Indent indent, Wrap wrap, CodeStyleSettings settings) {
    myNode = node;
    myAlignment = alignment;
    myIndent = indent;
    myWrap = wrap;
    mySettings = settings;
  }

  public ASTNode getNode() {
    return myNode;
  }

  /** The sub-blocks built so far, or null before the first getSubBlocks. */
  protected List<Block> getSubBlocksAsIs() {
    return mySubBlocks;
  }

  protected void setSubBlocks(List<Block> subBlocks) {
    mySubBlocks = subBlocks;
  }

  protected CodeStyleSettings getSettings() {
    return mySettings;
  }

  @Override
  public TextRange getTextRange() {
    return myNode.getTextRange();
  }

  @Override
  public Indent getIndent() {
    return myIndent;
  }

  @Override
  public Alignment getAlignment() {
    return myAlignment;
  }

  @Override
  public Wrap getWrap() {
    return myWrap;
  }
}
