package org.bralarex.formatter;

/**
 * CoffeeScript's own code style settings, with their defaults: no space before a property colon
 * and one after it, no spaces inside range or index brackets or object braces, and function
 * bodies indented from the line, not aligned with the function.
 */
public class CoffeeScriptCodeStyleSettings {
  public boolean SPACE_BEFORE_PROPERTY_COLON = false;
  public boolean SPACE_AFTER_PROPERTY_COLON = true;
  public boolean SPACE_WITHIN_RANGE_BRACKETS = false;
  public boolean SPACE_WITHIN_INDEX_BRACKETS = false;
  public boolean SPACE_WITHIN_OBJECT_BRACES = false;
  public boolean ALIGN_FUNCTION_BODY = false;
}
