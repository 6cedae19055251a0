package evvatix.swing.grid;

import evvatix.script.CellFormula;
import evvatix.swing.ColumnClickListener;
import evvatix.swing.DsCell;
import evvatix.swing.DsCellProperties;
import evvatix.swing.DsCellRenderer;
import evvatix.swing.DsDateView;
import evvatix.swing.DsTableCell;
import evvatix.swing.DsTableHeaderRenderer;
import evvatix.swing.GraphicUtil;
import evvatix.util.DateTime;
import evvatix.util.ListFormat;
import evvatix.util.Obj;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.InternationalFormatter;
import javax.swing.text.NumberFormatter;

/**
 * A scrolling grid component similar to a spreadsheet.
 * Setting a value beyond the last row or column grows the grid to hold it.
 */
public class DsGrid extends DsTable implements MouseListener, FocusListener, TableModel, GridRowListener {
	/** The version of this grid. */
	public static String version = "3.0.0";

	/** Flag for autoSelectPolicy - allows the user to select any cells. */
	public static final int SELECTION_FREE = 0;
	/** Flag for autoSelectPolicy - allows the user to select whole rows. */
	public static final int SELECTION_BY_ROW = 1;
	/** Flag for autoSelectPolicy - allows the user to select whole columns. */
	public static final int SELECTION_BY_COLUMN = 2;

	/** Flag for automatically putting row labels in the row header. */
	public static final int AUTO_LABEL_NONE = 0;
	/** Flag for automatically putting row labels in the row header. */
	public static final int AUTO_LABEL_START_WITH_0 = 1;
	/** Flag for automatically putting row labels in the row header. */
	public static final int AUTO_LABEL_START_WITH_1 = 2;
	/** Flag for automatically putting A, B, ..., AA, AB, ..., in the row header. */
	public static final int AUTO_LABEL_START_WITH_A = 3;

	/** Flag for setting auto styling of alternating row colors. */
	public static final int ALTERNATING_ROW_COLOR = 2;

	private int currentRow = 0;
	private int currentColumn = 0;
	private GridModel gridModel = null;
	private GridRowModel rowModel = null;
	private java.util.Vector columnProperties = new java.util.Vector();
	private java.util.Vector rowProperties = null;
	private int highlightPolicy = 1;
	private boolean editable = true;
	private GridRowHeader rowHeader = null;
	private int rowHeaderAutoLabel = 2;

	private int autoStyle = 1;
	private Paint evenRowForeground = null;
	private Paint evenRowBackground = null;
	private Paint oddRowForeground = null;
	private Paint oddRowBackground = null;

	private int sortColumn = 0;
	private int sortOrder = 2;
	private boolean sorted = false;
	private int numClicksToSort = 0;
	private Icon sortAscIcon = null;
	private Icon sortDescIcon = null;

	boolean convertEditValues = true;
	private boolean loadingData = false;

	private FormattedCellEditor formattedEditor = null;
	private ListFormatCellEditor listEditor = null;
  private java.util.Vector tabOrder = null;

	private Image backgroundImage = null;
	private int backgroundImageStyle = 2;
	private Vector formulas = null;

	private static Icon rightArrowIcon = null;
	private static Icon pencilIcon = null;

	private boolean rowStatusIconShowing = false;

	static {
		GraphicUtil.init(DsGrid.class);
	}

	/** Constructs a new grid. */
	public DsGrid() {
		this(3, 3);
	}

	/**
	 * Constructs a new grid with the specified number of rows and columns.
	 */
	public DsGrid(int numRows, int numColumns) {
		this(new DefaultGridModel(0, 0));
		setRowCount(numRows);
		setColumnCount(numColumns);
	}

	/**
	 * Constructs a grid for the specified TableModel.
	 */
	public DsGrid(TableModel model) {
		super(model);
    // The JTable constructor has already called setModel, but this class's field initializers run
    // only after super returns. That resets gridModel and rowModel to null and replaces
    // columnProperties, so the model is installed a second time here to rebuild the grid's own
    // state.
    setModel(model);
		setSelectionPolicy(SELECTION_FREE);
		getTableHeader().addMouseListener(this);
		addFocusListener(this);
    setTransferHandler(new GridTransferHandler());
		// This makes JTable end an active edit when focus moves elsewhere.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * Changes the current Look and Feel.
	 */
	public void updateUI() {
		super.updateUI();
		// The sort icons are built from the header background colour, so they are dropped here and
		// rebuilt for the new look and feel. updateSortIcons only creates an icon while it is
		// null.
		sortAscIcon = null;
		sortDescIcon = null;
		// A missing image resource or an absent shared action map is ignored here. The affected
		// icon or action, and all that follow it here, are then left unset.
		try {
			if (sorted) {
				updateSortIndicator();
			}
			if (rightArrowIcon == null) {
				rightArrowIcon = new ImageIcon(GraphicUtil.class.getResource("resources/RightArrow.gif"));
			}
			if (pencilIcon == null) {
				pencilIcon = new ImageIcon(GraphicUtil.class.getResource("resources/Pencil.gif"));
			}
			// change default cancel behavior
			ActionMap map = (ActionMap)UIManager.get("Table.actionMap");
			// Table.actionMap comes from UIManager and is shared, so this "cancel" action applies
			// to every table that uses the map. CancelEditAction does nothing unless the source is
			// a DsGrid or its GridRowHeader.
			map.put("cancel", new CancelEditAction());
		}
		catch (Exception e) {
		}
	}

	/**
	 * Returns the image used in the background of this component.
	 * This image is painted behind the grid cells.  Also see BackgroundImageStyle.
	 */
	public Image getBackgroundImage() {
		return backgroundImage;
	}

	/**
	 * Sets the image to use in the background of this component.
	 * This image is painted behind the grid cells.  Also see BackgroundImageStyle.
	 */
	public void setBackgroundImage(Image image) {
		backgroundImage = image;
	}

	/**
	 * Sets the style used to display background images behind grid cells.
	 * @see evvatix.swing.GraphicUtil
	 */
	public void setBackgroundImageStyle(int style) {
		backgroundImageStyle = style;
	}

	/**
	 * Paint the grid within the graphics context specified.
	 */
	public void paint(Graphics g) {
		boolean opaque = isOpaque();
		if (backgroundImage != null) {
			if (opaque) {
				// opaque, paint background before painting image
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			// Turning opacity off for super.paint stops the component from filling its background
			// over the image just drawn. The opaque fill is done by hand above, and the original
			// flag is restored afterwards.
			setOpaque(false);
			GraphicUtil.paintImage(g, backgroundImage, this, backgroundImageStyle);
		}
		super.paint(g);
		setOpaque(opaque);
	}

  /**
   * Set a new table data model for the grid.<p>
   * Note: this will clear the column definitions.
   */
  public void setModel(TableModel model) {
    // The grid is unregistered from the old row model, including one wrapped in a
    // DelegateGridModel, so the old model stops calling rowChanged on this grid.
    if (gridModel != null) {
      GridRowModel grm = null;
  		if (gridModel instanceof GridRowModel) {
        grm = (GridRowModel)gridModel;
      }
      else if (gridModel instanceof DelegateGridModel && ((DelegateGridModel)gridModel).getModel() instanceof GridRowModel) {
        grm = (GridRowModel)((DelegateGridModel)gridModel).getModel();
      }
      if (grm != null) {
  			grm.removeGridRowListener(this);
      }
    
		// These counts apply to the old gridModel, which is still installed at this point. They
		// clear its rows and columns, and resize the row properties and row header to match,
		// before the switch. The constructor's second install has no old gridModel, so the
		// model being installed keeps its rows and columns.
		setRowCount(0);
    setColumnCount(0);
		}
    autoCreateColumnsFromModel = true; // let super.setModel create the columns unless the model is a DefaultGridModel
    
		if (model instanceof GridModel) {
			gridModel = (GridModel)model;
      // A DefaultGridModel keeps the columns the grid creates itself, so JTable must not
      // regenerate them from the model.
      if (model instanceof DefaultGridModel) {
        autoCreateColumnsFromModel = false;
      }
		}
    else {
			// Any plain TableModel is wrapped so that the rest of the grid can always work through
			// the GridModel interface.
			gridModel = new DelegateGridModel(model);
		}

		rowModel = null;
		if (model instanceof GridRowModel) {
			rowModel = (GridRowModel)model;
			rowModel.addGridRowListener(this);
      // The status-icon setting is reapplied so the row header comes back for the new row model.
      if (rowStatusIconShowing) {
        setRowStatusIconShowing(true);
      }
		}
		// This must come last: JTable's setModel registers the listener and fires the structure
		// change, which relies on gridModel and rowModel already being set.
		super.setModel(gridModel);
  }

  void cancelEdit() {
    // The editor is removed before the row model's edit is cancelled, and the repaint shows the
    // reverted row.
    removeEditor();
    if (rowModel != null) {
      rowModel.cancelEditing();
      repaint();
    }
	}

	/**
	 * Returns true if the cells of this grid can be edited if they are enabled for editing.
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Sets the cells of this grid to be editable if they are enabled for editing.
	 */
	public void setEditable(boolean b) {
		editable = b;
	}

	/**
	 * Returns true if the cell at row and column is enabled for editing.
	 * @param row the row whose cells are to be queried
	 * @param column the column whose cells are to be queried
	 * @see #isEditable
	 */
	public boolean isCellEditable(int row, int column) {
		// The editable value r is 0 when the setting is inherited, 1 when the cell is locked, and
		// any other value when it is editable. The cell is checked first, then its row, then its
		// column; a cell holding a formula is never editable.
		if (editable) {
      // With a tab order installed, only cells in some tab entry can be edited, whatever their own
      // settings.
      if (tabOrder != null) {
        // only allow cells in the tab order
        int i = findTabOrderIndex(tabOrder, row, column);
        if (i < 0) {
          return false;
        }
      }

			boolean result = true;

			// first check the cell, if it's a DsTableCell then check it's edit settings
			// non-DsTableCells inherit from the row and column props

			int r = 0;
			try {
				Object obj = getValueAt(row, column);
				if (obj instanceof DsTableCell) {
					r = ((DsTableCell)obj).getEditableVal();
          if (((DsTableCell)obj).getValue() instanceof CellFormula) {
            return false;
          }
				}
        else if (obj instanceof CellFormula) {
          return false;
        }
        
				if (r == 0) {
					DsCellProperties rowDef = getRowProperties(row);
					if (rowDef instanceof DsTableCell) {
						r = ((DsTableCell)rowDef).getEditableVal();
					}
				}
				if (r == 0) {
					DsCellProperties colDef = getColumnProperties(column);
					if (colDef instanceof DsTableCell) {
						r = ((DsTableCell)colDef).getEditableVal();
					}
				}

        if (r != 0) {
          result = (r != 1);
        }
        else if (obj instanceof DsCell && !(obj instanceof DsTableCell)) {
          result = ((DsCell)obj).isEditable();
        }
        else {
          result = super.isCellEditable(row, column);
        }
			}
			catch (Exception e) {
			}
			return result;
		}
		return false;
	}

	/**
	 * Sets the value of the cell at <I>column</I>, <I>row</I> to <I>value</I>.
	 */
	public void setValueAt(Object value, int row, int column) {
		// are we trying to add a new column or row?
		if (column >= gridModel.getColumnCount()) {
			setColumnCount(column+1);
		}
		if (row >= gridModel.getRowCount()) {
			setRowCount(row+1);
		}
		super.setValueAt(value, row, column);
	}

  /**
   * Sets the value of the cell at <i>column</i>, <i>row</i> to <i>formula</i>.
   * The formula specified is a string value.  The actual cell value will be
   * calculated using the formula text and the values of other cells referenced
   * by the formula.
   * @param row the row of the cell to which the formula is applied
   * @param column the column of the cell to which the formula is applied
   * @param formula the formula to use to compute the calculated value of the cell
   */
  public void setFormulaAt(String formula, int row, int column) {
    CellFormula form = new CellFormula(this, formula);
    if (formulas == null) {
      formulas = new Vector();
    }
    formulas.add(form);
    // The formula is also kept in a list, so every later model change recalculates it.
    setValueAt(form, row, column);
  }

	/**
	 * Sets the number of rows in the grid.
	 */
	public void setRowCount(int num) {
		// A negative count or an unchanged count does nothing. This also leaves the row header
		// count alone.
		if (gridModel != null && num != gridModel.getRowCount() && num >= 0) {
			gridModel.setRowCount(num);
      setHeaderRowCount(num);
			if (rowProperties != null) {
				// Row properties are only extended here. Shrinking happens through the DELETE and
				// structure events in tableChanged.
				for (int i=rowProperties.size(); i < num; i++) {
					rowProperties.add(createCell());
				}
			}
		}
	}

	/**
	 * Sets the type of automatic styling for this grid.  Allowed values are:
	 * 1 (no style) or ALTERNATING_ROW_COLOR.
	 */
	public void setAutoStyle(int style) {
		setAutoStyle(style, null, null, null, null);
	}

	/**
	 * Sets the type of automatic styling for this grid.  Allowed values are:
	 * 1 (no style) or ALTERNATING_ROW_COLOR.
   * @param evenForeColor the foreground color to use in even rows, counting from 0 (if style is set to ALTERNATING_ROW_COLOR)
   * @param evenBackColor the background color to use in even rows, counting from 0 (if style is set to ALTERNATING_ROW_COLOR)
   * @param oddForeColor the foreground color to use in odd rows, counting from 0 (if style is set to ALTERNATING_ROW_COLOR)
   * @param oddBackColor the background color to use in odd rows, counting from 0 (if style is set to ALTERNATING_ROW_COLOR)
	 */
	public void setAutoStyle(int style, Paint evenForeColor, Paint evenBackColor, Paint oddForeColor, Paint oddBackColor) {
		if (style == 1) {
			oddRowForeground = null;
			oddRowBackground = null;
			evenRowForeground = null;
			evenRowBackground = null;
			// This runs before autoStyle changes. If the old style was ALTERNATING_ROW_COLOR, the
			// loop still runs and writes the nulls into every row's properties, clearing the old
			// colors. Once autoStyle becomes 1, applyAutoStyle no longer touches the rows.
			applyAutoStyle();
		}
		autoStyle = style;
		if (autoStyle == ALTERNATING_ROW_COLOR) {
			evenRowForeground = (evenForeColor == null ? Color.black : evenForeColor);
			evenRowBackground = (evenBackColor == null ? Color.white : evenBackColor);
			oddRowForeground = (oddForeColor == null ? Color.black : oddForeColor);
			oddRowBackground = (oddBackColor == null ? Color.lightGray : oddBackColor);
		}
		applyAutoStyle();
	}

	/**
	 * Applies the automatic style to the row properties.
	 */
	protected void applyAutoStyle() {
		int numRows = getRowCount();
		if (autoStyle == ALTERNATING_ROW_COLOR) {
			for (int i=0; i < numRows; i++) {
				if (i%2 == 0) {
					getRowProperties(i).setForeground(evenRowForeground);
					getRowProperties(i).setBackground(evenRowBackground);
				}
				else {
					getRowProperties(i).setForeground(oddRowForeground);
					getRowProperties(i).setBackground(oddRowBackground);
				}
			}
		}
	}

	private void refreshLayout() {
		refreshRowHeaderLabels();
		applyAutoStyle();
	}

	protected void configureEnclosingScrollPane() {
  	super.configureEnclosingScrollPane();
		configureRowHeader();
  }

	/**
	 * Installs the row header into the enclosing scroll pane.
	 * @see #getRowHeaderAutoLabel
	 */
	protected void configureRowHeader() {
		if (rowHeader != null) {
			JScrollPane scrollPane = getScrollPane(this);
			if (scrollPane != null) {
				scrollPane.setRowHeaderView(rowHeader);
				JViewport vp = getRowHeaderViewport();
				Dimension prefSize = vp.getPreferredSize();
				// A preferred width of exactly 450 is replaced by 32. Any other width is kept.
				if (prefSize.width == 450) {
					prefSize.width = 32;
				}
				vp.setPreferredSize(prefSize);
				scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowHeader.getTableHeader());
				scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new DsTableHeaderRenderer());
				scrollPane.setCorner(JScrollPane.LOWER_LEFT_CORNER, new DsTableHeaderRenderer());
			}
			refreshRowHeaderLabels();
		}
	}

