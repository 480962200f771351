/*
 * Tests the plugin's two file-watcher task consumers. One builds a task compiling a CoffeeScript
 * file with the coffee found on a path variable. The other builds a source-map task whose
 * availability depends on a compile task already set up in the project. setUp picks each consumer
 * by class from the backgroundTaskConsumer extensions, makes a mock project in a temporary folder
 * and writes a.coffee into it. The searched path is set statically through
 * BackgroundTaskConsumer.setPathVariable, so tearDown clears it to keep one test's path out of the
 * next. Tests that run a compiler need the npm packages the build installs and are skipped without
 * them.
 */
package org.bralarex.watcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.mock.MockProject;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.plugins.watcher.config.BackgroundTaskConsumer;
import com.intellij.plugins.watcher.model.ProjectTasksOptions;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoffeeWatcherTasksTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();
  private MockProject project;
  private BackgroundTaskConsumer coffee;
  private BackgroundTaskConsumer sourceMap;
  private PsiFile file;

  @Before
  public void setUp() throws Exception {
    PluginLoader.load();
    List<BackgroundTaskConsumer> consumers =
      PluginLoader.getExtensions("com.intellij.plugins.watcher.backgroundTaskConsumer", BackgroundTaskConsumer.class);
    // findFirst().get() throws when no consumer of that class is registered, so setUp fails
    // instead of the tests running with null.
    coffee = consumers.stream().filter(c -> c instanceof CoffeeTaskConsumer).findFirst().get();
    sourceMap = consumers.stream().filter(c -> c instanceof CoffeeReduxTaskConsumer).findFirst().get();
    project = new MockProject(temp.getRoot());
    file = psiFile("a.coffee", "square = (x) -> x * x\n");
  }

  @After
  public void tearDown() {
    BackgroundTaskConsumer.setPathVariable(null);
  }

  private PsiFile psiFile(String name, String text) throws Exception {
    File io = temp.newFile(name);
    Files.write(io.toPath(), text.getBytes(StandardCharsets.UTF_8));
    // Refreshing in findFileByIoFile lets the virtual file system see the file just written on
    // disk.
    return PsiManager.getInstance(project).findFile(VfsUtil.findFileByIoFile(io, true));
  }

  /** The bin folder of an npm package the build installed, or the test is skipped. */
  private static String npmBin(String npmPackage) {
    File bin = new File("js/node_modules/" + npmPackage + "/bin");
    // Both packages are probed through bin/coffee, so a missing package skips the test instead of
    // failing it.
    Assume.assumeTrue("no " + bin + ": the build installs it", new File(bin, "coffee").isFile());
    return bin.getAbsolutePath();
  }

  private String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(temp.getRoot(), name).toPath()), StandardCharsets.UTF_8);
  }

  /** Job 6 with coffee-script 1.12.7: --map is found in its help; the task compiles the file with a map. */
  @Test
  public void coffeeTaskWithMapSupport() throws Exception {
    String bin = npmBin("coffee-script");
    // Only the installed package's bin folder is searched, so the consumer finds this coffee and
    // no other.
    BackgroundTaskConsumer.setPathVariable(bin);
    assertTrue(coffee.isAvailable(file));
    TaskOptions task = coffee.createTask(project, null);
    assertEquals(bin + "/coffee", task.getProgram());
    assertEquals("--map --compile $FileName$", task.getArguments());
    // The output names two files, separated by a colon.
    assertEquals("$FileNameWithoutExtension$.js:$FileNameWithoutExtension$.map", task.getOutput());
    // coffee writes its files itself here, so nothing is taken from stdout.
    assertFalse(task.isOutputFromStdout());
    ProjectTasksOptions.runTask(task, file.getVirtualFile());
    assertTrue(read("a.js").contains("square = function(x) {"));
    assertTrue(read("a.js.map").contains("\"a.coffee\""));
    // Enabled, but without Redux's input flag: no source map task.
    ProjectTasksOptions.getInstance(project).addTask(task, true);
    assertFalse(sourceMap.isAvailable(file));
  }

  /** Jobs 6 and 7 with Redux: JavaScript from stdout; once that task is enabled, the source map task borrows its program. */
  @Test
  public void reduxTaskAndSourceMapTask() throws Exception {
    String bin = npmBin("coffee-script-redux");
    BackgroundTaskConsumer.setPathVariable(bin);
    TaskOptions task = coffee.createTask(project, null);
    // Redux gets other arguments than coffee-script: --js with its input given by -i.
    assertEquals("--js -i $FileName$", task.getArguments());
    assertEquals("$FileNameWithoutExtension$.js", task.getOutput());
    // Redux's JavaScript comes from stdout and is saved under the output name a.js.
    assertTrue(task.isOutputFromStdout());
    ProjectTasksOptions.runTask(task, file.getVirtualFile());
    assertTrue(read("a.js").contains("square = function (x) {"));

    // The second argument of addTask is whether the task is enabled; the disabled Redux task does
    // not make the source-map task available.
    ProjectTasksOptions.getInstance(project).addTask(task, false);
    assertFalse(sourceMap.isAvailable(file));
    ProjectTasksOptions.getInstance(project).addTask(task, true);
    assertTrue(sourceMap.isAvailable(file));
    // With the path variable emptied, the map task can only take its program from the enabled
    // Redux task, which the next assertion checks.
    BackgroundTaskConsumer.setPathVariable("");
    TaskOptions mapTask = sourceMap.createTask(project, null);
    assertEquals(bin + "/coffee", mapTask.getProgram());
    assertEquals("--source-map -i $FileName$", mapTask.getArguments());
    ProjectTasksOptions.runTask(mapTask, file.getVirtualFile());
    // The map task runs Redux with --source-map and writes a.js.map naming a.coffee.
    assertTrue(read("a.js.map").contains("\"sources\":[\"a.coffee\"]"));
  }

  @Test
  public void withoutCoffeeOnThePathTheTemplateOrTheLastOptionsStay() throws Exception {
    // An empty folder holds no coffee, so the consumer finds no program.
    BackgroundTaskConsumer.setPathVariable(temp.newFolder("empty").getPath());
    TaskOptions task = coffee.createTask(project, null);
    assertNull(task.getProgram());
    // Without a program or earlier options, the task keeps the plain template: compile with no
    // map, JavaScript beside the file.
    assertEquals("--compile $FileName$", task.getArguments());
    assertEquals("$FileNameWithoutExtension$.js", task.getOutput());
    TaskOptions last = new TaskOptions();
    last.setArguments("--bare --compile $FileName$");
    last.setOutput("out.js");
    last.setOutputFromStdout(true);
    // Options passed as the last ones replace the template's arguments, output and stdout flag,
    // even though no program was found.
    task = coffee.createTask(project, last);
    assertEquals("--bare --compile $FileName$", task.getArguments());
    assertEquals("out.js", task.getOutput());
    assertTrue(task.isOutputFromStdout());
  }

  @Test
  public void noTaskForOtherFiles() throws Exception {
    PsiFile js = psiFile("b.js", "var b;\n");
    // The consumer's own template is renamed and given Redux's arguments, so it passes for an
    // enabled Redux compile task.
    TaskOptions redux = sourceMap.getOptionsTemplate();
    redux.setName("CoffeeScript");
    redux.setArguments("--js -i $FileName$");
    ProjectTasksOptions.getInstance(project).addTask(redux, true);
    assertTrue(sourceMap.isAvailable(file));
    assertFalse(coffee.isAvailable(js));
    // Neither consumer offers a task for a .js file, even with that task enabled.
    assertFalse(sourceMap.isAvailable(js));
  }
}
