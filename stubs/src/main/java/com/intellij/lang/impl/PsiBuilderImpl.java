// Stand-in for the host's com.intellij.lang.impl.PsiBuilderImpl: builds the real tree from the parser's markers.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The whole text is lexed up front. Whitespace and comment tokens are skipped for the parser (the
 * current token is always a significant one) but become leaves of the tree. A marker starts at the
 * current token, so whitespace before it stays outside; done() ends it after the last token the
 * parser took, so whitespace after it stays outside too. The first marker is the root and covers the
 * whole text.
 */
public class PsiBuilderImpl implements PsiBuilder {
  private final CharSequence myText;
  private final TokenSet myWhitespaces;
  private final TokenSet myComments;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private final List<Object> myProduction = new ArrayList<>();
  private int myCurrent;
  private ASTNode myTree;

  public PsiBuilderImpl(Project project, ParserDefinition definition, Lexer lexer, CharSequence text) {
    this(lexer, definition.getWhitespaceTokens(), definition.getCommentTokens(), text);
  }

  public PsiBuilderImpl(Lexer lexer, TokenSet whitespaces, TokenSet comments, CharSequence text) {
    myText = text;
    myWhitespaces = whitespaces;
    myComments = comments;
    lex(lexer);
    skipWhitespaceAndComments();
  }

  private void lex(Lexer lexer) {
    lexer.start(myText, 0, myText.length(), 0);
    int offset = 0;
    int emptyTokens = 0;
    while (lexer.getTokenType() != null) {
      int start = lexer.getTokenStart();
      int end = lexer.getTokenEnd();
      if (start < offset || end < start) {
        throw new IllegalStateException("lexer went back: token " + lexer.getTokenType() + " at " + start + ".." + end);
      }
      if (start > offset) addToken(TokenType.BAD_CHARACTER, offset);
      addToken(lexer.getTokenType(), start);
      emptyTokens = end > start ? 0 : emptyTokens + 1;
      if (emptyTokens > 1000) throw new IllegalStateException("lexer does not advance at " + start);
      offset = end;
      lexer.advance();
    }
    if (offset < myText.length()) addToken(TokenType.BAD_CHARACTER, offset);
    myStarts.add(myText.length());
  }

  private void addToken(IElementType type, int start) {
    myTypes.add(type);
    myStarts.add(start);
  }

  private boolean isSkipped(int index) {
    IElementType type = myTypes.get(index);
    return myWhitespaces.contains(type) || myComments.contains(type);
  }

  private void skipWhitespaceAndComments() {
    while (myCurrent < myTypes.size() && isSkipped(myCurrent)) myCurrent++;
  }

  @Override
  public IElementType getTokenType() {
    return eof() ? null : myTypes.get(myCurrent);
  }

  @Override
  public String getTokenText() {
    return eof() ? null : myText.subSequence(myStarts.get(myCurrent), myStarts.get(myCurrent + 1)).toString();
  }

  @Override
  public void advanceLexer() {
    if (eof()) return;
    myCurrent++;
    skipWhitespaceAndComments();
  }

  @Override
  public boolean eof() {
    return myCurrent >= myTypes.size();
  }

  @Override
  public IElementType lookAhead(int steps) {
    int remaining = steps;
    for (int i = myCurrent; i < myTypes.size(); i++) {
      if (isSkipped(i)) continue;
      if (remaining-- == 0) return myTypes.get(i);
    }
    return null;
  }

  @Override
  public IElementType rawLookup(int steps) {
    int index = myCurrent + steps;
    return index >= 0 && index < myTypes.size() ? myTypes.get(index) : null;
  }

  @Override
  public int rawTokenTypeStart(int steps) {
    int index = myCurrent + steps;
    if (index < 0) return 0;
    return index < myTypes.size() ? myStarts.get(index) : myText.length();
  }

  @Override
  public int rawTokenIndex() {
    return myCurrent;
  }

  @Override
  public int getCurrentOffset() {
    return myStarts.get(Math.min(myCurrent, myTypes.size()));
  }

  @Override
  public CharSequence getOriginalText() {
    return myText;
  }

  @Override
  public Marker mark() {
    MarkerImpl marker = new MarkerImpl(myCurrent);
    myProduction.add(marker);
    return marker;
  }

  @Override
  public void error(String messageText) {
    mark().error(messageText);
  }