	/** Returns the row header object, if there is one. */
	public GridRowHeader getRowHeader() {
		return rowHeader;
	}

	/** Returns the viewport containing the row header, if there is one. */
	protected JViewport getRowHeaderViewport() {
		JScrollPane scrollPane = getScrollPane(this);
		if (scrollPane == null) {
			return null;
		}
		return scrollPane.getRowHeader();
	}

	/** Returns true if the row header on the left side of the grid is visible. */
	public boolean isRowHeaderVisible() {
		JViewport vp = getRowHeaderViewport();
		if (vp != null) {
			return vp.isVisible();
		}
		return false;
	}

	/**
	 * Sets the row header visible if true.
	 */
	public void setRowHeaderVisible(boolean b) {
		JViewport vp = getRowHeaderViewport();
		if (vp != null) {
			vp.setVisible(b);
		}
		else if (b) {
			// Without an enclosing scroll pane the header is only created here.
			// configureEnclosingScrollPane installs it once the grid is added to a scroll pane.
			rowHeader = new GridRowHeader(getRowCount(), 1);
			configureRowHeader();
		}

	}

	/** Returns the width of the row header. */
	public int getRowHeaderWidth() {
		if (isRowHeaderVisible()) {
			JViewport vp = getRowHeaderViewport();
			return vp.getWidth();
		}
		return 0;
	}

	/**
	 * Sets the width of the row header.
	 */
	public void setRowHeaderWidth(int width) {
		JViewport vp = getRowHeaderViewport();
		if (vp != null) {
			Dimension prefSize = vp.getPreferredSize();
			prefSize.width = width;
			vp.setPreferredSize(prefSize);
			rowHeader.revalidate();
		}
	}

	/**
	 * Returns auto label for a row given the row type (AUTO_LABEL_START_WITH_0, AUTO_LABEL_START_WITH_1, AUTO_LABEL_START_WITH_A, or AUTO_LABEL_NONE).
	 */
	static String formatRowLabel(int row, int rowHeaderAutoLabel) {
		String s;
		if (rowHeaderAutoLabel == AUTO_LABEL_START_WITH_A) {
			s = "";
			int r = row;
			while (r >= 0) {
				// Bijective base-26 labels with no zero digit. Row 0 is "A", 25 is "Z", 26 is
				// "AA", 27 is "AB", 701 is "ZZ" and 702 is "AAA". The -1 after each division is
				// what makes "AA" follow "Z".
				s = (char)(((char)(r%26)) + 'A') + s;
				r = r/26-1;
			}
		}
		else if (rowHeaderAutoLabel == AUTO_LABEL_START_WITH_0) {
			s = String.valueOf(row);
		}
		else {
			s = String.valueOf(row+1);
		}
		return s;
	}

	/**
	 * Returns a code indicating which automatic labels will be put in the row header:
	 * AUTO_LABEL_NONE, AUTO_LABEL_START_WITH_0, AUTO_LABEL_START_WITH_1, AUTO_LABEL_START_WITH_A.
	 */
	public int getRowHeaderAutoLabel() {
		return rowHeaderAutoLabel;
	}

	/**
	 * Sets the automatic labels that are put in the row header:
	 * AUTO_LABEL_NONE, AUTO_LABEL_START_WITH_0, AUTO_LABEL_START_WITH_1, AUTO_LABEL_START_WITH_A.
	 */
	public void setRowHeaderAutoLabel(int rowHeaderAutoLabel) {
		this.rowHeaderAutoLabel = rowHeaderAutoLabel;
		applyRowHeaderLabels(rowHeaderAutoLabel);
	}

	private void refreshRowHeaderLabels() {
		if (rowHeaderAutoLabel != AUTO_LABEL_NONE) {
			applyRowHeaderLabels(rowHeaderAutoLabel);
		}
	}

	/**
	 * Labels go in the last visible header column. When the mode is AUTO_LABEL_NONE, s stays null
	 * and the existing labels are cleared.
	 */
	private void applyRowHeaderLabels(int rowHeaderAutoLabel) {
		if (isRowHeaderVisible()) {
			int n = rowHeader.getRowCount();
			String s = null;
			int nv = rowHeader.getColumnCount() - 1;
      int nf = rowHeader.getModel().getColumnCount() - 1;
			// Nothing is written when the header shows no columns, or when its model has fewer
			// columns than the view.
			if (nv < 0 || nf < nv) {
				return;
			}
			for (int i=0; i < n; i++) {
				if (rowHeaderAutoLabel != AUTO_LABEL_NONE) {
					s = formatRowLabel(i, rowHeaderAutoLabel);
				}
				rowHeader.setValueAt(s, i, nv);
			}
		}
	}

	/** Returns the swing viewport containing the column headers. */
	protected JViewport getColumnHeaderViewport() {
		JScrollPane scrollPane = getScrollPane(this);
		if (scrollPane == null) {
			return null;
		}
		return scrollPane.getColumnHeader();
	}

	/** Returns true if the column header at the top of the grid is visible. */
	public boolean isColumnHeaderVisible() {
		JViewport vp = getColumnHeaderViewport();
		if (vp != null) {
			return vp.isVisible();
		}
		return false;
	}

	/**
	 * Sets the column header visible if b is true.
	 */
	public void setColumnHeaderVisible(boolean b) {
		JViewport vp = getColumnHeaderViewport();
		if (vp != null) {
			vp.setVisible(b);
		}
	}

	/**
	 * Set the horizontal alignment of the column header label and rows for a column.
	 */
	public void setColumnHorizontalAlignment(int column, int align) {
		getColumnHeader().getCellAt(column).setHorizontalAlignment(align);
		getColumnHeader().repaint();
		DsCellProperties cell = getColumnProperties(column);
		if (cell != null) {
			cell.setHorizontalAlignment(align);
		}
		repaint();
	}

	/**
	 * Set the vertical alignment of the column header label and rows for a column.
	 */
	public void setColumnVerticalAlignment(int column, int align) {
		getColumnHeader().getCellAt(column).setVerticalAlignment(align);
		getColumnHeader().repaint();
		DsCellProperties cell = getColumnProperties(column);
		if (cell != null) {
			cell.setVerticalAlignment(align);
		}
		repaint();
	}

	/**
	 * If reordering is allowed, the user can move columns to different spots in the grid.
	 * @param value indicate if column reordering is allowed.
	 */
	public void setColumnReorderingAllowed(boolean value) {
		getTableHeader().setReorderingAllowed(value);
	}

	/**
	 * Returns true if the user can move columns.
	 */
	public boolean isColumnReorderingAllowed() {
		return getTableHeader().getReorderingAllowed();
	}

	/**
	 * If resizing is allowed, the user can resize columns.
	 * @param value indicate if column resizing is allowed.
	 */
	public void setColumnResizingAllowed(boolean value) {
		getTableHeader().setResizingAllowed(value);
	}

	/**
	 * Returns true if the user can resize columns.
	 */
	public boolean isColumnResizingAllowed() {
		return getTableHeader().getResizingAllowed();
	}

