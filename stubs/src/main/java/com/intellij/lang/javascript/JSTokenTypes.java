// Stand-in for the host's com.intellij.lang.javascript.JSTokenTypes: the JavaScript tokens the CoffeeScript lexer shares.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public interface JSTokenTypes {
  /**
   * A JavaScript type of its own in this stub, while the plugin's JSTokenTypes.WHITE_SPACE is
   * TokenType.WHITE_SPACE itself.
   */
  IElementType WHITE_SPACE = new IElementType("WHITE_SPACE", JavascriptLanguage.INSTANCE);
  IElementType END_OF_LINE_COMMENT = new IElementType("END_OF_LINE_COMMENT", JavascriptLanguage.INSTANCE);
  IElementType ELSE_KEYWORD = new IElementType("ELSE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType LPAR = new IElementType("LPAR", JavascriptLanguage.INSTANCE);
  IElementType RPAR = new IElementType("RPAR", JavascriptLanguage.INSTANCE);
  IElementType LBRACKET = new IElementType("LBRACKET", JavascriptLanguage.INSTANCE);
  IElementType RBRACKET = new IElementType("RBRACKET", JavascriptLanguage.INSTANCE);
  IElementType LBRACE = new IElementType("LBRACE", JavascriptLanguage.INSTANCE);
  IElementType RBRACE = new IElementType("RBRACE", JavascriptLanguage.INSTANCE);
  IElementType COMMA = new IElementType("COMMA", JavascriptLanguage.INSTANCE);
  IElementType DOT = new IElementType("DOT", JavascriptLanguage.INSTANCE);
  IElementType COLON = new IElementType("COLON", JavascriptLanguage.INSTANCE);
  IElementType EQ = new IElementType("EQ", JavascriptLanguage.INSTANCE);
  IElementType EXCL = new IElementType("EXCL", JavascriptLanguage.INSTANCE);
}
