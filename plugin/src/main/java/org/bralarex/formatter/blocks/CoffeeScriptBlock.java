/*
 * Builds IntelliJ formatting blocks for CoffeeScript syntax trees by extending the JavaScript
 * formatter's JSBlock. getSubBlocks creates child blocks once through the inner visitor, whose
 * getIndent, getWrap and alignmentProjection overrides adjust the inherited JavaScript decisions
 * for each CoffeeScript node type. On Enter, getChildAttributes walks up from the preceding child
 * to find the node that should own the new line. It delegates to the previous child when that node
 * lies below this block, and otherwise derives an indent from this block's node type. Spacing goes
 * to CoffeeScriptSpacingProcessor, and blocks whose nodes are doc strings are reported read-only.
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
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.formatter.blocks.JSBlock;
import com.intellij.lang.javascript.formatter.blocks.SubBlockVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.formatter.ReadOnlyBlockInformationProvider;
import com.intellij.psi.formatter.WrappingUtil;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Arrays;
import java.util.List;

import org.bralarex.CoffeeScriptDocStringUtil;
import org.bralarex.CoffeeScriptLanguage;
import org.bralarex.CoffeeScriptUtil;
import org.bralarex.formatter.CoffeeScriptCodeStyleSettings;
import org.bralarex.lang.lexer.CoffeeScriptTokenSets;
import org.bralarex.lang.lexer.CoffeeScriptTokenTypes;
import org.bralarex.lang.parser.CoffeeScriptElementTypes;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements ReadOnlyBlockInformationProvider so the formatter can ask, block by block, whether a
 * child's text must be left as it is.
 */
public class CoffeeScriptBlock extends JSBlock implements ReadOnlyBlockInformationProvider {
    /**
     * One alignment per block, anchored left with backward shift allowed; heredoc pieces and call
     * argument lists among this block's children all receive this same object, so they line up
     * with one another.
     */
    protected Alignment childAlignment = Alignment.createAlignment(true, Alignment.Anchor.LEFT);
    private CommonCodeStyleSettings myCommonCodeStyleSettings;
    private CoffeeScriptCodeStyleSettings myCustomCodeStyleSettings;

    public CoffeeScriptBlock(@NotNull final ASTNode node,
                             @Nullable final Alignment alignment,
                             @Nullable final Indent indent,
                             @Nullable final Wrap wrap,
                             @NotNull final CodeStyleSettings settings) {
        super(node, alignment, indent, wrap, settings);
        // Common settings supply KEEP_FIRST_COLUMN_COMMENT, METHOD_PARAMETERS_WRAP and
        // ALIGN_MULTILINE_PARAMETERS_IN_CALLS to the visitor, while the custom settings supply
        // ALIGN_FUNCTION_BODY; both are read once here and shared by every method below.
        myCommonCodeStyleSettings = settings.getCommonSettings(CoffeeScriptLanguage.INSTANCE);
        myCustomCodeStyleSettings = settings.getCustomSettings(CoffeeScriptCodeStyleSettings.class);
    }

    /**
     * Returns the node of the sub-block just before the insertion point, or null when inserting at
     * index 0. It reads the cached list without building it, so it assumes each entry is a
     * JSBlock.
     */
    @Nullable
    private ASTNode getNodeBefore(final int newChildIndex) {
        if (newChildIndex == 0) {
            return null;
        }

        final int prevIndex = newChildIndex - 1;
        final JSBlock insertAfterBlock = (JSBlock)getSubBlocksAsIs().get(prevIndex);
        return insertAfterBlock.getNode();
    }

    // Descends through the last children down to a node without children
    @NotNull
    private static ASTNode findLastLeaf(@NotNull final ASTNode container) {
        ASTNode result = container;
        while (result.getLastChildNode() != null) {
            result = result.getLastChildNode();
        }
        return result;
    }

