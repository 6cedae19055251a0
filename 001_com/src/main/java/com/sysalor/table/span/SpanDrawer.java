/*
 * Makes a JTable paint and select merged cells described by a SpanModel. While span use is on,
 * prepare wraps each renderer component in one shared SpanRendererPane. That pane's setBounds
 * enlarges the component to the whole span and shifts it so every covered cell paints its own
 * slice of the span, starting from the origin cell. Listeners on the row and column selection
 * models defer syncSpanSelection with invokeLater, and it widens the selection to whole spans; a
 * key listener moves the lead past spans on arrow keys. setTable and setUseSpan attach or detach
 * all listeners, and a property listener reattaches them when the table's models are replaced.
 */
package com.sysalor.table.span;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.swingutil.TableHelper;
import com.sysalor.table.TransparentRendererPane;
import com.sysalor.util.JavaEnvironment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A span drawing engine
 */
public class SpanDrawer
{
	/**
	 * Reacts only to column selection changes, scheduling the same deferred span adjustment as
	 * SelectionSyncListener.
	 */
	private class ColumnSelectionListener implements TableColumnModelListener
	{
		public void columnAdded (TableColumnModelEvent e)
		{
		}

		public void columnSelectionChanged (ListSelectionEvent e)
		{
			// The flag is cleared before scheduling and restored only in finally after the
			// deferred sync ran, so events fired in between, including those the sync itself
			// causes, schedule nothing more.
			if (isSelectionEnabled ())
			{
				setSelectionEnabled (false);
				// Deferring lets the selection model finish its current change before
				// syncSpanSelection reads anchor, lead and selected indices.
				SwingUtilities.invokeLater (new Runnable ()
				{
					public void run ()
					{
						try
						{
							syncSpanSelection (false, null);
						}
						finally
						{
							setSelectionEnabled (true);
						}
					}
				});
			}
		}

		public void columnMarginChanged (ChangeEvent e)
		{
		}

		public void columnMoved (TableColumnModelEvent e)
		{
		}

		public void columnRemoved (TableColumnModelEvent e)
		{
		}
	}

	/**
	 * One-pixel border whose colour is set from the table's grid colour on every paint, drawn
	 * around span cells when grid lines are hidden.
	 */
	private class GridBorder extends MatteBorder
	{
		GridBorder ()
		{
			// The cast selects the Color overload of the MatteBorder constructor; the colour stays
			// null until setColor is called.
			super (1, 1, 1, 1, (Color) null);
		}

		public void setColor (Color color)
		{
			// Writes MatteBorder's protected colour field, so one border instance can follow grid
			// colour changes.
			this.color = color;
		}
	}

	private class KeyNavigationAdapter extends KeyAdapter
	{
		public void keyPressed (KeyEvent e)
		{
			handleKeyNavigation (e);
		}
	}

	private class SelectionSyncListener implements ListSelectionListener
	{
		public void valueChanged (ListSelectionEvent e)
		{
			if (isSelectionEnabled ())
			{
				setSelectionEnabled (false);
				SwingUtilities.invokeLater (new Runnable ()
				{
					public void run ()
					{
						try
						{
							syncSpanSelection (false, null);
						}
						finally
						{
							setSelectionEnabled (true);
						}
					}
				});
			}
		}
	}

	private class SpanChangeListener implements SpanModelListener
	{
		public void spanChanged (SpanEvent e)
		{
			// The drawer may exist without a table, so span changes only repaint when one is set.
			if (table != null)
				table.repaint ();
		}
	}

	/**
	 * A single pane reused for every rendered cell: configure records the cell and keeps at most
	 * one child, and setBounds positions that child relative to the span.
	 */
	private class SpanRendererPane extends TransparentRendererPane
	{
		int row, column;
		Component component;
		Rectangle cellBounds = new Rectangle ();

		public SpanRendererPane ()
		{
			super (false);
		}

		public Dimension getPreferredSize ()
		{
			// Relies on configure having supplied a component earlier.
			return component.getPreferredSize ();
		}

