package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.defaults.TableUtils;
import com.sysalor.util.JavaVersion;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The {@code RowNumberHeader} provides row numbering for a table.
 * It keeps one header column per row of its table: columns are added or removed
 * when rows get added or removed. The renderer is responsible for the
 * representation of the number and can be replaced.
 * <p> The {@link RowNumberHeader} is meant to be used as a {@link javax.swing.JScrollPane} row header view.
 * </p>
 */
public class RowNumberHeader extends JTableHeader {

	/**
	 * When true, the next paintComponent does one extra unclipped super paint and then resets the
	 * flag.
	 */
	private boolean headerPending;

    /**
     * Despite the name, this value is also used as the width of every row column.
     */
    public static final int DEFAULT_HEIGHT = 25;

	/**
	 * The default height of the {@link RowNumberHeader} columns.
	 */
	protected int height;         // TableColumn height.
	
	/**
	 * The default {@link RowNumberHeader} row renderer.
	 */
	protected TableCellRenderer defaultRenderer;

	private TableCellRenderer headerRenderer; // The renderer that draws each header.
    
	/**
	 * This is the clip of the most recent paintComponent call. RowHeaderRenderer.paint reads it to
	 * crop partially visible rows.
	 */
	private Rectangle visibleBounds = new Rectangle();

    private ModelChangeListener modelListener;
    private ModelPropertyListener propertyListener;
    
    private static final boolean padWidth = JavaVersion.isJava14();

    private static final boolean useFixedRowHeight = JavaVersion.isJava12();

    /**
	 * Constructs a {@link RowNumberHeader} for a given {@link javax.swing.table.TableColumnModel}.
	 * Uses default column height ({@link #DEFAULT_HEIGHT}) as standard width of the corresponding columns.
     * @param columnModel the {@link javax.swing.table.TableColumnModel} for this header.
	 */
	public RowNumberHeader(TableColumnModel columnModel) {
		this(columnModel, DEFAULT_HEIGHT);
	}

	/**
	 * Constructs a {@link RowNumberHeader} for a given {@link javax.swing.table.TableColumnModel}
	 * with given default column width.
     * @param columnModel the {@link javax.swing.table.TableColumnModel} for this header.
	 * @param height the widths of the columns of this header.
	 */
	public RowNumberHeader(TableColumnModel columnModel, int height) {
		super(columnModel);
		LicenseChecker.ensureChecked();
        setReorderingAllowed(false);
        setResizingAllowed(false);
		this.height = height;
		// RowHeaderRenderer delegates to defaultRenderer at paint time, so setRenderer must leave
		// it non-null before the first paint.
		headerRenderer = new RowHeaderRenderer(this);
		setRenderer(createHeaderRenderer());
        modelListener = new ModelChangeListener();
        propertyListener = new ModelPropertyListener();
	}

	/**
	 * Adds a header column for the given table row.
	 * @param index the row index of the {@link RowNumberHeader} column to be added
	 */
	private void addHeaderColumn(int index) {
		// Each table row is one column of this header. RowNumberColumn reports the header's height
		// as its width, so the setWidth calls below have no visible effect.
		TableColumn column = new RowNumberColumn(this, index);
		column.setWidth(height);
		column.setPreferredWidth(height);
		column.getModelIndex();

		// Use the default name for this row number column header if none is set
		Object header = createHeaderValue(index);

		// A header value that the column already has is kept.
		if (column.getHeaderValue() == null) {
			column.setHeaderValue(header);
		}
		column.setHeaderRenderer(headerRenderer);
		columnModel.addColumn(column);
	}

    /** 
     * Returns the bottom of the table's last row.
     */
    private int getContentHeight() {
        // With no rows, getCellRect(-1, ...) yields a rectangle with y 0 and height 0, so the
        // content height is 0.
        Rectangle r = table.getCellRect(table.getRowCount() - 1, 0, true);
        return r.y + r.height;
    }

    /** 
     * Returns the width of the first header column, or the default height if the
     * table has no rows or there are no columns.
     */
    private int getFirstColumnWidth() {
        if (table.getRowCount() == 0) {
            return height;
        }
        return columnModel.getColumnCount() > 0
            ? columnModel.getColumn(0).getWidth()
            : height;
    }
	/**
	 * Constructs a default table header renderer to paint the row numbers.
	 *
	 * @return the TableCellRenderer to paint the row header
	 */
	protected TableCellRenderer createHeaderRenderer() {
		return new JTableHeader().getDefaultRenderer();
	}
	
