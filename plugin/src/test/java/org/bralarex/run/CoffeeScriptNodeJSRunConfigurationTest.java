/*
 * Drives the plugin's Node.js run-configuration parameters provider through the steps the IDE
 * takes. It builds a value for a file, edits it in the provider's panel, checks it, saves it to
 * and loads it from a JDOM element, and rewrites a node command line. fromPanel makes a value as a
 * user would, and checkMessage turns the provider's check into a message, or null when the check
 * passes. The full run needs the coffee executable from the build's node_modules and is skipped by
 * an assumption when that file is absent. Each test gets its own temporary folder as the project
 * root.
 */
package org.bralarex.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.ide.plugins.PluginLoader;
import com.intellij.mock.MockProject;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.psi.PsiManager;
import com.jetbrains.nodejs.run.NodeJSRunConfigurationParametersProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jdom.Element;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoffeeScriptNodeJSRunConfigurationTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();
  private NodeJSRunConfigurationParametersProvider provider;
  private MockProject project;

  @Before
  public void setUp() {
    PluginLoader.load();
    // Takes the first provider registered under that extension name.
    provider = PluginLoader.getExtensions("NodeJS.runConfigurationParametersProvider", NodeJSRunConfigurationParametersProvider.class).get(0);
    project = new MockProject(temp.getRoot());
  }

  /** The value the panel gives for a configuration made from the file, once the user typed the coffee path and parameters. */
  private Object fromPanel(File file, String coffeePath, String coffeeParams) {
    Object value = provider.cloneValue(null);
    // The file decides whether the value is enabled: a .js file leaves it off, as
    // disabledLeavesNodeAlone shows.
    provider.adjustForFile(value, PsiManager.getInstance(project).findFile(VfsUtil.findFileByIoFile(file, true)));
    JComponent panel = provider.getParameterEditorComponent(project);
    // reset fills the panel from the value first, so the texts typed next overwrite it. Those
    // fields are reached by child index 2 and 4, so changing the panel's child order breaks these
    // casts.
    provider.reset(panel, value);
    ((TextFieldWithBrowseButton)panel.getComponent(2)).setText(coffeePath);
    ((JTextField)panel.getComponent(4)).setText(coffeeParams);
    return provider.getValue(panel);
  }

  private String checkMessage(Object value) {
    try {
      provider.checkConfiguration(value);
      return null;
    } catch (RuntimeConfigurationException e) {
      return e.getMessage();
    }
  }

  /** Job 8: panel, check, save and load, then `node` becomes `coffee -b`, the host adds the file, and it runs. */
  @Test
  public void runsTheFileThroughCoffee() throws Exception {
    File coffee = new File("js/node_modules/coffee-script/bin/coffee").getAbsoluteFile();
    Assume.assumeTrue("no " + coffee + ": the build installs it", coffee.isFile());
    File file = temp.newFile("a.coffee");
    // The script prints the squares of 1 to 3 joined by commas, then the arguments after the
    // script name.
    Files.write(file.toPath(), "console.log \"#{x * x for x in [1..3]}\", process.argv[2..]\n".getBytes(StandardCharsets.UTF_8));
    Object value = fromPanel(file, coffee.getPath(), "-b");
    assertEquals(null, checkMessage(value));
    Element element = new Element("configuration");
    provider.writeExternal(element, value);
    // The value is checked again after loading, so the command line below is built from what was
    // saved, not from the panel's object.
    Object loaded = provider.readExternal(element);
    assertTrue(provider.isEnabled(loaded));
    GeneralCommandLine commandLine = new GeneralCommandLine("node");
    // The provider swaps the program node for the coffee path and adds -b; the file is appended
    // afterwards, as the host would do.
    provider.processCommandLine(commandLine, loaded);
    commandLine.addParameter(file.getPath());
    assertEquals(coffee.getPath(), commandLine.getExePath());
    assertEquals(Arrays.asList("-b", file.getPath()), commandLine.getParameters());
    Process process = commandLine.createProcess();
    // "1,4,9" comes from the interpolated comprehension and "[]" from the empty argument slice,
    // since only the file was passed.
    assertEquals("1,4,9 []\n", new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    assertEquals(0, process.waitFor());
  }

  @Test
  public void checkNamesABadPath() throws Exception {
    File file = temp.newFile("a.coffee");
    assertEquals("Path to CoffeeScript executable is empty", checkMessage(fromPanel(file, "", "")));
    // The temporary root exists but is a folder, so it fails the check with a different message
    // than the empty path.
    assertEquals("Path to CoffeeScript is not correct", checkMessage(fromPanel(file, temp.getRoot().getPath(), "")));
  }

  /** Left off (not a .coffee file), no path is checked, nothing is saved and the Node.js command line stays. */
  @Test
  public void disabledLeavesNodeAlone() throws Exception {
    Object value = fromPanel(temp.newFile("a.js"), "", "");
    assertFalse(provider.isEnabled(value));
    assertEquals(null, checkMessage(value));
    Element element = new Element("configuration");
    provider.writeExternal(element, value);
    // A disabled value writes no attributes at all.
    assertTrue(element.getAttributes().isEmpty());
    GeneralCommandLine commandLine = new GeneralCommandLine("node", "a.js");
    provider.processCommandLine(commandLine, provider.readExternal(element));
    // The node program stays; only the exe path is asserted here.
    assertEquals("node", commandLine.getExePath());
  }
}
