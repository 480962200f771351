/*
 * Lets a Node.js run configuration optionally run a file through a CoffeeScript executable. A
 * Swing panel collects the executable path, extra parameters and an on/off flag, and getValue
 * turns them into a small value object. That value is checked by checkConfiguration, saved and
 * loaded as XML attributes by writeExternal and readExternal, and read by processCommandLine when
 * the command line is built. Most methods receive the value as Object and cast it, so they expect
 * values made by this provider (or null where handled).
 */
package org.bralarex.run;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.ui.components.JBCheckBox;
import com.jetbrains.nodejs.run.NodeJSRunConfigurationParametersProvider;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.bralarex.lang.psi.CoffeeScriptFile;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoffeeScriptNodeJSRunConfigurationParametersProvider implements NodeJSRunConfigurationParametersProvider {

  /**
   * readExternal reads these same names, so renaming one makes earlier saved elements load with
   * that field at its default.
   */
  private static final String ATTRIBUTE_COFFEE_SCRIPT_PATH = "coffeescript-path";
  private static final String ATTRIBUTE_COFFEE_SCRIPT_RUN = "coffeescript-run";
  private static final String ATTRIBUTE_COFFEE_SCRIPT_PARAMS = "coffeescript-params";
  private static final String DEFAULT_VALUE = "";

  @Override
  public JComponent getParameterEditorComponent(@Nullable Project project) {
    return new CoffeeScriptParameterEditor(project);
  }

  @Override
  public void checkConfiguration(@NotNull final Object obj) throws RuntimeConfigurationException {
    // A value of any other type fails here with ClassCastException.
    CoffeeScriptNodeJSParameters parameter = (CoffeeScriptNodeJSParameters) obj;
    // A disabled configuration is not validated at all, even when its path is empty or wrong.
    if (parameter.isEnabled()) {
      String message = checkCoffeePath(parameter.getPathToCoffee());
      if (message != null) {
        throw new RuntimeConfigurationException(message);
      }
    }
  }

  @Override
  public void reset(@NotNull final JComponent component, @Nullable final Object o) {
    CoffeeScriptParameterEditor editor = (CoffeeScriptParameterEditor) component;

    CoffeeScriptNodeJSParameters parameter;
    if (o != null) {
      parameter = (CoffeeScriptNodeJSParameters) o;
    } else {
      // With no stored value, the editor shows the defaults: unchecked, with empty path and
      // parameters.
      parameter = CoffeeScriptNodeJSParameters.DEFAULT_INSTANCE;
    }
    editor.getEnabledCoffeeCheckBox().setSelected(parameter.isEnabled());
    // Calling setSelected from code fires no ActionEvent, so the checkbox listener does not run;
    // the fields must be enabled or disabled here by hand.
    editor.setEnableForInnerComponents(parameter.isEnabled());
    editor.getPathToCoffee().getTextField().setText(parameter.getPathToCoffee());
    editor.getCoffeeParametersTextField().setText(parameter.getCoffeeParams());
  }

  @Override
  public Object getValue(@NotNull JComponent component) {
    CoffeeScriptParameterEditor editor = (CoffeeScriptParameterEditor) component;
    // Builds a new value on each call, so later edits in the panel do not change values returned
    // earlier.
    return new CoffeeScriptNodeJSParameters(editor.getPathToCoffee().getText(), editor.getCoffeeParametersTextField().getText(),
                                            editor.getEnabledCoffeeCheckBox().isSelected());
  }

  @Override
  public void writeExternal(@NotNull final Element element, @NotNull final Object o) {
    CoffeeScriptNodeJSParameters parameter = (CoffeeScriptNodeJSParameters) o;
    // The default value writes no attributes, and each attribute is skipped when empty or false;
    // readExternal turns a missing attribute back into "" or false. Example: path
    // "/usr/bin/coffee", params "", enabled true writes only coffeescript-path and
    // coffeescript-run="true".
    if (!parameter.equals(CoffeeScriptNodeJSParameters.DEFAULT_INSTANCE)) {
      final String path = parameter.getPathToCoffee();
      if (!path.isEmpty()) {
        element.setAttribute(ATTRIBUTE_COFFEE_SCRIPT_PATH, path);
      }

      if (parameter.isEnabled()) {
        // This branch only runs when enabled is true, so the stored value is always "true".
        element.setAttribute(ATTRIBUTE_COFFEE_SCRIPT_RUN, Boolean.toString(parameter.isEnabled()));
      }

      final String parameters = parameter.getCoffeeParams();
      if (!parameters.isEmpty()) {
        element.setAttribute(ATTRIBUTE_COFFEE_SCRIPT_PARAMS, parameters);
      }
    }
  }

  @Override
  public Object readExternal(@NotNull final Element element) {
    String pathToCoffee = getAttributeValue(element, ATTRIBUTE_COFFEE_SCRIPT_PATH);
    String coffeeScriptParams = getAttributeValue(element, ATTRIBUTE_COFFEE_SCRIPT_PARAMS);
    String coffeeScriptRun = getAttributeValue(element, ATTRIBUTE_COFFEE_SCRIPT_RUN);

    // parseBoolean yields true only for "true" in any letter case; a missing attribute arrives as
    // "" and gives false.
    boolean enabled = Boolean.parseBoolean(coffeeScriptRun);
    return new CoffeeScriptNodeJSParameters(pathToCoffee, coffeeScriptParams, enabled);
  }

  @NotNull
  private static String getAttributeValue(@NotNull Element element, @NotNull String attributeName) {
    // notNullize maps a missing attribute to "", keeping the value object's strings non-null.
    return StringUtil.notNullize(element.getAttributeValue(attributeName));
  }

  @Override
  public void processCommandLine(@NotNull GeneralCommandLine commandLine,
                                 @NotNull Object parameters) {
    CoffeeScriptNodeJSParameters coffeeScriptParameters = (CoffeeScriptNodeJSParameters) parameters;
    if (coffeeScriptParameters.isEnabled()) {
      // Outside Windows the coffee executable replaces the node executable and gets the user
      // parameters; on Windows the coffee path is only appended as one more argument, and the user
      // parameters are not added.
      if (!SystemInfo.isWindows) {
        commandLine.setExePath(coffeeScriptParameters.getPathToCoffee());
        // ParametersList.parse splits the text into separate arguments, so "-c -b" becomes two
        // parameters.
        commandLine.addParameters(ParametersList.parse(coffeeScriptParameters.getCoffeeParams()));
      } else {
        commandLine.addParameter(coffeeScriptParameters.getPathToCoffee());
      }
    }
  }

  @Override
  public boolean changeExecutableCommand(@NotNull Object parameters) {
    CoffeeScriptNodeJSParameters coffeeScriptParameters = (CoffeeScriptNodeJSParameters) parameters;
    if (coffeeScriptParameters.isEnabled()) {
      // Matches processCommandLine: true exactly when that method replaces the executable path.
      return !SystemInfo.isWindows;
    }
    return false;
  }

  @Override
  public void adjustForFile(@NotNull Object o, @NotNull PsiFile file) {
    if (file instanceof CoffeeScriptFile) {
      CoffeeScriptNodeJSParameters parameters = (CoffeeScriptNodeJSParameters) o;
      // Changes the given value in place; this is the only caller of setEnabled, which is why
      // enabled is not final.
      parameters.setEnabled(true);
    }
  }

  @Override
  public Object cloneValue(@Nullable final Object o) {
    // A null input yields a fresh copy of the defaults; a new object is always returned so edits
    // to the copy leave the source unchanged.
    final CoffeeScriptNodeJSParameters params = (CoffeeScriptNodeJSParameters) (o != null ? o : CoffeeScriptNodeJSParameters.DEFAULT_INSTANCE);
    return new CoffeeScriptNodeJSParameters(params.pathToCoffee, params.coffeeParams, params.enabled);
  }

  @Override
  public boolean isEnabled(@Nullable Object o) {
    // Returns false for null or for a value of another type instead of failing on a cast.
    return o instanceof CoffeeScriptNodeJSParameters && ((CoffeeScriptNodeJSParameters) o).isEnabled();
  }

  @Nullable
  private static String checkCoffeePath(@NotNull final String pathToCoffee) {
    // The empty case is checked first so the user gets the more specific message.
    if (pathToCoffee.isEmpty()) {
      return "Path to CoffeeScript executable is empty";
    }

    File coffee = new File(pathToCoffee);
    // Only existence and "not a directory" are checked.
    if (!coffee.exists() || coffee.isDirectory()) {
      return "Path to CoffeeScript is not correct";
    }
    return null;
  }

  /**
   * Holds the three settings; both strings are non-null by contract, and equals and hashCode cover
   * all three fields so writeExternal can compare against DEFAULT_INSTANCE.
   */
  private static class CoffeeScriptNodeJSParameters {

    /**
     * Empty path, empty parameters, disabled: the state that writeExternal stores as no
     * attributes.
     */
    public static final CoffeeScriptNodeJSParameters DEFAULT_INSTANCE = new CoffeeScriptNodeJSParameters("", "", false);
    private final String pathToCoffee;
    private final String coffeeParams;
    private boolean enabled;

    private CoffeeScriptNodeJSParameters(@NotNull final String pathToCoffee,
                                         @NotNull final String coffeeParams,
                                         final boolean enabled) {
      this.pathToCoffee = pathToCoffee;
      this.coffeeParams = coffeeParams;
      this.enabled = enabled;
    }

    @NotNull
    public String getPathToCoffee() {
      return pathToCoffee;
    }

    @NotNull
    public String getCoffeeParams() {
      return coffeeParams;
    }

    public boolean isEnabled() {
      return enabled;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      CoffeeScriptNodeJSParameters parameter = (CoffeeScriptNodeJSParameters) o;

      if (enabled != parameter.enabled) {
        return false;
      }
      if (!coffeeParams.equals(parameter.coffeeParams)) {
        return false;
      }
      if (!pathToCoffee.equals(parameter.pathToCoffee)) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      // Combines the same three fields that equals compares, so equal values share a hash code.
      int result = pathToCoffee.hashCode();
      result = 31 * result + coffeeParams.hashCode();
      result = 31 * result + (enabled ? 1 : 0);
      return result;
    }

    public void setEnabled(boolean b) {
      enabled = b;
    }
  }

  /**
   * Lays out three rows on a GridBagLayout: the checkbox across two columns, then path label and
   * field, then parameters label and field, with the fields taking extra width.
   */
  private static class CoffeeScriptParameterEditor extends JPanel {
    private final TextFieldWithBrowseButton pathToCoffee;
    private final JTextField coffeeParameters;
    private final JBCheckBox enabledCoffeeCheckBox;

    private final JLabel labelForCoffeePath = new JLabel("Path to coffee executable:");
    private final JLabel labelForCoffeeParams;

    public CoffeeScriptParameterEditor(@Nullable final Project project) {
      super(new GridBagLayout());
      pathToCoffee = new TextFieldWithBrowseButton();
      enabledCoffeeCheckBox = new JBCheckBox("Run with CoffeeScript plugin");
      coffeeParameters = new JTextField();
      labelForCoffeeParams = new JLabel("CoffeeScript parameters:");


      // set state for components
      labelForCoffeePath.setEnabled(false);
      // At construction only the path label and field are disabled; the parameters row stays
      // enabled until reset calls setEnableForInnerComponents.
      pathToCoffee.setEnabled(false);

      enabledCoffeeCheckBox.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Keeps both input rows in step with the checkbox when the user clicks it.
          setEnableForInnerComponents(enabledCoffeeCheckBox.isSelected());
        }
      });

      // add enable checkbox
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridwidth = 2;
      add(enabledCoffeeCheckBox, constraints);

      // add label for coffee path
      constraints = (GridBagConstraints) constraints.clone();
      // The clone keeps the WEST anchor from the checkbox row; gridwidth goes back to one column.
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      add(labelForCoffeePath, constraints);

      // add input field for coffee path
      pathToCoffee.getTextField().setEditable(true);
      // The chooser picks a single file and excludes jar contents; the text field stays editable
      // so the path can also be typed.
      pathToCoffee
        .addBrowseFolderListener("Select path to executable CoffeeScript file", "It will be used to run CoffeeScript files", project,
                                 FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor());

      constraints = new GridBagConstraints();
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.weightx = 10;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.WEST;
      add(pathToCoffee, constraints);

      // add label for coffee params
      constraints = new GridBagConstraints();
      constraints.gridy = 2;
      constraints.anchor = GridBagConstraints.WEST;
      add(labelForCoffeeParams, constraints);

      // add input field for command line coffee parameters
      constraints = (GridBagConstraints) constraints.clone();
      // Cloning keeps row 2 and the WEST anchor from the label constraints; only the column,
      // weight and fill change.
      constraints.gridx = 1;
      constraints.weightx = 10;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      add(coffeeParameters, constraints);
    }

    public TextFieldWithBrowseButton getPathToCoffee() {
      return pathToCoffee;
    }

    public JCheckBox getEnabledCoffeeCheckBox() {
      return enabledCoffeeCheckBox;
    }

    public JTextField getCoffeeParametersTextField() {
      return coffeeParameters;
    }

    /**
     * Switches both labels and both input fields together; the checkbox itself is never disabled,
     * so the user can always turn the rows back on.
     */
    public void setEnableForInnerComponents(boolean enable) {
      labelForCoffeePath.setEnabled(enable);
      pathToCoffee.setEnabled(enable);

      labelForCoffeeParams.setEnabled(enable);
      coffeeParameters.setEnabled(enable);
    }
  }
}
