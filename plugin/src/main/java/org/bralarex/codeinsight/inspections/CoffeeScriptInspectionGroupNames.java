package org.bralarex.codeinsight.inspections;

/**
 * Group names under which the CoffeeScript inspections are listed.
 */
public class CoffeeScriptInspectionGroupNames {
  public static final String BUGS_GROUP_NAME = "Probable bugs";
  public static final String GENERAL_NAME = "General";

  private CoffeeScriptInspectionGroupNames() {
  }
}
