// Stand-in for the host's com.intellij.openapi.fileTypes.FileTypeConsumer.
package com.intellij.openapi.fileTypes;

public interface FileTypeConsumer {
  void consume(FileType fileType, FileNameMatcher... matchers);
}
