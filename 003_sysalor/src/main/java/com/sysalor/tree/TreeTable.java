/*
 * Extends a JTable so that its first column shows a tree and the other columns show ordinary
 * cells. One JTree is created in setModel and bound to the TreeTableModel. For each row the
 * first-column renderer shifts the graphics so that only that row of the tree is painted, then
 * paints the normal cell component to its right. Aggregate rows get renderers looked up by the
 * class of their value. Editing in the first column keeps the editor to the right of the tree
 * handles. Mouse events on header rows that do not start an edit are passed to the tree.
 */
package com.sysalor.tree;

import com.sysalor.util.Platform;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.BooleanRenderer;
import com.sysalor.renderers.DateRenderer;
import com.sysalor.renderers.DefaultAggregateRenderer;
import com.sysalor.renderers.DefaultRenderer;
import com.sysalor.renderers.NumberRenderer;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.table.AdvancedJTable;
import com.sysalor.table.BlankIcon;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.ObjectTableModel;
import com.sysalor.table.ReorderModel;
import com.sysalor.table.TableReorder;
import com.sysalor.table.span.CellSpan;
import com.sysalor.table.span.DefaultSpanModel;
import com.sysalor.table.span.SpanDrawer;
import com.sysalor.table.styles.DefaultStyleModel;
import com.sysalor.table.styles.StyleModel;
import com.sysalor.swingutil.TableHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * TreeTable.java
 * <p/>
 * A specialized JTable with a tree view in the first column.
 *
 * @see javax.swing.JTree
 * @see javax.swing.JTable
 */
public class TreeTable extends AdvancedJTable {

  /**
   * Single shared wrapper for every first-column cell; getCellRenderer swaps its inner renderer on
   * each call.
   */
  private transient TreeColumnRenderer columnRenderer;
  private transient TreeNodeCellRenderer treeCellRenderer;
  /**
   * When true, setBounds leaves the tree row height alone and gives the tree the whole table
   * height instead of its preferred height.
   */
  private static final transient boolean legacyLayout = Platform.isJava12();
  /**
   * A map of aggregate renderers for object types.
   */
  protected transient Hashtable defaultAggregateRenderers;
  /**
   * Replaced by a new JTree on every setModel call, so callers should fetch it through getTree
   * rather than keep a reference.
   */
  private JTree tree;

  public TreeTable() {
    // With no data, a column-less model that ignores writes is wrapped in a tree model.
    this(createDefaultTreeTableModel(new EmptyObjectTableModel()));
  }

  public TreeTable(ListTableModel m) {
    // A list model that is already a tree model is used directly rather than being wrapped a
    // second time.
    this(m instanceof TreeTableModel ? (TreeTableModel) m : createDefaultTreeTableModel(m));
  }

  public TreeTable(TreeTableModel tm) {
    super(tm);
    LicenseChecker.ensureChecked();
    setShowGrid(true);
  }

  /**
   * Notifies this component that it has been added to a container.
   */
  public void addNotify() {
    super.addNotify();
    getTree().updateUI();
  }

  /**
   * Creates the default cell renderers for this table and, in addition,
   * the default aggregate renderers for String, Object, Boolean, Number
   * and Date values.
   *
   * @see #setDefaultRenderer
   * @see #setDefaultAggregateRenderer
   */
  protected void createDefaultRenderers() {
    // The aggregate map is created only here, so setDefaultAggregateRenderer and the aggregate
    // lookups would throw if they ran before this method.
    super.createDefaultRenderers();
    defaultAggregateRenderers = new Hashtable();
    DefaultRenderer r;
    // String and Object each get their own DefaultRenderer instance rather than sharing one.
    r = new DefaultRenderer();
    setDefaultAggregateRenderer(String.class,
                                new DefaultAggregateRenderer(r));
    r = new DefaultRenderer();
    setDefaultAggregateRenderer(Object.class,
                                new DefaultAggregateRenderer(r));
    BooleanRenderer br = new BooleanRenderer();
    setDefaultAggregateRenderer(Boolean.class,
                                new DefaultAggregateRenderer(br));
    NumberRenderer nr = new NumberRenderer();
    setDefaultAggregateRenderer(Number.class,
                                new DefaultAggregateRenderer(nr));
    DateRenderer dr = new DateRenderer();
    setDefaultAggregateRenderer(Date.class,
                                new DefaultAggregateRenderer(dr));
  }

