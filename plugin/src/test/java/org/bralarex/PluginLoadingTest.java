/*
 * Checks plugin.xml against what the loader really registered. Once PluginLoader.load reports no
 * errors, each child element of every extensions block must have an instance of exactly its named
 * class among the extensions of its point. The point name is the block's defaultExtensionNs, a dot
 * and the element's tag. The class comes from the implementation attribute, or otherwise from
 * implementationClass.
 */
package org.bralarex;

import com.intellij.ide.plugins.PluginLoader;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The plugin loads through META-INF/plugin.xml as the IDE loads it: every class the file names is
 * created and registered under its extension point.
 */
public class PluginLoadingTest {
  @Test
  public void everyExtensionInPluginXmlIsCreatedAndRegistered() throws Exception {
    PluginLoader.load();
    // Comparing against an empty list makes a failure print the load errors themselves.
    assertEquals(Collections.emptyList(), PluginLoader.getLoadErrors());

    List<String> missing = new ArrayList<>();
    int count = 0;
    try (InputStream in = getClass().getClassLoader().getResourceAsStream(PluginLoader.PLUGIN_XML)) {
      NodeList blocks = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("extensions");
      for (int i = 0; i < blocks.getLength(); i++) {
        Element block = (Element)blocks.item(i);
        for (Node node = block.getFirstChild(); node != null; node = node.getNextSibling()) {
          if (!(node instanceof Element)) continue;
          Element extension = (Element)node;
          String className = extension.hasAttribute("implementation")
                             ? extension.getAttribute("implementation") : extension.getAttribute("implementationClass");
          String epName = block.getAttribute("defaultExtensionNs") + "." + extension.getTagName();
          boolean found = false;
          // Only an exact class-name match counts; an instance of a subclass of the named class
          // would not.
          for (Object instance : PluginLoader.getExtensions(epName)) found |= instance.getClass().getName().equals(className);
          if (!found) missing.add(epName + " " + className);
          count++;
        }
      }
    }
    // Collecting every miss first reports all absent extensions in one failure, each as "point
    // class".
    assertEquals(Collections.emptyList(), missing);
    // Keeps the test from passing vacuously if the file held no extension elements at all.
    assertTrue("plugin.xml names " + count + " extensions", count >= 18);
  }
}
