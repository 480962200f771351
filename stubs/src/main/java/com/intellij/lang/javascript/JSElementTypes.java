// Stand-in for the host's com.intellij.lang.javascript.JSElementTypes.
// Each constant makes the stand-in PSI class of its kind of node.
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.psi.impl.*;

public interface JSElementTypes {
  JSElementType ARGUMENT_LIST = new JSElementType("ARGUMENT_LIST", JSArgumentListImpl::new);
  /**
   * This kind and the others built with JSExpressionImpl share one generic PSI class here, while
   * the plugin gives array literals, calls, binary, prefix, postfix, new and other expressions
   * classes of their own.
   */
  JSElementType ARRAY_LITERAL_EXPRESSION = new JSElementType("ARRAY_LITERAL_EXPRESSION", JSExpressionImpl::new);
  JSElementType OBJECT_LITERAL_EXPRESSION = new JSElementType("OBJECT_LITERAL_EXPRESSION", JSObjectLiteralExpressionImpl::new);
  JSElementType DESTRUCTURING_OBJECT = new JSElementType("DESTRUCTURING_OBJECT", JSExpressionImpl::new);
  JSElementType FORMAL_PARAMETER = new JSElementType("FORMAL_PARAMETER", JSParameterImpl::new);
  JSElementType IF_STATEMENT = new JSElementType("IF_STATEMENT", JSIfStatementImpl::new);
  JSElementType LITERAL_EXPRESSION = new JSElementType("LITERAL_EXPRESSION", JSLiteralExpressionImpl::new);
  JSElementType SWITCH_STATEMENT = new JSElementType("SWITCH_STATEMENT", JSSwitchStatementImpl::new);
  JSElementType VAR_STATEMENT = new JSElementType("VAR_STATEMENT", JSVarStatementImpl::new);
  JSElementType FUNCTION_EXPRESSION = new JSElementType("FUNCTION_EXPRESSION", JSFunctionExpressionImpl::new);
  JSElementType EXPRESSION_STATEMENT = new JSElementType("EXPRESSION_STATEMENT", JSExpressionStatementImpl::new);
  JSElementType BLOCK_STATEMENT = new JSElementType("BLOCK_STATEMENT", JSBlockStatementImpl::new);
  JSElementType VARIABLE = new JSElementType("VARIABLE", JSVariableImpl::new);
  JSElementType REFERENCE_EXPRESSION = new JSElementType("REFERENCE_EXPRESSION", JSReferenceExpressionImpl::new);
  JSElementType CASE_CLAUSE = new JSElementType("CASE_CLAUSE", JSCaseClauseImpl::new);
  JSElementType PROPERTY = new JSElementType("PROPERTY", JSPropertyImpl::new);
  JSElementType RETURN_STATEMENT = new JSElementType("RETURN_STATEMENT", JSReturnStatementImpl::new);
  JSElementType THROW_STATEMENT = new JSElementType("THROW_STATEMENT", JSThrowStatementImpl::new);
  JSElementType WHILE_STATEMENT = new JSElementType("WHILE_STATEMENT", JSWhileStatementImpl::new);
  JSElementType ASSIGNMENT_EXPRESSION = new JSElementType("ASSIGNMENT_EXPRESSION", JSAssignmentExpressionImpl::new);
  JSElementType DEFINITION_EXPRESSION = new JSElementType("DEFINITION_EXPRESSION", JSDefinitionExpressionImpl::new);
  JSElementType CALL_EXPRESSION = new JSElementType("CALL_EXPRESSION", JSExpressionImpl::new);
  JSElementType BINARY_EXPRESSION = new JSElementType("BINARY_EXPRESSION", JSExpressionImpl::new);
  JSElementType PREFIX_EXPRESSION = new JSElementType("PREFIX_EXPRESSION", JSExpressionImpl::new);
  JSElementType POSTFIX_EXPRESSION = new JSElementType("POSTFIX_EXPRESSION", JSExpressionImpl::new);
  JSElementType NEW_EXPRESSION = new JSElementType("NEW_EXPRESSION", JSExpressionImpl::new);
  JSElementType PARENTHESIZED_EXPRESSION = new JSElementType("PARENTHESIZED_EXPRESSION", JSExpressionImpl::new);
  JSElementType INDEXED_PROPERTY_ACCESS_EXPRESSION = new JSElementType("INDEXED_PROPERTY_ACCESS_EXPRESSION", JSExpressionImpl::new);
}