  protected StyleModel createDefaultStyleModel() {
    return new DefaultStyleModel() {
      public void applyStyles(Component c, JTable table, int row, int column) {
        // In the first column the component passed in is the tree wrapper, so styles go to the
        // wrapped cell component, and the tree background is copied from it to keep the tree row
        // and the cell the same colour.
        if (column == 0) {
          super.applyStyles(columnRenderer.rendererComponent, table, row, column);
          getTree().setBackground(columnRenderer.rendererComponent.getBackground());
        } else {
          super.applyStyles(c, table, row, column);
        }
      }
    };
  }

  protected static TreeTableModel createDefaultTreeTableModel(ListTableModel m) {
    return new TreeTableModel(m);
  }

  private void initRenderers() {
    // The null checks let setModel call this on every model change while creating each renderer
    // only once.
    if (columnRenderer == null) {
      columnRenderer = new TreeColumnRenderer(this);
    }
    if (treeCellRenderer == null) {
      treeCellRenderer = new TreeNodeCellRenderer(this);
      // One blank icon replaces the leaf, closed and open icons, so the tree row shows only
      // indentation and handles.
      BlankIcon dummyIcon = new BlankIcon();
      treeCellRenderer.setLeafIcon(dummyIcon);
      treeCellRenderer.setClosedIcon(dummyIcon);
      treeCellRenderer.setOpenIcon(dummyIcon);
    }
  }

  /**
   * Constructs a default reorder that is fitted to work with the TreeTable
   */
  protected TableReorder createReorder() {
    return new TreeTableReorder(this);
  }

  protected SpanDrawer createSpanDrawer() {
    SpanDrawer sd = new SpanDrawer(this);
    // The tree span model gives header rows a shared span.
    sd.setSpanModel(new DefaultTreeSpanModel(this));
    return sd;
  }

  public boolean editCellAt(int row, int column, EventObject e) {
    // Rejecting out-of-range rows first keeps the tree queries below from being reached for rows
    // the tree lacks.
    if (row >= getRowCount()) {
      return false;
    }

    boolean result = super.editCellAt(row, column, e);
    // Runs whether or not the edit started; it acts only when it did not start, so header-row
    // clicks can still expand or collapse.
    forwardMouseToTree(row, column, e, result);

    int modelRow = getRealEditingRow();
    int modelColumn = getEditingColumn();
    if (result) {
      if (modelColumn == 0) {
        int among = tree.isRootVisible() ? modelRow : modelRow - 1;
        int r = modelRow;
        // Starts at the left edge of the tree row, which is after its indentation and handle, then
        // adds the node icon and gap. For example, row x 20 with a 16-pixel icon and a gap of 4
        // gives 40; an editor at x 0 and width 100 becomes x 40 and width 60.
        int x = tree.getRowBounds(r).x;
        TreeCellRenderer tcr = tree.getCellRenderer();
        if (tcr instanceof DefaultTreeCellRenderer) {
          Object node = tree.getPathForRow(r).getLastPathComponent();
          Icon icon;
          if (tree.getModel().isLeaf(node)) {
            icon = ((DefaultTreeCellRenderer) tcr).getLeafIcon();
          } else if (tree.isExpanded(r)) {
            icon = ((DefaultTreeCellRenderer) tcr).getOpenIcon();
          } else {
            icon = ((DefaultTreeCellRenderer) tcr).getClosedIcon();
          }
          if (icon != null) {
            x += ((DefaultTreeCellRenderer) tcr).getIconTextGap() + icon.getIconWidth();
          }
        }
        // keep the editor to the right of the tree handles and icon
        Rectangle bounds = editorComp.getBounds();
        // Taking the larger value means the editor is only ever narrowed and moved right, never
        // widened.
        x = Math.max(bounds.x, x);
        editorComp.setBounds(x, bounds.y, bounds.width - (x - bounds.x), bounds.height);
        repaint(getCellRect(modelRow, modelColumn, false));
      }
    }
    return result;
  }