		/**
		 * Forwards tooltip requests to the child, moving the mouse point into child coordinates by
		 * subtracting the child's offset, which is negative for cells that are not a span origin.
		 */
		public String getEventTooltip (MouseEvent me)
		{
			String ret = null;
			if (component != null)
			{
				if (component instanceof JComponent)
				{
					JComponent c = (JComponent) component;
					ret = c.getToolTipText (new MouseEvent (c, me.getID (), me.getWhen (), me.getModifiers (), me.getX ()
							- c.getX (), me.getY () - c.getY (), me.getClickCount (), me.isPopupTrigger ()));
				}
				else if (component instanceof TransparentRendererPane)
				{
					TransparentRendererPane c = (TransparentRendererPane) component;
					ret = c.getEventTooltip (new MouseEvent (c, me.getID (), me.getWhen (), me.getModifiers (), me.getX ()
							- c.getX (), me.getY () - c.getY (), me.getClickCount (), me.isPopupTrigger ()));
				}
			}
			return ret;
		}

		/**
		 * Configure renderer parameters
		 * 
		 * @param component
		 *            renderer component
		 * @param row
		 *            renderer row
		 * @param column
		 *            renderer column
		 * @return this
		 */
		public Component configure (Component component, int row, int column)
		{
			this.row = row;
			this.column = column;
			// The previous child is removed only when a different non-null one replaces it; a null
			// argument keeps the current child, which prepare relies on when it is handed the pane
			// itself.
			if (component != null && component != this.component && this.component != null)
				remove (this.component);
			if (component != null)
			{
				this.component = component;
				if (component.getParent () != this)
					add (component);
			}
			return this;
		}

		public void paint (Graphics g)
		{
			Rectangle c = g.getClipBounds ();
			int rowMargin = table.getRowMargin ();
			int columnMargin = table.getColumnModel ().getColumnMargin ();
			// Growing the clip by the margins lets the span cover intercell gaps, e.g. an 80x16
			// clip with margins of 1 becomes 81x17.
			c.height += rowMargin;
			c.width += columnMargin;
			g.setClip (c);
			TableColumn dc = table.getTableHeader ().getDraggedColumn ();
			// While this cell's column is dragged in the header, the clip also grows one pixel up
			// and left so the border is not cut off.
			if (dc != null)
			{
				if (indexOfColumn (table, dc) == column)
				{
					c.y -= 1;
					c.x -= 1;
					c.width += 1;
					c.height += 1;
					g.setClip (c);
				}
			}
			// The border is painted one pixel outside the component, standing in for the grid
			// lines that setBorderPainted hides.
			if (borderPainted)
			{
				Rectangle r = component.getBounds ();
				gridBorder.setColor (table.getGridColor ());
				gridBorder.paintBorder (component, g, r.x - 1, r.y - 1, r.width + 2, r.height + 2);
			}
			// cellBounds comes from setBounds and, for a non-origin cell, starts left of or above
			// the pane so the visible slice matches its place in the span.
			paintComponent (g, component, table, cellBounds.x, cellBounds.y, cellBounds.width + columnMargin,
					cellBounds.height + rowMargin, true);
		}

