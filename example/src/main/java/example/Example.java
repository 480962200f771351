package example;

/**
 * Does the host's part for the CoffeeScript plugin: loads it through META-INF/plugin.xml as the
 * IDE would, then runs one job per command on the file or folder named after it.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    if (args.length < 2) {
      System.err.println("usage: Example <command> <file or folder> [arguments]");
      System.exit(2);
    }
    // PLUGIN LOADING: (core helper fills in)
    String command = args[0];
    switch (command) {
      // COMMANDS: one case per job, each calling a static method below.
      default:
        System.err.println("unknown command: " + command);
        System.exit(2);
    }
  }
}
