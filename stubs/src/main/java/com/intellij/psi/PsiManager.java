// Stand-in for the host's com.intellij.psi.PsiManager: one per project; gives the parsed PsiFile of a file on disk.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.file.PsiDirectoryImpl;
import com.intellij.psi.impl.source.PsiPlainTextFileImpl;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class PsiManager {
  private static final Map<Project, PsiManager> ourManagers = new IdentityHashMap<>();
  private final Project myProject;
  private final Map<VirtualFile, CachedFile> myFiles = new HashMap<>();

  private static final class CachedFile {
    final PsiFile file;
    final long stamp;
    final long length;

    CachedFile(PsiFile file, long stamp, long length) {
      this.file = file;
      this.stamp = stamp;
      this.length = length;
    }
  }

  protected PsiManager(Project project) {
    myProject = project;
  }

  public static PsiManager getInstance(Project project) {
    synchronized (ourManagers) {
      return ourManagers.computeIfAbsent(project, PsiManager::new);
    }
  }

  public Project getProject() {
    return myProject;
  }

  /**
   * The PSI of a file: made by the ParserDefinition of its file type's language, a plain text file
   * for other types; null for a folder or a missing file. Kept until the file changes on disk.
   */
  public synchronized PsiFile findFile(VirtualFile file) {
    if (file == null || file.isDirectory() || !file.getIoFile().isFile()) return null;
    long stamp = file.getIoFile().lastModified();
    long length = file.getIoFile().length();
    CachedFile cached = myFiles.get(file);
    if (cached != null && cached.stamp == stamp && cached.length == length) return cached.file;
    PsiFile psiFile = createFile(new FileViewProvider(this, file));
    myFiles.put(file, new CachedFile(psiFile, stamp, length));
    return psiFile;
  }

  PsiFile createFile(FileViewProvider viewProvider) {
    FileType type = viewProvider.getVirtualFile().getFileType();
    Language language = type instanceof LanguageFileType ? ((LanguageFileType)type).getLanguage() : null;
    return createFile(viewProvider, language);
  }

  PsiFile createFile(FileViewProvider viewProvider, Language language) {
    ParserDefinition definition = LanguageParserDefinitions.forLanguage(language);
    return definition != null ? definition.createFile(viewProvider) : new PsiPlainTextFileImpl(viewProvider);
  }

  public PsiDirectory findDirectory(VirtualFile file) {
    return file != null && file.isDirectory() ? new PsiDirectoryImpl(this, file) : null;
  }
}