	/**
	 * Returns the row numbering as String for the {@link RowNumberColumn}.
	 * @param index the row index to be represented by this column.
	 * @return a String representation of the one-based row number.
	 */
	protected Object createHeaderValue(int index) {
        // Row index 0 is shown as "1".
        return String.valueOf(index + 1);
	}

	/**
	 * Returns the default height of the {@link RowNumberHeader} cells.
	 * @return the current height of the {@link RowNumberHeader} cell height value.
	 */
	public int getDefaultHeight() {
		return height;
	}

	/**
	 * Returns the renderer used for the row numbers.
	 * @return the {@link javax.swing.table.TableCellRenderer} for this {@link RowNumberHeader}.
	 */
	public TableCellRenderer getRenderer() {
		return defaultRenderer;
	}

	/**
	 * Returns the width of the first column and the height of the table content.
	 * @return the preferred size of the {@link RowNumberHeader}.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(getFirstColumnWidth(), getContentHeight());
	}

	/**
	 * Provides the graphic settings to paint row details on the {@link RowNumberHeader} area.
	 * @param g the {@link Graphics} object configuring the content.
	 */
	protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        visibleBounds = clip;
		if (headerPending) {
		    super.paintComponent(g);
		    headerPending = false;
		}

        // scale the clip into header units before painting
        int y0 = scaleDown(clip.y);
        int h0 = scaleDown(clip.height);
        g.setClip(y0, clip.x, h0, table.getRowHeight());