  public TableCellRenderer getAggregateCellRenderer(int row, int column) {
    Object value = getValueAt(row, column);
    TableCellRenderer renderer;

    // A null value has no class, so it is drawn with the String renderer.
    if (value == null) {
      renderer = getDefaultAggregateRenderer(String.class);
    } else {
      renderer = getDefaultAggregateRenderer(value.getClass());
    }

    return renderer;
  }

  public TableCellRenderer getCellRenderer(int row, int column) {
    TableCellRenderer renderer;
    // Only aggregate rows use the aggregate map; they fall back to the normal lookup when no class
    // in the chain has a renderer.
    if (getTreeModel().isAggregate(row)) {
      renderer = getAggregateCellRenderer(row, column);
      if (renderer == null) {
        renderer = super.getCellRenderer(row, column);
      }
    } else {
      renderer = super.getCellRenderer(row, column);
    }
    if (column == 0) {
      // The shared wrapper holds just one inner renderer, so the result is good only until the
      // next call; JTable uses it right away in prepareRenderer.
      columnRenderer.setRenderer(renderer);
      renderer = columnRenderer;
    }
    return renderer;
  }

  public TableCellRenderer getDefaultAggregateRenderer(Class columnClass) {
    if (columnClass == null) {
      return null;
    } else {
      Object aRenderer = defaultAggregateRenderers.get(columnClass);
      if (aRenderer != null) {
        return (TableCellRenderer) aRenderer;
      } else {
        // Walks up the superclass chain and ignores interfaces. For example, Integer has no entry,
        // but Number does, so Integer gets the number renderer. Object is mapped by default, so
        // only removing it lets the walk reach null.
        return getDefaultAggregateRenderer(columnClass.getSuperclass());
      }
    }
  }

  /**
   * Returns -1 while the tree column is being edited.
   */
  public int getEditingRow() {
    return (editingColumn == 0) ? -1 : super.getEditingRow();
  }

  public JTree getTree() {
    return tree;
  }

  private TreeTableModel getTreeModel() {
    return (TreeTableModel) getModel();
  }

	/**
	 * Sets the aggregate renderer for a class, or removes it if the renderer is null.
	 */
	public void setDefaultAggregateRenderer(
			Class columnClass,
			TableCellRenderer renderer) {
		if (renderer != null) {
			// The map is keyed by the exact class; getDefaultAggregateRenderer resolves subclasses
			// by walking up to it.
			defaultAggregateRenderers.put(columnClass, renderer);
		} else {
			defaultAggregateRenderers.remove(columnClass);
		}
	}

  public void setModel(TableModel model) {
    // Must run before the tree is built below, because the new tree's cell renderer is set from
    // treeCellRenderer.
    initRenderers();

    // The check runs before any state changes, so a rejected model leaves the old model and tree
    // in place.
    if (!(model instanceof TreeTableModel)) {
      throw new IllegalArgumentException("model must be an instance of TreeTableModel");
    }
    TreeTableModel oldModel = (TreeTableModel) dataModel;
    // Detaches the old tree model from its underlying list model so it stops reacting to that
    // model's changes and reorders.
    if (oldModel != null && oldModel != model) {
      ListTableModel oldSuperModel = oldModel.getModel();
      oldSuperModel.removeTableModelListener(oldModel);
      if (oldSuperModel instanceof ReorderModel) {
        ((ReorderModel) oldSuperModel).removeReorderListener(oldModel);
      }
    }
    TreeTableModel treeModel = (TreeTableModel) model;
    tree = new JTree();
    treeModel.setTree(tree);
    tree.setRootVisible(false);
    // The root is hidden, so root handles are shown so that top-level nodes still get expand and
    // collapse handles.
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(treeCellRenderer);
    tree.updateUI();
    super.setModel(model);
    // Runs after super.setModel so the tree takes the row height the table settles on.
    tree.setRowHeight(getRowHeight());
  }