    /**
     * Finds the node that should take the new line after afterNode. It starts from the deepest
     * last leaf, then climbs to the first ancestor that accepts Enter, stopping at container at
     * the latest; container is returned when nothing below it qualifies.
     */
    private static ASTNode findElementToHandleEnter(@NotNull final ASTNode container, @NotNull ASTNode afterNode) {
        ASTNode result = findLastLeaf(afterNode);

        // For a call, the check below looks at the call's last child instead, which is normally
        // its argument list.
        if (afterNode.getElementType() == CoffeeScriptElementTypes.CALL_EXPRESSION) {
            afterNode = afterNode.getLastChildNode();
        }

        // A finished parenthesized list must not capture the new line. For foo(a, b), the last
        // leaf is ")", the argument list ends with that ")", so the search restarts at the call
        // expression and skips the argument list, which would otherwise accept Enter because it
        // opens with "(".
        if (afterNode.getLastChildNode() == result && result.getElementType() == CoffeeScriptTokenTypes.PARENTHESIS_END) {
            result = afterNode.getTreeParent();
        }

        // This walk assumes afterNode lies inside container, so that going up reaches container
        // when no other node accepts Enter.
        while (!containerAcceptEnter(result) && result != container) {
            result = result.getTreeParent();
        }
        return result;
    }

    /**
     * Decides whether a node can hold a freshly typed line. Leaf nodes never can. Argument lists
     * can only when open (ending in a comma) or parenthesized, objects only while not closed by a
     * brace, and for, while and if only in prefix form, where the keyword comes first. A trailing
     * form such as "x for x in list" is rejected. Any other node is accepted only if its type is
     * in the fixed list below.
     */
    private static boolean containerAcceptEnter(@NotNull final ASTNode node) {
        final IElementType type = node.getElementType();
        final IElementType firstChildType = node.getFirstChildNode() != null ? node.getFirstChildNode().getElementType() : null;
        final IElementType lastChildType = node.getLastChildNode() != null ? node.getLastChildNode().getElementType() : null;

        if (node instanceof LeafPsiElement) {
            return false;
        }

        if (type == CoffeeScriptElementTypes.ARGUMENT_LIST) {
            return lastChildType == CoffeeScriptTokenTypes.COMMA || firstChildType == CoffeeScriptTokenTypes.PARENTHESIS_START;
        }
        if (type == CoffeeScriptElementTypes.OBJECT) {
            return lastChildType != CoffeeScriptTokenTypes.BRACE_END;
        }
        if (type == CoffeeScriptElementTypes.FOR_STATEMENT) {
            return node.getFirstChildNode().getElementType() == CoffeeScriptTokenTypes.FOR;
        }
        if (type == CoffeeScriptElementTypes.WHILE_STATEMENT) {
            return firstChildType == CoffeeScriptTokenTypes.WHILE || firstChildType == CoffeeScriptTokenTypes.UNTIL;
        }
        if (type == CoffeeScriptElementTypes.IF_STATEMENT) {
            return firstChildType == CoffeeScriptTokenTypes.IF || firstChildType == CoffeeScriptTokenTypes.UNLESS;
        }

        final IElementType[] acceptedTypes = {
                CoffeeScriptElementTypes.INDENT_BLOCK, CoffeeScriptElementTypes.SWITCH_STATEMENT, CoffeeScriptTokenTypes.EQ,
                CoffeeScriptElementTypes.TRY_STATEMENT, CoffeeScriptElementTypes.ASSIGN_EXPRESSION, CoffeeScriptElementTypes.VARIABLE,
                CoffeeScriptElementTypes.LOCAL_VARIABLE, CoffeeScriptElementTypes.PROPERTY, CoffeeScriptElementTypes.CLASS,
                CoffeeScriptElementTypes.FUNCTION_EXPRESSION, CoffeeScriptElementTypes.CATCH_BLOCK, CoffeeScriptElementTypes.CASE_CLAUSE
        };

        return Arrays.asList(acceptedTypes).contains(type);
    }

    /**
     * True when some node below node, reached from afterNode, claims the Enter, so the previous
     * child should decide the indent.
     */
    private static boolean shouldDelegateToChild(@NotNull final ASTNode node, @NotNull final ASTNode afterNode) {
        final ASTNode elementToHandleEnter = findElementToHandleEnter(node, afterNode);
        return elementToHandleEnter != node;
    }

