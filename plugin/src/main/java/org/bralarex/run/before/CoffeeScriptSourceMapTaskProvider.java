/*
 * Supplies a before-run step that hands a chosen directory to
 * CoffeeScriptCompiler.compileDirectory inside a modal progress task before a run configuration
 * starts. configureTask asks for the folder through the settings dialog and stores it on the task.
 * canExecuteTask lets the step run only when that path names an existing directory. executeTask
 * then resolves the path to a VirtualFile, then to a PsiDirectory, and compiles it. The ID key
 * links every task this provider creates back to the provider.
 */
package org.bralarex.run.before;

import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.util.ui.UIUtil;

import icons.CoffeescriptIcons;

import java.io.File;

import javax.swing.Icon;

import org.bralarex.CsBundle;
import org.bralarex.compiler.CoffeeScriptCompiler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoffeeScriptSourceMapTaskProvider extends BeforeRunTaskProvider<CoffeeScriptSourceMapsTask> {
  /**
   * Tasks pass this key to their superclass constructor, which is how the platform pairs stored
   * tasks with this provider.
   */
  public static final Key<CoffeeScriptSourceMapsTask> ID = Key.create("CoffeeScriptSourceMapTask");

  @Override
  public Key<CoffeeScriptSourceMapsTask> getId() {
    return ID;
  }

  public String getName() {
    return CsBundle.message("source.maps.task.name");
  }

  @Override
  public String getDescription(CoffeeScriptSourceMapsTask task) {
    // The stored path is inserted into the message; for an unconfigured task it is the empty
    // string.
    return CsBundle.message("source.maps.task.description", task.getPathToGenerateSourceMaps());
  }

  @Nullable
  @Override
  public Icon getIcon() {
    return CoffeescriptIcons.Coffeescript;
  }

  public boolean isConfigurable() {
    return true;
  }

  @Nullable
  public CoffeeScriptSourceMapsTask createTask(RunConfiguration runConfiguration) {
    // A new task has an empty path, and new File("").exists() is false, so the task cannot run
    // until it has been configured.
    return new CoffeeScriptSourceMapsTask();
  }

  public boolean configureTask(RunConfiguration runConfiguration, CoffeeScriptSourceMapsTask task) {
    // Returns null when the dialog is cancelled, and also in unit-test or headless mode, where no
    // dialog is shown.
    String directoryPath = CoffeeScriptSourceMapsBeforeRunSettingsDialog.showDialog(runConfiguration.getProject(), task.getPathToGenerateSourceMaps());
    if (StringUtil.isEmpty(directoryPath)) {
      // A cancelled or blank choice keeps any earlier path.
      return false;
    }

    // Stores whatever the dialog returned, usually an absolute path; a relative string would later
    // resolve against the process working directory through new File.
    task.setRelativePathToGenerateSourceMaps(directoryPath);
    return true;
  }

  public boolean canExecuteTask(RunConfiguration configuration, CoffeeScriptSourceMapsTask task) {
      File directoryToGenerateSourceMaps = new File (task.getPathToGenerateSourceMaps());
      return directoryToGenerateSourceMaps.exists() && directoryToGenerateSourceMaps.isDirectory();
  }

  public boolean executeTask(final DataContext context, RunConfiguration configuration, final ExecutionEnvironment env, CoffeeScriptSourceMapsTask task) {
      final PsiManager psiManager = PsiManager.getInstance(configuration.getProject());
      File directoryToGenerateSourceMaps = new File (task.getPathToGenerateSourceMaps());
      // These checks repeat canExecuteTask and take effect only when Java assertions are enabled.
      assert directoryToGenerateSourceMaps.exists() && directoryToGenerateSourceMaps.isDirectory();
      // Passing true refreshes the VFS, so a folder created outside the IDE since the last scan is
      // still found.
      final VirtualFile vFile = VfsUtil.findFileByIoFile(directoryToGenerateSourceMaps, true);
      assert vFile != null;
      // PSI lookup must happen inside a read action
      final Ref<PsiDirectory> refPsiDirectory = new Ref<PsiDirectory>();
      ApplicationManager.getApplication().runReadAction(new Runnable() {
          @Override
          public void run() {
              refPsiDirectory.set(psiManager.findDirectory(vFile));
          }
      });

      assert refPsiDirectory.get() != null;

      // The modal task is started on the event dispatch thread, and this call blocks the current
      // thread until that runnable has finished.
      UIUtil.invokeAndWaitIfNeeded(new Runnable() {
        @Override
        public void run() {
          // The true argument makes the progress dialog cancellable; its indicator is passed on to
          // the compiler.
          ProgressManager.getInstance().run(new Task.Modal(configuration.getProject(), CsBundle.message("source.maps.task.execution.description", vFile.getPath()), true) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
              CoffeeScriptCompiler.compileDirectory(refPsiDirectory.get(), indicator);
            }
          });
        }
      });


      // Reports success whatever the compile did, so the run always proceeds.
      return true;
  }
}
