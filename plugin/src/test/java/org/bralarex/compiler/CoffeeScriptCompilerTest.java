/*
 * Runs the bundled compiler on a small program and on a broken one, checking the JavaScript it
 * emits and that a syntax error comes back as a Rhino JavaScriptException.
 */
package org.bralarex.compiler;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.mozilla.javascript.JavaScriptException;

public class CoffeeScriptCompilerTest {
  /** Job 4: the bundled coffee-script.js compiles CoffeeScript to JavaScript. */
  @Test
  public void compilesToJavaScript() throws Exception {
    String js = CoffeeScriptCompiler.compile("square = (x) -> x * x\nconsole.log \"#{square 3}\"\n");
    // Passing js as the message prints the whole output when a fragment is missing.
    assertTrue(js, js.contains("square = function(x) {\n    return x * x;\n  };"));
    assertTrue(js, js.contains("console.log(\"\" + (square(3)));"));
  }

  @Test
  public void brokenSourceGivesTheCompilersError() throws Exception {
    try {
      CoffeeScriptCompiler.compile("f = (x ->\n");
      fail("compiled a broken source");
    } catch (JavaScriptException e) {
      // details() holds the message of the error the compiler threw, so the check matches its
      // text.
      assertTrue(e.details(), e.details().startsWith("SyntaxError: missing )"));
    }
  }
}
