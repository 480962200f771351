// Stand-in for the host's com.intellij.formatting.FormatterEngine: the formatter. It builds the block tree of a file through the
// dialect provider, applies each neighbour pair's Spacing and each block's Indent to the text (read-only blocks kept as they are),
// and gives the indent of a new line typed at an offset (Enter) from getChildAttributes.
package com.intellij.formatting;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesConfigurableProvider;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesHelper;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.ReadOnlyBlockInformationProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Indents: a block's base is the column its children's indents count from. A block starting a line
 * sits at its reference (the parent's base; the parent's start column if relative to the direct
 * parent; 0 if absolute) plus its indent; a block not starting a line adds nothing, unless its
 * indent is enforced to children. Blocks sharing an Alignment start at the first one's column.
 */
public class FormatterEngine {
  private final String myText;
  private final CodeStyleSettings mySettings;
  /** Enter works on the text as it is: blocks starting a line are where they are. */
  private final boolean myActualLayout;
  private final Node myRoot;
  private final List<Node> myLeaves = new ArrayList<>();
  private final Map<Alignment, Node> myFirstAligned = new HashMap<>();

  private static final class Node {
    final Block block;
    final Node parent;
    final List<Node> children = new ArrayList<>();
    Node firstLeaf;
    Spacing spacingBefore;
    // leaves only
    int index;
    boolean lineStart;
    int lineFeeds;
    int spaces;
    int column = -1;
    // memo
    Integer base;

    Node(Block block, Node parent) {
      this.block = block;
      this.parent = parent;
    }

    int start() {
      return block.getTextRange().getStartOffset();
    }

    int end() {
      return block.getTextRange().getEndOffset();
    }
  }

  private FormatterEngine(PsiFile file, CodeStyleSettings settings, boolean actualLayout) {
    myText = file.getText();
    mySettings = settings;
    myActualLayout = actualLayout;
    final Language language = file.getLanguage();
    final JSInheritedLanguagesConfigurableProvider provider =
      JSInheritedLanguagesHelper.getProvider(language);
    if (provider == null) throw new IllegalStateException("no formatting blocks for " + language);
    final ASTNode fileNode = file.getNode();
    myRoot = build(provider.createSubBlock(fileNode, null, Indent.getAbsoluteNoneIndent(), null, settings, language), null, null);
  }

  /** The text of the file reformatted by the settings. */
  public static String format(PsiFile file, CodeStyleSettings settings) {
    return new FormatterEngine(file, settings, false).format();
  }

  /** The number of spaces a new line typed (Enter) at offset gets. */
  public static int getEnterIndent(PsiFile file, int offset, CodeStyleSettings settings) {
    return new FormatterEngine(file, settings, true).enterIndent(offset);
  }

  private Node build(Block block, Node parent, Spacing spacingBefore) {
    final Node node = new Node(block, parent);
    node.spacingBefore = spacingBefore;
    if (block.getAlignment() != null) myFirstAligned.putIfAbsent(block.getAlignment(), node);
    // Enter looks inside read-only blocks too; only formatting keeps them whole
    final boolean readOnly = !myActualLayout && parent != null && parent.block instanceof ReadOnlyBlockInformationProvider &&
                             ((ReadOnlyBlockInformationProvider)parent.block).isReadOnly(block);
    final List<Block> subBlocks = readOnly ? List.of() : block.getSubBlocks();
    for (int i = 0; i < subBlocks.size(); i++) {
      final Spacing spacing = i == 0 ? spacingBefore : myActualLayout ? null : block.getSpacing(subBlocks.get(i - 1), subBlocks.get(i));
      node.children.add(build(subBlocks.get(i), node, spacing));
    }
    if (node.children.isEmpty()) {
      node.firstLeaf = node;
      node.index = myLeaves.size();
      myLeaves.add(node);
      layoutLeaf(node);
    } else {
      node.firstLeaf = node.children.get(0).firstLeaf;
    }
    return node;
  }

