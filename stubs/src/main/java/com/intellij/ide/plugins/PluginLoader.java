// Stand-in for the host's com.intellij.ide.plugins.PluginLoader: reads META-INF/plugin.xml and registers each extension it names, as the IDE does at start.
package com.intellij.ide.plugins;

import com.intellij.lang.Language;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginLoader {
  public static final String PLUGIN_XML = "META-INF/plugin.xml";

  /** One registered extension: the object made from the class the element names, and the element's attributes. */
  public static final class Extension {
    private final Object myInstance;
    private final Map<String, String> myAttributes;

    Extension(Object instance, Map<String, String> attributes) {
      myInstance = instance;
      myAttributes = attributes;
    }

    public Object getInstance() {
      return myInstance;
    }

    public String getAttribute(String name) {
      return myAttributes.get(name);
    }
  }

  private static final Map<String, List<Extension>> ourExtensions = new LinkedHashMap<>();
  private static final List<String> ourErrors = new ArrayList<>();
  private static boolean ourLoaded;

  private PluginLoader() {
  }

  /**
   * Reads every META-INF/plugin.xml on the class path once and registers its extensions. An
   * extension whose class cannot be made is left out, reported on System.err and kept in
   * getLoadErrors().
   */
  public static synchronized void load() {
    if (ourLoaded) return;
    ourLoaded = true;
    try {
      ClassLoader loader = PluginLoader.class.getClassLoader();
      Enumeration<URL> urls = loader.getResources(PLUGIN_XML);
      while (urls.hasMoreElements()) {
        URL url = urls.nextElement();
        try (InputStream in = url.openStream()) {
          Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
          register(document, loader);
        }
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      throw new IllegalStateException("cannot load " + PLUGIN_XML + ": " + e, e);
    }
  }

  private static void register(Document document, ClassLoader loader) {
    NodeList blocks = document.getElementsByTagName("extensions");
    for (int i = 0; i < blocks.getLength(); i++) {
      Element block = (Element)blocks.item(i);
      String namespace = block.getAttribute("defaultExtensionNs");
      for (Node node = block.getFirstChild(); node != null; node = node.getNextSibling()) {
        if (!(node instanceof Element)) continue;
        Element element = (Element)node;
        Map<String, String> attributes = new LinkedHashMap<>();
        NamedNodeMap map = element.getAttributes();
        for (int a = 0; a < map.getLength(); a++) attributes.put(map.item(a).getNodeName(), map.item(a).getNodeValue());
        String className = attributes.containsKey("implementation")
                           ? attributes.get("implementation") : attributes.get("implementationClass");
        if (className == null) throw new IllegalStateException("no implementation class in <" + element.getTagName() + ">");
        Object instance;
        try {
          Constructor<?> constructor = Class.forName(className.trim(), true, loader).getDeclaredConstructor();
          constructor.setAccessible(true);
          // Each extension object is made here, at load time, through its no-argument constructor.
          // The IDE instead creates extension objects lazily, when they are first requested.
          instance = constructor.newInstance();
        }
        catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
          Throwable cause = e.getCause() != null ? e.getCause() : e;
          String error = "cannot create " + className + ": " + cause;
          ourErrors.add(error);
          System.err.println("PluginLoader: " + error);
          continue;
        }
        String epName = namespace.isEmpty() ? element.getTagName() : namespace + "." + element.getTagName();
        ourExtensions.computeIfAbsent(epName, k -> new ArrayList<>()).add(new Extension(instance, attributes));
      }
    }
  }

  /** What could not be loaded, one line per extension. */
  public static synchronized List<String> getLoadErrors() {
    load();
    return new ArrayList<>(ourErrors);
  }

  /** The registered extensions of the point, in plugin.xml order. */
  public static synchronized List<Extension> getRegistered(String epName) {
    load();
    List<Extension> extensions = ourExtensions.get(epName);
    return extensions == null ? Collections.emptyList() : new ArrayList<>(extensions);
  }

  public static List<Object> getExtensions(String epName) {
    List<Object> result = new ArrayList<>();
    for (Extension extension : getRegistered(epName)) result.add(extension.getInstance());
    return result;
  }

  public static <T> List<T> getExtensions(String epName, Class<T> type) {
    List<T> result = new ArrayList<>();
    for (Extension extension : getRegistered(epName)) {
      if (type.isInstance(extension.getInstance())) result.add(type.cast(extension.getInstance()));
    }
    return result;
  }

  /** The extension whose language attribute is the language's id, or null. */
  public static Object forLanguage(String epName, Language language) {
    for (Extension extension : getRegistered(epName)) {
      // Only an exact match of the language id counts here. The IDE's language extensions also
      // fall back to the extensions registered for the language's base languages.
      if (language.getID().equals(extension.getAttribute("language"))) return extension.getInstance();
    }
    return null;
  }

  /** The extension whose forClass attribute names c or a supertype of c, or null. */
  public static Object forClass(String epName, Class<?> c) {
    for (Extension extension : getRegistered(epName)) {
      String forClass = extension.getAttribute("forClass");
      if (forClass == null) continue;
      for (Class<?> type : supertypes(c)) {
        if (type.getName().equals(forClass.trim())) return extension.getInstance();
      }
    }
    return null;
  }

  private static List<Class<?>> supertypes(Class<?> c) {
    List<Class<?>> result = new ArrayList<>();
    List<Class<?>> queue = new ArrayList<>();
    queue.add(c);
    while (!queue.isEmpty()) {
      Class<?> type = queue.remove(0);
      if (type == null || result.contains(type)) continue;
      result.add(type);
      queue.add(type.getSuperclass());
      Collections.addAll(queue, type.getInterfaces());
    }
    return result;
  }
}