		public void setBounds (int x, int y, int width, int height)
		{
			super.setBounds (x, y, width, height);
			// A zero-size request sets the component and cellBounds to the same rectangle and
			// skips span sizing.
			if (width == 0 && height == 0)
			{
				cellBounds.setBounds (x, y, width, height);
				component.setBounds (x, y, width, height);
				return;
			}
			if (!useSpan)
			{
				cellBounds.setBounds (0, 0, width, height);
				component.setBounds (0, 0, width, height);
				return;
			}
			CellSpan span = spanModel.getSpan (row, column);
			if (span == null)
			{
				cellBounds.setBounds (0, 0, width, height);
				component.setBounds (0, 0, width, height);
				return;
			}
			boolean origin = span.getSpannedRow () == row && span.getSpannedColumn () == column;
			// Span amounts count extra cells past the origin, so 0 means one row; -1 (rows) and -2
			// (columns) stand for the table's last index.
			int rowSpan = span.getRowSpan () == -1 ? table.getRowCount () - 1 : span.getRowSpan ();
			int columnSpan = span.getColumnSpan () == -2 ? table.getColumnCount () - 1 : span.getColumnSpan ();
			int spannedRow = span.getSpannedRow ();
			int spannedColumn = span.getSpannedColumn ();
			// The origin cell gets a component as large as the whole span, while cellBounds stays
			// the pane's own size.
			if (origin)
			{
				int wd = width;
				int ht = height;
				if (columnSpan != 0)
				{
					wd = 0;
					TableColumnModel model = table.getColumnModel ();
					int columnMargin = model.getColumnMargin ();
					// Sums widths from the origin column, e.g. spannedColumn 2, columnSpan 1,
					// widths 50 and 70, margin 1: 120 - 1 = 119, or 120 + 2 - 1 = 121 with margin
					// layout.
					for (int i = 0; i < columnSpan + 1; ++i)
					{
						wd += model.getColumn (i + spannedColumn).getWidth ();
					}
					if (useMarginLayout)
						wd += (columnMargin) * (columnSpan + 1);
					wd -= columnMargin;
				}
				if (rowSpan != 0)
				{
					ht = 0;
					int rowMargin = table.getRowMargin ();
					// Row height comes from the uniform row height (with margins under margin
					// layout) or from each row's own height via TableHelper.
					if (useMarginLayout)
						ht = (table.getRowHeight () + rowMargin) * (rowSpan + 1);
					else if (fixedRowHeight)
						ht = table.getRowHeight () * (rowSpan + 1);
					else
					{
						for (int i = 0; i < rowSpan + 1; ++i)
						{
							ht += TableHelper.getRowHeight (table, spannedRow + i);
						}
					}
					// One margin is dropped so the span ends where the last covered cell's content
					// ends.
					ht -= rowMargin;
				}
				component.setBounds (0, 0, wd, ht);
				cellBounds.setBounds (0, 0, width, height);
			}
			else
			{
				// shift the component so that the whole span is drawn starting from its origin cell
				int wd = width;
				int ht = height;
				int xd = 0, yd = 0;
				// Same width as the origin case, and xd becomes minus the widths of span columns
				// left of this one; e.g. spannedColumn 2, column 3, widths 50 and 70 give xd =
				// -50, or -51 with margin 1 under margin layout.
				if (columnSpan != 0)
				{
					wd = 0;
					TableColumnModel model = table.getColumnModel ();
					int columnMargin = model.getColumnMargin ();
					for (int i = 0; i < columnSpan + 1; ++i)
					{
						wd += model.getColumn (i + spannedColumn).getWidth ();
						if (i + spannedColumn < column)
						{
							xd = -wd;
							if (useMarginLayout)
								xd -= (columnMargin) * (column - spannedColumn);
						}
					}
					if (useMarginLayout)
						wd += (columnMargin) * (columnSpan + 1);
					wd -= columnMargin;
				}
				if (rowSpan != 0)
				{
					ht = 0;
					int rowMargin = table.getRowMargin ();
					if (useMarginLayout)
					{
						ht = (table.getRowHeight () + rowMargin) * (rowSpan + 1);
						// spannedRow is not below row, so the offset is negative, e.g. height 16,
						// margin 1, spannedRow 4, row 6: yd = 17 * -2 = -34.
						yd = (table.getRowHeight () + rowMargin) * (spannedRow - row);
					}
					else if (fixedRowHeight)
					{
						ht = table.getRowHeight () * (rowSpan + 1);
						yd = table.getRowHeight () * (spannedRow - row);
					}
					else
					{
						for (int i = 0; i < rowSpan + 1; ++i)
						{
							ht += TableHelper.getRowHeight (table, spannedRow + i);
							// yd keeps minus the summed height of span rows above this row.
							if (spannedRow + i < row)
								yd = -ht;
						}
					}
					ht -= rowMargin;
				}
				component.setBounds (xd, yd, wd, ht);
				// cellBounds starts at the offset and grows by it, e.g. width 70 and xd -50 give
				// 120, reaching from the span's left edge to this cell's right edge.
				cellBounds.setBounds (xd, yd, width - xd, height - yd);
			}
		}

		/**
		 * Returns the main component
		 * 
		 * @return main component
		 */
		public Component getMainComponent ()
		{
			return component;
		}

		/**
		 * Matches by identity and returns -1 when the column is not in the model.
		 */
		private int indexOfColumn (JTable table, TableColumn column)
		{
			TableColumnModel model = table.getColumnModel ();
			for (int i = 0; i < model.getColumnCount (); ++i)
			{
				if (model.getColumn (i) == column)
					return i;
			}
			return -1;
		}
	}

