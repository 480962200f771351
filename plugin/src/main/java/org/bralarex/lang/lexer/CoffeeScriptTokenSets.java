package org.bralarex.lang.lexer;

import com.intellij.psi.tree.TokenSet;

/**
 * The token sets of the parser definition: the builder skips whitespace and comments for the
 * parser but keeps them as leaves.
 */
public interface CoffeeScriptTokenSets {
  TokenSet WHITESPACE_TOKEN_SET = TokenSet.create(CoffeeScriptTokenTypes.WHITE_SPACE);
  TokenSet COMMENTS_TOKEN_SET = TokenSet.create(CoffeeScriptTokenTypes.LINE_COMMENT, CoffeeScriptTokenTypes.BLOCK_COMMENT);
  TokenSet STRING_TOKEN_SET = TokenSet.create(CoffeeScriptTokenTypes.STRING_LITERAL, CoffeeScriptTokenTypes.STRING,
    CoffeeScriptTokenTypes.HEREDOC_START, CoffeeScriptTokenTypes.HEREDOC, CoffeeScriptTokenTypes.HEREDOC_END);
}
