/*
 * Compiles CoffeeScript to JavaScript and writes JSON source maps by running bundled JavaScript
 * compilers inside Rhino. compile evaluates the coffee-script.js resource and returns the compiled
 * text. sourceMap evaluates coffee-script-redux.js, builds a map for one file and writes it next
 * to that file, and compileDirectory walks a folder tree calling sourceMap on each CoffeeScript
 * file. PSI is read only inside read actions, and the map is written in a write action through
 * invokeAndWait, so sourceMap blocks until the write ends. Each call loads its resource again and
 * builds a fresh Rhino scope.
 */
package org.bralarex.compiler;

import com.google.common.io.CharStreams;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.bralarex.lang.psi.CoffeeScriptFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.ScriptableObject;

public class CoffeeScriptCompiler {
  private static final Logger LOG = Logger.getInstance(CoffeeScriptCompiler.class.getName());

  @Nullable
  private static String readFileFromJar(@NotNull String fileName) {
    final ClassLoader classLoader = CoffeeScriptCompiler.class.getClassLoader();
    Reader isr;
    try {
      final InputStream is = classLoader.getResourceAsStream(fileName);
      isr = new InputStreamReader(is, "UTF-8");
      try {
        return CharStreams.toString(isr);
      } finally {
        isr.close();
      }
    } catch (IOException e) {
      LOG.error(e.getMessage(), e);
    }
    return null;
  }

  /**
   * The input is handed in as the global variable coffeeScriptSource, so it never has to be
   * escaped into script text, and the result of the compile call is cast to String.
   */
  public static String compile(@NotNull String source) throws IOException {
    final String coffeeScriptJS = readFileFromJar("coffee-script.js");

    Context context = Context.enter();
    try {
      // Level -1 makes Rhino interpret the script instead of compiling it to bytecode, which
      // avoids the JVM method-size limit on a large script.
      context.setOptimizationLevel(-1);
      ScriptableObject global = context.initStandardObjects();
      context.evaluateString(global, coffeeScriptJS, "original CoffeeScript compiler", 0, null);

      global.put("coffeeScriptSource", global, source);

      return (String) context.evaluateString(global, "CoffeeScript.compile(coffeeScriptSource);",
        "CoffeeScript compiler for JetBrains", 0, null);
    } finally {
      Context.exit();
    }
  }

  public static void sourceMap(@NotNull final PsiFile file) {
    // The file's folder and text are read inside a read action, as compileDirectory may run on a
    // progress thread.
    final Ref<PsiDirectory> parentRef = new Ref<PsiDirectory>();
    final Ref<String> text = new Ref<String>();
    ApplicationManager.getApplication().runReadAction(new Runnable() {
      @Override
      public void run() {
        parentRef.set(file.getParent());
        text.set(file.getText());
      }
    });
    final PsiDirectory parent = parentRef.get();
    assert parent != null;
    String coffeeScriptJS = readFileFromJar("coffee-script-redux.js");

    Context context = Context.enter();
    String output = null;
    try {
      context.setOptimizationLevel(-1);
      ScriptableObject global = context.initStandardObjects();
      // root is defined before the redux script runs and is read afterwards as root.CoffeeScript.
      context.evaluateString(global, "var root = new Object();", "root", 0, null);
      context.evaluateString(global, coffeeScriptJS, "coffee-script-redux.js", 0, null);

      global.put("coffeeScriptSource", global, text.get());
      // sourceMap gives a map object, so JSON.stringify makes its text; raw keeps the source positions
      // that the mappings come from.
      output = (String) context.evaluateString(global, "JSON.stringify(root.CoffeeScript.sourceMap(root.CoffeeScript.compile(root.CoffeeScript.parse.apply(root, [coffeeScriptSource, {raw: true}]))))", "test", 0, null);
    } catch (JavaScriptException jse) {
      // A JavaScriptException is logged at info level and leaves output null, so no map is
      // written, while any other failure is logged as an error.
      LOG.info(String.format("Can't generate source maps for: %s", file.getName()));
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
    } finally {
      Context.exit();
    }

    if (output != null) {
      String end;
      // The longer suffix is tested first, so for a.js.coffee the prefix is a and the map is
      // a.js.map rather than a.js.js.map.
      if (file.getName().endsWith(".js.coffee")) {
        end = ".js.coffee";
      } else if (file.getName().endsWith(".coffee")) {
        end = ".coffee";
      } else {
        // With no recognised suffix nothing is stripped, so a file named x gets x.js.map.
        end = "";
      }
      final String prefix = file.getName().substring(0, file.getName().length() - end.length());
      final String sourceMapFileName =
        prefix + ".js.map";
      // The compiler names the source and the target "unknown"; only those two fields get the file's
      // name, so names in the code that hold "unknown" stay as they are.
      final String finalOutput = output.replace("\"sources\":[\"unknown\"]", "\"sources\":[\"" + file.getName() + "\"]")
        .replace("\"file\":\"unknown\"", "\"file\":\"" + file.getName() + "\"");

      // invokeAndWait runs the write on the event thread with the default modality and blocks this
      // thread until it is done.
      ApplicationManager.getApplication().invokeAndWait(new Runnable() {
        @Override
        public void run() {
          ApplicationManager.getApplication().runWriteAction(new Runnable() {
            @Override
            public void run() {
              FileWriter fw = null;
              try {
                // The map is written straight to disk with java.io, using the directory's path
                // instead of the virtual file system.
                fw = new FileWriter(parent.getVirtualFile().getPath() + "/" + sourceMapFileName);
                fw.write(finalOutput);
              } catch (IOException e) {
                LOG.error(e.getMessage(), e);
              } finally {
                if (fw != null) {
                  try {
                    fw.flush();
                    fw.close();
                  } catch (IOException e) {
                    LOG.error(e.getMessage(), e);
                  }
                }
              }
            }
          });
        }
      }, ModalityState.defaultModalityState());
    }
  }

  /**
   * Walks the directory and its subdirectories and writes source maps for CoffeeScript files,
   * stopping before the next file once progress is cancelled.
   */
  public static void compileDirectory(@NotNull final PsiDirectory parent, @Nullable ProgressIndicator progressIndicator) {
    final Ref<PsiElement[]> fs = new Ref<PsiElement[]>();
    ApplicationManager.getApplication().runReadAction(new Runnable() {
      @Override
      public void run() {
        // Children, subdirectories and files, are read inside a read action and handed out
        // through the Ref for the loop below.
        fs.set(parent.getChildren());
      }
    });
    for (final PsiElement file : fs.get()) {
      // Cancellation is checked before each child, including before descending into a
      // subdirectory, and a sourceMap call that has already started runs to its end.
      if (progressIndicator != null && progressIndicator.isCanceled()) {
        return;
      }
      if (file instanceof PsiDirectory) {
        compileDirectory((PsiDirectory) file, progressIndicator);
      } else {
        if (file instanceof CoffeeScriptFile) {
          if (progressIndicator != null) {
            progressIndicator.setText("Source maps for: " + ((PsiFile) file).getName());
          }
          sourceMap((PsiFile) file);
        }
      }
    }
  }
}