	/**
	 * When the table swaps a model, the listener is removed from the old one and installListeners
	 * attaches everything to the new ones.
	 */
	private class TablePropertyListener implements PropertyChangeListener
	{
		public void propertyChange (PropertyChangeEvent e)
		{
			String name = e.getPropertyName ();
			if (name.equals ("model"))
			{
				// Nothing is registered on the table data model, so this case only reinstalls.
				installListeners ();
			}
			else if (name.equals ("columnModel"))
			{
				TableColumnModel columnModel = (TableColumnModel) e.getOldValue ();
				if (columnModel != null)
					columnModel.removeColumnModelListener (columnSelectionListener);
				installListeners ();
			}
			else if (name.equals ("selectionModel"))
			{
				ListSelectionModel selectionModel = (ListSelectionModel) e.getOldValue ();
				if (selectionModel != null)
					selectionModel.removeListSelectionListener (rowSelectionListener);
				installListeners ();
			}
		}
	}

	private static final boolean DEBUG = false;
	private transient PropertyChangeListener propertyListener = new TablePropertyListener ();	
	private boolean savedShowGrid;
	private static final int CELL_ROW = 0;
	private static final int CELL_COLUMN = 1;

	{
		// An instance initializer, so it runs on every construction before the constructor body.
		LicenseChecker.ensureChecked();
	}

	/**
	 * Cleared while syncSpanSelection changes the selection models, so a call arriving during that
	 * loop returns at once.
	 */
	private boolean processingSelection = true;
	/**
	 * Row to re-add in single selection mode during arrow navigation; -1 means none. savedColumn
	 * plays the same role for columns.
	 */
	private int savedRow = -1;
	/**
	 * Two-slot scratch array [row, column] filled by getSpannedOrigin and getSpanEnd and
	 * overwritten by every call, so callers copy values out before the next call.
	 */
	private int[] spanBuffer;
	private GridBorder gridBorder;
	/**
	 * Fixed once per JVM; when true, span sizes include one margin per covered column or row.
	 */
	private static final boolean useMarginLayout = JavaEnvironment.isJava12 ();

	private int savedColumn = -1;

	private ListSelectionListener rowSelectionListener = new SelectionSyncListener ();

	private TableColumnModelListener columnSelectionListener = new ColumnSelectionListener ();
	
	private KeyAdapter keyListener = new KeyNavigationAdapter ();
	private SpanModelListener spanListener = new SpanChangeListener ();
	protected SpanModel spanModel;
	private boolean selectionEnabled = true;

	/**
	 * Master switch: off means prepare returns components unchanged, getCellRect delegates to the
	 * table and no listeners are attached.
	 */
	private boolean useSpan;

	private JTable table;

	protected boolean updateSelections;

	private SpanRendererPane rendererPane;

	/**
	 * When true, span heights use table.getRowHeight for all rows instead of asking TableHelper
	 * per row.
	 */
	protected boolean fixedRowHeight;

	protected boolean borderPainted;

	/**
	 * Create a new span drawer
	 */
	public SpanDrawer ()
	{
		this (null);
	}

	/**
	 * Create a new span drawer
	 * 
	 * @param table
	 *            table to install
	 */
	public SpanDrawer (JTable table)
	{
		this (table, new DefaultSpanModel ());
	}

	/**
	 * Create a new span drawer
	 * 
	 * @param table
	 *            table to install
	 * @param model
	 *            span model
	 */
	public SpanDrawer (JTable table, SpanModel model)
	{
		// Pane and buffer exist before the setters run; useSpan is false, so setTable stores the
		// table without installing listeners.
		rendererPane = new SpanRendererPane ();
		useSpan = false;
		spanBuffer = new int[2];
		setSpanModel (model);
		setTable (table);
		setUpdateSelections (false);
		setFixedRowHeight (false);
		setBorderPainted (false);
		gridBorder = new GridBorder ();
	}

