// Stand-in for the host's com.intellij.psi.impl.source.tree.TreeUtil.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public class TreeUtil {
  private TreeUtil() {
  }

  /** The nearest sibling before node (node itself excluded) of the given type, or null. */
  public static ASTNode findSiblingBackward(ASTNode node, IElementType type) {
    for (ASTNode sibling = node.getTreePrev(); sibling != null; sibling = sibling.getTreePrev()) {
      if (sibling.getElementType() == type) return sibling;
    }
    return null;
  }
}
