// Stand-in for the host's com.intellij.extapi.psi.PsiFileBase: the PSI of a file; parses its text with the language's ParserDefinition.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.IncorrectOperationException;

/**
 * Unlike the real PsiFileBase, whose constructor throws when the language has no registered
 * ParserDefinition, this stub accepts such a language. On the first getNode() it builds a file
 * root holding the whole text as a single TEXT leaf. An empty text gives a root with no children
 * at all.
 */
public abstract class PsiFileBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private final Language myLanguage;
  private FileElement myRoot;

  protected PsiFileBase(FileViewProvider viewProvider, Language language) {
    myViewProvider = viewProvider;
    myLanguage = language;
  }

  @Override
  public ASTNode getNode() {
    if (myRoot == null) {
      myRoot = buildTree(myViewProvider.getContents());
      myRoot.setPsi(this);
    }
    return myRoot;
  }

  /**
   * Lexer -> PsiBuilderImpl -> parser. A language without a registered ParserDefinition gets a root
   * holding the whole text as one leaf.
   */
  private FileElement buildTree(CharSequence text) {
    ParserDefinition definition = LanguageParserDefinitions.forLanguage(myLanguage);
    if (definition == null) {
      FileElement root = new FileElement(new IFileElementType(myLanguage));
      if (text.length() > 0) root.rawAddChild(new LeafPsiElement(new IElementType("TEXT", myLanguage), text));
      return root;
    }
    Project project = getProject();
    PsiBuilderImpl builder = new PsiBuilderImpl(project, definition, definition.createLexer(project), text);
    ASTNode root = definition.createParser(project).parse(definition.getFileNodeType(), builder);
    if (!(root instanceof FileElement)) {
      throw new IllegalStateException("the parser of " + myLanguage + " did not build a file root: " + root);
    }
    return (FileElement)root;
  }

  @Override
  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  /** The file on disk; null for a file made from text. */
  @Override
  public VirtualFile getVirtualFile() {
    VirtualFile file = myViewProvider.getVirtualFile();
    return file instanceof LightVirtualFile ? null : file;
  }

  @Override
  public String getName() {
    return myViewProvider.getVirtualFile().getName();
  }

  @Override
  public PsiDirectory getParent() {
    VirtualFile file = getVirtualFile();
    VirtualFile parent = file == null ? null : file.getParent();
    return parent == null ? null : myViewProvider.getManager().findDirectory(parent);
  }

  @Override
  public Language getLanguage() {
    return myLanguage;
  }

  @Override
  public Project getProject() {
    return myViewProvider.getManager().getProject();
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public String getText() {
    return getNode().getText();
  }

  @Override
  public int getTextLength() {
    return getNode().getTextLength();
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(0, getTextLength());
  }

  @Override
  public int getTextOffset() {
    return 0;
  }

  @Override
  public PsiElement getFirstChild() {
    return SharedImplUtil.getFirstChild(getNode());
  }

  @Override
  public PsiElement getLastChild() {
    return SharedImplUtil.getLastChild(getNode());
  }

  @Override
  public PsiElement getPrevSibling() {
    return null;
  }

  @Override
  public PsiElement getNextSibling() {
    return null;
  }

  @Override
  public PsiElement[] getChildren() {
    return SharedImplUtil.getChildren(getNode());
  }

  @Override
  public PsiElement findElementAt(int offset) {
    return ((FileElement)getNode()).findLeafElementAt(offset);
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    throw new IncorrectOperationException("a file cannot be replaced: " + getName());
  }

  @Override
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    return SharedImplUtil.addBefore(getNode(), element, anchor);
  }

  @Override
  public PsiElement addAfter(PsiElement element, PsiElement anchor) {
    return SharedImplUtil.addAfter(getNode(), element, anchor);
  }
}