        super.paintComponent(g);
	}

	/**
	 * Set the {@link RowNumberHeader} default height.
	 * @param height the default height.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Sets the renderer used for the row numbers.
	 * @param renderer a {@link TableCellRenderer} for this {@link RowNumberHeader}.
	 */
	public void setRenderer(TableCellRenderer renderer) {
		this.defaultRenderer = renderer;
	}

	private void syncColumnCount()
	{
		// Keep one header column per table row.
		setColumnCount(table.getRowCount());
	}

	/**
	 * The header stops listening to its own column model here, so the per-column add and remove
	 * calls below do not notify it one by one. It is re-registered at the end.
	 */
	private void setColumnCount(int nColumns) {
	    // Detach our listener while adjusting the columns.
		columnModel.removeColumnModelListener(this);

		// Adjust the number of columns in the row-header.
		int n = columnModel.getColumnCount();
		if (nColumns < n) {
			for (int i = nColumns; i < n; i++) {
				// Index nColumns is removed repeatedly because the later columns shift left. For
				// example, going from 5 to 3 columns removes index 3 twice.
				TableColumn column = columnModel.getColumn(nColumns);
				columnModel.removeColumn(column);
			}
		}
		else if (nColumns > n) {
			for (int i = n; i < nColumns; i++) {
				addHeaderColumn(i);
			}
		}

		headerPending = true;
		resizeAndRepaint();
		columnModel.addColumnModelListener(this);
	}

	/**
	 * Sets the table whose rows are numbered and observes its model for row count changes.
	 * @param table the {@link JTable} whose model shall be observed to adopt model size changes.
	 */
	public void setTable(JTable table) {
        // Both listeners move from the old table and model to the new ones. Passing the current
        // table again does nothing.
        JTable old = this.table;
        if (table != old) {
            if (old != null) {
                old.getModel().removeTableModelListener(modelListener);
                old.removePropertyChangeListener("model", propertyListener);
            }
            super.setTable(table);
            if (table != null) {
                syncColumnCount();
                table.getModel().addTableModelListener(modelListener);
                table.addPropertyChangeListener("model", propertyListener);
            }
        }
	}

    /**
     * Returns v * {@link #height} / table row height.
     * 
     * @param v
     *            the value to scale.
     * @return the scaled value.
     */
    private int scaleDown(int v) {
        // The arithmetic is integer and truncates toward zero, and v * height is computed in int.
        return v * height / table.getRowHeight();
    }

    /**
     * Returns v * {@link #height} / table row height, rounded up.
     * 
     * @param v
     *            the value to scale.
     * @return the scaled value.
     */
    private int scaleUpCeil(int v) {
        return (int) Math.ceil((double) height * v / table.getRowHeight());
    }

    /**
     * Returns v * table row height / {@link #height}, rounded up.
     * 
     * @param v
     *            the value to scale.
     * @return the scaled value.
     */
    private int scaleDownCeil(int v) {
        return (int) Math.ceil((double) table.getRowHeight() * v / (height));
    }

    private void refreshPendingFlag() {
        Rectangle vr = getVisibleRect();
        // A full header paint is requested only when the view is scrolled to the top.
        headerPending = vr.y == 0;
    }

    public void updateUI() {
        super.updateUI();
        // The renderer component is not a child of this header, so a look-and-feel change reaches
        // it only through this call. Any exception thrown by the renderer on a null value is
        // ignored.
        if (defaultRenderer != null && table != null) {
            Component c;
            try {
                c = defaultRenderer.getTableCellRendererComponent(
                        table, null, true, true, 0, 0);
                SwingUtilities.updateComponentTreeUI(c);
            } catch (Exception ignore) {}
        }
    }

	/**
	 * A header renderer that returns itself so that it controls the bounds and painting of the
	 * component produced by defaultRenderer.
	 */
	private static class RowHeaderRenderer extends Component  implements TableCellRenderer {

		protected int row;        
        protected int rowHeight;

        /* The component returned by the header's renderer. */
		protected Component rendererComponent;

        private final RowNumberHeader header;

        private RowHeaderRenderer(RowNumberHeader header) {
            super();
            this.header = header;
        }


		public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int column, int row) {
            // A table header passes -1 and then the header column index. With these parameter
            // names, the header column index, which is the table row, lands in row.
            this.row = row;
            if (table != null) {
                if (useFixedRowHeight) {
                    rowHeight = table.getRowHeight();
                } else {
                    rowHeight = TableUtils.getRowHeight(table, this.row);
                }
            }
            rendererComponent = header.defaultRenderer.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, column, row);

            return this;
		} 

		public void paint(Graphics g) {
            Rectangle clip = g.getClipBounds();

            Rectangle r = rendererComponent.getBounds();
            Rectangle cr = header.getTable().getCellRect(row, 0, true);
            // This moves to the row's top in the table and then left by row times the width.
            // Header column i starts at i widths, so painting begins at x 0.
            g.translate(0, cr.y);
            g.translate(row * - r.width, 0);
            // Partial clip example: with a visible top of 40, row top 32 and renderer height 16,
            // top is 8 and at most 8 pixels are painted.
            if (clip.width != header.height) {
                // restrict the clip to the visible part of this row
                Rectangle vr = header.visibleBounds;
                int y1 = r.height * row;
                int y2 = cr.y;
                int top = Math.max(vr.y - y2, 0);
                int remaining = r.height - top;
                int h = Math.min(vr.height + vr.y - y2, remaining);
                g.setClip(0, top, r.width, h);
                rendererComponent.paint(g);
            } else {
                g.setClip(0, 0, r.width, r.height);
                rendererComponent.paint(g);
            }
		}

        public void setBounds(int x, int y, int w, int h) {
            w = padWidth? w+1: w;
            // The height passed in is ignored. The row's table height is used instead, plus 1 when
            // the fixed row height is in effect.
            h = useFixedRowHeight? rowHeight+1: rowHeight;
            rendererComponent.setBounds(x, y, w, h);
        }
    }

    private static class RowNumberColumn extends TableColumn {

        private final RowNumberHeader header;

        RowNumberColumn(RowNumberHeader header, int index) {
            super(index);
            this.header = header;
        }

        /**
         * Every row column reports the header height, so setHeight resizes all columns at once.
         */
        public int getWidth() {
            return header.height;
        }

        public int getPreferredWidth() {
            return header.height;
        }
    }

    private class ModelChangeListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            // Every model change, including plain cell updates, resyncs the column count.
            syncColumnCount();
            refreshPendingFlag();
        }
    }

    private class ModelPropertyListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName().equals("model")) {
                TableModel oldModel = (TableModel) e.getOldValue();
                TableModel newModel = (TableModel) e.getNewValue();
                if (oldModel != null) {
                    oldModel.removeTableModelListener(RowNumberHeader.this.modelListener);
                }
                if (newModel != null) {
                    newModel.addTableModelListener(RowNumberHeader.this.modelListener);
                    syncColumnCount();
                }
            }
        }
    }
    
}
