package com.sysalor.filter.tree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.ArrowButton;
import com.sysalor.component.CheckBoxTree;
import com.sysalor.event.ReorderEvent;
import com.sysalor.filter.FilterTableHeader;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.swingutil.TableHelper;
import com.sysalor.table.AdvancedJScrollPane;
import com.sysalor.table.TableReorder;
import com.sysalor.table.TransparentRendererPane;
import com.sysalor.treetable.TreeTableModelAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PopupTreeFilterHeaderModel extends TreeFilterHeaderModel
{
    private TreeFilterComboPopup popup;
    private ActionListener okCancelListener;
    private boolean okClicked = false;
    private int closedColumn = -1;

    /** Constant indicating the arrow appears on the left. */
    public static final int ARROW_LEFT = 0;

    /** Constant indicating the arrow appears on the right. */
    public static final int ARROW_RIGHT = 1;


    /** Flag indicating where the arrow appears. */
    protected int arrowMode;

    /** Color when no filter is applied. */
    protected Color unfilteredColor;

    /** Color when a filter is applied. */
    protected Color filteredColor;

    /** The filter combo box. */
    protected JComboBox box;

    /** The arrow of the filter combo. */
    protected ArrowButton arrow;


    /**
     * The default cursor that appears when over the header.
     */
    protected Cursor defaultHeaderCursor;

    /** The cursor currently showing above the header. */
    private Cursor headerCursor;

    /** The renderer component to hold the header renderer component and the filter arrow component. */
    private transient FilterCellRendererPane cellRendererPane;

    /** The priority of the renderer wrapper. Defaults to 5. */
    private int rendererPriority = 5;

    @SuppressWarnings("serial")
    public PopupTreeFilterHeaderModel()
    {
        super();

        LicenseChecker.ensureChecked();
        cellRendererPane = new FilterCellRendererPane();
        box = new JComboBox();
        box.setMaximumRowCount(8);
        // The box lives inside the header, where it is positioned in header coordinates when a
        // popup opens.
        filterHeader.add(box);
//      initialize the arrow portion of the filter
        arrow = new ArrowButton(BasicArrowButton.SOUTH);
        setArrowMode(ARROW_RIGHT);
        setFilteredColor(Color.blue);
        setUnfilteredColor(null);
//      initialize tree filter popup
        popup = new TreeFilterComboPopup(box);

        CheckBoxTree tree = (CheckBoxTree) popup.getTable().getTree();
        TreeTableModelAdapter adapter = new TreeTableModelAdapter()
        {
            public boolean isAggregate(int row)
            {
                // No row in the popup tree is treated as an aggregate.
                return false;
            }
        };
        adapter.setTree(tree);
        popup.getTable().setModel(adapter);
        // Reorder callbacks in the popup table are ignored.
        popup.getTable().setTableReorder(new TableReorder()
        {
            public void reselectTableRows()
            {
            }

            public void reselectTableRows(int[] oldRows, int[] newRows)
            {
            }

            public void rowsReordered(ReorderEvent re)
            {
            }
        });

        // Gives the tree the same "doNotCancelPopup" value the combo box carries, so the popup's
        // mouse handling treats presses on the tree as it treats presses on the box.
        tree.putClientProperty("doNotCancelPopup", //NOI18N
                               box.getClientProperty("doNotCancelPopup")); //NOI18N
        okCancelListener = (new OkCancelListener());
        // Add ok/cancel buttons
        JPanel okCancelPanel = new JPanel(new GridLayout(1, 2, 4, 4));
        okCancelPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
        String okString = UIManager.getString("ColorChooser.okText"); //NOI18N
        String cancelString = UIManager.getString("ColorChooser.cancelText"); //NOI18N
        JButton okButton = new JButton(okString);
        okCancelPanel.add(okButton);
        okButton.addActionListener(okCancelListener);
        JButton cancelButton = new JButton(cancelString);
        cancelButton.addActionListener(okCancelListener);
        okCancelPanel.add(cancelButton);
        okCancelPanel.setAlignmentX(0.0f);
        popup.add(okCancelPanel);
        popup.getScroller().setAlignmentX(0.0f);
        CompoundBorder cb = new CompoundBorder(new BevelBorder(
            BevelBorder.RAISED), new EmptyBorder(5, 5, 5, 5));
        popup.setBorder(cb);
        popup.addPopupMenuListener(new PopupVisibilityListener());
    }

    private class OkCancelListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            handleOkCancel(ae);
        }
    }

    private void handleOkCancel(ActionEvent ae)
    {
        String command = ae.getActionCommand();
        String okString = UIManager.getString("ColorChooser.okText"); //NOI18N
        String cancelString = UIManager.getString("ColorChooser.cancelText"); //NOI18N
        // Buttons without an explicit action command report their label, so the command is matched
        // against the same look-and-feel strings used to build them; if both labels were equal, OK
        // would win.
        if(command.equals(okString))
        {
            okClicked = true;
            popup.hide();
        }
        else if(command.equals(cancelString))
        {
            okClicked = false;
            popup.hide();
        }
    }

    private class PopupVisibilityListener implements PopupMenuListener
    {
        public void popupMenuCanceled(PopupMenuEvent pme)
        {
            // Remembers which column was open when the popup was dismissed from outside, so that a
            // press on that same header does not reopen it; columnShowing must still hold the open
            // column here, because popupMenuWillBecomeInvisible resets it to -1. The mark is
            // cleared once the current event has been handled.
            closedColumn = columnShowing;
            SwingUtilities.invokeLater(
                new Runnable()
                {
                    public void run()
                    {
                        closedColumn = -1;
                    }
                });
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent pme)
        {
            try
            {
                if (okClicked)
                {
                    okClicked = false;
                    // The filter is looked up by view column, while the mapper gets the model
                    // index.
                    int column =
                        filterHeader.getTable().
                        convertColumnIndexToModel(columnShowing);
                    mapper.commitFilters(
                        filterTreeTableModel, getFilter(columnShowing), column);
                }
                else
                {
                    mapper.filterCancelled();
                }
            }
            finally
            {
                // Runs even if committing fails, so no column stays marked as showing and the flag
                // never leaks into the next popup.
                setColumnShowing(-1);
                filterHeader.repaint();
                okClicked = false;
            }
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent pme)
        {
            // Any hide that does not come through the OK button, such as Escape or an outside
            // click, counts as a cancel.
            okClicked = false;
        }
    }

    /**
     * Returns true if p has a filter control, taking into account the x location.
     */
    protected boolean checkForFilter(MouseEvent e)
    {
        Point p = e.getPoint();
        int columnShowing = filterHeader.columnAtPoint(p);
        if (!hasFilterControl(columnShowing))
        {
            return false;
        }
        Rectangle rect = filterHeader.getHeaderRect(columnShowing);
        TableColumn col = filterHeader.getColumnModel()
                                      .getColumn(columnShowing);
        Object headerValue = col.getHeaderValue();
        TableCellRenderer renderer = col.getHeaderRenderer();
        Component headerC = renderer.getTableCellRendererComponent(
            filterHeader.getTable(),
            headerValue, false, false, -1, columnShowing);
        // The renderer returns the shared pane, and laying it out at the header rect is what
        // places the arrow at the bounds read below.
        headerC.setBounds(rect);
        Rectangle filterRect = arrow.getBounds();
        int dy = 0;
        int dx = 0;
        Component parentC = arrow;
        // Walks from the arrow up to the rendered header component, summing each ancestor's offset
        // so the press point lands in the arrow's parent coordinates. Example: header rect x=100
        // and arrow bounds x=80..100 inside the pane; a press at x=185 gives dx=100, p2.x=85,
        // which hits the arrow.
        while (parentC.getParent() != null)
        {
            if (parentC == headerC)
            {
                break;
            }
            parentC = parentC.getParent();
            dy += parentC.getBounds().y;
            dx += parentC.getBounds().x;
        }
        Point p2 = new Point((p.x - dx), (p.y - dy));
        return (filterRect.contains(p2));
    }

    /**
     * Creates a NodeFilterMapper, the default mapper. Subclasses can override this to create
     * a custom mapper.
     */
    protected ColumnFilterMapper createFilterMapper()
    {
        return new NodeFilterMapper();
    }

    /** Returns the arrow button portion of the filter. */
    public ArrowButton getArrowButton()
    {
        return arrow;
    }

    /** Returns ARROW_RIGHT or ARROW_LEFT. */
    public int getArrowMode()
    {
        return arrowMode;
    }

    /** Returns the combo box portion of the filter. */
    public JComboBox getComboBox()
    {
        return box;
    }

    /** Returns the default cursor that appears when over the header. */
    public Cursor getDefaultHeaderCursor()
    {
        return defaultHeaderCursor;
    }

    /** Returns the color used when filtered. */
    public Color getFilteredColor()
    {
        return filteredColor;
    }

    /** Returns the color used when unfiltered. */
    public Color getUnfilteredColor()
    {
        return unfilteredColor;
    }

    private TableCellRendererWrapper findFilterRenderer(
        TableCellRenderer startRenderer)
    {
        TableCellRendererWrapper renderer = null;
        TableCellRenderer current = startRenderer;
        // Returns this model's own FilterHeaderRenderer if it sits in the chain; otherwise returns
        // the last wrapper whose priority is at most rendererPriority, stopping at the first
        // higher one. Example with the default 5: for A(3) -> B(7) -> base it returns A; for B(7)
        // -> base it returns null.
        while (current instanceof TableCellRendererWrapper)
        {
            TableCellRendererWrapper wrapper =
                (TableCellRendererWrapper) current;
            if ((wrapper instanceof FilterHeaderRenderer) &&
                ((FilterHeaderRenderer) wrapper).getOwner() == this)
            {
                renderer = wrapper;
                break;
            }
            else if (wrapper.getPriority() > rendererPriority)
            {
                break;
            }
            renderer = wrapper;
            current = renderer.getRenderer();
        }
        return renderer;
    }

    /** Returns true if cursor is the same cursor as getDefaultHeaderCursor() */
    private boolean isDefaultCursor(Cursor cursor)
    {
        // Identity comparison; with no default cursor set, the platform default cursor stands in.
        return cursor == (
                   defaultHeaderCursor == null ? Cursor.getDefaultCursor() : defaultHeaderCursor);
    }

    /** Invoked from shouldProcessEvent just before the popup is shown. */
    protected void popupWillShow(int column)
    {
    }

    /**
     * Sets the properties on arrow that correspond to the state of column.
     */
    protected void prepareRenderer(int column)
    {
        boolean showing = (getColumnShowing() == column);
        // Armed and pressed only while this column's popup is open.
        arrow.getModel().setArmed(showing);
        arrow.getModel().setPressed(showing);
        Color color;
        if (hasFilter(column))
        {
            color = filteredColor;
        }
        else
        {
            color = unfilteredColor;
        }
        arrow.setArrowColor(color);
    }

    public void removeFromTable()
    {
        // Takes the box out of the header before the base class detaches.
        filterHeader.remove(box);
        super.removeFromTable();
    }

    /** Removes the FilterHeaderRenderer from the TableColumn. */
    protected void removeRenderer(TableColumn column)
    {
        // Remove the renderer
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer instanceof FilterHeaderRenderer)
        {
            column.setHeaderRenderer(((FilterHeaderRenderer) renderer).
                                     getRenderer());
        }
        else
        {
            // Unwraps only the first FilterHeaderRenderer in the chain, whichever model owns it.
            while (renderer instanceof TableCellRendererWrapper)
            {
                TableCellRendererWrapper wrapper =
                    (TableCellRendererWrapper) renderer;
                if (wrapper.getRenderer() instanceof
                    FilterHeaderRenderer)
                {
                    wrapper.setRenderer(((FilterHeaderRenderer)
                                         wrapper.getRenderer()).
                                        getRenderer());
                    break;
                }
                renderer = wrapper.getRenderer();
            }
        }
    }

    /**
     * Sets the arrow mode.
     */
    public void setArrowMode(int arrowMode)
    {
        this.arrowMode = arrowMode;
    }

    /** Sets the default cursor that appears when over the header. */
    public void setDefaultHeaderCursor(Cursor c)
    {
        defaultHeaderCursor = c;
    }

    /** Sets the color used when filtered. */
    public void setFilteredColor(Color filteredColor)
    {
        this.filteredColor = filteredColor;
    }

    /** Adds the FilterHeaderRenderer to the column's renderer. */
    protected void setRenderer(TableColumn column)
    {
        TableCellRenderer tcr = column.getHeaderRenderer();
        TableCellRendererWrapper renderer = findFilterRenderer(tcr);
        // If no suitable wrapper was found, wrap the column's header renderer.
        if (renderer == null)
        {
            column.setHeaderRenderer(
                new FilterHeaderRenderer(tcr));
        }
        else if (!(renderer instanceof FilterHeaderRenderer) ||
                 ((FilterHeaderRenderer) renderer).getOwner() != this)
        {
            renderer.setRenderer(
                new FilterHeaderRenderer(renderer.getRenderer()));
        }
    }

    /**
     * Invoked when the header for the table changes.
     */
    public void setTableHeader(FilterTableHeader th)
    {
        super.setTableHeader(th);
        // The header's cursor when attached becomes the default cursor checked before opening a
        // popup.
        headerCursor = th.getCursor();
        setDefaultHeaderCursor(headerCursor);
    }

    /**
     * Sets the color to use when a column is not filtered.
     */
    public void setUnfilteredColor(Color unfilteredColor)
    {
        this.unfilteredColor = unfilteredColor;
    }

    /**
     * Returns true if the filter drop down occurs in this class; returns false if the event possibly
     * needs to be handled elsewhere.
     */
    public boolean shouldProcessEvent(MouseEvent e)
    {
        // This method is where the actual popup happens, if needed.
        if (e.getID() == MouseEvent.MOUSE_MOVED)
        {
            // Reads the cursor after the current event has been handled, so it reflects any cursor
            // change other header listeners make on the move; a press opens the popup only while
            // that cursor is the default one.
            SwingUtilities.invokeLater(
                new Runnable()
                {
                    public void run()
                    {
                        headerCursor = filterHeader.getCursor();
                    }
                });
            return true;
        }
        else if ((e.getID() == MouseEvent.MOUSE_PRESSED) &&
                 SwingUtilities.isLeftMouseButton(e) &&
                 isDefaultCursor(headerCursor) &&
                 checkForFilter(e))
        {
            Point p = e.getPoint();
            int columnShowing =
                filterHeader.columnAtPoint(p);
            Rectangle rect =
                filterHeader.getHeaderRect(columnShowing);
            /* If for some reason the popup is showing on the same column another click occurred
            * undisplay the popup
            */
            if (this.columnShowing == columnShowing)
            {
                filterHeader.repaint();
                popup.hide();
            }
            else
            {
                /* If for some reason the popup is showing on a different column cancel the
                * current filter
                */
                if (this.columnShowing != -1)
                {
                    // Opening another column discards the pending choice of the one still marked
                    // as showing.
                    mapper.filterCancelled();
                }
                /* If the popup was just closed on this column by the same click,
                 * reset closedColumn and do not show it again.
                 */
                if (closedColumn == columnShowing)
                {
                    closedColumn = -1;
                    setColumnShowing(-1);
                    return false;
                }
                else
                {
                    int x = rect.x;
                    // Get the table component
                    Component tableC = filterHeader.getParent();
                    if (tableC != null)
                    {
                        // Get the table's parent component
                        Container parentC = tableC.getParent();
                        if (parentC != null && parentC instanceof AdvancedJScrollPane)
                        {
                            // Shifts x by the difference convertBackX applies to the press point.
                            x += ((AdvancedJScrollPane) parentC).convertBackX(p.x) -
                                 p.x;
                        }
                    }
                    // The zero-height box is placed just under the clicked header and serves only
                    // as the popup's anchor.
                    Point newp = new Point(x, rect.y + filterHeader.getHeight());
                    box.setLocation(newp);
                    box.setSize(rect.width, 0);
                    int column =
                        filterHeader.getTable().convertColumnIndexToModel(
                        columnShowing);
                    Class columnClass = filterHeader.getTable().
                                        getColumnClass(columnShowing);
                    TableCellRenderer renderer = filterHeader.getTable().getDefaultRenderer(
                        columnClass);
                    popup.getTable().setDefaultRenderer(columnClass, renderer);

                    // The dynamic model is cleared before the popup tree is filled; this column's
                    // filters are applied to it first only when filterMode is 1.
                    dynamicFilterTreeTableModel.clearFilters();
                    if (filterMode == 1)
                    {
                        mapper.applyFilters(dynamicFilterTreeTableModel, new int[]
                                            {column});
                    }
                    mapper.filterVisible(
                        column,
                        (CheckBoxTree) popup.getTable().getTree(),
                        dynamicFilterTreeTableModel,
                        popup.getTable());
                    box.setSize(box.getWidth(), 0);
                    box.setSize(200, 0);
                    filterHeader.remove(box);
                    // Container.add appends, so the box becomes the header's last child.
                    filterHeader.add(box);
                    // Set before showing so prepareRenderer paints this column's arrow as armed
                    // and pressed.
                    setColumnShowing(columnShowing);
                    filterHeader.repaint();
                    popupWillShow(columnShowing);
                    popup.show();
                }
            }
            return false;
        }
        return true;
    }

    public void updateUI()
    {
        box.updateUI();
        arrow.updateUI();
        // The popup is not a child of the header, so its UI is refreshed on its own.
        SwingUtilities.updateComponentTreeUI(popup);
    }

    @SuppressWarnings("serial")
    private class FilterHeaderRenderer implements TableCellRendererWrapper,
        Serializable
    {
        private TableCellRenderer renderer;

        FilterHeaderRenderer(TableCellRenderer renderer)
        {
            setRenderer(renderer);
        }

        public TableCellRenderer getRenderer()
        {
            return renderer;
        }

        public void setRenderer(TableCellRenderer renderer)
        {
            this.renderer = renderer;
        }

        public Component getTableCellRendererComponent(
            JTable table,
            Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
        {
            return (cellRendererPane.renderComponent(table, value,
                isSelected, hasFocus, row, column, renderer));
        }

        public Object getOwner()
        {
            return PopupTreeFilterHeaderModel.this;
        }

        public int getPriority()
        {
            return rendererPriority;
        }
    }

    @SuppressWarnings("serial")
    private class FilterCellRendererPane
        extends TransparentRendererPane
    {
        /** The main component that the arrow is appended to. */
        private Component mainComponent;

        public Dimension getPreferredSize()
        {
            // Width is main plus arrow, height is main's only; mainComponent is set only once
            // renderComponent has run.
            Dimension size = mainComponent.getPreferredSize();
            Dimension arrowSize = arrow.getPreferredSize();
            return new Dimension(size.width + arrowSize.width, size.height);
        }

        public void setBounds(int x,
                              int y,
                              int w,
                              int h)
        {
            // The arrow keeps its preferred width and the main component gets the rest. Example:
            // w=120 and aw=16 in right mode give the main component 0..104 and the arrow 104..120.
            // Any other arrowMode leaves both children where they were.
            super.setBounds(x, y, w, h);
            int aw = arrow.getPreferredSize().width;
            if (arrowMode == ARROW_RIGHT)
            {
                mainComponent.setBounds(0, 0, w - aw, h);
                arrow.setBounds(w - aw, 0, aw, h);
            }
            else if (arrowMode == ARROW_LEFT)
            {
                arrow.setBounds(0, 0, aw, h);
                mainComponent.setBounds(aw, 0, w - aw, h);
            }
        }

        /** Returns the main component used in the renderer. */
        public Component getMainComponent()
        {
            return mainComponent;
        }

        /**
         * Renders the renderer for column in table using the TableCellRenderer renderer.
         */
        public Component renderComponent(
            JTable table,
            Object value, boolean isSelected, boolean hasFocus,
            int row, int column, TableCellRenderer renderer)
        {
            if (renderer == null)
            {
                // Without a wrapped renderer, the header's default renderer is used.
                renderer = TableHelper.
                           getHeaderRenderer(filterHeader);
            }
            Component c = renderer.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, column);
            // The pane is shared by all columns, so the previous header component is removed and
            // it holds only the current component plus the arrow.
            if ((c != mainComponent) && mainComponent != null)
            {
                remove(mainComponent);
            }
            mainComponent = c;
            // Sets the arrow state and color for this column before the pane is returned.
            prepareRenderer(column);
            add(mainComponent);
            add(arrow);
            return this;
        }

        public String getEventTooltip(MouseEvent e)
        {
            String tip = null;
            Point p = e.getPoint();
            // The header component takes precedence over the arrow for tooltips.
            if (mainComponent != null &&
                mainComponent instanceof JComponent &&
                mainComponent.getBounds().contains(p))
            {
                tip =
                    ((JComponent) mainComponent).getToolTipText(e);
            }
            else if (arrow.getBounds().contains(p))
            {
                tip = arrow.getToolTipText(e);
            }
            return tip;
        }
    }
}
