/*
 * Offers a background watcher task that builds a source map for a CoffeeScript file, but only when
 * the project already has an enabled task named after the CoffeeScript language whose arguments
 * use Redux-style input flags. The template runs the compiler with --source-map and -i on the
 * current file and writes captured stdout to the file's base name plus .js.map.
 * additionalConfiguration copies the executable from that existing task, so both tasks run the
 * same compiler.
 */
package org.bralarex.watcher;

import com.intellij.ide.macro.FileDirMacro;
import com.intellij.ide.macro.FileNameMacro;
import com.intellij.ide.macro.FileNameWithoutExtension;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.plugins.watcher.config.BackgroundTaskConsumer;
import com.intellij.plugins.watcher.model.ProjectTasksOptions;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiBundle;
import com.intellij.psi.PsiFile;

import org.bralarex.CoffeeScriptLanguage;
import org.bralarex.lang.psi.CoffeeScriptFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoffeeReduxTaskConsumer extends BackgroundTaskConsumer {

  @Override
  public boolean isAvailable(@Nullable PsiFile file) {
    // A null file also fails this instanceof test, so null is rejected here.
    if (!(file instanceof CoffeeScriptFile)) {
      return false;
    }

    TaskOptions reduxTaskOptions = findCoffeeTaskIfEnabled(file.getProject());
    // Both conditions are needed: an enabled CoffeeScript task must exist, and its arguments must
    // look like Redux ones.
    return reduxTaskOptions != null && isReduxOptions(reduxTaskOptions);
  }

  @NotNull
  @Override
  public TaskOptions getOptionsTemplate() {
    TaskOptions options = new TaskOptions();
    options.setName("CoffeeScript Source Map");
    options.setDescription("Uses Redux compiler to generate source map for .coffee file");
    options.setFileExtension("coffee");
    options.setScopeName(PsiBundle.message("psi.search.scope.project"));
    options.setWorkingDir("$" + new FileDirMacro().getName() + "$");
    options.setArguments("--source-map -i $" + new FileNameMacro().getName() + "$");
    // For foo.coffee the output resolves to foo.js.map in the file's directory.
    options.setOutput("$" + new FileNameWithoutExtension().getName() + "$.js.map");
    // The map is read from the compiler's stdout and saved into the output file above.
    options.setOutputFromStdout(true);
    return options;
  }

  @Override
  public void additionalConfiguration(@NotNull Project project, @NotNull TaskOptions options) {
    super.additionalConfiguration(project, options);

    TaskOptions reduxTaskOptions = findCoffeeTaskIfEnabled(project);
    if (reduxTaskOptions != null) {
      // When no enabled task is found, the program stays as the superclass left it.
      options.setProgram(reduxTaskOptions.getProgram());
    }
  }

  private static boolean isReduxOptions(@NotNull TaskOptions options) {
    // A null argument string becomes empty and so never matches.
    String args = StringUtil.notNullize(options.getArguments());
    // The trailing space is part of the match, so an argument string ending in a bare "-i" is not
    // recognised.
    return args.contains("-i ") || args.contains("--input ");
  }

  @Nullable
  private static TaskOptions findCoffeeTaskIfEnabled(@NotNull Project project) {
    Pair<TaskOptions, Boolean> pair = ProjectTasksOptions.getInstance(project).findTaskByName(CoffeeScriptLanguage.INSTANCE.getDisplayName());
    // The Boolean in the pair is the task's enabled flag; a missing or disabled task both yield
    // null.
    return pair != null && pair.getSecond() ? pair.getFirst() : null;
  }
}
