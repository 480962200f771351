// Stand-in for the host's com.intellij.lang.injection.InjectedLanguageManager.
// Runs the registered MultiHostInjectors on an element and records what they inject.
package com.intellij.lang.injection;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.ArrayList;
import java.util.List;

public class InjectedLanguageManager {
  public static final String EP_NAME = "com.intellij.multiHostInjector";

  /** One injected document: its language and the host ranges it is made of. */
  public static class Injection {
    private final Language myLanguage;
    private final List<PsiLanguageInjectionHost> myHosts = new ArrayList<>();
    private final List<TextRange> myRanges = new ArrayList<>();

    Injection(Language language) {
      myLanguage = language;
    }

    public Language getLanguage() {
      return myLanguage;
    }

    /** The injected text: the host text of each place, in order. */
    public String getText() {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < myRanges.size(); i++) {
        TextRange r = myRanges.get(i);
        sb.append(myHosts.get(i).getText(), r.getStartOffset(), r.getEndOffset());
      }
      return sb.toString();
    }
  }

  private static class Recorder implements MultiHostRegistrar {
    final List<Injection> done = new ArrayList<>();
    Injection current;

    public MultiHostRegistrar startInjecting(Language language) {
      if (current != null) throw new IllegalStateException("startInjecting called twice");
      current = new Injection(language);
      return this;
    }

    public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange range) {
      if (current == null) throw new IllegalStateException("addPlace before startInjecting");
      if (range.getStartOffset() < 0 || range.getEndOffset() > host.getTextLength() || range.getStartOffset() > range.getEndOffset()) {
        throw new IllegalArgumentException("Range " + range + " is outside the host of length " + host.getTextLength());
      }
      current.myHosts.add(host);
      current.myRanges.add(range);
      return this;
    }

    public void doneInjecting() {
      if (current == null) throw new IllegalStateException("doneInjecting before startInjecting");
      done.add(current);
      current = null;
    }
  }

  /** Asks every registered injector that accepts the element's class what it injects into it. */
  public static List<Injection> getInjections(PsiElement host) {
    Recorder recorder = new Recorder();
    for (MultiHostInjector injector : PluginLoader.getExtensions(EP_NAME, MultiHostInjector.class)) {
      for (Class<? extends PsiElement> c : injector.elementsToInjectIn()) {
        if (c.isInstance(host)) {
          injector.getLanguagesToInject(recorder, host);
          break;
        }
      }
    }
    return recorder.done;
  }
}
