/*
 * Loads three icons into static constants when the class is initialized, each through load, which
 * resolves the name against one resource folder and fails with an exception rather than leaving an
 * icon null.
 */
package org.bralarex;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The plugin's icons, read once from org/bralarex/icons/ in the plugin's resources.
 */
public class CoffeeScriptIcons {
  public static final Icon FILE = load("coffee.png");
  public static final Icon CLASS = load("class.png");
  public static final Icon INTERFACE = load("interface.png");

  private CoffeeScriptIcons() {
  }

  private static Icon load(String name) {
    String path = "/org/bralarex/icons/" + name;
    try (InputStream in = CoffeeScriptIcons.class.getResourceAsStream(path)) {
      // getResourceAsStream gives null for a missing resource, so a missing icon raises an error
      // while the class initializes instead of later, when an icon is drawn.
      if (in == null) throw new IllegalStateException("missing icon " + path);
      return new ImageIcon(ImageIO.read(in));
    }
    catch (IOException e) {
      throw new UncheckedIOException("cannot read icon " + path, e);
    }
  }
}