    /**
     * Computes the indent for a new child of node placed after afterNode, which is null when
     * inserting first. Alignment stays null except after a heredoc.
     */
    private ChildAttributes getChildAttributes(@NotNull final ASTNode node,
                                               @Nullable final ASTNode afterNode) {
        final IElementType nodeType = node.getElementType();
        final IElementType afterNodeType = afterNode != null ? afterNode.getElementType() : null;
        Indent indent;
        Alignment alignment = null;

        if (nodeType == CoffeeScriptElementTypes.IF_STATEMENT) {
            ASTNode firstChild = node.getFirstChildNode();
            // A leading parse error is skipped so that an if still being typed is still recognised
            // as starting with its keyword.
            if (firstChild != null && firstChild instanceof PsiErrorElement) firstChild = firstChild.getTreeNext();
            final boolean directIf = firstChild != null && (
                    firstChild.getElementType() == CoffeeScriptTokenTypes.IF ||
                    firstChild.getElementType() == CoffeeScriptTokenTypes.UNLESS
            );
            if (directIf) {
                // Inside "if cond" the body line is indented, but nothing is indented when
                // inserting first or right after "then". A trailing if, as in "x if y", gets no
                // indent.
                indent = afterNode != null && afterNode.getElementType() != CoffeeScriptTokenTypes.THEN ?
                         Indent.getNormalIndent() :
                         Indent.getNoneIndent();
            } else {
                indent = Indent.getNoneIndent();
            }
        } else if (nodeType == CoffeeScriptElementTypes.OBJECT) {
            final ASTNode firstChild = node.getFirstChildNode();
            // Only braced objects indent new entries; a brace-less object continues at the current
            // column.
            indent = firstChild != null && firstChild.getElementType() == CoffeeScriptTokenTypes.BRACE_START ?
                     Indent.getNormalIndent() :
                     Indent.getNoneIndent();
        } else if (nodeType == JSElementTypes.ARGUMENT_LIST) {
            // A new argument is indented only right after "(" or a comma, so after "foo(" Enter
            // places the argument one level in.
            indent = afterNode != null && (afterNode.getElementType() == JSTokenTypes.LPAR || afterNode.getElementType() == JSTokenTypes.COMMA) ?
                     Indent.getNormalIndent() :
                     Indent.getNoneIndent();
        } else if (nodeType == CoffeeScriptElementTypes.VARIABLE || nodeType == CoffeeScriptElementTypes.LOCAL_VARIABLE ||
                   nodeType == CoffeeScriptElementTypes.ASSIGN_EXPRESSION) {
            // --- FOR VARIABLE ASSIGNMENT
            indent = afterNode != null && CoffeeScriptTokenTypes.ASSIGNMENT_OPERATIONS.contains(afterNode.getElementType()) ?
                     Indent.getNormalIndent() :
                     Indent.getNoneIndent();
        } else if (nodeType == CoffeeScriptElementTypes.ARRAY_LITERAL_EXPRESSION) {
            // Array entries are indented until the closing bracket; after "]" the new line returns
            // to the array's level.
            indent = afterNode != null && afterNode.getElementType() != CoffeeScriptTokenTypes.BRACKET_END ?
                     Indent.getNormalIndent() :
                     Indent.getNoneIndent();
        } else if (nodeType == CoffeeScriptElementTypes.FUNCTION_EXPRESSION) {
            // The second argument is relativeToDirectParent, so ALIGN_FUNCTION_BODY decides
            // whether the body is indented from the function node itself or from the enclosing
            // indent.
            indent = Indent.getIndent(Indent.Type.NORMAL, myCustomCodeStyleSettings.ALIGN_FUNCTION_BODY, false);
        } else {
            // Containers that hold a body indent any new child one level; every other node type
            // gives no indent.
            final TokenSet containersThatShouldIndent = TokenSet.create(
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
                    CoffeeScriptElementTypes.PARENTHESIZED_EXPRESSION,
                    JSStubElementTypes.PARAMETER_LIST
            );
            // NOTE: THERE ARE NO CASES FOR INNER BLOCKS, COMMENTS & DELIMITERS (SEMICOLONS, COMMAS)
            indent = containersThatShouldIndent.contains(nodeType) ? Indent.getNormalIndent() : Indent.getNoneIndent();
        }

        // After a heredoc opening or body the new line keeps the heredoc's column: no indent of
        // its own, relative to the direct parent, enforced on children, and aligned by
        // childAlignment with the other heredoc pieces.
        if (afterNodeType == CoffeeScriptTokenTypes.HEREDOC_START || afterNodeType == CoffeeScriptTokenTypes.HEREDOC) {
            indent = Indent.getIndent(Indent.Type.NONE, true, true);
            alignment = childAlignment;
        }

        return new ChildAttributes(indent, alignment);
    }

