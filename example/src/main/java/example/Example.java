package example;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.mock.MockProject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.bralarex.CoffeeScriptLanguage;

import java.io.File;
import java.util.Arrays;

/**
 * Does the host's part for the CoffeeScript plugin: loads it through META-INF/plugin.xml as the
 * IDE would, then runs one job per command on the file or folder named after it.
 */
public class Example {
  /** The project the commands work in, set once the plugin is loaded. */
  static Project PROJECT;

  public static void main(String[] args) throws Exception {
    if (args.length < 2) {
      System.err.println("usage: Example <command> <file or folder> [arguments]");
      System.exit(2);
    }
    // The plugin through META-INF/plugin.xml; the project is the named folder or the named file's
    // folder.
    PluginLoader.load();
    File named = new File(args[1]).getAbsoluteFile();
    PROJECT = new MockProject(named.isDirectory() ? named : named.getParentFile());
    String command = args[0];
    switch (command) {
      // One case per job, each calling a static method below.
      case "compile":
        compile(args[1]);
        break;
      case "sourcemaps":
        sourceMaps(args[1]);
        break;
      case "sourcemap-dialog":
        sourceMapDialog(args[1]);
        break;
      case "watchers":
        watchers(args[1]);
        break;
      case "run":
        run(args[1], args.length > 2 ? args[2] : "", String.join(" ", Arrays.asList(args).subList(Math.min(3, args.length), args.length)));
        break;
      case "parse":
        parse(args[1]);
        break;
      case "introduce-variable":
        introduceVariable(args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]));
        break;
      case "introduce-parameter":
        introduceParameter(args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]));
        break;
      case "format":
        format(args[1]);
        break;
      case "enter":
        enter(args[1], Integer.parseInt(args[2]));
        break;
      case "inspect":
        inspect(args[1]);
        break;
      case "inject":
        inject(args[1]);
        break;
      case "answers":
        answers(args[1]);
        break;
      case "keywords":
        keywords(args[1]);
        break;
      case "heregex":
        heregex(args[1], args.length > 2 ? args[2] : "");
        break;
      case "filetype":
        fileType(Arrays.copyOfRange(args, 1, args.length));
        break;
      default:
        System.err.println("unknown command: " + command);
        System.exit(2);
    }
  }

  /** Job 1: opens each file (each file of a named folder) as the IDE would and says whether it is CoffeeScript. */
  static void fileType(String[] paths) {
    for (String path : paths) {
      for (PsiFile psiFile : filesAt(path)) {
        String type = psiFile.getFileType().getName();
        System.out.println(psiFile.getLanguage() == CoffeeScriptLanguage.INSTANCE
                           ? psiFile.getName() + ": " + type + " (" + psiFile + ")"
                           : psiFile.getName() + ": not CoffeeScript (file type " + type + ")");
      }
    }
  }

  /** The files at a path, opened as the IDE would: the file itself, or those in the folder. */
  static PsiFile[] filesAt(String path) {
    VirtualFile file = VfsUtil.findFileByIoFile(new File(path), true);
    if (file == null) {
      System.out.println(path + ": no such file");
      return new PsiFile[0];
    }
    PsiManager manager = PsiManager.getInstance(PROJECT);
    return file.isDirectory() ? manager.findDirectory(file).getFiles() : new PsiFile[] {manager.findFile(file)};
  }

  /** The CoffeeScript files at a path. */
  static java.util.List<PsiFile> coffeeFilesAt(String path) {
    java.util.List<PsiFile> result = new java.util.ArrayList<>();
    for (PsiFile psiFile : filesAt(path)) {
      if (psiFile.getLanguage() == CoffeeScriptLanguage.INSTANCE) result.add(psiFile);
    }
    return result;
  }

  /** One-based line of an element's start in its file. */
  static int lineOf(com.intellij.psi.PsiElement element) {
    String text = element.getContainingFile().getText();
    int line = 1;
    for (int i = 0; i < element.getTextRange().getStartOffset(); i++) {
      if (text.charAt(i) == '\n') line++;
    }
    return line;
  }

  /** Jobs 9-12: runs every registered inspection on each file and lists the problems by line. */
  static void inspect(String path) {
    for (PsiFile file : coffeeFilesAt(path)) {
      java.util.List<String> lines = new java.util.ArrayList<>();
      for (com.intellij.codeInspection.LocalInspectionTool tool : PluginLoader.getExtensions(
          com.intellij.codeInspection.LocalInspectionTool.EP_NAME, com.intellij.codeInspection.LocalInspectionTool.class)) {
        for (com.intellij.codeInspection.ProblemDescriptor problem : tool.checkFile(file)) {
          lines.add(String.format("%s:%d: %s [%s] %s", file.getName(), problem.getLineNumber() + 1, tool.getDisplayName(),
                                  tool.getID(), problem.getDescriptionTemplate()));
        }
      }
      lines.sort(java.util.Comparator.comparingInt(l -> Integer.parseInt(l.split(":")[1])));
      lines.forEach(System.out::println);
      System.out.println(file.getName() + ": " + lines.size() + " problem(s)");
    }
  }

  /** Jobs 13-14: for each literal that an injector fills, the injected language and text. */
  static void inject(String path) {
    for (PsiFile file : coffeeFilesAt(path)) {
      for (com.intellij.lang.javascript.psi.JSLiteralExpression literal : com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(
          file, com.intellij.lang.javascript.psi.JSLiteralExpression.class)) {
        for (com.intellij.lang.injection.InjectedLanguageManager.Injection injection :
            com.intellij.lang.injection.InjectedLanguageManager.getInjections(literal)) {
          System.out.println(file.getName() + ":" + lineOf(literal) + ": " + injection.getLanguage().getDisplayName());
          for (String line : injection.getText().split("\n")) System.out.println("    " + line);
        }
      }
    }
  }

  /** Job 17: the dialect provider's answers on the objects, heredocs, calls and parameters of each file. */
  static void answers(String path) {
    for (PsiFile file : coffeeFilesAt(path)) {
      com.intellij.lang.javascript.psi.JSInheritedLanguagesConfigurableProvider provider =
        com.intellij.lang.javascript.psi.JSInheritedLanguagesHelper.getProvider(
          com.intellij.lang.javascript.psi.JSInheritedLanguagesHelper.getLanguage(file));
      for (com.intellij.psi.PsiElement e : com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(file, com.intellij.psi.PsiElement.class)) {
        String answer = null;
        if (e instanceof com.intellij.lang.javascript.psi.JSObjectLiteralExpression) {
          answer = "object folds to \"" + provider.getObjectPlaceholderText((com.intellij.lang.javascript.psi.JSObjectLiteralExpression)e) + "\"";
        } else if (provider.isMultilineLiteral(e)) {
          answer = "multiline literal";
        } else if (e instanceof com.intellij.lang.javascript.psi.JSArgumentList &&
                   provider.containsSplat((com.intellij.lang.javascript.psi.JSArgumentList)e)) {
          answer = "arguments " + e.getText() + " contain a splat";
        } else if (provider.isDestructingParameter(e)) {
          answer = "parameter " + e.getText() + " is destructuring";
        }
        if (answer != null) System.out.println(file.getName() + ":" + lineOf(e) + ": " + answer);
      }
    }
  }

  /** Job 19: the keywords completion offers in each file. */
  static void keywords(String path) {
    for (PsiFile file : coffeeFilesAt(path)) {
      System.out.println(file.getName() + ": " + String.join(" ",
        com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory.forElement(file)
          .newCompletionKeywordsContributor().getKeywords(file)));
    }
  }

  /** Job 21: sets the pattern of each heregex to the given text, as the IDE's editing does, and prints the file. */
  @SuppressWarnings("unchecked")
  static void heregex(String path, String pattern) {
    for (PsiFile file : coffeeFilesAt(path)) {
      for (org.bralarex.lang.psi.impl.CoffeeScriptHeregexImpl heregex : com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(
          file, org.bralarex.lang.psi.impl.CoffeeScriptHeregexImpl.class)) {
        com.intellij.lang.javascript.psi.manipulators.JSAbstractElementManipulator<org.bralarex.lang.psi.impl.CoffeeScriptHeregexImpl> manipulator =
          (com.intellij.lang.javascript.psi.manipulators.JSAbstractElementManipulator<org.bralarex.lang.psi.impl.CoffeeScriptHeregexImpl>)
            PluginLoader.forClass(com.intellij.lang.javascript.psi.manipulators.JSAbstractElementManipulator.EP_NAME, heregex.getClass());
        String text = heregex.getText();
        manipulator.handleContentChange(heregex, new com.intellij.openapi.util.TextRange(3, text.lastIndexOf("///")), pattern);
      }
      System.out.print(file.getText());
    }
  }

  /** Job 3: each file reformatted by the plugin's blocks and spacing, with the default code style. */
  static void format(String path) {
    for (PsiFile file : coffeeFilesAt(path)) {
      System.out.print(com.intellij.formatting.FormatterEngine.format(file, new com.intellij.psi.codeStyle.CodeStyleSettings()));
    }
  }

  /** Job 3: the indent a new line typed (Enter) at the offset gets, and the text after it. */
  static void enter(String path, int offset) {
    for (PsiFile file : coffeeFilesAt(path)) {
      String text = file.getText();
      if (offset < 0 || offset > text.length()) {
        System.out.println(file.getName() + ": offset " + offset + " is outside the text (0.." + text.length() + ")");
        continue;
      }
      int indent = com.intellij.formatting.FormatterEngine.getEnterIndent(file, offset, new com.intellij.psi.codeStyle.CodeStyleSettings());
      System.out.println(file.getName() + ": Enter at " + offset + " indents the new line by " + indent + " space(s):");
      System.out.print(text.substring(0, offset).replaceAll("[ \\t]+$", "") + "\n" + " ".repeat(indent) +
                       text.substring(offset).replaceAll("^[ \\t]+", ""));
    }
  }

  /** Job 15: Introduce Variable on the expression selected at [start, end); prints the new text or the hint. */
  static void introduceVariable(String path, int start, int end) {
    introduce(path, start, end, false);
  }

  /** Job 16: Introduce Parameter on the expression selected at [start, end); prints the new text or the hint. */
  static void introduceParameter(String path, int start, int end) {
    introduce(path, start, end, true);
  }

  /** Selects [start, end) in an editor on the file and invokes the language's handler as the IDE's action does. */
  static void introduce(String path, int start, int end, boolean parameter) {
    for (PsiFile file : coffeeFilesAt(path)) {
      com.intellij.lang.javascript.refactoring.JavascriptRefactoringSupportProvider provider =
        (com.intellij.lang.javascript.refactoring.JavascriptRefactoringSupportProvider)
          PluginLoader.forLanguage("com.intellij.lang.refactoringSupport", file.getLanguage());
      com.intellij.psi.PsiElement context = file.findElementAt(start);
      if (provider == null || !provider.isAvailable(context != null ? context : file)) {
        System.out.println(file.getName() + ": no refactoring support here");
        continue;
      }
      com.intellij.openapi.editor.impl.EditorImpl editor = new com.intellij.openapi.editor.impl.EditorImpl(PROJECT);
      editor.getSelectionModel().setSelection(start, end);
      com.intellij.refactoring.RefactoringActionHandler handler =
        parameter ? provider.getIntroduceParameterHandler() : provider.getIntroduceVariableHandler();
      try {
        handler.invoke(PROJECT, editor, file, new com.intellij.openapi.actionSystem.DataContext() {});
        String text = file.getText();
        System.out.print(text.endsWith("\n") ? text : text + "\n");
      } catch (com.intellij.refactoring.util.CommonRefactoringUtil.RefactoringErrorHintException e) {
        System.out.println(e.getTitle() + ": " + e.getMessage());
      }
    }
  }

  /** Job 2: the tree of each file (element types, PSI classes of the nodes, text of the leaves but whitespace), then its errors. */
  static void parse(String path) {
    for (PsiFile file : coffeeFilesAt(path)) {
      System.out.println(file.getName() + ":");
      java.util.List<String> errors = new java.util.ArrayList<>();
      printTree(file.getNode(), 0, file.getText(), errors);
      System.out.println(errors.size() + " error(s)");
      errors.forEach(System.out::println);
    }
  }

  static void printTree(com.intellij.lang.ASTNode node, int depth, String text, java.util.List<String> errors) {
    if (node.getPsi() instanceof com.intellij.psi.PsiWhiteSpace) return;
    String line = "  ".repeat(depth) + node.getElementType();
    if (node.getPsi() instanceof com.intellij.psi.PsiErrorElement) {
      String message = ((com.intellij.psi.PsiErrorElement)node.getPsi()).getErrorDescription();
      int offset = node.getStartOffset();
      int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
      errors.add(String.format("%d:%d: %s", text.substring(0, offset).split("\n", -1).length, offset - lineStart + 1, message));
      line += " \"" + message + "\"";
    } else if (node.getFirstChildNode() == null && !(node.getPsi() instanceof com.intellij.psi.PsiFile) &&
               node.getPsi() instanceof com.intellij.psi.impl.source.tree.LeafPsiElement) {
      line += " '" + node.getText().replace("\n", "\\n") + "'";
    } else {
      line += " (" + node.getPsi().getClass().getSimpleName() + ")";
    }
    System.out.println(line);
    for (com.intellij.lang.ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      printTree(child, depth + 1, text, errors);
    }
  }

  /** Job 4: the JavaScript that the bundled compiler makes of the file, or its error. */
  static void compile(String path) throws java.io.IOException {
    String source = new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), java.nio.charset.StandardCharsets.UTF_8);
    try {
      System.out.print(org.bralarex.compiler.CoffeeScriptCompiler.compile(source));
    } catch (org.mozilla.javascript.JavaScriptException e) {
      // The compiler throws a SyntaxError whose location holds zero-based first_line/first_column.
      String where = "";
      Object location = e.getValue() instanceof org.mozilla.javascript.Scriptable
                        ? ((org.mozilla.javascript.Scriptable)e.getValue()).get("location", (org.mozilla.javascript.Scriptable)e.getValue()) : null;
      if (location instanceof org.mozilla.javascript.Scriptable) {
        org.mozilla.javascript.Scriptable l = (org.mozilla.javascript.Scriptable)location;
        where = ((Number)l.get("first_line", l)).intValue() + 1 + ":" + (((Number)l.get("first_column", l)).intValue() + 1) + ": ";
      }
      System.out.println(path + ":" + where + e.details());
    }
  }

  /** The registered before-run provider of the source-map task. */
  @SuppressWarnings("unchecked")
  static com.intellij.execution.BeforeRunTaskProvider<com.intellij.execution.BeforeRunTask> sourceMapProvider() {
    return (com.intellij.execution.BeforeRunTaskProvider<com.intellij.execution.BeforeRunTask>)
      PluginLoader.getExtensions("com.intellij.stepsBeforeRunProvider", com.intellij.execution.BeforeRunTaskProvider.class).get(0);
  }

  /** Job 5: loads the task from a saved run configuration naming the folder, checks it and runs it before a run; prints the maps written. */
  static void sourceMaps(String folder) {
    com.intellij.execution.BeforeRunTaskProvider<com.intellij.execution.BeforeRunTask> provider = sourceMapProvider();
    com.intellij.execution.configurations.RunConfiguration configuration = () -> PROJECT;
    org.jdom.Element saved = new org.jdom.Element("option").setAttribute("name", provider.getId().toString())
      .setAttribute("enabled", "true").setAttribute(org.bralarex.run.before.CoffeeScriptSourceMapsTask.PATH_FOR_SOURCE_MAPS, folder);
    System.out.println("saved: " + new org.jdom.output.XMLOutputter().outputString(saved));
    com.intellij.execution.BeforeRunTask task = provider.createTask(configuration);
    task.readExternal(saved);
    System.out.println("task: " + provider.getName() + ": " + provider.getDescription(task));
    if (!provider.canExecuteTask(configuration, task)) {
      System.out.println("cannot run: " + folder + " is not a folder");
      return;
    }
    java.util.Map<File, Long> before = stamps(new File(folder), true);
    boolean done = provider.executeTask(new com.intellij.openapi.actionSystem.DataContext() {}, configuration,
                                        new com.intellij.execution.runners.ExecutionEnvironment(), task);
    System.out.println("executed: " + done);
    printChanged(before, new File(folder), true, ".js.map");
  }

  /** Job 5: configures a new task in its dialog as the IDE does; the user's part (browse, choose the folder, OK) is played by a thread. */
  static void sourceMapDialog(String folder) throws Exception {
    com.intellij.execution.BeforeRunTaskProvider<com.intellij.execution.BeforeRunTask> provider = sourceMapProvider();
    File chosen = new File(folder).getAbsoluteFile();
    // The project is the folder's parent, so the dialog opens there and the user browses to the folder.
    Project project = new com.intellij.mock.MockProject(chosen.getParentFile());
    com.intellij.execution.configurations.RunConfiguration configuration = () -> project;
    com.intellij.execution.BeforeRunTask task = provider.createTask(configuration);
    Thread user = new Thread(() -> {
      try {
        javax.swing.JDialog dialog = awaitDialog(null);
        com.intellij.openapi.ui.TextFieldWithBrowseButton field =
          findComponent(dialog, com.intellij.openapi.ui.TextFieldWithBrowseButton.class);
        System.out.println("dialog \"" + dialog.getTitle() + "\" opened, folder field: " + field.getText());
        javax.swing.SwingUtilities.invokeLater(field.getButton()::doClick);
        javax.swing.JDialog chooserDialog = awaitDialog(dialog);
        javax.swing.JFileChooser chooser = findComponent(chooserDialog, javax.swing.JFileChooser.class);
        System.out.println("file chooser \"" + chooser.getDialogTitle() + "\" opened; choosing " + chosen);
        javax.swing.SwingUtilities.invokeAndWait(() -> {
          chooser.setSelectedFile(chosen);
          chooser.approveSelection();
        });
        Thread.sleep(300);
        System.out.println("folder field: " + field.getText() + "; pressing OK");
        for (javax.swing.JButton button : findComponents(dialog, javax.swing.JButton.class)) {
          if ("OK".equals(button.getText())) javax.swing.SwingUtilities.invokeLater(button::doClick);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    user.setDaemon(true);
    if (java.awt.GraphicsEnvironment.isHeadless()) {
      System.out.println("no display: the dialog does not open (run under one, e.g. xvfb-run)");
    } else {
      user.start();
    }
    boolean configured = provider.configureTask(configuration, task);
    System.out.println("configured: " + configured + "; task: " + provider.getDescription(task));
  }

  /** Waits for a shown dialog other than the given one. */
  static javax.swing.JDialog awaitDialog(java.awt.Window other) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      for (java.awt.Window window : java.awt.Window.getWindows()) {
        if (window instanceof javax.swing.JDialog && window != other && window.isShowing()) return (javax.swing.JDialog)window;
      }
      Thread.sleep(50);
    }
    throw new IllegalStateException("no dialog opened");
  }

  static <T> T findComponent(java.awt.Container root, Class<T> type) {
    return findComponents(root, type).get(0);
  }

  static <T> java.util.List<T> findComponents(java.awt.Container root, Class<T> type) {
    java.util.List<T> result = new java.util.ArrayList<>();
    for (java.awt.Component child : root.getComponents()) {
      if (type.isInstance(child)) result.add(type.cast(child));
      if (child instanceof java.awt.Container) result.addAll(findComponents((java.awt.Container)child, type));
    }
    return result;
  }

  /** The files of a folder, and with deep those of its subfolders too, sorted by path. */
  static java.util.List<File> tree(File folder, boolean deep) {
    java.util.List<File> result = new java.util.ArrayList<>();
    File[] files = folder.listFiles();
    if (files == null) return result;
    java.util.Arrays.sort(files);
    for (File f : files) {
      result.add(f);
      if (deep && f.isDirectory()) result.addAll(tree(f, true));
    }
    return result;
  }

  /** The files of tree(folder, deep) with their modification times. */
  static java.util.Map<File, Long> stamps(File folder, boolean deep) {
    java.util.Map<File, Long> result = new java.util.HashMap<>();
    for (File f : tree(folder, deep)) result.put(f, f.lastModified());
    return result;
  }

  /** Prints each file of tree(folder, deep) (ending with the suffix) that is new or changed since the stamps. */
  static void printChanged(java.util.Map<File, Long> before, File folder, boolean deep, String suffix) {
    for (File f : tree(folder, deep)) {
      String name = folder.toPath().relativize(f.toPath()).toString();
      if (f.isFile() && f.getName().endsWith(suffix) && !Long.valueOf(f.lastModified()).equals(before.get(f))) {
        try {
          System.out.println("  " + name + ":");
          for (String line : java.nio.file.Files.readAllLines(f.toPath())) System.out.println("    " + line);
        } catch (java.io.IOException e) {
          System.out.println("  " + name + ": " + e);
        }
      }
    }
  }

  /** The bin folder of an npm package that the build installed under plugin/js/node_modules, looked for from here upwards. */
  static File npmBin(String npmPackage) {
    for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
      File bin = new File(dir, "plugin/js/node_modules/" + npmPackage + "/bin");
      if (bin.isDirectory()) return bin;
    }
    throw new IllegalStateException("no plugin/js/node_modules/" + npmPackage + ": build first (mvn install)");
  }

  /**
   * Jobs 6 and 7: the File Watcher tasks offered for the file, as configured with coffee-script 1.12.7's coffee on
   * the PATH, then with Redux's; each offered task is added enabled and run on the file as the watcher would.
   */
  static void watchers(String path) throws Exception {
    VirtualFile file = VfsUtil.findFileByIoFile(new File(path), true);
    PsiFile psiFile = PsiManager.getInstance(PROJECT).findFile(file);
    java.util.List<com.intellij.plugins.watcher.config.BackgroundTaskConsumer> consumers = PluginLoader.getExtensions(
      "com.intellij.plugins.watcher.backgroundTaskConsumer", com.intellij.plugins.watcher.config.BackgroundTaskConsumer.class);
    if (consumers.stream().noneMatch(consumer -> consumer.isAvailable(psiFile))) {
      for (com.intellij.plugins.watcher.config.BackgroundTaskConsumer consumer : consumers) {
        System.out.println("\"" + consumer.getOptionsTemplate().getName() + "\": not offered for " + file.getName());
      }
      return;
    }
    String[][] coffees = {{"coffee-script 1.12.7", "coffee-script"}, {"Redux", "coffee-script-redux"}};
    for (String[] coffee : coffees) {
      System.out.println("== " + coffee[0] + "'s coffee on the PATH");
      com.intellij.plugins.watcher.config.BackgroundTaskConsumer.setPathVariable(
        npmBin(coffee[1]) + File.pathSeparator + System.getenv("PATH"));
      for (com.intellij.plugins.watcher.config.BackgroundTaskConsumer consumer : consumers) {
        if (!consumer.isAvailable(psiFile)) {
          System.out.println("\"" + consumer.getOptionsTemplate().getName() + "\": not offered for " + file.getName());
          continue;
        }
        com.intellij.plugins.watcher.model.TaskOptions task = consumer.createTask(PROJECT, null);
        System.out.println("\"" + task.getName() + "\" (" + task.getDescription() + "), for *." + task.getFileExtension()
                           + " in " + task.getScopeName());
        System.out.println("  program:   " + task.getProgram());
        System.out.println("  arguments: " + task.getArguments());
        System.out.println("  working directory: " + task.getWorkingDir());
        System.out.println("  output:    " + task.getOutput() + (task.isOutputFromStdout() ? " (from stdout)" : ""));
        com.intellij.plugins.watcher.model.ProjectTasksOptions.getInstance(PROJECT).addTask(task, true);
        File folder = new File(file.getPath()).getParentFile();
        java.util.Map<File, Long> before = stamps(folder, false);
        com.intellij.plugins.watcher.model.ProjectTasksOptions.runTask(task, file);
        System.out.println("  ran on " + file.getName() + "; written:");
        printChanged(before, folder, false, "");
      }
    }
  }

  /**
   * Job 8: a Node.js run configuration for the file through the plugin's panel (typed coffee path and
   * parameters), checked, saved and loaded; the command line built as the host builds it: `node`, the
   * plugin's processCommandLine, then the file; and run.
   */
  static void run(String path, String coffeePath, String coffeeParams) throws Exception {
    com.jetbrains.nodejs.run.NodeJSRunConfigurationParametersProvider provider = PluginLoader.getExtensions(
      "NodeJS.runConfigurationParametersProvider", com.jetbrains.nodejs.run.NodeJSRunConfigurationParametersProvider.class).get(0);
    PsiFile psiFile = PsiManager.getInstance(PROJECT).findFile(VfsUtil.findFileByIoFile(new File(path), true));
    // A new configuration made from the file: the plugin's part starts from its defaults, adjusted for the file.
    Object value = provider.cloneValue(null);
    provider.adjustForFile(value, psiFile);
    javax.swing.JComponent panel = provider.getParameterEditorComponent(PROJECT);
    provider.reset(panel, value);
    javax.swing.JCheckBox enabled = findComponent(panel, javax.swing.JCheckBox.class);
    System.out.println("panel: \"" + enabled.getText() + "\" " + (enabled.isSelected() ? "checked" : "unchecked"));
    // The user types the path of coffee into the panel's field.
    findComponent(panel, com.intellij.openapi.ui.TextFieldWithBrowseButton.class).setText(coffeePath);
    // ... and the CoffeeScript parameters into the panel's own text field (the other lies in the path's).
    for (java.awt.Component child : panel.getComponents()) {
      if (child instanceof javax.swing.JTextField) ((javax.swing.JTextField)child).setText(coffeeParams);
    }
    value = provider.getValue(panel);
    try {
      provider.checkConfiguration(value);
      System.out.println("check: OK");
    } catch (com.intellij.execution.configurations.RuntimeConfigurationException e) {
      System.out.println("check: " + e.getMessage());
      return;
    }
    org.jdom.Element element = new org.jdom.Element("configuration");
    provider.writeExternal(element, value);
    System.out.println("saved: " + new org.jdom.output.XMLOutputter().outputString(element));
    Object loaded = provider.readExternal(element);
    com.intellij.execution.configurations.GeneralCommandLine commandLine =
      new com.intellij.execution.configurations.GeneralCommandLine("node");
    provider.processCommandLine(commandLine, loaded);
    commandLine.addParameter(new File(path).getPath());
    System.out.println("command line: " + commandLine.getCommandLineString());
    commandLine.setRedirectErrorStream(true);
    Process process = commandLine.createProcess();
    process.getInputStream().transferTo(System.out);
    System.out.println("exit code: " + process.waitFor());
  }
}
