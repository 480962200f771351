/*
 * Shows a modal dialog containing the directory form and returns the confirmed path, or null. The
 * constructor stores the project before init(), because init() calls createCenterPanel, which
 * builds the form with that project. The form exists only after init(), so the starting path is
 * set last, and it falls back to the project base directory when none is given.
 */
package org.bralarex.run.before;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.JComponent;

import org.bralarex.CsBundle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoffeeScriptSourceMapsBeforeRunSettingsDialog extends DialogWrapper {
  private Project myProject;
  private CoffeeScriptSourceMapDirectoryForm myContentPane;

  protected CoffeeScriptSourceMapsBeforeRunSettingsDialog(@Nullable Project project, @NotNull String selectedDirectory) {
    super(project);
    setTitle(CsBundle.message("source.maps.directory.title"));
    myProject = project;
    init();
    // An empty starting path is replaced by the project root, for example for a task that has
    // never been configured.
    if (StringUtil.isEmpty(selectedDirectory) && (project != null)) {
      selectedDirectory = project.getBaseDir().getPath();
    }
    myContentPane.setDirectoryPath(selectedDirectory);
  }

  @Nullable
  protected JComponent createCenterPanel() {
    myContentPane = new CoffeeScriptSourceMapDirectoryForm(myProject);
    return myContentPane.getContentPane();
  }

  @Nullable
  public static String showDialog(@NotNull Project project, @NotNull String selectedDirectory) {
    Application application = ApplicationManager.getApplication();
    // In tests or headless runs no dialog is shown and null is returned, which configureTask
    // treats as "no change".
    if (application.isUnitTestMode() || application.isHeadlessEnvironment()) {
      return null;
    }

    CoffeeScriptSourceMapsBeforeRunSettingsDialog settingsDialog = new CoffeeScriptSourceMapsBeforeRunSettingsDialog(project, selectedDirectory);
    settingsDialog.show();
    // The path is read only on OK; any other exit, such as Cancel, yields null.
    return (settingsDialog.getExitCode() == OK_EXIT_CODE) ? settingsDialog.myContentPane.getDirectoryPath() : null;
  }
}
