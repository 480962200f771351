// Stand-in for the host's com.intellij.openapi.fileTypes.FileTypeManager: file types by name from the registered FileTypeFactory extensions.
package com.intellij.openapi.fileTypes;

import com.intellij.ide.plugins.PluginLoader;

import java.util.ArrayList;
import java.util.List;

public class FileTypeManager {
  private static final FileTypeManager ourInstance = new FileTypeManager();
  private List<FileTypeFactory> myFactories = new ArrayList<>();
  private final List<FileType> myTypes = new ArrayList<>();
  private final List<FileNameMatcher> myMatchers = new ArrayList<>();

  public static FileTypeManager getInstance() {
    return ourInstance;
  }

  /** The type whose matcher accepts the name (first registered wins), else UnknownFileType.INSTANCE. */
  public synchronized FileType getFileTypeByFileName(String fileName) {
    refresh();
    for (int i = 0; i < myMatchers.size(); i++) {
      if (myMatchers.get(i).acceptsCharSequence(fileName)) return myTypes.get(i);
    }
    return UnknownFileType.INSTANCE;
  }

  /** Every registered file type, in registration order. */

  private void refresh() {
    List<FileTypeFactory> factories =
        PluginLoader.getExtensions(FileTypeFactory.FILE_TYPE_FACTORY_EP, FileTypeFactory.class);
    if (factories.equals(myFactories)) return;
    myFactories = factories;
    myTypes.clear();
    myMatchers.clear();
    for (FileTypeFactory factory : factories) {
      factory.createFileTypes((fileType, matchers) -> {
        for (FileNameMatcher matcher : matchers) {
          myTypes.add(fileType);
          myMatchers.add(matcher);
        }
      });
    }
  }
}