    /**
     * Called by the formatter on Enter inside this block. DELEGATE_TO_PREV_CHILD makes the
     * previous child's block answer, which is how the deepest accepting node chosen by
     * findElementToHandleEnter takes effect.
     */
    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
        ASTNode afterNode = newChildIndex > 0 ? getNodeBefore(newChildIndex) : null;
        if (afterNode != null && shouldDelegateToChild(myNode, afterNode)) {
            return ChildAttributes.DELEGATE_TO_PREV_CHILD;
        }
        return getChildAttributes(myNode, afterNode);
    }

    @NotNull
    public List<Block> getSubBlocks() {
        // Sub-blocks are built once by the CoffeeScript visitor and then cached; later calls reuse
        // the stored list.
        List<Block> subBlocks = getSubBlocksAsIs();
        if (subBlocks == null) {
            final SubBlockVisitor visitor = new MyJSSubBlockVisitor(this, getSettings(), CoffeeScriptLanguage.INSTANCE);
            visitor.visit(myNode);
            subBlocks = visitor.getBlocks();
        }

        // Storing the list is what lets getNodeBefore later read it through getSubBlocksAsIs.
        setSubBlocks(subBlocks);
        return subBlocks;
    }

    @Nullable
    public Spacing getSpacing(@Nullable final Block child1, @NotNull final Block child2) {
        if (child1 instanceof JSBlock && child2 instanceof JSBlock) {
            return new CoffeeScriptSpacingProcessor(getNode(), ((JSBlock)child1).getNode(), ((JSBlock)child2).getNode(), mySettings, CoffeeScriptLanguage.INSTANCE).getResult();
        }
        return null;
    }

    /**
     * Only CoffeeScriptBlock children whose node CoffeeScriptDocStringUtil recognises as a doc
     * string are read-only, so the formatter leaves their text unchanged; every other block can be
     * reformatted.
     */
    public boolean isReadOnly(final Block block) {
        if (block instanceof CoffeeScriptBlock) {
            ASTNode node = ((CoffeeScriptBlock)block).getNode();
            if (CoffeeScriptDocStringUtil.isDocString(node)) return true;
        }
        return false;
    }

    /**
     * Turns each child node into a block. The three overrides start from the JavaScript visitor's
     * answer and replace it for CoffeeScript constructs.
     */
    class MyJSSubBlockVisitor extends SubBlockVisitor {
        /**
         * Kept so alignmentProjection can reach the owning block's childAlignment.
         */
        JSBlock myBlock;

        public MyJSSubBlockVisitor(@Nullable final JSBlock block, @NotNull final CodeStyleSettings settings, @NotNull final Language dialect) {
            super(block, settings, dialect);
            myBlock = block;
        }

        /**
         * True if the previous sibling contains a line feed anywhere in its text, not only at its
         * end; false for a first child.
         */
        private boolean isPrecededByNewLine(final ASTNode node) {
            final ASTNode prev = node.getTreePrev();
            if (prev != null) return prev.getText().contains("\n");
            return false;
        }

        /**
         * Chooses the indent of child inside node. Early returns settle special children first,
         * then container-based rules adjust the JavaScript default. A null result is kept only for
         * array literal children.
         */
        @Override
        protected Indent getIndent(final ASTNode node, final ASTNode child) {
            Indent result = super.getIndent(node, child);

            final IElementType nodeElementType = node.getElementType();
            final IElementType childElementType = child.getElementType();

            // Heredoc pieces keep their column: no indent of their own, relative to the direct
            // parent and enforced on children.
            if (isHeredocElement(childElementType)) {
                return Indent.getIndent(Indent.Type.NONE, true, true);
            }

            if (childElementType == JSTokenTypes.COMMA) {
                if (nodeElementType == CoffeeScriptElementTypes.ARRAY_LITERAL_EXPRESSION) {
                    return Indent.getNoneIndent();
                }
            }
            else if (childElementType == JSElementTypes.ARGUMENT_LIST) {
                // For a call's arguments, go back past whitespace to the callee, then search the
                // callee's children from the end for a whitespace holding a line feed.
                ASTNode reference = child.getTreePrev();
                while (reference != null && reference.getElementType() == JSTokenTypes.WHITE_SPACE) {
                    reference = reference.getTreePrev();
                }
                if (reference != null) {
                    ASTNode referenceChild = reference.getLastChildNode();
                    while (referenceChild != null && !(referenceChild.getElementType() == JSTokenTypes.WHITE_SPACE && referenceChild.getText().contains("\n"))) {
                        referenceChild = referenceChild.getTreePrev();
                    }
                    // If that line break is directly followed by ".", the call is a chain
                    // continued on a new line, as in foo followed by ".bar x" on the next line.
                    // The arguments then get a normal indent enforced on children rather than one
                    // relative to the direct parent. In all other cases arguments are not
                    // indented.
                    if (referenceChild != null && referenceChild.getTreeNext().getElementType() == JSTokenTypes.DOT) {
                        return Indent.getIndent(Indent.Type.NORMAL, false, true);
                    }
                }
                return Indent.getNoneIndent();
            } else if (childElementType == CoffeeScriptElementTypes.OBJECT) {
                // Braced objects written directly as array elements are indented one level inside
                // the array.
                if (nodeElementType == CoffeeScriptElementTypes.ARRAY_LITERAL_EXPRESSION && child.getFirstChildNode().getElementType() == CoffeeScriptTokenTypes.BRACE_START) {
                    // Here we get an unlabeled object
                    return Indent.getNormalIndent();
                }

                if (CoffeeScriptUtil.isObjectWithBrace(child)) {
                    // Here we have a preceding label (such as in PROPERTY)
                    return result;
                } else {
                    return Indent.getNoneIndent();
                }
            } else if (childElementType == CoffeeScriptElementTypes.RETURN_STATEMENT) {
                // A return inside an if or while body is not indented relative to that statement.
                if (TokenSet.create(CoffeeScriptElementTypes.IF_STATEMENT, CoffeeScriptElementTypes.WHILE_STATEMENT).contains(nodeElementType)) {
                    return Indent.getNoneIndent();
                }
            } else if (childElementType == CoffeeScriptElementTypes.PROPERTY) {
                // This looks at the parent of the visitor's own block node, not of node.
                // Properties are indented only when that enclosing node is an assignment,
                // variable, array, property, parenthesized expression or argument list; everywhere
                // else they stay at the object's column.
                final ASTNode parent = myNode.getTreeParent();
                final IElementType parentType = parent.getElementType();
                if (parentType != CoffeeScriptElementTypes.ASSIGN_EXPRESSION && parentType != CoffeeScriptElementTypes.VARIABLE && parentType != CoffeeScriptElementTypes.LOCAL_VARIABLE &&
                    parentType != CoffeeScriptElementTypes.ARRAY_LITERAL_EXPRESSION && parentType != CoffeeScriptElementTypes.PROPERTY && parentType != CoffeeScriptElementTypes.PARENTHESIZED_EXPRESSION &&
                    // The following case handles invocation with hash where call accepts multiple curly-less hashes
                    parentType != CoffeeScriptElementTypes.ARGUMENT_LIST) {
                    return Indent.getNoneIndent();
                } else {
                    return Indent.getNormalIndent();
                }
            } else if ((childElementType == CoffeeScriptTokenTypes.LINE_COMMENT || childElementType == CoffeeScriptTokenTypes.BLOCK_COMMENT) && nodeElementType == CoffeeScriptElementTypes.CLASS) {
                // Explicit comments indent inside classes
                return Indent.getNormalIndent();
            }

            // Parenthesized expressions, and argument lists whose child is a function or comma,
            // indent only content that follows neither a delimiter nor a comma. In "(a, b)" the a
            // after "(" gets a normal indent, while the comma, the b after it and the closing
            // parenthesis get none.
            if (nodeElementType == CoffeeScriptElementTypes.PARENTHESIZED_EXPRESSION ||
                nodeElementType == CoffeeScriptElementTypes.ARGUMENT_LIST && (childElementType == CoffeeScriptElementTypes.FUNCTION_EXPRESSION || childElementType == CoffeeScriptTokenTypes.COMMA)) {
                final ASTNode prevChild = child.getTreePrev();
                ASTNode prevChildSkipWS = prevChild;
                // Only one whitespace node is skipped when looking back for the comma.
                if (prevChildSkipWS != null && prevChildSkipWS.getElementType() == JSTokenTypes.WHITE_SPACE) prevChildSkipWS = prevChildSkipWS.getTreePrev();

                if (childElementType == JSTokenTypes.LPAR || childElementType == JSTokenTypes.RPAR || childElementType == JSTokenTypes.COMMA) {
                    result = Indent.getNoneIndent();
                } else
                // An element right after a comma gets no indent of its own
                if (prevChildSkipWS != null && prevChildSkipWS.getElementType() == JSTokenTypes.COMMA) {
                    result = Indent.getNoneIndent();
                } else  {
                    result = Indent.getNormalIndent();
                }
            } else if (nodeElementType == JSStubElementTypes.PARAMETER_LIST) {
                // Parameters are indented one level, while the parentheses and commas around them
                // stay at the list's column.
                if (childElementType == JSTokenTypes.LPAR || childElementType == JSTokenTypes.RPAR || childElementType == JSTokenTypes.COMMA) {
                    result = Indent.getNoneIndent();
                } else {
                    result = Indent.getNormalIndent();
                }
            } else if (nodeElementType == CoffeeScriptElementTypes.VAR_STATEMENT) {
                // Children of a var statement are never indented.
                return Indent.getNoneIndent();
            } else if (nodeElementType == CoffeeScriptElementTypes.FUNCTION_EXPRESSION) {
                // A one-line function body written as an expression gets one normal indent.
                if (childElementType == CoffeeScriptElementTypes.EXPRESSION_STATEMENT) {
                    return Indent.getNormalIndent();
                }
                // For a block body the flags follow ALIGN_FUNCTION_BODY. When it is set, the
                // indent is relative to the direct parent. When it is unset, the indent is instead
                // enforced on the children.
                if (childElementType == CoffeeScriptElementTypes.INDENT_BLOCK)
                    return Indent.getIndent(Indent.Type.NONE, myCustomCodeStyleSettings.ALIGN_FUNCTION_BODY, !myCustomCodeStyleSettings.ALIGN_FUNCTION_BODY);
            }
            // Every child of an indented block gets exactly one normal indent, whatever the
            // JavaScript default was.
            if (nodeElementType == CoffeeScriptElementTypes.INDENT_BLOCK) {
                return Indent.getNormalIndent();
            }

            final TokenSet containerElements = TokenSet.create(
                    CoffeeScriptElementTypes.FOR_STATEMENT,
                    CoffeeScriptElementTypes.WHILE_STATEMENT,
                    CoffeeScriptElementTypes.IF_STATEMENT,
                    CoffeeScriptElementTypes.FUNCTION_EXPRESSION
            );

            if (childElementType == CoffeeScriptTokenTypes.LINE_COMMENT) {
                // A line comment preceded by a whitespace ending with line feed starts at the first column
                final ASTNode prevNode = child.getTreePrev();
                // A line comment that starts right after a line break stays at column zero, but
                // only when KEEP_FIRST_COLUMN_COMMENT is on.
                if (prevNode != null && prevNode.getPsi() instanceof PsiWhiteSpace && prevNode.getText().endsWith("\n") && myCommonCodeStyleSettings.KEEP_FIRST_COLUMN_COMMENT) {
                    return Indent.getAbsoluteNoneIndent();
                }
            }

            // Comments placed inside for, while, if or function bodies are indented like the
            // statements around them.
            if (CoffeeScriptTokenSets.COMMENTS_TOKEN_SET.contains(child.getElementType()) && containerElements.contains(nodeElementType)) {
                return Indent.getNormalIndent();
            }

            if (child.getElementType() == CoffeeScriptTokenTypes.SEMICOLON) {
                // semicolons doesn't affect indenting
                return Indent.getNoneIndent();
            }

            // Children of classes, object literals and single-line ifs are not indented
            if (result == Indent.getNormalIndent() && (
                    nodeElementType == CoffeeScriptElementTypes.CLASS ||
                    nodeElementType == JSElementTypes.OBJECT_LITERAL_EXPRESSION ||
                    (nodeElementType == JSElementTypes.IF_STATEMENT && !node.getText().contains("\n"))
            )) {
                // This runs after the container rules above, so a normal indent they produced for
                // these parents is cancelled too. An if counts as single-line when its whole text
                // has no line feed.
                result = Indent.getNoneIndent();
            }

            // When nothing else set an indent, two cases still get one. The first is a value
            // placed on its own line as the last child of an assignment, as in "x =" followed by
            // the value on the next line. The second is an object that is the value of a property.
            if (result == null || result == Indent.getNoneIndent()) {
                if (nodeElementType == CoffeeScriptElementTypes.VARIABLE || nodeElementType == CoffeeScriptElementTypes.LOCAL_VARIABLE || nodeElementType == CoffeeScriptElementTypes.ASSIGN_EXPRESSION) {
                    // --- FOR VARIABLE ASSIGNMENT
                    if (node.getLastChildNode() == child && isPrecededByNewLine(child)) {
                        result = Indent.getNormalIndent();
                    }
                } else if (nodeElementType == CoffeeScriptElementTypes.PROPERTY && child.getElementType() == CoffeeScriptElementTypes.OBJECT) {
                    result = Indent.getNormalIndent();
                }
            }

            // Other children left without an indent get an explicit none; array literal children
            // keep the null.
            if (result == null && childElementType != CoffeeScriptElementTypes.ARRAY_LITERAL_EXPRESSION) {
                result = Indent.getNoneIndent();
            }

            return result;
        }

        @Override
        protected Wrap getWrap(final ASTNode node, final ASTNode child) {
            Wrap result = super.getWrap(node, child);

            final IElementType nodeType = node.getElementType();
            final IElementType childType = child.getElementType();

            if (nodeType == CoffeeScriptElementTypes.PROPERTY) {
                // A property whose object value spans lines always breaks before the object. trim
                // drops leading and trailing line feeds, so only a line break inside the object
                // counts.
                if (child.getText().trim().contains("\n") && childType == CoffeeScriptElementTypes.OBJECT) {
                    result = Wrap.createWrap(WrapType.ALWAYS, true);
                }
            } else if (nodeType == CoffeeScriptElementTypes.ARRAY_LITERAL_EXPRESSION) {

                final ASTNode prev = child.getTreePrev();
                // The first array element wraps after "[" only when the lbrace-on-next-line
                // setting is on; otherwise the wrap is removed.
                if (prev != null && prev.getElementType() == CoffeeScriptTokenTypes.BRACKET_START) {
                    if (mySettings.ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE) {
                        result = Wrap.createWrap(WrapType.ALWAYS, true);
                    } else {
                        result = null;
                    }
                } else if (childType == CoffeeScriptTokenTypes.BRACKET_END) {
                    // The closing bracket moves to its own line only when the matching rbrace
                    // setting is on.
                    if (mySettings.ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE) {
                        result = Wrap.createWrap(WrapType.ALWAYS, true);
                    } else {
                        result = null;
                    }
                }
            } else if (nodeType == CoffeeScriptElementTypes.ARGUMENT_LIST) {

                // Do not wrap argument lists without parentheses or with empty parentheses
                final ASTNode firstChildOfArgumentList = node.getFirstChildNode();
                // An argument list without an opening parenthesis, as in "foo a, b", must never
                // wrap, so each of its children gets a NONE wrap.
                if (firstChildOfArgumentList == null || firstChildOfArgumentList.getElementType() != CoffeeScriptTokenTypes.PARENTHESIS_START) {
                    result = Wrap.createWrap(WrapType.NONE, true);
                } else {
                    if (firstChildOfArgumentList.getElementType() == CoffeeScriptTokenTypes.PARENTHESIS_START) {
                        final ASTNode second = firstChildOfArgumentList.getTreeNext();
                        // Empty parentheses, or "(" with nothing after it, also get a NONE wrap;
                        // other parenthesized lists keep the inherited wrap.
                        if (second == null || second.getElementType() == CoffeeScriptTokenTypes.PARENTHESIS_END) {
                            return Wrap.createWrap(WrapType.NONE, true);
                        }
                    }
                }

            }
            else if (nodeType == JSStubElementTypes.PARAMETER_LIST) {
                if (childType == JSTokenTypes.RPAR) {
                    // ")" of a parameter list goes on a new line only if
                    // METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE is set.
                    return Wrap.createWrap(mySettings.METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE ? WrapType.ALWAYS : WrapType.NONE, true);
                }
                else if (FormatterUtil.isPrecededBy(child, JSTokenTypes.LPAR) && WrappingUtil.shouldWrap(myCommonCodeStyleSettings.METHOD_PARAMETERS_WRAP)) {
                    // The first parameter after "(" is wrapped, following the lparen-on-next-line
                    // setting, only when METHOD_PARAMETERS_WRAP asks for wrapping at all.
                    return Wrap.createWrap(myCommonCodeStyleSettings.METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE ? WrapType.ALWAYS : WrapType.NONE, true);
                }
            }

            return result;
        }

        @Override
        protected Alignment alignmentProjection(
                final Alignment defaultAlignment, final ASTNode parent, final ASTNode child) {
            Alignment result = super.alignmentProjection(defaultAlignment, parent, child);

            final IElementType parentType = parent.getElementType();

            final IElementType childType = child.getElementType();

            if (isHeredocElement(childType)) {

                // Heredoc pieces share the owning block's alignment, which getChildAttributes also
                // gives to lines typed after a heredoc.
                if (myBlock instanceof CoffeeScriptBlock) {
                    result = ((CoffeeScriptBlock)myBlock).childAlignment;
                }
            } else if (childType == CoffeeScriptElementTypes.ARGUMENT_LIST && myCommonCodeStyleSettings.ALIGN_MULTILINE_PARAMETERS_IN_CALLS) {
                final ASTNode firstArgument = child.getFirstChildNode();
                // An argument list made only of one function expression, as in "foo ->", keeps the
                // default alignment; any other list takes the shared alignment.
                if (firstArgument != null && child.getLastChildNode() == firstArgument && firstArgument.getElementType() == CoffeeScriptElementTypes.FUNCTION_EXPRESSION) {
                    // This prevents alignment between call name, ".", id and function argument
                } else {
                    result = ((CoffeeScriptBlock)myBlock).childAlignment;
                }
            }

            // This check runs after the ones above, so it also applies to a function expression
            // that would otherwise have kept an alignment.
            if (childType == CoffeeScriptElementTypes.FUNCTION_EXPRESSION && !myCustomCodeStyleSettings.ALIGN_FUNCTION_BODY) {
                // Prevents alignments between function arguments and calls that use it
                // This also prevents alignment between function body and outer "{"
                result = null;
            } else if (childType == CoffeeScriptElementTypes.OBJECT) {
                // Object within array definition shouldn't affects array elements alignment
                if (parentType == CoffeeScriptElementTypes.ARRAY_LITERAL_EXPRESSION) {
                    // A null alignment here lets an object element move independently of its
                    // sibling elements.
                    return null;
                }
            } else if (parentType == CoffeeScriptElementTypes.ARGUMENT_LIST && myCommonCodeStyleSettings.ALIGN_MULTILINE_PARAMETERS_IN_CALLS) {
                // A var statement passed as a call argument takes the default alignment from the
                // caller when multi-line call parameters are aligned.
                if (childType == CoffeeScriptElementTypes.VAR_STATEMENT) {
                    result = defaultAlignment;
                }
            }

            return result;
        }
    }

    /**
     * True for each of the three heredoc token kinds: start, body and end.
     */
    private static boolean isHeredocElement(final IElementType childType) {
        return childType == CoffeeScriptTokenTypes.HEREDOC || childType == CoffeeScriptTokenTypes.HEREDOC_START || childType == CoffeeScriptTokenTypes.HEREDOC_END;
    }
}
