// Stand-in for the host's com.intellij.openapi.fileTypes.FileTypeFactory.
package com.intellij.openapi.fileTypes;

public abstract class FileTypeFactory {
  /**
   * A plain String here, where the platform declares this constant as an ExtensionPointName.
   */
  public static final String FILE_TYPE_FACTORY_EP = "com.intellij.fileTypeFactory";

  public abstract void createFileTypes(FileTypeConsumer consumer);
}
