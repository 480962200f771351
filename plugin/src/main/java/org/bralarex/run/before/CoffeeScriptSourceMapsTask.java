/*
 * Holds the directory path for one before-run step and saves it as a single attribute on the run
 * configuration's XML element. It is created empty, filled by the provider's configureTask, and
 * restored by readExternal.
 */
package org.bralarex.run.before;

import com.intellij.execution.BeforeRunTask;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class CoffeeScriptSourceMapsTask extends BeforeRunTask<CoffeeScriptSourceMapsTask> {
  /**
   * This is the saved attribute name; changing it would make previously saved configurations load
   * with an empty path.
   */
  public static final String PATH_FOR_SOURCE_MAPS = "DIRECTORY_WITH_COFFEE_FILES_PATH";
  /**
   * Starts as "" rather than null, so callers such as getDescription and new File never receive
   * null from a fresh task.
   */
  private String relativePathToGenerateSourceMaps = "";

  protected CoffeeScriptSourceMapsTask() {
    super(CoffeeScriptSourceMapTaskProvider.ID);
  }


  @Override
  public void writeExternal(Element element) {
    super.writeExternal(element);
    if (relativePathToGenerateSourceMaps != null) {
      element.setAttribute(PATH_FOR_SOURCE_MAPS, relativePathToGenerateSourceMaps);
    }
  }

  @Override
  public void readExternal(Element element) {
    super.readExternal(element);
    // A missing attribute, as in configurations saved without this value, becomes "" through the
    // check below.
    relativePathToGenerateSourceMaps = element.getAttributeValue(PATH_FOR_SOURCE_MAPS);
    if (relativePathToGenerateSourceMaps == null) {
      relativePathToGenerateSourceMaps = "";
    }
  }

  public String getPathToGenerateSourceMaps() {
    return relativePathToGenerateSourceMaps;
  }

  public void setRelativePathToGenerateSourceMaps (@NotNull String relativePathToGenerateSourceMaps) {
    this.relativePathToGenerateSourceMaps = relativePathToGenerateSourceMaps;
  }
}
