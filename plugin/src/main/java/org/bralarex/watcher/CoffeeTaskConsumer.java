/*
 * Defines a background watcher task that compiles any CoffeeScript file into a .js file beside it.
 * The template runs the compiler with --compile on the current file. additionalConfiguration looks
 * up the coffee executable (coffee.cmd on Windows) on the path and runs it with --help to choose
 * its flags. If the help text mentions --source-map, the Redux setup replaces the arguments and
 * reads JavaScript from stdout. Otherwise, if it mentions --map, a source map is added as a second
 * output. configureWithLastOptions carries over arguments, output and the stdout flag from the
 * previously used options.
 */
package org.bralarex.watcher;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ScriptRunnerUtil;
import com.intellij.ide.macro.FileDirMacro;
import com.intellij.ide.macro.FileNameMacro;
import com.intellij.ide.macro.FileNameWithoutExtension;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.plugins.watcher.config.BackgroundTaskConsumer;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiBundle;
import com.intellij.psi.PsiFile;

import org.bralarex.CoffeeScriptLanguage;
import org.bralarex.lang.psi.CoffeeScriptFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoffeeTaskConsumer extends BackgroundTaskConsumer {
  @Override
  public boolean isAvailable(@Nullable PsiFile file) {
    return file instanceof CoffeeScriptFile;
  }

  @NotNull
  @Override
  public TaskOptions getOptionsTemplate() {
    TaskOptions options = new TaskOptions();
    options.setName(CoffeeScriptLanguage.INSTANCE.getDisplayName());
    options.setDescription("Compiles .coffee files into .js files");
    options.setFileExtension("coffee");
    options.setScopeName(PsiBundle.message("psi.search.scope.project"));
    options.setWorkingDir("$" + new FileDirMacro().getName() + "$");
    options.setArguments("--compile $" + new FileNameMacro().getName() + "$");
    options.setOutput("$" + new FileNameWithoutExtension().getName() + "$.js");
    return options;
  }

  @Override
  public void configureWithLastOptions(@NotNull TaskOptions options, @Nullable TaskOptions lastOptions) {
    super.configureWithLastOptions(options, lastOptions);
    // With no earlier options, the template values stay as they are.
    if (lastOptions != null) {
      options.setArguments(lastOptions.getArguments());
      options.setOutput(lastOptions.getOutput());
      options.setOutputFromStdout(lastOptions.isOutputFromStdout());
    }
  }

  @Override
  public void additionalConfiguration(@NotNull Project project, @NotNull TaskOptions options) {
    super.additionalConfiguration(project, options);
    // programPath may be null, and it is still stored as the program.
    String programPath = findExecutableInPath(SystemInfo.isWindows ? "coffee.cmd" : "coffee");
    options.setProgram(programPath);
    // Redux is tested first, so help text that lists both --source-map and --map is set up as
    // Redux.
    if (programPath != null && isReduxExecutable(programPath)) {
      setupRedux(options);
    } else if (programPath != null && isCoffeeWithSourceMapsSupport(programPath)) {
      options.setArguments("--map " + options.getArguments());
      // For foo.coffee the output becomes foo.js:foo.map, and the arguments gain a leading --map.
      options.setOutput(options.getOutput() + ":$" + new FileNameWithoutExtension().getName() + "$.map");
    }
  }

  private static boolean isReduxExecutable(String programPath) {
    return isHelpContains(programPath, "--source-map");
  }

  private static boolean isCoffeeWithSourceMapsSupport(String programPath) {
    return isHelpContains(programPath, "--map");
  }

  private static boolean isHelpContains(@NotNull String programPath, @NotNull String pattern) {
    try {
      // Each probe launches the program again, so configuration can start it up to two times.
      String stdout = ScriptRunnerUtil.getProcessOutput(new GeneralCommandLine(programPath, "--help"));
      return stdout.contains(pattern);
    }
    catch (ExecutionException e) {
    }
    // A failed launch counts as "pattern absent", so neither Redux nor map support is assumed.
    return false;
  }

  private static void setupRedux(@NotNull TaskOptions options) {
    // The Redux arguments replace the template's --compile arguments entirely, and the input is
    // passed with -i.
    options.setArguments("--js -i $" + new FileNameMacro().getName() + "$");
    options.setOutput("$" + new FileNameWithoutExtension().getName() + "$.js");
    // The JavaScript is captured from stdout and written to the .js output.
    options.setOutputFromStdout(true);
  }
}