	/**
	 * If the lead cell is not in a span, only the selected row is saved; otherwise the column
	 * selection is extended from the anchor to the span's first column (left) or last column
	 * (right).
	 */
	private void moveColumnLead (boolean leftward)
	{
		ListSelectionModel columns = table.getColumnModel ().getSelectionModel ();
		// Holds the row selection's lead index despite its name.
		int anchorRow = table.getSelectionModel ().getLeadSelectionIndex ();
		int anchorColumn = columns.getLeadSelectionIndex ();
		if (isCellNormal (anchorRow, anchorColumn))
		{
			savedRow = table.getSelectedRow ();
			savedColumn = -1;
			return;
		}
		getSpannedOrigin (anchorRow, anchorColumn, spanBuffer);
		int spannedRow = spanBuffer[0];
		int spannedColumn = spanBuffer[1];
		// Called with the origin, so spanBuffer receives the span's absolute end cell.
		getSpanEnd (spannedRow, spannedColumn, spanBuffer);
		int endColumn = spanBuffer[1];
		int targetColumn = leftward ? spannedColumn : endColumn;
		if (columns.getLeadSelectionIndex () != targetColumn)
			columns.addSelectionInterval (columns.getAnchorSelectionIndex (), targetColumn);
		if (savedRow != -1)
		{
			// In single selection mode the row saved by syncSpanSelection is added back.
			if (table.getSelectionModel ().getSelectionMode () == ListSelectionModel.SINGLE_SELECTION)
			{
				table.getSelectionModel ().addSelectionInterval (savedRow, savedRow);
			}
		}
		savedColumn = -1;
	}

	/**
	 * Row counterpart of moveColumnLead: on up or down, the row selection is extended to the
	 * span's first or last row.
	 */
	private void moveRowLead (boolean upward)
	{
		ListSelectionModel rows = table.getSelectionModel ();
		int anchorRow = rows.getLeadSelectionIndex ();
		int anchorColumn = table.getColumnModel ().getSelectionModel ().getLeadSelectionIndex ();
		if (isCellNormal (anchorRow, anchorColumn))
		{
			savedRow = -1;
			savedColumn = table.getSelectedColumn ();
			return;
		}
		getSpannedOrigin (anchorRow, anchorColumn, spanBuffer);
		int spannedRow = spanBuffer[0];
		getSpanEnd (spannedRow, spanBuffer[1], spanBuffer);
		int endRow = spanBuffer[0];
		int targetRow = upward ? spannedRow : endRow;
		if (rows.getLeadSelectionIndex () != targetRow)
			rows.addSelectionInterval (rows.getAnchorSelectionIndex (), targetRow);
		if (savedColumn != -1)
		{
			if (table.getColumnModel ().getSelectionModel ().getSelectionMode () == ListSelectionModel.SINGLE_SELECTION)
			{
				table.getColumnModel ().getSelectionModel ().addSelectionInterval (savedColumn, savedColumn);
			}
		}
		savedRow = -1;
	}

	/**
	 * Returns the shape of the area that would mark the specified cell in its selected state.
	 * 
	 * @param row
	 *            the row of the cell to render
	 * @param col
	 *            the column of the cell to render
	 * @param color
	 *            whether to care about the table intercells
	 * @return the marking area
	 */
	public Rectangle getCellRect (int row, int col, boolean color)
	{
		// Cells inside a span yield the union of the origin and end cell rectangles, ignoring the
		// intercell flag, e.g. a span from (1,1) to (2,3) covers both corner rectangles; other
		// cases use the table's own rectangle.
		if (table == null)
			throw new NullPointerException ("table is null!");
		if (row >= table.getRowCount () || col >= table.getColumnCount () || row == -1 || col == -1)
		{
			return table.getCellRect (row, col, color);
		}
		if (!useSpan)
		{
			return table.getCellRect (row, col, color);
		}
		if (!isCellNormal (row, col))
		{
			getSpannedOrigin (row, col, spanBuffer);
			row = spanBuffer[0];
			col = spanBuffer[1];
			getSpanEnd (row, col, spanBuffer);
			int r2 = spanBuffer[0];
			int c2 = spanBuffer[1];
			Rectangle r = table.getCellRect (row, col, false);
			r = r.union (table.getCellRect (r2, c2, false));
			return r;
		}
		else
			return table.getCellRect (row, col, color);
	}

	/**
	 * @return the fixedRowHeight
	 */
	public boolean getFixedRowHeight ()
	{
		return fixedRowHeight;
	}

