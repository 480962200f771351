// Stand-in for the host's com.intellij.uiDesigner.core.GridLayoutManager: a java.awt.GridBagLayout fed with GridConstraints.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class GridLayoutManager extends GridBagLayout {
  private static final int DEFAULT_GAP = 5;
  private final int myRowCount;
  private final int myColumnCount;
  private final Insets myMargin;
  private final int myHGap;
  private final int myVGap;

  /** A gap of -1 means the default gap. */
  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap) {
    myRowCount = rowCount;
    myColumnCount = columnCount;
    myMargin = margin;
    myHGap = hGap < 0 ? DEFAULT_GAP : hGap;
    myVGap = vGap < 0 ? DEFAULT_GAP : vGap;
  }

  @Override
  public void addLayoutComponent(Component component, Object constraints) {
    if (!(constraints instanceof GridConstraints)) {
      super.addLayoutComponent(component, constraints);
      return;
    }
    GridConstraints grid = (GridConstraints)constraints;
    GridBagConstraints bag = new GridBagConstraints();
    bag.gridx = grid.column;
    bag.gridy = grid.row;
    bag.gridwidth = grid.colSpan;
    bag.gridheight = grid.rowSpan;
    // Every component is anchored at the centre in this stub, whatever anchor its constraints
    // give, unlike the real manager, which honours the anchor.
    bag.anchor = GridBagConstraints.CENTER;
    // Only a horizontal fill carries over in this stub: a vertical or both-ways fill becomes none,
    // unlike the real manager.
    bag.fill = grid.fill == GridConstraints.FILL_HORIZONTAL ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
    bag.weightx = (grid.hSizePolicy & GridConstraints.SIZEPOLICY_CAN_GROW) != 0 ? 1 : 0;
    bag.weighty = (grid.vSizePolicy & GridConstraints.SIZEPOLICY_CAN_GROW) != 0 ? 1 : 0;
    // The margin goes round the outer cells, half a gap between neighbouring ones.
    bag.insets = new Insets(grid.row == 0 ? myMargin.top : myVGap / 2,
                            grid.column == 0 ? myMargin.left : myHGap / 2,
                            grid.row + grid.rowSpan >= myRowCount ? myMargin.bottom : myVGap - myVGap / 2,
                            grid.column + grid.colSpan >= myColumnCount ? myMargin.right : myHGap - myHGap / 2);
    // This stub writes the constraint sizes onto the component itself, whereas the real manager
    // keeps them in its constraints and leaves the component's own sizes alone.
    if (grid.preferredSize != null) {
      Dimension natural = component.getPreferredSize();
      component.setPreferredSize(new Dimension(grid.preferredSize.width >= 0 ? grid.preferredSize.width : natural.width,
                                               grid.preferredSize.height >= 0 ? grid.preferredSize.height : natural.height));
    }
    if (grid.minimumSize != null) {
      component.setMinimumSize(grid.minimumSize);
    }
    if (grid.maximumSize != null) {
      component.setMaximumSize(grid.maximumSize);
    }
    super.addLayoutComponent(component, bag);
  }
}