  /** The whitespace before a leaf: from its spacing, or kept as it is (null spacing, Enter). */
  private void layoutLeaf(Node leaf) {
    final int gapStart = leaf.index == 0 ? 0 : myLeaves.get(leaf.index - 1).end();
    final String gap = myText.substring(gapStart, leaf.start());
    final int lineFeeds = (int)gap.chars().filter(c -> c == '\n').count();
    final Spacing spacing = leaf.spacingBefore;
    if (leaf.index == 0 || myActualLayout || spacing == null || !gap.trim().isEmpty()) {
      leaf.lineFeeds = lineFeeds;
      leaf.spaces = lineFeeds == 0 ? gap.length() : 0;
    } else {
      int minLineFeeds = spacing.myMinLineFeeds;
      if (spacing.myDependency != null && spacing.myDependency.substring(myText).contains("\n")) minLineFeeds = Math.max(minLineFeeds, 1);
      leaf.lineFeeds = spacing.myKeepLineBreaks ? Math.max(minLineFeeds, Math.min(lineFeeds, spacing.myKeepBlankLines + 1)) : minLineFeeds;
      leaf.spaces = Math.max(spacing.myMinSpaces, Math.min(lineFeeds == 0 ? gap.length() : 0, spacing.myMaxSpaces));
      // never glue two words into one (e.g. `not` or `typeof` and their operand)
      if (leaf.lineFeeds == 0 && leaf.spaces == 0 && !gap.isEmpty() && isWordChar(myText.charAt(gapStart - 1)) && isWordChar(myText.charAt(leaf.start()))) {
        leaf.spaces = 1;
      }
    }
    leaf.lineStart = leaf.index == 0 || leaf.lineFeeds > 0;
    if (myActualLayout) leaf.column = leaf.start() - myText.lastIndexOf('\n', leaf.start() - 1) - 1;
  }

  private static boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$';
  }

  private String format() {
    final StringBuilder out = new StringBuilder();
    for (Node leaf : myLeaves) {
      if (leaf.lineStart) {
        out.append("\n".repeat(leaf.lineFeeds));
        out.append(" ".repeat(Math.max(0, base(leaf))));
      } else {
        out.append(" ".repeat(leaf.spaces));
      }
      leaf.column = out.length() - out.lastIndexOf("\n") - 1;
      out.append(myText, leaf.start(), leaf.end());
    }
    final String tail = myText.substring(myLeaves.isEmpty() ? 0 : myLeaves.get(myLeaves.size() - 1).end());
    out.append(tail.trim().isEmpty() ? "\n".repeat((int)tail.chars().filter(c -> c == '\n').count()) : tail);
    return out.toString();
  }

  private int enterIndent(int offset) {
    Node node = myRoot;
    descend:
    while (true) {
      for (Node child : node.children) {
        if (child.start() < offset && offset < child.end() && !child.children.isEmpty()) {
          node = child;
          continue descend;
        }
      }
      break;
    }
    int index = 0;
    while (index < node.children.size() && node.children.get(index).end() <= offset) index++;
    ChildAttributes attributes = node.block.getChildAttributes(index);
    while (attributes == ChildAttributes.DELEGATE_TO_PREV_CHILD && index > 0) {
      node = node.children.get(index - 1);
      index = node.children.size();
      attributes = node.block.getChildAttributes(index);
    }
    if (attributes == ChildAttributes.DELEGATE_TO_PREV_CHILD) attributes = new ChildAttributes(Indent.getNoneIndent(), null);
    final Node aligned = attributes.getAlignment() != null ? myFirstAligned.get(attributes.getAlignment()) : null;
    if (aligned != null && aligned.start() < offset) return startColumn(aligned);
    final Indent indent = attributes.getChildIndent() != null ? attributes.getChildIndent() : Indent.getNoneIndent();
    return reference(node, indent) + size(indent);
  }

  private int size(Indent indent) {
    return indent != null && indent.myType == Indent.Type.NORMAL ? mySettings.INDENT_SIZE : 0;
  }

  /** Where a child of parent with this indent counts from. */
  private int reference(Node parent, Indent indent) {
    if (indent.myAbsolute) return 0;
    return indent.myRelativeToDirectParent ? startColumn(parent) : base(parent);
  }

  /** The column of a block's first leaf, once placed; until then, where it would start a line. */
  private int startColumn(Node node) {
    return node.firstLeaf.column >= 0 ? node.firstLeaf.column : base(node);
  }

  private int base(Node node) {
    if (node.base != null) return node.base;
    int result;
    final Indent indent = node.block.getIndent() != null ? node.block.getIndent() : Indent.getNoneIndent();
    if (node.parent == null) {
      result = 0;
    } else if (node.firstLeaf.lineStart && myActualLayout) {
      result = node.firstLeaf.column - sizeBelow(node);
    } else if (node.firstLeaf.lineStart) {
      final Node first = myFirstAligned.get(node.block.getAlignment());
      result = first != null && first != node && first.firstLeaf.column >= 0 ? first.firstLeaf.column : reference(node.parent, indent) + size(indent);
    } else if (indent.myEnforceToChildren) {
      result = reference(node.parent, indent) + size(indent);
    } else {
      result = base(node.parent);
    }
    node.base = result;
    return result;
  }

  /** The indents between a block and its first leaf, all starting the same line. */
  private int sizeBelow(Node node) {
    int sum = 0;
    for (Node n = node.firstLeaf; n != node; n = n.parent) sum += size(n.block.getIndent());
    return sum;
  }
}