  private final class MarkerImpl implements Marker {
    private final int myStart;
    private int myEnd = -1;
    private IElementType myType;
    private String myError;

    MarkerImpl(int start) {
      myStart = start;
    }

    boolean isDone() {
      return myEnd >= 0;
    }

    @Override
    public Marker precede() {
      int index = indexOf(this);
      MarkerImpl marker = new MarkerImpl(myStart);
      myProduction.add(index, marker);
      return marker;
    }

    @Override
    public void drop() {
      if (isDone()) throw new IllegalStateException("marker already done: " + myType);
      myProduction.remove(indexOf(this));
    }

    @Override
    public void rollbackTo() {
      int index = indexOf(this);
      while (myProduction.size() > index) myProduction.remove(myProduction.size() - 1);
      myCurrent = myStart;
      myTree = null;
    }

    @Override
    public void done(IElementType type) {
      if (isDone()) throw new IllegalStateException("marker already done: " + myType);
      int index = indexOf(this);
      // Markers opened after this one and never closed cannot nest inside it: they are dropped.
      for (int i = myProduction.size() - 1; i > index; i--) {
        Object event = myProduction.get(i);
        if (event instanceof MarkerImpl && !((MarkerImpl)event).isDone()) myProduction.remove(i);
      }
      int end = myCurrent;
      while (end > myStart && isSkipped(end - 1)) end--;
      myEnd = end;
      myType = type;
      myProduction.add(new DoneEvent(this));
    }

    @Override
    public void error(String message) {
      myError = message;
      done(TokenType.ERROR_ELEMENT);
    }
  }

  private static final class DoneEvent {
    final MarkerImpl marker;

    DoneEvent(MarkerImpl marker) {
      this.marker = marker;
    }
  }

  private int indexOf(MarkerImpl marker) {
    for (int i = myProduction.size() - 1; i >= 0; i--) {
      if (myProduction.get(i) == marker) return i;
    }
    throw new IllegalStateException("marker was dropped or rolled back: " + marker.myType);
  }

  @Override
  public ASTNode getTreeBuilt() {
    if (myTree == null) myTree = buildTree();
    return myTree;
  }

  private ASTNode buildTree() {
    Deque<CompositeElement> stack = new ArrayDeque<>();
    CompositeElement root = null;
    int token = 0;
    for (Object event : myProduction) {
      if (event instanceof MarkerImpl) {
        MarkerImpl marker = (MarkerImpl)event;
        if (!marker.isDone()) continue;
        CompositeElement node = createNode(marker);
        if (stack.isEmpty()) {
          if (root != null) break;
          root = node;
        }
        else {
          token = addLeaves(stack.peek(), token, marker.myStart);
          stack.peek().rawAddChild(node);
        }
        stack.push(node);
      }
      else {
        MarkerImpl marker = ((DoneEvent)event).marker;
        // The root takes every token that is left, whether the parser reached it or not, so
        // unparsed text lands silently under the root; the platform's builder reports tokens that
        // were not inserted into the tree.
        int end = stack.size() == 1 ? myTypes.size() : marker.myEnd;
        token = addLeaves(stack.peek(), token, end);
        stack.pop();
        if (stack.isEmpty()) break;
      }
    }
    if (root == null || !stack.isEmpty()) throw new IllegalStateException("the root marker was not done");
    return root;
  }

  private static CompositeElement createNode(MarkerImpl marker) {
    if (marker.myError != null) return new PsiErrorElementImpl(marker.myError);
    if (marker.myType instanceof IFileElementType) return new FileElement(marker.myType);
    // Always a plain node built from the marker's type, or a FileElement; the platform's builder
    // lets an ICompositeElementType or the language's AST factory create the node.
    return new CompositeElement(marker.myType);
  }

  /** Adds the raw tokens from..end-1 as leaves of parent; returns the next token to add. */
  private int addLeaves(CompositeElement parent, int from, int end) {
    for (int i = from; i < end; i++) {
      IElementType type = myTypes.get(i);
      CharSequence text = myText.subSequence(myStarts.get(i), myStarts.get(i + 1));
      LeafPsiElement leaf;
      if (myWhitespaces.contains(type)) leaf = new PsiWhiteSpaceImpl(type, text);
      else if (myComments.contains(type)) leaf = new PsiCommentImpl(type, text);
      else leaf = new LeafPsiElement(type, text);
      parent.rawAddChild(leaf);
    }
    return Math.max(from, end);
  }
}