	/**
	 * Writes the span's absolute end cell as origin plus span amounts, e.g. origin (2,3), rowSpan
	 * 1, columnSpan 2 gives (3,5); with no span the array is left unchanged.
	 */
	private void getSpanEnd (int row, int column, int[] array)
	{
		CellSpan span = spanModel.getSpan (row, column);
		if (span == null)
			return;
		// The -1 and -2 markers are replaced by the table's last row or column index before the
		// origin is added.
		if (span.getRowSpan () == -1)
			row = table.getRowCount () - 1;
		else
			row = span.getRowSpan ();
		if (span.getColumnSpan () == -2)
			column = table.getColumnCount () - 1;
		else
			column = span.getColumnSpan ();
		array[0] = row + span.getSpannedRow ();
		array[1] = column + span.getSpannedColumn ();
	}

	/**
	 * @return the spanModel
	 */
	public SpanModel getSpanModel ()
	{
		return spanModel;
	}

	/**
	 * A cell outside any span is its own origin.
	 */
	private void getSpannedOrigin (int row, int column, int[] array)
	{
		CellSpan span = spanModel.getSpan (row, column);
		if (span == null)
		{
			array[0] = row;
			array[1] = column;
		}
		else
		{
			array[0] = span.getSpannedRow ();
			array[1] = span.getSpannedColumn ();
		}
	}

	/**
	 * @return table
	 */
	public JTable getTable ()
	{
		return table;
	}

	/**
	 * @return true if allows update selections
	 */
	public boolean getUpdateSelections ()
	{
		return updateSelections;
	}

	/**
	 * @return the useSpan
	 */
	public boolean getUseSpan ()
	{
		return useSpan;
	}

	/**
	 * @return the borderPainted
	 */
	public boolean isBorderPainted ()
	{
		return borderPainted;
	}

	/**
	 * Check if a cell is merged not the origin
	 * 
	 * @param row
	 *            row of the cell
	 * @param column
	 *            column of the cell
	 * @return true if it is
	 */
	public boolean isCellMerged (int row, int column)
	{
		// True only for covered cells other than the span's origin.
		CellSpan span = spanModel.getSpan (row, column);
		if (span != null)
			return span.getSpannedRow () != row || span.getSpannedColumn () != column;
		return false;
	}

	/**
	 * Check if a cell is not involved in spans
	 * 
	 * @param row
	 *            row of the cell
	 * @param column
	 *            column of the cell
	 * @return true if it is
	 */
	public boolean isCellNormal (int row, int column)
	{
		return spanModel.getSpan (row, column) == null;
	}

	/**
	 * Check if a cell is a span origin
	 * 
	 * @param row
	 *            row of the cell
	 * @param column
	 *            column of the cell
	 * @return true if it is
	 */
	public boolean isCellSpanned (int row, int column)
	{
		CellSpan span = spanModel.getSpan (row, column);
		if (span != null)
			return span.getSpannedRow () == row && span.getSpannedColumn () == column;
		return false;
	}

	private void handleKeyNavigation (KeyEvent e)
	{
		// Only the four arrow keys are handled; other keys pass through.
		if (e.getKeyCode () == KeyEvent.VK_UP)
		{
			moveRowLead (true);
		}
		else if (e.getKeyCode () == KeyEvent.VK_DOWN)
		{
			moveRowLead (false);
		}
		else if (e.getKeyCode () == KeyEvent.VK_LEFT)
		{
			moveColumnLead (true);
		}
		else if (e.getKeyCode () == KeyEvent.VK_RIGHT)
		{
			moveColumnLead (false);
		}
	}

	/**
	 * Prepare parameters for renderer
	 * 
	 * @param component
	 *            renderer component
	 * @param row
	 *            renderer row
	 * @param column
	 *            renderer column
	 * @return main component
	 */
	public Component prepare (Component component, int row, int column)
	{
		// With span use on, every renderer is replaced by the shared pane; if the pane itself
		// comes back, its current child is kept.
		if (!useSpan)
			return component;
		if (rendererPane == component)
			return rendererPane.configure (null, row, column);
		else
			return rendererPane.configure (component, row, column);
	}

