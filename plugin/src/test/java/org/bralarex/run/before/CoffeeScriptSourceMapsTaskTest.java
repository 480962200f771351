/*
 * Tests the plugin's before-run task that writes a source map beside each CoffeeScript file under
 * a folder. The provider is the first com.intellij.stepsBeforeRunProvider extension, and tasks are
 * made for a run configuration that only gives a mock project rooted in a temporary folder. load
 * creates a task and reads a saved element into it, the way a stored configuration comes back. The
 * tests cover running over a nested folder, saving and loading the path, which paths may run, and
 * configuring without a display.
 */
package org.bralarex.run.before;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.ide.plugins.PluginLoader;
import com.intellij.mock.MockProject;
import com.intellij.openapi.actionSystem.DataContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jdom.Element;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoffeeScriptSourceMapsTaskTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();
  private CoffeeScriptSourceMapTaskProvider provider;
  private RunConfiguration configuration;

  @Before
  public void setUp() {
    PluginLoader.load();
    provider = (CoffeeScriptSourceMapTaskProvider)PluginLoader.getExtensions("com.intellij.stepsBeforeRunProvider").get(0);
    MockProject project = new MockProject(temp.getRoot());
    // A lambda serves as the run configuration and supplies nothing but the project.
    configuration = () -> project;
  }

  private CoffeeScriptSourceMapsTask load(Element saved) {
    CoffeeScriptSourceMapsTask task = provider.createTask(configuration);
    task.readExternal(saved);
    return task;
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /** Job 5: a task loaded from a saved configuration writes a map beside each CoffeeScript file of its folder. */
  @Test
  public void runWritesSourceMapsNamingTheirSources() throws Exception {
    File folder = temp.newFolder("src");
    Files.write(new File(folder, "a.coffee").toPath(), "square = (x) -> x * x\n".getBytes(StandardCharsets.UTF_8));
    // A double extension checks that only the .coffee part is replaced: the map is b.js.map, not
    // b.js.js.map.
    Files.write(new File(folder, "b.js.coffee").toPath(), "class Greeter\n  greet: -> 'hi'\n".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(folder, "c.js").toPath(), "var c;\n".getBytes(StandardCharsets.UTF_8));
    File nested = new File(folder, "lib");
    nested.mkdir();
    // A file in a subfolder checks that the task descends into nested folders.
    Files.write(new File(nested, "d.coffee").toPath(), "unknownD = 1\n".getBytes(StandardCharsets.UTF_8));
    // The attribute name comes from the task's constant, while saveAndLoad checks the literal
    // name, so changing the constant's value fails that test.
    CoffeeScriptSourceMapsTask task = load(new Element("option").setAttribute(CoffeeScriptSourceMapsTask.PATH_FOR_SOURCE_MAPS, folder.getPath()));
    assertTrue(provider.canExecuteTask(configuration, task));
    assertTrue(provider.executeTask(new DataContext() {}, configuration, new ExecutionEnvironment(), task));
    String a = read(new File(folder, "a.js.map"));
    // The map is JSON source map version 3, names lists identifiers in order of appearance, and
    // "AAAA" is the first segment with every field zero.
    assertTrue(a, a.startsWith("{\"version\":3,\"sources\":[\"a.coffee\"],\"names\":[\"square\",\"x\"],\"mappings\":\"AAAA"));
    assertTrue(read(new File(folder, "b.js.map")).contains("\"sources\":[\"b.js.coffee\"]"));
    // A plain JavaScript file gets no map.
    assertFalse(new File(folder, "c.js.map").exists());
    // The nested map names its source by file name only, without the lib folder.
    assertTrue(read(new File(nested, "d.js.map")).contains("\"sources\":[\"d.coffee\"],\"names\":[\"unknownD\"]"));
  }

  @Test
  public void saveAndLoad() {
    CoffeeScriptSourceMapsTask task = provider.createTask(configuration);
    task.setRelativePathToGenerateSourceMaps("/work/src");
    Element element = new Element("option");
    task.writeExternal(element);
    assertEquals("/work/src", element.getAttributeValue("DIRECTORY_WITH_COFFEE_FILES_PATH"));
    // Loading restores the path that writeExternal stored.
    assertEquals("/work/src", load(element).getPathToGenerateSourceMaps());
    // A configuration saved without the attribute loads as an empty path.
    assertEquals("", load(new Element("option")).getPathToGenerateSourceMaps());
  }

  @Test
  public void onlyAnExistingFolderCanBeRun() throws Exception {
    File file = temp.newFile("a.coffee");
    // Both a path that does not exist and a path to a file are refused.
    for (String path : new String[]{new File(temp.getRoot(), "missing").getPath(), file.getPath()}) {
      CoffeeScriptSourceMapsTask task = provider.createTask(configuration);
      task.setRelativePathToGenerateSourceMaps(path);
      assertFalse(path, provider.canExecuteTask(configuration, task));
    }
  }

  /** Without a display (here: under tests) no dialog opens: the task is not configured and keeps its path. */
  @Test
  public void configureWithoutDialogKeepsThePath() {
    CoffeeScriptSourceMapsTask task = provider.createTask(configuration);
    task.setRelativePathToGenerateSourceMaps(temp.getRoot().getPath());
    // false tells the caller the task was not configured.
    assertFalse(provider.configureTask(configuration, task));
    assertEquals(temp.getRoot().getPath(), task.getPathToGenerateSourceMaps());
  }
}