  /**
	 * Resizes the specified column so that its width is wide enough to just accommodate
	 * the length of the column header label and/or the values of its data.
	 * @param column is the index of the target column to be resized.
	 * @param fitHeader indicate that the width be wide enough to fit the column header label
	 * @param fitCells indicate that the width be wide enough to fit the values
	 */
	public void setColumnWidthToFit(int column, boolean fitHeader, boolean fitCells) {
		// Fitting a column beyond the last one creates it first.
		if (column >= getColumnCount()) {
			setColumnCount(column+1);
		}
		int headerWidth = 0;
		if (fitHeader) {
			String headerValue = getColumnName(column);
			Font font = getTableHeader().getFont();
			if (getColumnProperties(column).getFont() != null) {
				font = getColumnProperties(column).getFont();
			}
			FontMetrics fm = getTableHeader().getFontMetrics(font);
			if (fm == null) {
				return;
			}
			headerWidth = fm.stringWidth(headerValue);
			TableCellRenderer headerRenderer = getColumn(column).getHeaderRenderer();
			if (headerRenderer == null) {
				headerRenderer = getTableHeader().getDefaultRenderer();
			}
			Component comp = headerRenderer.getTableCellRendererComponent(this, headerValue, false, false, 0, column);
			if (comp instanceof JComponent) {
				Insets insets = ((JComponent)comp).getInsets();
				headerWidth += insets.left+insets.right;
			}
			else {
				// When the renderer has no insets to measure, 8 pixels of padding are assumed.
				headerWidth += 8;
			}
		}

		int columnWidth = headerWidth;
		if (fitCells) {
			Font font = getFont();
			if (getColumnProperties(column).getFont() != null) {
				font = getColumnProperties(column).getFont();
			}
			if (getFontMetrics(font) == null) {
				return;
			}
			int numRows = getRowCount();
			Object value = null;
			Object fieldValue = null;
			int columnSpan = 0;
			// The renderer for row 0 is reused for every row. Spanned cells are skipped because
			// their width covers several columns.
			TableCellRenderer cellRenderer = getCellRenderer(0, column);
			Component comp;
			for (int i=0; i < numRows; i++) {
				columnSpan = getCellColumnSpan(i, column);
				if (columnSpan <= 1) {
					// don't do it for spanned cells
					fieldValue = getValueAt(i, column);
					comp = cellRenderer.getTableCellRendererComponent(this, fieldValue, false, false, i, column);
					Dimension dim = comp.getPreferredSize();
					if (dim.width > columnWidth) {
						columnWidth = dim.width;
					}
				}
			}
		}

		if (fitHeader || fitCells) {
			// add room for the grid lines
			columnWidth = columnWidth+2;
			if (getAutoResizeMode() == JTable.AUTO_RESIZE_ALL_COLUMNS) {
				columnWidth++;
			}
			setColumnWidth(column, columnWidth);
		}
	}

	/**
	 * Removes a column from the grid. The <I>column</I> is the column number in
	 * the view coordinates.
	 */
	void removeColumnAt(int column) {
		int modelColumn = convertColumnIndexToModel(column);
		super.removeColumnAt(column);
    if (modelColumn < columnProperties.size()) {
      columnProperties.remove(modelColumn);
    }
	}

	/**
	 * Creates a column in the grid.
   * @param columnName the name of the column header
   * @param fieldName the name of the field related to the column for database type grids
   */
	public TableColumn addColumn(String columnName, String fieldName) {
		TableColumn tc = super.addColumn(columnName, fieldName);
		DsCell def = createCell();
		def.setValue(columnName);
		columnProperties.add(def);
		return tc;
	}

	/**
	 * Get the highlight policy, which controls whether the row or the cell
	 * that the cursor is in will be highlighted.
	 */
	public int getHighlightPolicy() {
		return highlightPolicy;
	}

	/**
	 * Set the highlight policy, which controls whether the row or the cell
	 * that the cursor is in will be highlighted.
	 */
	public void setHighlightPolicy(int highlightPolicy) {
		this.highlightPolicy = highlightPolicy;
	}

	/**
	 * Sets the selection policy of the grid.
	 * @param policy can be set to any of the fields: SELECTION_FREE, SELECTION_BY_ROW, or SELECTION_BY_COLUMN
	 */
	public void setSelectionPolicy(int policy) {
		if (policy == SELECTION_FREE) {
			setCellSelectionEnabled(true);
		}
		else if (policy == SELECTION_BY_ROW) {
			setRowSelectionAllowed(true);
			setColumnSelectionAllowed(false);
		}
		else if (policy == SELECTION_BY_COLUMN) {
			setRowSelectionAllowed(false);
			setColumnSelectionAllowed(true);
		}
		else {
			// An unknown policy turns every kind of selection off.
			setRowSelectionAllowed(false);
			setColumnSelectionAllowed(false);
			setCellSelectionEnabled(false);
		}
	}

	/** Return true if showing an icon in the row header indicating the status of each row. */
	public boolean isRowStatusIconShowing() {
		return rowStatusIconShowing;
	}

	/** Set true to show an icon in the row header indicating the status of each row. */
	public void setRowStatusIconShowing(boolean showing) {
    rowStatusIconShowing = showing;
    // Showing status icons forces the row header on, with a 20-pixel width and no automatic
    // labels.
    if (showing && !isRowHeaderVisible()) {
      setRowHeaderVisible(true);
      rowHeaderAutoLabel = AUTO_LABEL_NONE;
      setRowHeaderWidth(20);
    }
	}

	/**
	 * Returns the last row in the selection (which is normally the row most recently selected with the cursor).
	 */
	public int getRow2() {
		if (getSelectionModel() != null) {
			int row = getSelectionModel().getLeadSelectionIndex();
			// When the lead is the cursor row, the anchor is returned instead, giving the other
			// end of the selection.
			if (row == currentRow) {
				row = getSelectionModel().getAnchorSelectionIndex();
			}
			return row;
		}
		return -1;
	}

	/** Extends the row selection to the specified row. */
	public void setRow2(int row) {
		selectRow(row);
	}

  void selectRow(int row) {
		if (row >= 0 && row < getRowCount()) {
			int selRow = getSelectedRow();
			// With nothing selected, the selection extends from row 0.
			if (selRow < 0) {
				selRow = 0;
			}
			setRowSelectionInterval(selRow, row);
		}
	}

	/**
	 * Returns the last column in the selection (which is normally the column most recently selected with the cursor).
	 */
	public int getCol2() {
		if (getColumnModel().getSelectionModel() != null) {
			int col = getColumnModel().getSelectionModel().getLeadSelectionIndex();
			if (col == currentColumn) {
				col = getColumnModel().getSelectionModel().getAnchorSelectionIndex();
			}
			return col;
		}
		return -1;
	}

	/** Selects the columns from the current column to the specified column. */
	public void setCol2(int col) {
		setColumnSelectionInterval(currentColumn, col);
	}

	/**
	 * Returns the row index of the row that the grid cursor is on.
	 */
	public int getRow() {
		return currentRow;
	}

	/**
	 * Moves to the specified row and selects it if selection is enabled.
	 */
	public void setRow(int row) {
		moveToRow(row, true);
	}