	private void installListeners ()
	{
		// Each listener is removed before being added, so repeated calls from the property
		// listener or toggling never register it twice.
		table.removePropertyChangeListener (propertyListener);
		table.getColumnModel ().removeColumnModelListener (columnSelectionListener);
		table.getColumnModel ().addColumnModelListener (columnSelectionListener);
		table.getSelectionModel ().removeListSelectionListener (rowSelectionListener);
		table.getSelectionModel ().addListSelectionListener (rowSelectionListener);
		table.removeKeyListener (keyListener);
		table.addKeyListener (keyListener);
		table.addPropertyChangeListener (propertyListener);
		if (borderPainted)
		{
			// The OR keeps an earlier record of a fully shown grid, so removeListeners can restore
			// it after a reinstall.
			savedShowGrid = savedShowGrid || (table.getShowVerticalLines () && table.getShowHorizontalLines ());
			table.setShowGrid (false);
		}
	}

	private boolean hasUnselectedColumn (int startColumn, int endColumn)
	{
		// Inclusive range taken in either order; true when any column in it is unselected.
		for (int i = Math.min (startColumn, endColumn); i <= Math.max (startColumn, endColumn); ++i)
		{
			if (!table.isColumnSelected (i))
				return true;
		}
		return false;
	}

	private boolean hasUnselectedRow (int startRow, int endRow)
	{
		// Row counterpart of hasUnselectedColumn.
		for (int i = Math.min (startRow, endRow); i <= Math.max (startRow, endRow); ++i)
		{
			if (!table.isRowSelected (i))
				return true;
		}
		return false;
	}

	private boolean isSelectionEnabled ()
	{
		return selectionEnabled;
	}

	private void removeListeners ()
	{
		// Undoes installListeners and turns the grid back on only if installListeners hid a fully
		// shown one.
		table.removePropertyChangeListener (propertyListener);
		table.getColumnModel ().removeColumnModelListener (columnSelectionListener);
		table.getSelectionModel ().removeListSelectionListener (rowSelectionListener);
		table.removeKeyListener (keyListener);
		if (savedShowGrid)
			table.setShowGrid (true);
		savedShowGrid = false;
	}

	private void setSelectionEnabled (boolean enabled)
	{
		this.selectionEnabled = enabled;
	}

	/**
	 * For each selected cell inside a span, grows the column and row selections from their anchors
	 * until they cover the span and the lead; canBeInGroup and e are only passed on to the
	 * repeated call.
	 */
	private void syncSpanSelection (boolean canBeInGroup, ListSelectionEvent e)
	{
		if (!useSpan)
			return;
		if (!processingSelection)
			return;
		ListSelectionModel rowSelectionModel = table.getSelectionModel ();
		ListSelectionModel columnSelectionModel = table.getColumnModel ().getSelectionModel ();
		int rowAnchor = rowSelectionModel.getAnchorSelectionIndex ();
		int rowLead = rowSelectionModel.getLeadSelectionIndex ();
		int columnAnchor = columnSelectionModel.getAnchorSelectionIndex ();
		int columnLead = columnSelectionModel.getLeadSelectionIndex ();
		// Read once before the loop; the loop's own changes do not refresh these arrays.
		int[] columns = table.getSelectedColumns ();
		int[] rows = table.getSelectedRows ();
		processingSelection = false;
		boolean update = false;
		for (int i = 0; i < rows.length; ++i)
		{
			int row = rows[i];
			for (int j = 0; j < columns.length; ++j)
			{
				int column = columns[j];
				if (!isCellNormal (row, column))
				{
					if (table.isCellSelected (row, column))
					{
						getSpannedOrigin (row, column, spanBuffer);
						int originRow = spanBuffer[0];
						int originColumn = spanBuffer[1];
						getSpanEnd (originRow, originColumn, spanBuffer);
						int endRow = spanBuffer[0];
						int endColumn = spanBuffer[1];
						boolean currentColumnChange = false;
						// e.g. anchor 1, lead 1, span columns 1 to 3: bounds are 1 and 3, and an
						// unselected column 2 makes the interval 1 to 3 selected.
						int startColumn = Math.min (originColumn, columnLead);
						int endColumnBound = Math.max (endColumn, columnLead);
						if (hasUnselectedColumn (columnAnchor, startColumn))
						{
							columnSelectionModel.addSelectionInterval (columnAnchor, startColumn);
							currentColumnChange = true;
						}
						if (hasUnselectedColumn (columnAnchor, endColumnBound))
						{
							columnSelectionModel.addSelectionInterval (columnAnchor, endColumnBound);
							currentColumnChange = true;
						}
						if (currentColumnChange)
						{
							// In single selection mode, when the anchor cell is in a span, the
							// anchor is saved and anchor and lead move to the span's origin
							// column.
							if (columnSelectionModel.getSelectionMode () == ListSelectionModel.SINGLE_SELECTION)
							{
								CellSpan span = spanModel.getSpan (rowAnchor, columnAnchor);
								if (span != null)
								{
									savedColumn = columnAnchor;
									columnAnchor = columnLead = span.spannedColumn;
								}
							}
							// addSelectionInterval sets anchor and lead to its arguments, so this
							// restores them after the widening calls.
							columnSelectionModel.addSelectionInterval (columnAnchor, columnLead);
							update = true;
						}

						boolean currentRowChange = false;
						int startRow = Math.min (originRow, rowLead);
						int endRowBound = Math.max (endRow, rowLead);
						if (hasUnselectedRow (rowAnchor, startRow))
						{
							rowSelectionModel.addSelectionInterval (rowAnchor, startRow);
							currentRowChange = true;
						}
						if (hasUnselectedRow (rowAnchor, endRowBound))
						{
							rowSelectionModel.addSelectionInterval (rowAnchor, endRowBound);
							currentRowChange = true;
						}
						if (currentRowChange)
						{
							if (rowSelectionModel.getSelectionMode () == ListSelectionModel.SINGLE_SELECTION)
							{
								CellSpan span = spanModel.getSpan (rowAnchor, columnAnchor);
								if (span != null)
								{
									savedRow = rowAnchor;
									rowAnchor = rowLead = span.spannedRow;
								}
							}
							rowSelectionModel.addSelectionInterval (rowAnchor, rowLead);
							update = true;
						}
					}
				}
			}
		}
		processingSelection = true;
		if (update)
		{
			table.repaint ();
			if (updateSelections)
				syncSpanSelection (canBeInGroup, e);
		}
	}

