package icons;

import javax.swing.Icon;

import org.bralarex.CoffeeScriptIcons;

/**
 * The name under which the host looks up the plugin's icon; the icons themselves are held by
 * CoffeeScriptIcons.
 */
public class CoffeescriptIcons {
  public static final Icon Coffeescript = CoffeeScriptIcons.FILE;
}
