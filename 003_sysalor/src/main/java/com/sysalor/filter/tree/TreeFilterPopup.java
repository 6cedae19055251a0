/*
 * A combo box popup that shows a tree table with a check box tree in place of the usual list. The
 * constructor builds and configures the tree table, then puts it in the scroller's viewport,
 * replacing the list that createScroller installed. Expanding a node refits the columns to their
 * contents, and the popup keeps a fixed height.
 */
package com.sysalor.filter.tree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.AdvancedJScrollPane;
import com.sysalor.treetable.DefaultTreeTableReorder;
import com.sysalor.treetable.TreeTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeFilterPopup extends javax.swing.plaf.basic.BasicComboPopup {

  /**
   * Creates the scroll pane that holds the popup's contents.
   */
  protected JScrollPane createScroller() {
    // Scrolls vertically only; the list given here is replaced by the tree table in the
    // constructor.
    return new AdvancedJScrollPane(list, AdvancedJScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                   AdvancedJScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
      // no column header is shown in the popup
      public void setColumnHeaderView(Component c) {
      }
    };
  }

  public JScrollPane getScroller() {
    return scroller;
  }

  protected TreeTable treeTable;

  protected TreeTable createTreeTable() {
    return new TreeTable();
  }

  /**
   * Single selection with no grid or intercell spacing, a check box tree in the adapter, and
   * reordering support before the expansion listener is added.
   */
  protected void configureTable() {
    treeTable.setShowGrid(false);
    treeTable.setRequestFocusEnabled(false);
    treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    treeTable.setIntercellSpacing(new Dimension(0, 0));
    treeTable.getTreeTableModelAdapter().setTree(new com.sysalor.component.CheckBoxTree());
    treeTable.setTableReorder(new DefaultTreeTableReorder());

    installExpansionListener();
  }

  /**
   * super(comboBox) already builds the scroller through createScroller before treeTable exists, so
   * createScroller must not touch treeTable.
   */
  public TreeFilterPopup(JComboBox comboBox) {
    super(comboBox);
    LicenseChecker.ensureChecked();

    treeTable = createTreeTable();
    configureTable();
    scroller.setViewportView(treeTable);
  }

  /**
   * The computed cell bounds are overwritten, so the result is 100 for any row count.
   */
  protected int getPopupHeightForRowCount(int maxRowCount) {
    JTable table = treeTable;

    int lastRow = Math.min(maxRowCount, table.getRowCount());
    Rectangle cellRect = table.getCellRect(lastRow - 1, 0, true);
    int scrollBarHeight = 0;
    int length;

    if (cellRect != null) {
      length = cellRect.y + cellRect.height + 5;
    }

    // the popup always uses a fixed height
    length = 100;

    return (length == 0) ? 100 : length;
  }

  public TreeTable getTreeTable() {
    return treeTable;
  }

  protected void installExpansionListener() {
    treeTable.getTree().addTreeExpansionListener(new TreeExpansionHandler());
  }

  public void show() {
    super.show();
  }

  private class TreeExpansionHandler implements TreeExpansionListener {
    public void treeCollapsed(TreeExpansionEvent e) {
    }

    public void treeExpanded(TreeExpansionEvent e) {
      // Each expansion refits column widths to the rows that just became visible.
      treeTable.getTableAssistant().resizeColumnsToContents();
    }
  }
}
