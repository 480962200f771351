// Stand-in for the host's com.intellij.formatting.Block: a formatting block the FormatterEngine walks.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import java.util.List;

public interface Block {
  TextRange getTextRange();

  List<Block> getSubBlocks();

  Indent getIndent();

  Alignment getAlignment();

  Wrap getWrap();

  /** The spacing between two neighbouring sub-blocks; null keeps the whitespace as it is. */
  Spacing getSpacing(Block child1, Block child2);

  /** The indent and alignment a new child inserted at newChildIndex gets (Enter). */
  ChildAttributes getChildAttributes(int newChildIndex);
}