	/**
	 * Put the cursor in the specified cell and select it.
   * @return true if the selection is successful
	 */
	public boolean select(int row, int col) {
		setRow(row);
		setCol(col);
		if (currentRow >= 0 && currentColumn >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Put the cursor in the specified cells and select them.  If endRow or endCol
	 * is out of range then only the start row or column is selected.
	 * @param startRow the first row to be selected
	 * @param endRow the last row to be selected
	 * @param startCol the first column to be selected
	 * @param endCol the last column to be selected
   * @return true if the selection is successful
	 */
	public boolean select(int startRow, int startCol, int endRow, int endCol) {
		if (startRow >= 0 && startRow < gridModel.getRowCount()) {
			// An end index outside the grid collapses that range to its start.
			if (endRow < 0 || endRow >= gridModel.getRowCount()) {
				endRow = startRow;
			}

			if (startCol >= 0 && startCol < gridModel.getColumnCount()) {
				if (endCol < 0 || endCol >= gridModel.getColumnCount()) {
					endCol = startCol;
				}
				setRowSelectionInterval(startRow, endRow);
				setColumnSelectionInterval(startCol, endCol);
				// false keeps the multi-row interval just set from being reduced to one row.
				moveToRow(startRow, false);
				currentColumn = startCol;
        return true;
			}
		}
    return false;
	}

	/**
	 * The old row's icon is found through currentRow, so this must run before moveToRow stores the
	 * new row. The status icon is held in header column 0.
	 */
	private void setRowStatusIcon(int row, Icon icon) {
		if (isRowHeaderVisible() && rowStatusIconShowing) {
			if (currentRow >= 0) {
				rowHeader.getCellAt(currentRow, 0).setIcon((Icon)null);
			}
			if (row >= 0 && row < rowHeader.getRowCount()) {
				rowHeader.getCellAt(row, 0).setIcon(icon);
			}
			rowHeader.repaint();
		}
	}

	void moveToRow(int row, boolean select) {
		if (row < 0 || row >= gridModel.getRowCount()) {
			getSelectionModel().clearSelection();
		}
		else {
			if (select) {
				setRowSelectionInterval(row, row);
			}
			// This sets the arrow on the new row and removes it from the previous current row.
			setRowStatusIcon(row, rightArrowIcon);

			if (rowModel != null) {
				rowModel.setRowPosition(row);
			}
		}
		// currentRow is stored even when out of range, for example -1. select() relies on this to
		// report failure.
		currentRow = row;
	}

	/**
	 * Returns the column that the grid cursor is on
	 */
	public int getCol() {
		return currentColumn;
	}

	/**
	 * Moves to the specified column and selects it if selection is enabled.
	 */
	public void setCol(int column) {
		currentColumn = column;
		// The column is stored even when out of range. Only the selection is cleared.
		if (column < 0 || column >= gridModel.getColumnCount()) {
			getColumnModel().getSelectionModel().clearSelection();
		}
		else {
			setColumnSelectionInterval(column, column);
		}
	}

	/**
	 * Convert a point to a row index.
	 */
	public int getRowAtPoint(Point point) {
		return rowAtPoint(point);
	}

	/**
	 * Convert a point to a column index.
	 */
	public int getColumnAtPoint(Point point) {
		return columnAtPoint(point);
	}

	/**
	 * Returns the formatted string for the data at the specified row and column.
	 */
	public String getTextAt(int row, int column) {
		Object obj = getValueAt(row, column);
		if (obj instanceof DsCell) {
			return ((DsCell)obj).getText();
		}
		DsCellProperties colDef = getColumnProperties(column);
		DsCellProperties rowDef = getRowProperties(row);
		if (rowDef != null && rowDef.getFormat() != null) {
			return DsTableCell.formatValue(rowDef, obj);
		}
		if (colDef != null) {
			return DsTableCell.formatValue(colDef, obj);
		}
		if (obj == null) {
			return "";
		}
		return obj.toString();
	}

	/**
	 * Get the cell information for the cell that the cursor position.
	 */
	public DsCell getCell() {
		return getCellAt(currentRow, currentColumn);
	}

	/**
	 * Get the value for the cell that the cursor position.
	 */
	public Object getCellValue() {
		return getCellValueAt(currentRow, currentColumn);
	}

	/**
	 * Set the value for the cell that the cursor position.
	 */
	public void setCellValue(Object val) {
		setValueAt(val, currentRow, currentColumn);
		repaint();
	}

	/**
	 * Returns the cell range containing the currently selected cells
	 */
	public DsCellRange getCells() {
		ListSelectionModel selRowModel = getSelectionModel();
		ListSelectionModel selColModel = getColumnModel().getSelectionModel();

		// see if the user selected rows that are not contiguous
		DsCellRange sel;
		if (selRowModel.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
			int startRow = selRowModel.getMinSelectionIndex();
			int endRow = selRowModel.getMaxSelectionIndex();
			int startCol = selColModel.getMinSelectionIndex();
			int endCol = selColModel.getMaxSelectionIndex();
			int[] rows = getSelectedRows();
			// A row span larger than the number of selected rows means there are gaps from
			// ctrl-click. Example: rows {1,3,4} span 4 rows but only 3 are selected.
			if (rows.length > 0 && (endRow-startRow+1) > rows.length) {
				// return multiple selection - by ctrl-click
				return new DsCellRangeSelected(this, rows, startRow, startCol, endRow, endCol);
			}
		}

		// For a contiguous selection the range runs from anchor to lead, so it may be reversed
		// relative to min and max.
		int startRow = selRowModel.getAnchorSelectionIndex();
		int endRow = selRowModel.getLeadSelectionIndex();
		int startCol = selColModel.getAnchorSelectionIndex();
		int endCol = selColModel.getLeadSelectionIndex();
		sel = new DsCellRange(this, startRow, startCol, endRow, endCol);
		return sel;
	}

	/**
	 * Returns the block of cells bounded by the specified coordinates.
   * If any coordinates are -1 then the current grid cursor position is used.
	 */
	public DsCellRange getCells(int startRow, int startCol, int endRow, int endCol) {
		// Any index below 0 is replaced by the cursor row or column.
		if (startRow < 0) {
			startRow = currentRow;
		}
		if (endRow < 0) {
			endRow = currentRow;
		}
		if (startCol < 0) {
			startCol = currentColumn;
		}
		if (endCol < 0) {
			endCol = currentColumn;
		}
		return new DsCellRange(this, startRow, startCol, endRow, endCol);
	}

	/**
	 * Returns a range of rows: startRow..endRow for all columns in this grid.
	 */
	public DsCellRange getRows(int startRow, int endRow) {
		if (startRow < 0) {
			startRow = currentRow;
		}
		if (endRow < 0) {
			endRow = currentRow;
		}
		return new DsCellRange(this, startRow, 0, endRow, getColumnCount()-1);
	}

	/**
	 * Returns a range of columns: startColumn..endColumn for all rows in this grid.
	 */
	public DsCellRange getColumns(int startColumn, int endColumn) {
		if (startColumn < 0) {
			startColumn = currentColumn;
		}
		if (endColumn < 0) {
			endColumn = currentColumn;
		}
		return new DsCellRange(this, 0, startColumn, getRowCount()-1, endColumn);
	}

  /**
   * This runs only on the first call. It creates the tab order list and replaces the shared
   * Table.actionMap arrow and tab actions with TabOrderAction.
   */
  private void installTabOrderActions() {
    if (tabOrder == null) {
      tabOrder = new java.util.Vector();

      ActionMap map = (ActionMap)UIManager.get("Table.actionMap");
      map.put("selectNextColumn", new TabOrderAction(1, 0, false, false, false));
      map.put("selectPreviousColumn", new TabOrderAction(-1, 0, false, false, false));
      map.put("selectNextRow", new TabOrderAction(0, 1, false, false, false));
      map.put("selectPreviousRow", new TabOrderAction(0, -1, false, false, false));

      map.put("selectNextColumnExtendSelection", new TabOrderAction(1, 0, false, true, false));
      map.put("selectPreviousColumnExtendSelection", new TabOrderAction(-1, 0, false, true, false));
      map.put("selectNextRowExtendSelection", new TabOrderAction(0, 1, false, true, false));
      map.put("selectPreviousRowExtendSelection", new TabOrderAction(0, -1, false, true, false));

      // Tab actions use cell navigation, which wraps inside a multi-cell selection. Arrow actions
      // move the anchor or the lead instead.
      map.put("selectNextColumnCell", new TabOrderAction(1, 0, true, false, true));
      map.put("selectPreviousColumnCell", new TabOrderAction(-1, 0, true, false, true));
      map.put("selectNextRowCell", new TabOrderAction(0, 1, true, false, true));
      map.put("selectPreviousRowCell", new TabOrderAction(0, -1, true, false, true));
    }
  }
  
  /**
   * Removes the current tab order.
   */
  public void clearTabOrder() {
    tabOrder = null;
  }

  /**
   * Specifies one cell in the tab order.
   */
  public void addTabOrder(int row, int col) {
    installTabOrderActions();
    // The Point is built as (col, row) so that x is the column.
    tabOrder.add(new Point(col, row));
  }

  /**
   * Specifies a range of cells in the tab order.
   */
  public void addTabOrder(DsCellRange range) {
    installTabOrderActions();
    tabOrder.add(range);
  }
  
  /**
   * Specifies a range of cells in the tab order.
   */
  public void addTabOrder(int startRow, int startCol, int endRow, int endCol) {
    installTabOrderActions();
    tabOrder.add(new DsCellRange(this, startRow, startCol, endRow, endCol));
  }

  /**
   * The first matching entry wins, and -1 means the cell is in no entry. Point entries match by x
   * = column and y = row.
   */
  static int findTabOrderIndex(java.util.Vector tabStops, int row, int col) {
    if (tabStops != null) {
      int n = tabStops.size();
      Object obj;
      for (int i = 0; i < n; i++) {
        obj = tabStops.get(i);
        if (obj instanceof DsCellRange) {
          if (((DsCellRange)obj).contains(row, col)) {
            return i;
          }
        }
        else if (obj instanceof Point) {
          Point pt = (Point)obj;
          if (pt.x == col && pt.y == row) {
            return i;
          }
        }
      }
    }
    return -1;
  }

  public void changeSelection(int row, int col, boolean toggle, boolean extend) {
    if (tabOrder != null) {
      // Clicks or moves to cells outside the tab order are ignored.
      int i = findTabOrderIndex(tabOrder, row, col);
      if (i < 0) {
        return;
      }
      
      if (extend) {
        // only extend within the tab order entry of the anchor
        int row0 = getSelectionModel().getAnchorSelectionIndex();
        int col0 = getColumnModel().getSelectionModel().getAnchorSelectionIndex();
        int i0 = findTabOrderIndex(tabOrder, row0, col0);
        if (i != i0) {
          return;
        }
      }
    }
    super.changeSelection(row, col, toggle, extend);
  }

  void printVector(java.util.Vector v) {
    for (int i=0; i < v.size(); i++) {
      System.out.print(i+": "+v.get(i)+",");
    }
    System.out.println("");
  }

  void printColumnHeaders() {
    for (int i=0; i < getColumnCount(); i++) {
      TableColumn tc = getColumn(i);
      System.out.print(tc.getHeaderValue().toString() + tc.getModelIndex()+",");
    }
    System.out.println("");
  }

	/**
	 * Searches all cells of this grid for the value.
	 * @param findValue the value to search for
	 * @return the range of the found cells
	 */
	public DsCellRange find(Object findValue, int matchCriteria, int direction) {
		return new DsCellRange(this, 0, 0, getRowCount()-1, getColumnCount()-1).find(findValue, matchCriteria, direction);
	}

	/**
	 * Searches all cells of this grid for the value and replaces it with the given value.
	 * @param searchValue the value to search for
	 * @param replaceValue the value to replace in the cell
	 * @return the range of the replaced cells
	 */
	public DsCellRange replace(Object searchValue, int matchCriteria, Object replaceValue) {
		return new DsCellRange(this, 0, 0, getRowCount()-1, getColumnCount()-1).replace(searchValue, matchCriteria, replaceValue);
	}

	/**
	 * Returns the column class for the specified column.
	 */
	public Class getColumnClass(int columnIndex) {
		// If the model gives no specific class, the class comes from the column properties' value.
		// A Class stored there is used as it is; any other value gives its runtime class.
		Class columncls = super.getColumnClass(columnIndex);
		if (columncls == null || columncls == Object.class) {
			// didn't get a class from the model so use the value of the column properties
			DsCellProperties colDef = getColumnProperties(columnIndex);
			if (colDef instanceof DsCell) {
				Object cell = ((DsCell)colDef).getValue();
				if (cell != null) {
					if (cell instanceof Class) {
						columncls = (Class)cell;
					}
					else {
						columncls = cell.getClass();
					}
				}
			}
		}
		return columncls;
	}

	/**
	 * Sets the column class for the specified column.
	 */
	public void setColumnClass(int columnIndex, Class cls) {
		DsCellProperties colDef = getColumnProperties(columnIndex);
		if (colDef instanceof DsCell) {
			// set the default value in the column properties for this cell so that
			// it will return this class type when getColumnClass is called and the
			// model does not supply a column class

			// construct a null instance of this class
			Object defValue = null;
			// Default value for the column: a no-argument instance if there is one, else the
			// String constructor called with null, else the Class itself. Examples: String gives
			// "", while Integer rejects both and stores Integer.class.
			try {
				defValue = cls.newInstance();
			}
			catch (Exception e) {
				try {
					Constructor cons = cls.getConstructor(new Class[] { String.class });
					defValue = cons.newInstance(new Object[] { (String)null });
				}
				catch (Exception ex) {
					defValue = cls;
				}
			}
			((DsCell)colDef).setValue(defValue);
		}
	}

	/**
	 * Returns the column properties for the specified column.
	 */
	public DsCellProperties getColumnProperties(int column) {
    // Properties are indexed by model column, and the list is grown on demand to cover it.
    // Negative indexes return null.
    column = convertColumnIndexToModel(column);
    if (column >= columnProperties.size()) {
      for (int i=columnProperties.size(); i <= column; i++) {
        columnProperties.add(createCell());
      }
    }
		if (column >= 0 && column < columnProperties.size()) {
			return (DsCellProperties)columnProperties.elementAt(column);
		}
		return null;
	}

	/**
	 * Returns the row properties for the specified row.
	 */
	public DsCellProperties getRowProperties(int row) {
		// Row properties are created on first use for the current row count. Later growth comes
		// from setRowCount or insert events; rows outside the range return null.
		if (rowProperties == null) {
			rowProperties = new java.util.Vector();
			int numRows = getRowCount();
			for (int i=0; i < numRows; i++) {
				DsCellProperties def = createCell();
				rowProperties.add(def);
			}
		}
		if (row >= 0 && row < rowProperties.size()) {
			return (DsCellProperties)rowProperties.elementAt(row);
		}
		return null;
	}

	/**
	 * Sets the height, in pixels, of the specified row to <I>rowHeight</I>.
	 */
	public void setRowHeight(int row, int rowHeight) {
		// The grid grows to include the row, and the row header row gets the same height.
		if (row >= gridModel.getRowCount()) {
			setRowCount(row+1);
		}
		if (rowHeader != null) {
			rowHeader.setRowHeight(row, rowHeight);
		}
		super.setRowHeight(row, rowHeight);
	}

	/**
	 * Sets the row height for all rows in the grid to <I>newRowHeight</I>.
	 */
	public void setRowHeight(int newRowHeight) {
		// JTable rejects row heights below 1, so such values are ignored here.
		if (newRowHeight <= 0 ) {
			return;
		}
		if (rowHeader != null) {
			rowHeader.setRowHeight(newRowHeight);
		}
		super.setRowHeight(newRowHeight);
	}

	/**
	 * Adds a row to the grid with data.
	 */
	public void addRow(Object value) {
		setValueAt(value, getRowCount(), 0);
	}

	/**
	 * Adds a row to the grid without data.
	 */
	public void addRow() {
		setValueAt(null, getRowCount(), 0);
	}

	/**
	 * Inserts a new row at the row position and sets the value to value.
	 */
	public void insertRow(int row, String value) {
		// The new row is filled with nulls across every column before the value goes into column
		// 0. An index at or beyond the end appends instead.
		if (row < getRowCount()) {
			int numColumns = gridModel.getColumnCount();
			java.util.Vector newRow = new java.util.Vector(numColumns);
			newRow.setSize(numColumns);

			gridModel.insertRow(row, newRow);
			setValueAt(value, row, 0);
		}
		else {
			addRow(value);
		}
	}

	/**
	 * Removes a row from the grid.
	 */
	public void removeRow(int row) {
		gridModel.removeRow(row);
	}

	/**
	 * Removes all rows and columns from the grid.
	 */
	public void removeAll() {
		if (gridModel instanceof DefaultGridModel) {
			setRowCount(0);
			setColumnCount(0);
		}
		else {
			// Other models are replaced by an empty DefaultGridModel, which also discards their
			// column definitions.
			setModel(new DefaultGridModel(0, 0));
		}
	}

	/**
	 * Clears all rows and columns in this grid.
	 */
	public void clear() {
		if (gridModel instanceof DefaultGridModel) {
			// Shrinking to 0 rows and growing back drops every value but keeps the columns.
			int numRows = getRowCount();
			setRowCount(0);
			setRowCount(numRows);
		}
		else {
			// Other models are replaced by an empty DefaultGridModel of the same size.
			setModel(new DefaultGridModel(getRowCount(), getColumnCount()));
		}
	}

	/**
	 * Copies this grid cells to the system clipboard with tab separation.
	 */
	public void copyToClipboard() {
		Transferable t = GridTransferHandler.createTransferable(this, false, false);
		GraphicUtil.getClipboard().setContents(t, null);
	}

	/**
	 * Copies this grid cells and column and/or row headers to the system clipboard with tab separation.
	 */
	public void copyToClipboard(boolean includeColumnHeaders, boolean includeRowHeaders) {
		Transferable t = GridTransferHandler.createTransferable(this, includeColumnHeaders, includeRowHeaders);
		GraphicUtil.getClipboard().setContents(t, null);
	}

	/**
	 * Pastes the clipboard contents of tab and row delimited data into this grid.
	 */
	public void paste() {
		try {
			Transferable t = GraphicUtil.getClipboard().getContents(this);
			int row = 0;
			int col = 0;
			// Pasting starts at the top-left of the selection, or at (0,0) when nothing is
			// selected.
			if (getSelectedRowCount() != 0) {
				row = getSelectionModel().getMinSelectionIndex();
				col = getColumnModel().getSelectionModel().getMinSelectionIndex();
			}
			Reader input = DataFlavor.stringFlavor.getReaderForText(t);
			loadTextData(input, row, col, getRowCount(), gridModel.getColumnCount(), false, '\t', false, true);
		}
		catch (Exception e) {
			// Clipboard or parse failures are printed and the paste stops.
			e.printStackTrace();
		}
	}

	/**
	 * Returns whether or not this grid is sorted.
	 * @see #setSorted
	 */
	public boolean isSorted() {
		return sorted;
	}

	/**
	 * Sets the sorted state of the grid.
	 * This method only supports sorting on one column in the grid at a time.
	 * Nothing changes if the grid has spanned cells.
	 * @param value indicates whether or not grid should be sorted
	 * @see #isSorted
	 */
	public void setSorted(boolean value) {
		// Spanned cells block sorting. spanCells also clears the flag.
		if (!spannedCells) {
			sorted = value;
			if (sorted) {
				sort();
			}
			updateSortIndicator();
		}
	}

	/**
	 * Returns the current column
	 * that is being sorted on. This method only supports sorting on one
	 * column in the grid at a time.
	 * @return the column sorted on
	 */
	public int getSortColumn() {
		return sortColumn;
	}

	/**
	 * Specify the current column that
	 * the grid will be sorted on. This method only supports sorting on
	 * one column in the grid at a time.
	 * @param column the number of the column to sort on
	 */
	public void setSortColumn(int column) {
		// The arrow is removed from the old sort column before the index changes, since
		// updateSortIndicator only sets the new one.
		getColumnHeader().getCellAt(sortColumn).setIcon((Icon)null);
		sortColumn = column;
		updateSortIndicator();
		if (sorted) {
			sort();
		}
	}

	/**
	 * Returns the order of the sort when the grid is sorted.
	 * @return the sort order
	 */
	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * Specify the order of the
	 * sort when the grid is sorted: 2 for ascending or 3 for descending.
	 * A value of 1 or less turns sorting off.
	 * @param order the sort order
	 */
	public void setSortOrder(int order) {
		// An order of 1 or less turns sorting off but keeps the previous order value for later.
		if (order <= 1) {
			sorted = false;
		}
		else {
			sortOrder = order;
		}
		if (sorted) {
			sort();
		}
		updateSortIndicator();
	}

	/**
	 * Sorts the grid by the sort column and in the sort order.
	 */
	public void sort() {
		gridModel.sort(sortColumn, sortOrder);
	}

  /**
   * Sort the grid by the specified column and order.
   */
  public void sort(int column, int order) {
    gridModel.sort(column, order);
  }

	private void updateSortIndicator() {
		Icon arrow = null;
		if (sorted) {
			updateSortIcons(getColumnHeaderBackground());
			// Only the low two bits choose the arrow: 2 is ascending and anything else is
			// descending.
			if ((sortOrder & 3) == 2) {
				arrow = sortAscIcon;
			}
			else {
				arrow = sortDescIcon;
			}
		}
		getColumnHeader().getCellAt(sortColumn).setIcon(arrow);
		getColumnHeader().repaint();
	}

	private void updateSortIcons(Color backColor) {
		// The icon size follows the grid font. Example: a 12-point font gives 9-pixel icons.
		int size = getFont().getSize() - 3;
		if (sortAscIcon == null) {
			sortAscIcon = GraphicUtil.createSortIcon(1, size, backColor);
		}
		if (sortDescIcon == null) {
			sortDescIcon = GraphicUtil.createSortIcon(5, size, backColor);
		}
	}

	/**
	 * Set the icons to use on the column header for sorting.  If the look and feel changes
	 * then these will have to be reset.
	 */
	public void setSortIcons(Icon sortAscIcon, Icon sortDescIcon) {
		this.sortAscIcon = sortAscIcon;
		this.sortDescIcon = sortDescIcon;
		updateSortIndicator();
	}

	/**
	 * Returns the number of clicks that must be done on a column header to sort
	 * the grid by that column.
	 * @see #setNumClicksToSort
	 */
	public int getNumClicksToSort() {
		return numClicksToSort;
	}

	/**
	 * Sets the number of clicks that must be done on a column header to sort
	 * the grid by that column.  The default is 0 which means no sort.
	 * @param numClicksToSort number of clicks to perform sorting
	 * @see #getNumClicksToSort
	 */
	public void setNumClicksToSort(int numClicksToSort) {
		this.numClicksToSort = numClicksToSort;
	}

	/**
	 * Replaces the grid contents with the rows of a result set.
	 * The column names are taken from the result set if getColumnNames is true.
	 */
	public void loadResultSet(java.sql.ResultSet rs, boolean getColumnNames) throws java.sql.SQLException {
		try {
			// loadingData suppresses the per-cell tableChanged work while the rows are set. It is
			// cleared in finally so a failed load does not leave events switched off. The single
			// reload notification is sent only when the load succeeds.
			loadingData = true;
			removeAll();
			loadResultSet(rs, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
			if (getColumnNames) {
				java.sql.ResultSetMetaData md = rs.getMetaData();
				int nv = md.getColumnCount();
				for (int j=1; j <= nv; j++) {
					// Result-set column j is shown in grid column j-1.
					setColumnName(j - 1, md.getColumnName(j));
				}
			}
		}
		catch (java.sql.SQLException e) {
			throw e;
		}
		finally {
			loadingData = false;
		}
		notifyTableReloaded();
	}

	/**
   * Loads the data from a JDBC ResultSet into this grid, starting at the specified
   * grid cell and up to the specified upper limits.
	 */
	public void loadResultSet(java.sql.ResultSet rs, int offsetRow, int offsetCol, int maxRow, int maxCol) throws java.sql.SQLException {
		int row = 0;
		int col = 0;
		int r = offsetRow;
		int ncfetch = rs.getMetaData().getColumnCount();
		int nv = ncfetch;
		if (offsetCol+nv > maxCol) {
			// Only the result-set columns that fit between offsetCol and maxCol inclusive are
			// copied. Example: offsetCol 2, maxCol 4 and 5 columns gives nv = 3, filling grid
			// columns 2, 3 and 4.
			nv = maxCol-offsetCol+1;
		}
		while (rs.next() && r <= maxRow) {
			for (int j=1, c=offsetCol; j <= nv; j++, c++) {
				// JDBC columns are numbered from 1, while grid columns start at offsetCol.
				setValueAt(rs.getObject(j), r, c);
			}
			r++;
		}
	}

	private void notifyTableReloaded() {
		boolean old = autoCreateColumnsFromModel;
		autoCreateColumnsFromModel = false;
		// JTable rebuilds its columns from the model on a HEADER_ROW event while
		// autoCreateColumnsFromModel is set. It is cleared for this one event so the columns and
		// names set during the load survive. The previous value is then restored.
		tableChanged(new TableModelEvent(gridModel, TableModelEvent.HEADER_ROW));
		autoCreateColumnsFromModel = old;
	}

	/**
	 * Load the data from a tab delimited file. The first line in the file will be used
   * as the column names if <i>isDelim</i> is true.
   * @exception java.io.FileNotFoundException when the file does not exist
   * @exception java.io.IOException when the file cannot be read
	 */
	public void loadTabDelim(File file, boolean isDelim) throws java.io.FileNotFoundException, java.io.IOException  {
		loadTabDelim(new FileReader(file), isDelim, true);
	}

	/**
	 * Load tab delimited data from a reader. The first line will be used
   * as the column names if <i>isDelim</i> is true.
   * @exception java.io.IOException when the data cannot be read
	 */
	public void loadTabDelim(Reader in, boolean isDelim, boolean convert) throws java.io.IOException  {
		try {
			loadingData = true;
			removeAll();
			loadTextData(in, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, isDelim, '\t', true, convert);
		}
		catch (java.io.IOException e) {
			throw e;
		}
		finally {
			loadingData = false;
		}
		notifyTableReloaded();
	}

	/**
	 * Load the data from a comma delimited file. The first line in the file will be used
   * as the column names if <i>isDelim</i> is true.
   * @exception java.io.FileNotFoundException when the file does not exist
   * @exception java.io.IOException when the file cannot be read
	 */
	public void loadCSV(File file, boolean isDelim) throws java.io.FileNotFoundException, java.io.IOException  {
		loadCSV(new FileReader(file), isDelim, true);
	}

	/**
	 * Load comma delimited data from a reader. The first line will be used
   * as the column names if <i>isDelim</i> is true.
   * @exception java.io.IOException when the data cannot be read
	 */
	public void loadCSV(Reader in, boolean isDelim, boolean convert) throws java.io.IOException  {
		try {
			loadingData = true;
			removeAll();
			loadTextData(in, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, isDelim, ',', true, convert);
		}
		catch (java.io.IOException e) {
			throw e;
		}
		finally {
			loadingData = false;
		}
		notifyTableReloaded();
	}

	/**
	 * Load delimited text data into this grid. The first line will be used
   * as the column names if <i>isDelimited</i> is true.
   * @param reader the input reader for the text
   * @param offsetRow starting row to load into
   * @param offsetCol starting column to load into
   * @param maxRow maximum row to load into - set to Integer.MAX_VALUE to load all rows
   * @param maxCol maximum column to load into - set to Integer.MAX_VALUE to load all columns
   * @param isDelimited set to true if there is a header row
   * @param delim the character to use to delimit columns in a row
   * @param useQuotes set to true if the delim char may be within a string column and the string will be quoted
   * @param convert set to true to convert the text values
   * @exception java.io.IOException when the data cannot be read
	 */
	public void loadTextData(Reader reader, int offsetRow, int offsetCol, int maxRow, int maxCol, boolean isDelimited, char delim, boolean useQuotes, boolean convert) throws java.io.IOException  {
		TableIO.readDelimited(reader, this, offsetRow, offsetCol, maxRow, maxCol, isDelimited, delim, useQuotes, convert);
		if (isDelimited) {
			getTableHeader().repaint();
		}
	}

	/**
	 * Save the grid to a tab delimited text file.
	 * The first line in the file will have the column names if printHeaders is true.
   * @exception java.io.FileNotFoundException when the file cannot be opened
   * @exception java.io.IOException when the file cannot be written
	 */
	public void saveAsTabDelim(File f, boolean printHeaders) throws java.io.FileNotFoundException, java.io.IOException {
		FileWriter fw = new FileWriter(f);
		try {
			// -1 end indexes export every row and column.
			saveAsTextData(fw, 0, 0, -1, -1, printHeaders, '\t', false);
		}
		finally {
			fw.close();
		}
	}

	/**
	 * Save the grid to a comma delimited text file.
	 * The first line in the file will have the column names if printHeaders is true.
   * @exception java.io.FileNotFoundException when the file cannot be opened
   * @exception java.io.IOException when the file cannot be written
	 */
	public void saveAsCSV(File f, boolean printHeaders) throws java.io.FileNotFoundException, java.io.IOException {
		FileWriter fw = new FileWriter(f);
		try {
			saveAsTextData(fw, 0, 0, -1, -1, printHeaders, ',', true);
		}
		finally {
			fw.close();
		}
	}

	/**
	 * Save the text representation of the grid data to an output writer.
   * @param writer the output writer for the text
   * @param startRow starting row to include
   * @param startCol starting column to include
   * @param endRow last row to include - set to -1 to include all rows
   * @param endCol last column to include - set to -1 to include all columns
   * @param printHeader set to true if there will be a header row
   * @param delim the character to use to delimit columns in a row
   * @param useQuotes set to true if the delim char may be within a string column and the string needs to be quoted
   * @exception java.io.IOException when the data cannot be written
	 */
	public void saveAsTextData(Writer writer, int startRow, int startCol, int endRow, int endCol, boolean printHeader, char delim, boolean useQuotes) throws java.io.IOException {
		TableIO.writeDelimited(writer, this, getColumnModel(), startRow, startCol, endRow, endCol, printHeader, delim, useQuotes);
	}

	/**
	 * Save the grid to a HTML file.
   * @exception java.io.FileNotFoundException when the file cannot be opened
   * @exception java.io.IOException when the file cannot be written
	 */
	public void saveAsHTML(File f, boolean printHeaders) throws java.io.FileNotFoundException, java.io.IOException {
		FileWriter fw = new FileWriter(f);
		try {
			saveAsHTML(fw, 0, 0, -1, -1, printHeaders);
		}
		finally {
			fw.close();
		}
	}

	/**
	 * Save the HTML representation of the grid data to an output writer.
   * @param writer the output writer for the text
   * @param startRow starting row to include
   * @param startCol starting column to include
   * @param endRow last row to include - set to -1 to include all rows
   * @param endCol last column to include - set to -1 to include all columns
   * @param printHeader set to true if there is a header row
   * @exception java.io.IOException when the data cannot be written
	 */
	public void saveAsHTML(Writer writer, int startRow, int startCol, int endRow, int endCol, boolean printHeader) throws java.io.IOException {
		TableIO.writeHtmlTable(writer, this, getColumnModel(), startRow, startCol, endRow, endCol, printHeader);
	}

  private DsTablePrinter createPrinter(boolean showPrintDialog, double scale, DsCellRange range, String footer, int printColumnHeader, int printRowHeader) {
    DsTablePrinter tablePrinter = new DsTablePrinter(this);
    tablePrinter.setShowPrintDialog(showPrintDialog);
    tablePrinter.setScale(scale);
    if (range != null) {
      // With no range the whole grid is printed.
      tablePrinter.setPrintRange(range.startRow, range.startColumn, range.endRow, range.endColumn);
    }
    if (footer != null) {
      tablePrinter.setFooter(footer);
    }
    tablePrinter.setPrintColumnHeader(printColumnHeader);
    tablePrinter.setPrintRowHeader(printRowHeader);
    return tablePrinter;
  }

	/**
	 * Print the entire grid to the printer.
	 */
	public void printGrid() {
    new DsTablePrinter(this).print();
	}

  /**
   * Print a range of the grid to the printer.
   */
  public void print(boolean showPrintDialog, double scale, DsCellRange range, String footer, int printColumnHeader, int printRowHeader) {
    createPrinter(showPrintDialog, scale, range, footer, printColumnHeader, printRowHeader).print();
  }

	/**
	 * Show the print preview for this grid.
	 */
	public void printPreview() {
    DsTablePrinter tablePrinter = new DsTablePrinter(this);
		DsPrintPreviewDialog previewDialog = new DsPrintPreviewDialog(GraphicUtil.getFrame(this), tablePrinter, false);
		previewDialog.show();
	}

  /**
   * Show the print preview for a portion of this grid.
   */
  public void printPreview(boolean modal, double scale, DsCellRange range, String footer, int printColumnHeader, int printRowHeader) {
    DsTablePrinter tablePrinter = createPrinter(true, scale, range, footer, printColumnHeader, printRowHeader);
		DsPrintPreviewDialog previewDialog = new DsPrintPreviewDialog(GraphicUtil.getFrame(this), tablePrinter, modal);
		previewDialog.show();
	}

	/**
	 * Causes this cell and those defined by the ranges (numRows * numColumns)
	 * to be joined into one appearing cell. Spanning cells turns off sorting.
	 */
	public boolean spanCells(int row, int column, int numRows, int numColumns) {
		sorted = false; // disable sort
    return super.spanCells(row, column, numRows, numColumns);
	}

	/** Notifies the ColumnClickListeners of a click on the column header. */
	protected void fireColumnClicked(MouseEvent e) {
		Object[] listeners = listenerList.getListenerList();
		MouseEvent evt = null;
		// Listeners are stored as class and instance pairs and visited from last to first. A
		// single event with the grid as source is created only when a listener matches.
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==ColumnClickListener.class) {
				if (evt == null) {
					evt = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
				}
				((ColumnClickListener)listeners[i+1]).columnClicked(evt);
			}
		}
	}

	/**
	 * Adds a ColumnClickListener.
	 */
	public void addColumnClickListener(ColumnClickListener l) {
		listenerList.add(ColumnClickListener.class, l);
	}

	/**
	 * Removes a ColumnClickListener.
	 */
	public void removeColumnClickListener(ColumnClickListener l) {
		listenerList.remove(ColumnClickListener.class, l);
	}

  /**
   * Recalculates all formulas in this grid.
   */
  public void recalcFormulas() {
    if (formulas != null) {
      Object obj;
      CellFormula formula = null;
      int n = formulas.size();
      for (int i=0; i < n; i++) {
        formula = (CellFormula)formulas.get(i);
        formula.recalc();
      }
      // A model event repaints only the cells it names, so the formula cells are repainted here.
      repaint();
    }
  }

	/**
	 * Called when the row model reports a row change; updates the row status icon.
	 */
	public void rowChanged(GridEvent e) {
		int row = e.getRow();
		// Event type 1 shows the pencil icon and type 3 the arrow on that row.
		if (e.getType() == 1) {
			setRowStatusIcon(row, pencilIcon);
		}
		if (e.getType() == 3) {
			setRowStatusIcon(row, rightArrowIcon);
		}
	}

  private void setHeaderRowCount(int n) {
     if (rowHeader != null) {
        TableModel m = rowHeader.getModel();
        if (m instanceof DefaultTableModel) {
           ((DefaultTableModel)rowHeader.getModel()).setRowCount(n);
        }
        else if (m instanceof GridModel) {
          ((GridModel)rowHeader.getModel()).setRowCount(n);
        }
     }
  }

	/**
	 * Called when the underlying grid model data changes.
	 */
	public void tableChanged(TableModelEvent e) {
		// During a bulk load every model event is dropped, including formula recalculation and
		// JTable's own handling. The loader sends one HEADER_ROW event afterwards through
		// notifyTableReloaded.
		if (loadingData) {
			return;
		}

    recalcFormulas();

    // A structure change invalidates the per-row properties. Setting them to null and then calling
    // getRowProperties(0) rebuilds one fresh entry per current row.
    if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
    	if (rowProperties != null) {
    		rowProperties = null;
    		getRowProperties(0);
    	}
    	// Column properties are trimmed only when there are more of them than columns. Missing
    	// ones are created lazily by getColumnProperties.
    	if (columnProperties != null && getColumnCount() < columnProperties.size()) {
    		columnProperties.setSize(getColumnCount());
    	}
    	setHeaderRowCount(getRowCount());
    	if (isRowHeaderVisible()) {
    		// Reapplying the uniform height copies it to the row header, whose new rows would
    		// otherwise not match the grid.
    		setRowHeight(getRowHeight());
    	}
    	refreshLayout();
    }
    else {
      // An UPDATE of all columns from row 0 to Integer.MAX_VALUE is the "all rows changed" form.
      // It is handled like a structure change except that column properties are kept.
      if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == TableModelEvent.ALL_COLUMNS && e.getFirstRow() == 0 && e.getLastRow() == Integer.MAX_VALUE) {
        // all rows changed
        if (rowProperties != null) {
      	  rowProperties = null;
      		getRowProperties(0);
      	}
      	setHeaderRowCount(getRowCount());
      	if (isRowHeaderVisible()) {
      		setRowHeight(getRowHeight());
      	}
      	refreshLayout();
      }
    }