  public void setRowHeight(int rowHeight) {
    super.setRowHeight(rowHeight);
    // The tree can be null while the table is still being built; the equality check skips a
    // redundant update.
    if (tree != null && tree.getRowHeight() != rowHeight) {
      tree.setRowHeight(getRowHeight());
    }
  }

  /**
   * Pass-through method for prepareRenderer in <code>JTable</code>
   */
  private Component prepareRendererComponent(TableCellRenderer renderer,
                                             int row, int column) {
    return super.prepareRenderer(renderer, row, column);
  }

  private void forwardMouseToTree(int row, int column, EventObject e, boolean result) {
    boolean wasExpanded = tree.isExpanded(row);
    // Forwarding applies only to failed edits in the first column of header rows, and only for
    // mouse events.
    if (column == 0
            && !result
            && ((TreeTableModel) dataModel).isHeader(row)
            && e instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) e;
      int c = columnAtPoint(me.getPoint());
      Rectangle r = getCellRect(0, c, true);
      // Makes x relative to the left edge of the clicked column so it matches the tree's own
      // coordinates. Row 0 is used only to get that column's x range; y is passed on unchanged.
      int newX = me.getX() - r.x;
      MouseEvent treeME = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(),
                                         newX, me.getY(), me.getClickCount(),
                                         me.isPopupTrigger());
      tree.dispatchEvent(treeME);
    }
    boolean isExpanded = tree.isExpanded(row);
  }

  public void updateUI() {
    super.updateUI();
    // The tree is null until the first setModel, so it may be missing while the superclass
    // constructor calls this.
    if (tree != null) {
      tree.updateUI();
    }
    // The table takes its colours and font from the Tree look-and-feel keys so that plain cells
    // match the tree column.
    LookAndFeel.installColorsAndFont(this, "Tree.background", "Tree.foreground",
                                     "Tree.font");
  }

  /**
   * Renderer for the first column of the TreeTable. It paints the tree row
   * followed by the component of the wrapped cell renderer, which is the
   * renderer the row would otherwise get.
   */

  private static class TreeColumnRenderer
          extends JComponent
          implements TableCellRendererWrapper {

    /**
     * Set on every getTableCellRendererComponent call and read by paint and setBounds to find the
     * tree row to show.
     */
    protected int row;
    protected Component rendererComponent;
    /**
     * Reused by getPreferredSize, so each call overwrites the size it returned the previous time.
     */
    protected Dimension size;
    protected TableCellRenderer cellRenderer;
    private final TreeTable treeTable;

    TreeColumnRenderer(TreeTable tt) {
      super();
      treeTable = tt;
      size = new Dimension();
      // A placeholder label until the first getTableCellRendererComponent call supplies the real
      // cell component.
      rendererComponent = new JLabel();
    }

    public TableCellRenderer getRenderer() {
      return cellRenderer;
    }

    public void setBackground(Color color) {
      super.setBackground(color);
      if (rendererComponent != null) {
        rendererComponent.setBackground(color);
      }
    }

    public void setForeground(Color color) {
      super.setForeground(color);
      if (rendererComponent != null) {
        rendererComponent.setForeground(color);
      }
    }

    public String getToolTipText(MouseEvent event) {
      String result = null;
      // Tooltips come from the wrapped cell component, not from the tree.
      if (rendererComponent != null
              && rendererComponent instanceof JComponent) {
        result = ((JComponent) rendererComponent).getToolTipText(event);
      }
      return result;
    }

    public void setRenderer(TableCellRenderer tcr) {
      cellRenderer = tcr;
    }

    /**
     * Getter for the component's preferred size. The width is the sum of the
     * preferred widths of the tree and the cell component, the height is the
     * preferred height of the cell component.
     */

    public Dimension getPreferredSize() {

      Dimension treeSize = treeTable.getTree().getPreferredSize();
      Dimension cellSize = rendererComponent.getPreferredSize();

      size.setSize(treeSize.width + cellSize.width, cellSize.height);
      return size;
    }

    /**
     * Invoked by Swing to draw components. Draws the tree row and then the
     * cell component.
     */
    public void paint(Graphics g) {
      // Paint the tree row
      JTree tree = treeTable.getTree();
      Rectangle r = tree.getRowBounds(row);
      // Shifts the whole tree up so that this row lands at the top of the cell, and the cell clip
      // hides the other rows. Without row bounds, the shift is estimated from the fixed row
      // height.
      int iconStartsAt = -row * tree.getRowHeight();
      if (r != null) {
        iconStartsAt = -r.y;
      }
      g.translate(0, iconStartsAt);
      tree.paint(g);
      if (r != null) {
        // Moves right past the tree row's end and back down. For example, for a row at y 48, x 20
        // and width 30, the steps are (0, -48) and then (50, 48), so the cell component paints at
        // x 50.
        g.translate(r.width + r.x, -iconStartsAt);
      }
      // Paint cell contents
      rendererComponent.paint(g);
    }

    /**
     * Sets the bounds the of the renderer component
     */
    public void setBounds(int x, int y, int width, int height) {
      JTree tree = treeTable.getTree();
      Rectangle r = tree.getRowBounds(row);
      if (!legacyLayout) {
        // Sets the tree row height to the height of this table row, so tables with rows of
        // different heights still line up.
        tree.setRowHeight(TableHelper.getRowHeight(treeTable, row));
      }
      if (r != null) {
        // The cell component gets only the width to the right of the tree row.
        rendererComponent.setBounds(x, y, width - r.width - r.x, height);
      }
      int actualHeight = legacyLayout ? treeTable.getHeight() : tree.getPreferredSize().height;
      tree.setBounds(x, y, width, actualHeight);
      super.setBounds(x, y, width, height);
    }

    /**
     * Obtains the component of the wrapped renderer for the cell and
     * returns this component, which paints it next to the tree row.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
      // this cell renderer has to know in which row it is
      this.row = row;
      rendererComponent =
              cellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      JTree tree = treeTable.getTree();
      tree.setBackground(rendererComponent.getBackground());
      // Adds the tree as a child of this wrapper on each call before the wrapper is returned for
      // painting.
      add(tree);
      setBackground(rendererComponent.getBackground());
      return this;
    }

    public void repaint(int x, int y, int width, int height) {
      super.repaint(x, y, width, height);
      // Any repaint request on the wrapper repaints the whole table.
      treeTable.repaint();
    }
  }

  /**
   * Span model that returns a shared span for header rows and the
   * default spans for all other rows.
   */
  public static class DefaultTreeSpanModel extends DefaultSpanModel {
    /**
     * One instance serves all header rows and is changed in place for each query, so a caller must
     * use it before asking for the next span.
     */
    private CellSpan headerSpan;
    private final TreeTable treeTable;

    public DefaultTreeSpanModel(TreeTable treeTable) {
      this.treeTable = treeTable;
      this.headerSpan = new CellSpan(0, 0, 0, -2);
    }

    public CellSpan getSpan(int row, int col) {
      if (treeTable.getTreeModel().isHeader(row)) {
        // Sets the shared span to the requested row before returning it.
        headerSpan.setSpannedRow(row);
        return headerSpan;
      } else {
        return super.getSpan(row, col);
      }
    }
  }

  private static class EmptyObjectTableModel extends ObjectTableModel {
    EmptyObjectTableModel() {
      // Has no columns, ignores writes and reads as null; it backs the no-argument constructor.
      super(new String[0]);
    }

    public void setValueAt(Object value, Object column, int row) {
    }

    public Object getValueAt(Object column, int row) {
      return null;
    }
  }

  private static class TreeNodeCellRenderer extends DefaultTreeCellRenderer {
    private TreeNodeCellRenderer(TreeTable treeTable) {
      super();
      this.treeTable = treeTable;
    }

    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {
      // Passes a null value so the tree draws no node text, since the table cell component paints
      // the value. The selection state comes from the table's row selection, not the tree's.
      return super.getTreeCellRendererComponent(tree, null, treeTable.isRowSelected(row),
                                                expanded, leaf, row, hasFocus);
    }

    private final TreeTable treeTable;
  }
}