	/**
	 * Set painting borders or not. Grid lines will be disabled if true.
	 * 
	 * @param borderPainted
	 *            the borderPainted to set
	 */
	public void setBorderPainted (boolean borderPainted)
	{
		this.borderPainted = borderPainted;
		// Turning borders off does not turn grid lines back on.
		if (borderPainted && table != null)
		{
			table.setShowGrid (false);
		}
	}

	/**
	 * @param fixedRowHeight
	 *            the fixedRowHeight to set
	 */
	public void setFixedRowHeight (boolean fixedRowHeight)
	{
		this.fixedRowHeight = fixedRowHeight;
	}

	/**
	 * Set span model
	 * 
	 * @param spanModel
	 *            the spanModel to set
	 */
	public void setSpanModel (SpanModel spanModel)
	{
		if (spanModel == null)
			throw new NullPointerException ("Cannot set a null span model");
		SpanModel old = this.spanModel;
		// The listener moves from the old model to the new one, and a repaint follows only while
		// spans are shown.
		if (spanModel != old)
		{
			if (old != null)
				old.removeSpanModelListener (spanListener);
			this.spanModel = spanModel;
			this.spanModel.addSpanModelListener (spanListener);
			if (useSpan && table != null)
				table.repaint ();
		}
	}

	/**
	 * Set table
	 * 
	 * @param table
	 *            the table to set
	 */
	public void setTable (JTable table)
	{
		JTable old = this.table;
		if (table != old)
		{
			// Listeners leave the old table before the field changes, and reach the new one only
			// while span use is on.
			if (old != null)
				removeListeners ();
			this.table = table;
			if (useSpan && this.table != null)
			{
				installListeners ();
			}
		}
	}

	/**
	 * @param updateSelections
	 *            true to repeat the span selection adjustment after it changed the selection
	 */
	public void setUpdateSelections (boolean updateSelections)
	{
		this.updateSelections = updateSelections;
	}

	/**
	 * @param useSpan
	 *            the useSpan to set
	 */
	public void setUseSpan (boolean useSpan)
	{
		// The XOR makes this act only on a real change, so listeners are never installed or
		// removed twice.
		if (this.useSpan ^ useSpan)
		{
			this.useSpan = useSpan;
			if (table != null)
			{
				if (useSpan)
					installListeners ();
				else
					removeListeners ();
				table.repaint ();
			}
		}
	}
}
