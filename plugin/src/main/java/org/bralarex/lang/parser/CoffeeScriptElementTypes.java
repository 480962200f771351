/*
 * Gives every node kind the CoffeeScript parser builds a constant, in two groups. The first group
 * aliases JSElementTypes, so a check such as `type == CoffeeScriptElementTypes.OBJECT` is the same
 * test as one against `JSElementTypes.OBJECT_LITERAL_EXPRESSION`, and JavaScript code that checks
 * for those types also matches CoffeeScript nodes. The second group makes new types of the
 * CoffeeScript language. Since this is an interface, every field is an implicit public static
 * final constant.
 */
package org.bralarex.lang.parser;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.psi.tree.IElementType;

import org.bralarex.CoffeeScriptLanguage;

/**
 * The nodes CoffeeScriptParser builds. Those JavaScript has too are the JavaScript element types,
 * so their PSI is the JavaScript PSI; the CoffeeScript-only ones get theirs from
 * CoffeeScriptParserDefinition.createElement.
 */
public interface CoffeeScriptElementTypes {
  /**
   * Several names differ from their JavaScript counterparts (OBJECT, INDENT_BLOCK,
   * REFERENCED_EXPRESSION, ASSIGN_EXPRESSION), so search by the right-hand side to find where a
   * JavaScript type is produced.
   */
  IElementType ARGUMENT_LIST = JSElementTypes.ARGUMENT_LIST;
  IElementType ARRAY_LITERAL_EXPRESSION = JSElementTypes.ARRAY_LITERAL_EXPRESSION;
  IElementType OBJECT = JSElementTypes.OBJECT_LITERAL_EXPRESSION;
  IElementType PROPERTY = JSElementTypes.PROPERTY;
  IElementType IF_STATEMENT = JSElementTypes.IF_STATEMENT;
  IElementType SWITCH_STATEMENT = JSElementTypes.SWITCH_STATEMENT;
  IElementType CASE_CLAUSE = JSElementTypes.CASE_CLAUSE;
  IElementType WHILE_STATEMENT = JSElementTypes.WHILE_STATEMENT;
  IElementType RETURN_STATEMENT = JSElementTypes.RETURN_STATEMENT;
  IElementType THROW_STATEMENT = JSElementTypes.THROW_STATEMENT;
  IElementType VAR_STATEMENT = JSElementTypes.VAR_STATEMENT;
  IElementType VARIABLE = JSElementTypes.VARIABLE;
  IElementType EXPRESSION_STATEMENT = JSElementTypes.EXPRESSION_STATEMENT;
  /**
   * An indented block becomes the JavaScript block statement; CoffeeScriptClassImpl.getName relies
   * on a JSBlockStatement child to find where a class header ends.
   */
  IElementType INDENT_BLOCK = JSElementTypes.BLOCK_STATEMENT;
  IElementType FUNCTION_EXPRESSION = JSElementTypes.FUNCTION_EXPRESSION;
  IElementType LITERAL_EXPRESSION = JSElementTypes.LITERAL_EXPRESSION;
  IElementType REFERENCED_EXPRESSION = JSElementTypes.REFERENCE_EXPRESSION;
  IElementType ASSIGN_EXPRESSION = JSElementTypes.ASSIGNMENT_EXPRESSION;
  IElementType DEFINITION_EXPRESSION = JSElementTypes.DEFINITION_EXPRESSION;
  IElementType CALL_EXPRESSION = JSElementTypes.CALL_EXPRESSION;
  IElementType BINARY_EXPRESSION = JSElementTypes.BINARY_EXPRESSION;
  IElementType PREFIX_EXPRESSION = JSElementTypes.PREFIX_EXPRESSION;
  IElementType POSTFIX_EXPRESSION = JSElementTypes.POSTFIX_EXPRESSION;
  IElementType NEW_EXPRESSION = JSElementTypes.NEW_EXPRESSION;
  IElementType PARENTHESIZED_EXPRESSION = JSElementTypes.PARENTHESIZED_EXPRESSION;
  IElementType INDEXED_PROPERTY_ACCESS_EXPRESSION = JSElementTypes.INDEXED_PROPERTY_ACCESS_EXPRESSION;

  /**
   * Constructing an IElementType registers it with the platform, so each of these exists once,
   * made when the interface is first initialised; the debug name is what toString and tree dumps
   * show.
   */
  IElementType FOR_STATEMENT = new IElementType("FOR_STATEMENT", CoffeeScriptLanguage.INSTANCE);
  IElementType LOCAL_VARIABLE = new IElementType("LOCAL_VARIABLE", CoffeeScriptLanguage.INSTANCE);
  IElementType RANGE = new IElementType("RANGE", CoffeeScriptLanguage.INSTANCE);
  IElementType TRY_STATEMENT = new IElementType("TRY_STATEMENT", CoffeeScriptLanguage.INSTANCE);
  IElementType CATCH_BLOCK = new IElementType("CATCH_BLOCK", CoffeeScriptLanguage.INSTANCE);
  IElementType EXTENDS_LIST = new IElementType("EXTENDS_LIST", CoffeeScriptLanguage.INSTANCE);
  IElementType THIS_PROPERTY = new IElementType("THIS_PROPERTY", CoffeeScriptLanguage.INSTANCE);
  IElementType CLASS = new IElementType("CLASS", CoffeeScriptLanguage.INSTANCE);
  IElementType REGEXP = new IElementType("REGEXP", CoffeeScriptLanguage.INSTANCE);
}
