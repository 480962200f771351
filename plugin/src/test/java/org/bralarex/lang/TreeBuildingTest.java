package org.bralarex.lang;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The tree the parser's markers build, which every job after parsing reads: whitespace and
 * comments skipped for the parser but kept as leaves outside the markers, rollbackTo, precede,
 * error elements, and PSI edits that really change the tree. A tiny word lexer stands in for the
 * CoffeeScript one.
 */
public class TreeBuildingTest {
  private static final Language WORDS = new Language("Words") {
  };
  private static final IElementType WORD = new IElementType("WORD", WORDS);
  private static final IElementType SPACE = new IElementType("SPACE", WORDS);
  private static final IElementType COMMENT = new IElementType("COMMENT", WORDS);
  private static final IElementType REF = new IElementType("REF", WORDS);
  private static final IElementType CALL = new IElementType("CALL", WORDS);

  /** Words, runs of spaces and line breaks, and # comments up to the line end. */
  private static final class WordLexer extends Lexer {
    private CharSequence myBuffer;
    private int myEnd;
    private int myStart;
    private int myTokenEnd;

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
      myBuffer = buffer;
      myEnd = endOffset;
      myTokenEnd = startOffset;
      advance();
    }

    @Override
    public void advance() {
      myStart = myTokenEnd;
      if (myStart >= myEnd) return;
      char c = myBuffer.charAt(myStart);
      int i = myStart + 1;
      if (c == '#') while (i < myEnd && myBuffer.charAt(i) != '\n') i++;
      else while (i < myEnd && Character.isWhitespace(myBuffer.charAt(i)) == Character.isWhitespace(c)) i++;
      myTokenEnd = i;
    }

    @Override
    public IElementType getTokenType() {
      if (myStart >= myEnd) return null;
      char c = myBuffer.charAt(myStart);
      return c == '#' ? COMMENT : Character.isWhitespace(c) ? SPACE : WORD;
    }

    @Override
    public int getState() {
      return 0;
    }

    @Override
    public int getTokenStart() {
      return myStart;
    }

    @Override
    public int getTokenEnd() {
      return myTokenEnd;
    }

    @Override
    public CharSequence getBufferSequence() {
      return myBuffer;
    }

    @Override
    public int getBufferEnd() {
      return myEnd;
    }
  }

  private static String dump(ASTNode node) {
    if (node.getFirstChildNode() == null && !(node instanceof PsiErrorElement)) {
      return "'" + node.getText().replace("\n", "\\n") + "'";
    }
    StringBuilder result = new StringBuilder(node instanceof PsiErrorElement ? "ERROR" : node.getElementType().toString());
    result.append('[');
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      result.append(child == node.getFirstChildNode() ? "" : " ").append(dump(child));
    }
    return result.append(']').toString();
  }

  @Test
  public void markersBuildTheTreeAndEditsChangeIt() {
    String text = "  a b # c\n d  ";
    PsiBuilder builder = new PsiBuilderImpl(new WordLexer(), TokenSet.create(SPACE), TokenSet.create(COMMENT), text);
    PsiBuilder.Marker root = builder.mark();
    PsiBuilder.Marker attempt = builder.mark();
    builder.advanceLexer();
    builder.advanceLexer();
    assertEquals("d", builder.getTokenText());
    attempt.rollbackTo();
    assertEquals("a", builder.getTokenText());
    PsiBuilder.Marker ref = builder.mark();
    builder.advanceLexer();
    ref.done(REF);
    PsiBuilder.Marker call = ref.precede();
    builder.advanceLexer();
    call.done(CALL);
    assertEquals(COMMENT, builder.rawLookup(-2));
    assertEquals(SPACE, builder.rawLookup(-1));
    assertEquals(text.indexOf('d'), builder.rawTokenTypeStart(0));
    assertNull(builder.lookAhead(1));
    builder.error("d unexpected");
    builder.advanceLexer();
    assertTrue(builder.eof());
    root.done(new IFileElementType(WORDS));

    ASTNode file = builder.getTreeBuilt();
    assertEquals("FILE['  ' CALL[REF['a'] ' ' 'b'] ' ' '# c' '\\n ' ERROR[] 'd' '  ']", dump(file));
    assertEquals(text, file.getText());
    ASTNode callNode = file.findChildByType(CALL);
    assertTrue(callNode.getTreeNext().getPsi() instanceof PsiWhiteSpace);
    assertTrue(file.findChildByType(COMMENT).getPsi() instanceof PsiComment);
    PsiErrorElement error = (PsiErrorElement)callNode.getTreeNext().getTreeNext().getTreeNext().getTreeNext();
    assertEquals("d unexpected", error.getErrorDescription());
    assertEquals(text.indexOf('d'), error.getTextOffset());

    PsiElement callPsi = callNode.getPsi();
    PsiElement d = error.getNextSibling();
    PsiElement newRef = callPsi.getFirstChild().replace(d);
    assertEquals("d b", callPsi.getText());
    assertEquals(callPsi, newRef.getParent());
    callPsi.addAfter(d, null);
    callPsi.addBefore(d, callPsi.getLastChild());
    assertEquals("dd db", callPsi.getText());
    assertEquals("  dd db # c\n d  ", file.getText());
    assertEquals(text.indexOf('#') + 2, file.findChildByType(COMMENT).getStartOffset());
  }
}
