/*
 * Replaces a combo box's drop-down list with a tree table. The constructor builds the table,
 * configures it with a check-box tree and single-row selection, and swaps it in as the view of the
 * popup's scroll pane. Expanding a tree node makes the columns resize to fit the rows that are now
 * visible. The popup height is worked out from the table's rows instead of the list's.
 */
package com.sysalor.filter.tree;

import com.sysalor.component.CheckBoxTree;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.AdvancedJScrollPane;
import com.sysalor.treetable.DefaultTreeTableReorder;
import com.sysalor.treetable.TreeTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.plaf.basic.BasicComboPopup;

class TreeFilterComboPopup extends BasicComboPopup
{

	public TreeFilterComboPopup(JComboBox combobox)
	{
		super(combobox);
		LicenseChecker.ensureChecked();
		// The superclass constructor has already built the list and the scroller, so the table can
		// only be made and swapped in after it returns. configureTable needs the table field to be
		// assigned first.
		table = createTable();
		configureTable();
		scroller.setViewportView(table);
	}

	protected void configureTable()
	{
		table.setShowGrid(false);
		table.setRequestFocusEnabled(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setIntercellSpacing(new Dimension(0, 0));
		table.getTreeTableModelAdapter().setTree(new CheckBoxTree());
		table.setTableReorder(new DefaultTreeTableReorder());
		// The expansion listener goes on last, so it attaches to whatever tree the table holds
		// once setTree has run.
		addExpansionListener();
	}

	protected JScrollPane createScroller()
	{
		// The list is only the scroller's first view; the constructor replaces it with the table.
		// Because setColumnHeaderView does nothing, a table placed in this scroll pane cannot
		// install its header, so the popup shows no column header.
		return new AdvancedJScrollPane(list, 20, 31)
		{

			public void setColumnHeaderView(Component component)
			{
			}
		};
	}

	protected TreeTable createTable()
	{
		return new TreeTable();
	}

	protected int getPopupHeightForRowCount(int maxRowCount)
	{
		// Rows are capped at maxRowCount, and the height runs to the bottom edge of the last shown
		// row plus 5 pixels. For example, three 16-pixel rows give a last row with y=32 and
		// height=16, so the height is 53; no rows gives 100.
		int rowCount = Math.min(maxRowCount, table.getRowCount());
		Rectangle lastRectangle = table.getCellRect(rowCount - 1, 0, true);
		int retHeight;
		if (rowCount > 0 && lastRectangle != null)
			retHeight = lastRectangle.y + lastRectangle.height + 5;
		else
			retHeight = 0;
		return retHeight != 0 ? retHeight : 100;
	}

	public JScrollPane getScroller()
	{
		return scroller;
	}

	public TreeTable getTable()
	{
		return table;
	}

	protected void addExpansionListener()
	{
		table.getTree().addTreeExpansionListener(new ExpansionHandler());
	}

	public void show()
	{
		super.show();
	}

	private class ExpansionHandler implements TreeExpansionListener
	{

		public void treeCollapsed(TreeExpansionEvent treeexpansionevent)
		{
		}

		public void treeExpanded(TreeExpansionEvent te)
		{
			// Expanding a node adds rows, so column widths are fitted to the new contents;
			// collapsing leaves the widths unchanged.
			owner.table.getTableAssistant().resizeColumnsToContents();
		}

		private final TreeFilterComboPopup owner;

		private ExpansionHandler()
		{
			owner = TreeFilterComboPopup.this;
		}

	}

	protected TreeTable table;

}