    // INSERT and DELETE events carry a row range that is mirrored into the row header model and
    // the per-row properties, so both stay index-aligned with the grid rows.
    if (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE) {
  		int startRow = e.getFirstRow();
  		int endRow = e.getLastRow();
  		if (startRow < 0) {
  			startRow = 0;
  		}
  		if (endRow < 0) {
  			endRow = getRowCount()-1;
  		}

  		GridModel rowHeaderDataModel = (rowHeader == null ? null : (rowHeader.getModel() instanceof GridModel ? (GridModel)rowHeader.getModel() : null));
      // When the row header shares the grid's model, that model has already changed. Mirroring the
      // event into it would insert or remove the rows twice.
      if (rowHeaderDataModel == getModel()) {
        rowHeaderDataModel = null;
      }
  		if (e.getType() == TableModelEvent.INSERT) {
  			for (int i = startRow; i <= endRow; i++) {
  				if (rowHeaderDataModel != null) {
  					// Every pass inserts at startRow, pushing the earlier insertions down, so n
  					// passes add n rows at startRow..endRow. The removal loop below works the same
  					// way.
  					rowHeaderDataModel.insertRow(startRow, (java.util.Vector)null);
  				}
  				if (rowProperties != null) {
  					rowProperties.add(startRow, createCell());
  				}
  			}
  		}

  		if (e.getType() == TableModelEvent.DELETE) {
  			for (int i = startRow; i <= endRow; i++) {
  				if (rowHeaderDataModel != null) {
  					rowHeaderDataModel.removeRow(startRow);
  				}
  				if (rowProperties != null) {
  					rowProperties.remove(startRow);
  				}
  			}
  		}
  		// Inserted or removed rows shift the even/odd parity and the row numbers after them, so
  		// alternating colors and labels are reapplied.
  		refreshLayout();
    }
    super.tableChanged(e);
  }

	/** {@inheritDoc} */
	public void valueChanged(ListSelectionEvent e) {
		int selRow = getSelectedRow();
		int selColumn = getSelectedColumn();
		// The cursor follows the selection only when both a row and a column are selected.
		if (selRow >= 0 && selColumn >= 0) {
			moveToRow(selRow, false);
			currentColumn = selColumn;
		}
		super.valueChanged(e);
	}

	/**
	 * If the user clicks on the column header and sorted and numClicksToSort are set, then sort the grid by this column.
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == getTableHeader()) {
			fireColumnClicked(e);
			// Header clicks sort only when the grid is already sorted and numClicksToSort is
			// positive. The click count must match it exactly.
			if (sorted && (numClicksToSort > 0)) {
				int columnIndex = getColumnModel().getColumnIndexAtX(e.getX());
				columnIndex = convertColumnIndexToModel(columnIndex);
				if (e.getClickCount() == numClicksToSort && columnIndex != -1) {
					// toggle the sort order if we go back to the same column
					if (columnIndex == sortColumn) {
						// Clicking the current sort column again flips between 2 (ascending) and 3
						// (descending) and keeps the 4 bit. Example: 6 becomes 7.
						sortOrder = ((sortOrder & 3) == 2 ? 3 : 2) |
						            (sortOrder & 4);
					}
					setSortColumn(columnIndex);
				}
			}
		}
	}

	/** Sent when the mouse button presses in this grid. */
	public void mousePressed(MouseEvent e) {
	}

	/** Sent when the mouse button releases after pressing in this grid. */
	public void mouseReleased(MouseEvent e) {
	}

	/** Sent when the mouse cursor is over this grid. */
	public void mouseEntered(MouseEvent e) {
	}

	/** Sent when the mouse cursor leaves this grid. */
	public void mouseExited(MouseEvent e) {
	}

	/** Sent when this grid obtains keyboard focus. */
	public void focusGained(FocusEvent e) {
	}

	/** Sent when this grid loses keyboard focus. */
	public void focusLost(FocusEvent e) {
		// With highlight policy 2, a repaint removes the cell highlight when focus leaves.
		if (highlightPolicy == 2) {
			// make sure lose focus has unhighlighted the cell
			repaint();
		}
	}

  public void ensureVisible(int row) {
    // Column 0 with spacing is used, so only the vertical position changes.
    scrollRectToVisible(getCellRect(row, 0, true));
  }

  /** Returns the number of the row that is at the top of the viewport. */
  public int getTopVisibleRow() {
    JScrollPane scrollPane = getScrollPane(this);
    if (scrollPane == null) {
      return 0;
    }
		// Without a scroll pane row 0 counts as the top row.
		return rowAtPoint(scrollPane.getViewport().getViewPosition());
	}

	protected void createDefaultRenderers() {
		defaultRenderersByColumnClass = new UIDefaults();

		// Objects
		setDefaultRenderer(Object.class, new GridCellRenderer());
		// Proxy values name nested classes by string and build them on first use. Renaming these
		// classes needs the strings updated too, and the classes must stay public with no-argument
		// constructors.
		defaultRenderersByColumnClass.put(Boolean.class, new UIDefaults.ProxyLazyValue("evvatix.swing.grid.DsGrid$BooleanRenderer"));
		defaultRenderersByColumnClass.put(JComponent.class, new UIDefaults.ProxyLazyValue("evvatix.swing.grid.DsGrid$ComponentRenderer"));
	}

	protected void createDefaultEditors() {
		defaultEditorsByColumnClass = new UIDefaults();

		// Objects
		setDefaultEditor(Object.class, new FormatCellEditor());
		defaultEditorsByColumnClass.put(Date.class, new UIDefaults.ProxyLazyValue("evvatix.swing.grid.DsGrid$DateEditor"));
		defaultEditorsByColumnClass.put(Calendar.class, new UIDefaults.ProxyLazyValue("evvatix.swing.grid.DsGrid$DateEditor"));
		defaultEditorsByColumnClass.put(Boolean.class, new UIDefaults.ProxyLazyValue("evvatix.swing.grid.DsGrid$BooleanEditor"));
		defaultEditorsByColumnClass.put(JComponent.class, new UIDefaults.ProxyLazyValue("evvatix.swing.grid.DsGrid$ComponentEditor"));
	}

  /**
   * Returns the renderer for the cell: the column's renderer if set, otherwise the
   * default renderer for the class of the cell value, or for the column class when
   * the value is null.
   * @param row and column - the row and column of the cell to render.
   */
  public TableCellRenderer getCellRenderer(int row, int column) {
		// Renderer priority: the column's renderer, then the default renderer for the unwrapped
		// value's class, or the column class when the value is null.
		TableCellRenderer renderer = getColumnModel().getColumn(column).getCellRenderer();
		if (renderer == null) {
			Object value = getValueAt(row, column);
			if (value instanceof DsCell) {
  			value = ((DsCell)value).getValue();
  		}
  		if (value == null) {
  			renderer = getDefaultRenderer(getColumnClass(column));
  		}
  		else {
  			renderer = getDefaultRenderer(value.getClass());
  		}
  	}
  	return renderer;
	}

  /**
   * Returns the editor for the cell: the column's editor if set, otherwise an editor
   * for the cell's or column's format, otherwise the default editor for the class of
   * the cell value, or for the column class when the value is null.
   * @param row and column - the row and column of the cell to edit.
   */
  public TableCellEditor getCellEditor(int row, int column) {
		// Editor priority: the column's own editor, then a ListFormat combo, then a Swing
		// formatter field, then the default editor for the value's class, or the column class when
		// the value is null. The format on the cell overrides the column format.
		TableCellEditor editor = getColumnModel().getColumn(column).getCellEditor();
		if (editor == null) {
			Object format = getColumnProperties(column).getFormat();
			Object value = getValueAt(row, column);
			if (value instanceof DsCell) {
				DsCell cell = (DsCell) value;
  			value = cell.getValue();
				if (cell.getFormat() != null) {
          format = cell.getFormat();
        }
  		}

  		if (format != null) {
  			if (format instanceof ListFormat) {
  				// must be a list format, then use the ListFormatCellEditor
  				if (listEditor == null) {
  					// The list and formatted editors are shared per grid and reconfigured on every
  					// call, so only one cell uses each at a time.
  					listEditor = new ListFormatCellEditor();
  				}
  				listEditor.setListFormat((ListFormat)format);
  				editor = listEditor;
  				return editor;
  			}
  			else {
  				// check if it is a swing formatter
  				try {
  					if (format instanceof JFormattedTextField.AbstractFormatter) {
  						if (formattedEditor == null) {
  							formattedEditor = new FormattedCellEditor();
  						}
  						formattedEditor.setFormat(format);
  						editor = formattedEditor;
  						return editor;
  					}
					} catch (Exception e) {
					}
  			}
  		}

  		if (value == null) {
  			editor = getDefaultEditor(getColumnClass(column));
  		}
  		else {
  			editor = getDefaultEditor(value.getClass());
  		}
		}
		return editor;
  }

	/**
	 * Adds a TableModelListener.  This is a convenience method for adding a listener
	 * to the underlying table model.
	 * @param l the listener to be added
	 */
	public void addTableModelListener(javax.swing.event.TableModelListener l) {
		getModel().addTableModelListener(l);
	}

	/**
	 * Removes a TableModelListener.
	 * @param l the listener to be removed
	 */
	public void removeTableModelListener(javax.swing.event.TableModelListener l) {
		getModel().removeTableModelListener(l);
	}

	/**
	 * Prints a string showing the version of this grid.
	 */
	public static void main(String[] args) {
		System.out.println("Diamond Grid version "+version);
		System.out.println(GraphicUtil.copyright);
	}

	private static class GridCellRenderer extends DsCellRenderer {
		public static void configureRenderer(javax.swing.JComponent comp, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			DsCellProperties colDef = null;
			DsCellProperties rowDef = null;
			DsCell cellDef = null;
			int highlightPolicy = 1;
			if (table instanceof DsGrid) {
				DsGrid grid = (DsGrid)table;
				colDef = grid.getColumnProperties(column);
				rowDef = grid.getRowProperties(row);
				highlightPolicy = grid.getHighlightPolicy();
			}

			DsCellRenderer.setupRenderer(comp, table, value, isSelected, hasFocus, row, column, highlightPolicy, cellDef, colDef, rowDef);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			configureRenderer(this, table, value, isSelected, hasFocus, row, column);
			return this;
		}
	}

	/**
	 * Renderer for Boolean values.
	 */
	public static class BooleanRenderer extends javax.swing.JCheckBox implements javax.swing.table.TableCellRenderer {
		public BooleanRenderer() {
			super();
			setBorderPaintedFlat(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setHorizontalAlignment(JTextField.CENTER);
			GridCellRenderer.configureRenderer(this, table, value, isSelected, hasFocus, row, column);
			if (value instanceof evvatix.swing.DsCell) {
				value = ((evvatix.swing.DsCell)value).getValue();
			}
			// The unwrapped value must be a Boolean or null, and null shows as unchecked.
			setSelected((value != null && ((Boolean)value).booleanValue()));
			return this;
		}
	}

	/**
	 * Renderer for component values.
	 */
	public static class ComponentRenderer implements javax.swing.table.TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JComponent comp = null;
			if (value instanceof evvatix.swing.DsCell) {
				value = ((evvatix.swing.DsCell)value).getValue();
			}
			if (value instanceof JComponent) {
				comp = (JComponent)value;
			}
			// A non-component value renders as null.
			return comp;
		}
	}

	/**
	 * Table cell editor for Date values
	 */
	public static class DateEditor extends javax.swing.AbstractCellEditor implements javax.swing.table.TableCellEditor {
		DsDateView picker = new DsDateView();

		public DateEditor() {
			picker.setDateOnly(false);
		}

		/**
		 * The value is always returned as a Calendar, even when the cell held a Date.
		 */
		public Object getCellEditorValue() {
			return picker.getCalendar();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			Font font = table.getFont();
			if (value instanceof DsCell) {
				DsCell cell = (DsCell) value;
				value = cell.getValue();
				if (cell.getFont() != null) {
					font = cell.getFont();
				}
			}
			if (font != null) {
				picker.setFont(font);
			}
			if (value instanceof Calendar) {
				picker.setCalendar((Calendar)value);
			}
			else if (value instanceof Date) {
				picker.setDate((Date)value);
			}
			else {
				// Text is parsed as a date. A null value also throws here, and either failure
				// clears the picker.
				try {
					picker.setDate(DateTime.toDate(value.toString()));
				}
				catch (Exception e) {
					picker.setCalendar(null);
				}
			}
			return (Component)picker;
		}
	}

	/**
	 * An editor for cells that does a conversion using the format for the column.
	 * @see DsGrid#getColumnProperties
	 */
	private static class FormatCellEditor extends DefaultCellEditor {
		Class[] argTypes = new Class[] { String.class };
		java.lang.reflect.Constructor constructor;
		Format format = null;
		Object value;
		boolean parseValue = false;

		FormatCellEditor() {
			super(new JTextField());
		}

		FormatCellEditor(JTextField editor) {
			super(editor);
		}

		/**
		 * Conversion is tried in order. First the column class's String constructor, then the
		 * Format with a number fallback for NumberFormat, then a free parse or the raw string. A
		 * failure marks the field with a red border and returns false, which keeps the editor
		 * open.
		 */
		public boolean stopCellEditing() {
		    value = super.getCellEditorValue();
				if (value == null) {
					return super.stopCellEditing();
				}
				String s = (value == null ? "" : value.toString());

        if (constructor != null) {
  				try {
  					value = constructor.newInstance(new Object[] { s });
  					return super.stopCellEditing();
  				}
  				catch (Exception e) {
  					((JComponent)getComponent()).setBorder(new LineBorder(java.awt.Color.red));
            return false;
  				}
				}

				if (format != null) {
					try {
						value = format.parseObject(s);
						return super.stopCellEditing();
					}
					catch (ParseException e) {
						if (format instanceof NumberFormat) {
							// The column format could not parse the text, so a general number
							// parse is tried before rejecting it.
							try {
	              value = Obj.parseNumber(s);
      					return super.stopCellEditing();
							}
              catch (ParseException ex) {
              }
						}
						((JComponent)getComponent()).setBorder(new LineBorder(java.awt.Color.red));
	          return false;
					}
				}

        if (parseValue) {
          // When convertEditValues is off, or a Swing formatter is in use, the text is stored
          // unchanged.
          value = Obj.parseObject(value);
        }
        else {
          value = s;
        }

        return super.stopCellEditing();
		}

		public Component getTableCellEditorComponent(JTable table, Object cellvalue, boolean isSelected, int row, int column) {
  		value = null;
  		format = null;
      ((JComponent)getComponent()).setBorder(new LineBorder(java.awt.Color.black));
      if (table instanceof DsGrid) {
        DsGrid grid = (DsGrid)table;
        Object f = grid.getColumnProperties(column).getFormat();
        // A format set on the cell replaces the column format below.
        if (f instanceof Format) {
          format = (Format)f;
        }

        if (f instanceof JFormattedTextField.AbstractFormatter) {
          // a swing formatter does the conversion, so keep the edited value as a string
          parseValue = false;
        }
        else {
          parseValue = grid.convertEditValues;
        }
      }

			try {
				Object obj = cellvalue;
				if (cellvalue instanceof DsCell) {
          DsCell cell = (DsCell) cellvalue;
					obj = cell.getValue();
          Object cellFormat = cell.getFormat();
          if (cellFormat instanceof Format) {
            format = (Format)cellFormat;
          }

          // a swing formatter does the conversion, so keep the edited value as a string
          if (cellFormat instanceof JFormattedTextField.AbstractFormatter) {
            parseValue = false;
          }
				}

				Class cls = (Class)table.getColumnClass(column);
        if (cls != null && cls != Object.class) {
          // A column class other than Object must have a public constructor taking a String.
          // Otherwise the lookup throws and this method returns no editor component.
          constructor = cls.getConstructor(argTypes);
        }
  			else {
  				constructor = null;
        }

        if (obj instanceof Number) {
					((JTextField)getComponent()).setHorizontalAlignment(JTextField.RIGHT);
				}
				else {
					((JTextField)getComponent()).setHorizontalAlignment(JTextField.LEFT);
				}
			}
			catch (Exception e) {
				System.out.println("DsGridCellEditor.getTableCellEditorComponent: "+e);
				return null;
			}
			return super.getTableCellEditorComponent(table, cellvalue, isSelected, row, column);
	  	}

	  	public Object getCellEditorValue() {
	    	return value;
	  	}
	}

	/**
	 * Cell editor for Boolean values.
	 */
	public static class BooleanEditor extends DefaultCellEditor {
		public BooleanEditor() {
			super(new javax.swing.JCheckBox());
			javax.swing.JCheckBox cb = (javax.swing.JCheckBox)getComponent();
			cb.setHorizontalAlignment(JTextField.CENTER);
			cb.setBorderPaintedFlat(true);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			if (value instanceof evvatix.swing.DsCell) {
				value = ((evvatix.swing.DsCell)value).getValue();
			}
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
	}

	/**
	 * Cell editor for component values.
	 */
	public static class ComponentEditor extends javax.swing.AbstractCellEditor implements javax.swing.table.TableCellEditor {
		JComponent comp = null;

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			comp = null;
			if (value instanceof evvatix.swing.DsCell) {
				value = ((evvatix.swing.DsCell)value).getValue();
			}
			if (value instanceof JComponent) {
				comp = (JComponent)value;
			}
			return comp;
		}

		public Object getCellEditorValue() {
			return comp;
		}
	}

	/**
	 * A cell editor for editing ListFormats.
	 * @see DsGrid#getColumnProperties
	 */
	public static class ListFormatCellEditor extends DefaultCellEditor {
		private ListFormat listFormat = null;

		public ListFormatCellEditor() {
			super(new JComboBox());
			((JComboBox)getComponent()).setRenderer(new DefaultListCellRenderer());
		}

		public Object getCellEditorValue() {
			int i = ((JComboBox)getComponent()).getSelectedIndex();
			// The selected combo index is mapped back to the list's data value. setListFormat must
			// be called before this editor is used.
			Object result = listFormat.getDataValue(i);

			return result;
		}

		public Component getTableCellEditorComponent(JTable table, Object cellValue, boolean isSelected, int row, int column) {
			Object value = cellValue;
			if (cellValue instanceof DsCell) {
				value = ((DsCell)cellValue).getValue();
			}
			JComboBox combo = ((JComboBox)getComponent());
			Object item = listFormat.get(value);
			// A value not found in the list leaves the combo's previous selection.
			if (item != null) {
				combo.setSelectedItem(item);
			}

			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	  	}

	  	void setListFormat(ListFormat listfmt) {
	    	listFormat = listfmt;
	    	JComboBox combo = (JComboBox)getComponent();
	    	// The combo is refilled each time a format is set, so one editor instance serves every
	    	// list column.
	    	combo.removeAllItems();
		  	int n = listfmt.size();
		  	for (int i=0; i < n; i++) {
	    		combo.addItem(listfmt.get(i));
	    	}
	    }
	}

	private static class CancelEditAction extends AbstractAction {
		public void actionPerformed(ActionEvent ev) {
			DsGrid grid = null;
			if (ev.getSource() instanceof DsGrid) {
				grid = (DsGrid)ev.getSource();
			}
      else if (ev.getSource() instanceof GridRowHeader) {
				// Cancel pressed in the row header cancels editing in its grid.
				grid = ((GridRowHeader)ev.getSource()).getGrid();
			}
			if (grid != null) {
        grid.cancelEdit();
      }
		}
	}

	private static class FormattedCellEditor extends FormatCellEditor {

    FormattedCellEditor() {
	    super(new JFormattedTextField());
  	  JFormattedTextField formatEditor = (JFormattedTextField)editorComponent;
  	  // COMMIT makes focus loss commit the edited text into the formatter's value.
  	  formatEditor.setFocusLostBehavior(JFormattedTextField.COMMIT);
  	  formatEditor.setFont(GraphicUtil.getDefaultFont());
  	}

    protected JFormattedTextField.AbstractFormatterFactory createFormatterFactory(Object f) {
			if (f instanceof JFormattedTextField.AbstractFormatter) {
				return new DefaultFormatterFactory((JFormattedTextField.AbstractFormatter)f);
			}
			else if (f instanceof java.text.DateFormat) {
				return new DefaultFormatterFactory(new DateFormatter((java.text.DateFormat)f));
			}
			else if (f instanceof java.text.NumberFormat) {
				return new DefaultFormatterFactory(new NumberFormatter((java.text.NumberFormat)f));
			}
			else if (f instanceof Format) {
				return new DefaultFormatterFactory(new InternationalFormatter((Format)f));
			}
			else if (f instanceof Date) {
				return new DefaultFormatterFactory(new DateFormatter());
			}
			else if (f instanceof Number) {
				NumberFormatter nf = new NumberFormatter();
				NumberFormatter nf2 = new NumberFormatter(new DecimalFormat("#.#"));
				// The factory takes (default, display, edit): numbers are displayed with the
				// default formatter and edited with "#.#". Example: 3.14159 shows as "3.1" while
				// editing.
				return new DefaultFormatterFactory(nf, nf, nf2);
			}
			return new DefaultFormatterFactory(new DefaultFormatter());
		}

		void setFormat(Object format) {
			JFormattedTextField ft = (JFormattedTextField)editorComponent;
			ft.setFormatterFactory(createFormatterFactory(format));
		}
	}

	private static class CellNavigationAction extends AbstractAction {
	    
    protected int deltaRow;
    protected int deltaColumn;
    protected boolean toggleSelection;
    protected boolean extendSelection;
    protected boolean cellNavigation;
    
    protected int anchorRow;
    protected int anchorColumn;
    protected int leadRow;
    protected int leadColumn;
    
    protected CellNavigationAction(int deltaColumn, int deltaRow, boolean toggle, boolean extend, boolean cellNavigation) {
      super();
      this.deltaColumn = deltaColumn;
      this.deltaRow = deltaRow;
      this.toggleSelection = toggle;
      this.extendSelection = extend;
      this.cellNavigation = cellNavigation;
    }
    
    private int clip(int value, int min, int lengthPlusMin) {
      // The value is clamped to min through lengthPlusMin-1. Example: row 9 plus 1 in a 10-row
      // table stays 9.
      return Math.min(Math.max(value, min), lengthPlusMin - 1);
    }
    
    private void moveLead(JTable table, int deltaColumn, int deltaRow, boolean extend) {
      if (extend) {
        leadRow = clip(leadRow + deltaRow, 0, table.getRowCount());
        leadColumn = clip(leadColumn + deltaColumn, 0, table.getColumnCount());
      } else {
        anchorRow = clip(anchorRow + deltaRow, 0, table.getRowCount());
        anchorColumn = clip(anchorColumn + deltaColumn, 0, table.getColumnCount());
      }
    }
    
    private int selectionSpan(ListSelectionModel sm) {
      return sm.getMaxSelectionIndex() - sm.getMinSelectionIndex() + 1;
    }
    
    private int compareToSelection(int x, ListSelectionModel sm) {
      return compare(x, sm.getMinSelectionIndex(), sm.getMaxSelectionIndex()+1);
    }
    
    /**
     * The result is -1 below min, 0 inside [min, lengthPlusMin) and 1 at or beyond the end.
     */
    private int compare(int a, int min, int lengthPlusMin) {
      if (a < min) {
        return -1;
      }
      else if (a < lengthPlusMin) {
        return 0;
      }
      else {
        return 1;
      } 
    }
    
    private boolean moveWithWrap(JTable table, int deltaColumn, int deltaRow, boolean extend) {
      ListSelectionModel rowSelectionModel = table.getSelectionModel();
      ListSelectionModel colSelectionModel = table.getColumnModel().getSelectionModel();

      int nextRow = anchorRow + deltaRow;
      int nextColumn = anchorColumn + deltaColumn;
      int rowLimit = selectionSpan(rowSelectionModel);
      int colLimit = selectionSpan(colSelectionModel);
      
      // With more than one cell selected, movement wraps inside the selected block. With a single
      // cell it wraps around the whole table instead.
      boolean wrap = rowLimit * colLimit > 1;
      int r;
      int c;

      if (wrap) {
        r = compareToSelection(nextRow, rowSelectionModel);
        c = compareToSelection(nextColumn, colSelectionModel);
      } else {
        rowLimit = table.getRowCount();
        colLimit = table.getColumnCount();

        r = compare(nextRow, 0, rowLimit);
        c = compare(nextColumn, 0, colLimit);
      }

      // Subtracting r*rowLimit wraps the index back into range. Example: rows 2..4 are selected
      // (span 3) and the anchor at 4 steps down: nextRow 5 compares as 1, and 5-3 puts the anchor
      // back on row 2.
      anchorRow =  nextRow - r * rowLimit;
      anchorColumn = nextColumn - c * colLimit;

      if (extend) {
       return wrap;
      } else {
        // Each axis's overflow is carried into the other axis, like an odometer: a column wrap (c)
        // becomes the row step and a row wrap (r) becomes the column step. Example on a 3x4 table
        // with a single-cell selection at (0,3) and a column step of 1: nextColumn 4 gives c=1, so
        // the column becomes 0, and the carried call moves the row to 1. At (2,3) both wrap and
        // the anchor lands on (0,0).
        return moveWithWrap(table, r, c, true);
      }
    }

    public void actionPerformed(ActionEvent e) {
      JTable table = (JTable) e.getSource();
      
      ListSelectionModel rsm = table.getSelectionModel();
      anchorRow = rsm.getAnchorSelectionIndex();
      leadRow = rsm.getLeadSelectionIndex();
      
      ListSelectionModel csm = table.getColumnModel().getSelectionModel();
      anchorColumn = csm.getAnchorSelectionIndex();
      leadColumn = csm.getLeadSelectionIndex();
      
      int oldAnchorRow = anchorRow;
      int oldAnchorColumn = anchorColumn;
      
      if (table.isEditing()) {
        // A rejected edit, such as a red-bordered value, keeps the cursor where it is.
        if (!table.getCellEditor().stopCellEditing()) {
          return;
        }
      }
      
      if (!cellNavigation) {
        // Without cell navigation, the lead moves when extending the selection and the anchor
        // moves otherwise. Each is clipped to the table.
        moveLead(table, deltaColumn, deltaRow, extendSelection);
        
        if (!extendSelection) {
          table.changeSelection(anchorRow, anchorColumn, false, extendSelection);
        } else {
          table.changeSelection(leadRow, leadColumn, false, extendSelection);
        }
        
      }
      else if (moveWithWrap(table, deltaColumn, deltaRow, false)) {
        // Passing toggle and extend together applies the anchor's selection state up to the
        // target. Because the target lies inside the current block, the block stays selected and
        // only the anchor moves.
        table.changeSelection(anchorRow, anchorColumn, true, true);
      }
      else {
        table.changeSelection(anchorRow, anchorColumn, false, false);
      }
    }
  }    

  private static class TabOrderAction extends CellNavigationAction {
    protected TabOrderAction(int deltaColumn, int deltaRow, boolean toggle, boolean extend, boolean cellNavigation) {
      super(deltaColumn, deltaRow, toggle, extend, cellNavigation);
    }
    
    /**
     * This also stores the candidate target in leadRow and leadColumn, which the caller then
     * selects.
     */
    private boolean containsTargetCell(DsCellRange range) {
      leadRow = anchorRow + deltaRow;
      leadColumn = anchorColumn + deltaColumn;
      if (range.contains(leadRow, leadColumn)) {
        return true;
      }
      return false;
    }
  
    private void selectTabEntry(JTable table, java.util.Vector tabOrder, int i) {
      Object obj = tabOrder.get(i);
      if (obj instanceof DsCellRange) {
        DsCellRange range = (DsCellRange)obj;
        // A range entry is entered at its top-left cell.
        table.changeSelection(range.getTopRow(), range.getLeftColumn(), false, false);
      }
      else if (obj instanceof Point) {
        Point pt = (Point)obj;
        // Points are stored as (column, row), so y is the row and x is the column.
        table.changeSelection(pt.y, pt.x, false, false);
      }
    }
    
    public void actionPerformed(ActionEvent e) {
      JTable table = (JTable) e.getSource();
      
      if (table instanceof DsGrid) {
        DsGrid grid = (DsGrid)table;
        java.util.Vector tabOrder = grid.tabOrder;
        if (tabOrder != null) {
          ListSelectionModel rsm = table.getSelectionModel();
          ListSelectionModel csm = table.getColumnModel().getSelectionModel();
          anchorRow = rsm.getAnchorSelectionIndex();
          anchorColumn = csm.getAnchorSelectionIndex();
  
          // find where on the tab order we are
          int i = findTabOrderIndex(tabOrder, anchorRow, anchorColumn);
          if (i < 0) {
            i = 0;
          }
          
          Object obj = tabOrder.get(i);
          // Inside a range entry the cursor moves cell by cell. Only when the step would leave the
          // range does it jump to another entry.
          if (obj instanceof DsCellRange && containsTargetCell((DsCellRange)obj)) {
            table.changeSelection(leadRow, leadColumn, false, extendSelection);
          }
          else {
            // select the next cell
            if (deltaColumn+deltaRow > 0) {
              // down or right
              i = i+1;
              if (i >= tabOrder.size()) {
                i = 0;
              }
            }
            else {
              // up or left
              i = i-1;
              if (i < 0) {
                i = tabOrder.size()-1;
              }
            }
            selectTabEntry(table, tabOrder, i);
          }
          return;
        }
      }
      // Tables that are not DsGrids, and grids without a tab order, keep the normal navigation
      // because the action map is shared.
      super.actionPerformed(e);
    }
  }

}
