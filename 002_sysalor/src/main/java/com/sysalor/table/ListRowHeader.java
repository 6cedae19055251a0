/*
 * Shows a JTable's row labels as a list beside it: the list model computes its size from the
 * table's row count and labels each row with its zero-based index as text. A listener on the table
 * model refreshes the list on each model change and, with auto width on, resizes it to fit the
 * last label. A listener on the table's model property moves that listener onto a replacement
 * model. Cell heights are taken from the table so the labels stay aligned with the rows.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.defaults.TableUtils;
import com.sysalor.util.JavaVersion;

import java.awt.Component;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ListRowHeader extends JList implements RowHeader {
	protected JTable table;
	protected boolean autoWidth;
	private RowNumberModel rowModel;
	private TableModelListener tableListener;
	private ModelPropertyListener modelListener;
	/**
	 * Cleared while invalidate runs, so the change event fired by refreshRowModel cannot re-enter
	 * it.
	 */
	private boolean updating = true;
	/**
	 * When true, every label uses the table's single row height plus margin; otherwise each row's
	 * height is read through TableUtils.
	 */
	private static final transient boolean fixedRowHeights = JavaVersion
			.isJava12();

	public ListRowHeader() {
		this(null);
	}

	public ListRowHeader(JTable table) {
		LicenseChecker.ensureChecked();
		// 25 pixels is also the minimum that computeFixedWidth returns.
		setFixedCellWidth(25);
		this.tableListener = new TableModelChangeListener();
		this.modelListener = new ModelPropertyListener();
		setTable(table);
		setCellRenderer(new HeaderCellRenderer());
		this.rowModel = new RowNumberModel(this);
		// setModel is overridden to install rowModel whatever it is passed.
		setModel(this.rowModel);
		setAutoWidth(false);
	}

	/**
	 * Measures the renderer for the last row, whose label has the most digits, after clearing its
	 * preferred size so the width is recomputed; an empty table (index -1) gives 25.
	 */
	protected int computeFixedWidth() {
		ListRowHeader headerList = this;
		int width = 0;
		int index = headerList.getModel().getSize() - 1;
		if (index != -1) {
			Component c = headerList.getCellRenderer()
					.getListCellRendererComponent(headerList,
							headerList.getModel().getElementAt(index), index,
							false, false);

			((JComponent) c).setPreferredSize(null);

			width = c.getPreferredSize().width;

		}
		return Math.max(25, width);
	}

	public boolean isAutoWidth() {
		return this.autoWidth;
	}

	/**
	 * For a single index only the size is meaningful, since x and y are 0. Example: row height 16
	 * and margin 1 give a 17-pixel cell in fixed mode.
	 */
	public Rectangle getCellBounds(int i0, int i1) {
		if ((i0 == i1) && (this.table != null)) {
			int h;
			if (fixedRowHeights)
				h = this.table.getRowHeight() + this.table.getRowMargin();
			else {
				h = TableUtils.getRowHeight(this.table, i0);
			}
			return new Rectangle(0, 0, getFixedCellWidth(),	h);
		}

		// Ranges, or no table, use JList's own layout.
		Rectangle rv = super.getCellBounds(i0, i1);

		return rv;
	}

	public JTable getTable() {
		return this.table;
	}

	public Component getView() {
		return this;
	}

	public void invalidate() {
		if (this.updating) {
			this.updating = false;
			super.invalidate();
			refreshRowModel();
			this.updating = true;
		}
	}

	public void setAutoWidth(boolean autoWidth) {
		this.autoWidth = autoWidth;
	}

	public void setModel(ListModel model) {
		super.setModel(this.rowModel);
	}

	/**
	 * Setting the same table does nothing; null only detaches from the old one.
	 */
	public void setTable(JTable table) {
		JTable old = this.table;
		if (table != old) {
			if (old != null) {
				old.getModel().removeTableModelListener(
						this.tableListener);

				old.removePropertyChangeListener("model",
						this.modelListener);
			}

			this.table = table;

			if (this.table != null) {
				this.table.getModel().addTableModelListener(this.tableListener);

				this.table.addPropertyChangeListener("model",
						this.modelListener);
			}
		}
	}

	private void refreshRowModel() {
		if ((this.rowModel != null) && (this.table != null)) {
			// Reports the whole range so the list re-reads its size and labels.
			this.rowModel.fireContentsChanged(this, 0, this.table.getRowCount());
		}
	}

	public void updateUI() {
		super.updateUI();

		ListCellRenderer renderer = getCellRenderer();
		// The table check also skips calls made before setTable, such as during JList
		// construction.
		if ((renderer != null) && (this.table != null)) {
			try {
				SwingUtilities.updateComponentTreeUI(renderer
						.getListCellRendererComponent(this, "", 0, false,
								false));
			} catch (Exception e) {
				// a renderer that cannot be updated keeps its current look
			}
		}

		// Takes the table header background so the column matches it.
		setBackground(UIManager.getColor("TableHeader.background"));
	}

	private class TableModelChangeListener implements TableModelListener {
		private TableModelChangeListener() {
		}

		public void tableChanged(TableModelEvent e) {
			refreshRowModel();
			if (ListRowHeader.this.autoWidth) {
				int width = computeFixedWidth();
				ListRowHeader.this.setFixedCellWidth(width);
			}
		}
	}

	private class ModelPropertyListener implements PropertyChangeListener {
		private ModelPropertyListener() {
		}

		/**
		 * Removing before adding keeps a single registration, even if the new model already had
		 * this listener.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("model")) {
				TableModel newModel = (TableModel) e.getNewValue();
				TableModel oldModel = (TableModel) e.getOldValue();
				if (newModel != null) {
					newModel.removeTableModelListener(
							ListRowHeader.this.tableListener);

					newModel.addTableModelListener(ListRowHeader.this.tableListener);
				}

				if (oldModel != null)
					oldModel.removeTableModelListener(
							ListRowHeader.this.tableListener);
			}
		}
	}

	private static class RowNumberModel extends DefaultListModel {
		private final ListRowHeader owner;

		private RowNumberModel(ListRowHeader owner) {
			this.owner = owner;
		}

		public int getSize() {
			if (this.owner.table == null) {
				return 0;
			}
			return this.owner.table.getRowCount();
		}

		public Object getElementAt(int index) {
			return index + "";
		}

		public void fireContentsChanged(Object source, int index0, int index1) {
			super.fireContentsChanged(source, index0, index1);
		}
	}
}
