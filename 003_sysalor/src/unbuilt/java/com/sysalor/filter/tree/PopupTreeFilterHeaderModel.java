/*
 * Adds a drop-down arrow to filterable column headers and opens a check-box tree popup that edits
 * that column's filter. Each header renderer is wrapped in an ArrowHeaderRenderer that paints the
 * one shared arrow beside the original content. A left press on the arrow places a zero-height
 * combo box under the header cell as the popup's anchor, fills the tree through the mapper and
 * shows the popup. When the popup hides, the filters are committed if OK was pressed and cancelled
 * otherwise. okPressed and canceledColumn are shared between the button handler, the popup
 * listener and shouldProcessEvent, and columnShowing marks the open column.
 */
package com.sysalor.filter.tree;

import com.sysalor.common.gui.ArrowButton;
import com.sysalor.component.CheckBoxTree;
import com.sysalor.event.ReorderEvent;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.table.AdvancedJScrollPane;
import com.sysalor.table.TableReorder;
import com.sysalor.treetable.TreeTableModelAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PopupTreeFilterHeaderModel extends TreeFilterHeaderModel {

    /**
     * A single popup serves every column and is refilled each time it opens.
     */
    private TreeFilterPopup popup;

    private ActionListener buttonListener;

    /**
     * Set only by the OK button just before hiding, read and cleared by
     * popupMenuWillBecomeInvisible, and cleared again on show so a stale value never commits.
     */
    private boolean okPressed = false;

    /**
     * Holds -1 when empty, otherwise the column whose popup was just closed by an outside click,
     * so that same press does not reopen it.
     */
    private int canceledColumn = -1;

    /**
     * With any arrowMode other than ARROW_LEFT or ARROW_RIGHT, ArrowHeaderRenderer.setBounds lays
     * out neither the arrow nor the renderer.
     */
    public static final int ARROW_LEFT = 0;

    public static final int ARROW_RIGHT = 1;

    protected int arrowMode;

    protected Color unfilteredColor;

    /**
     * The arrow takes this color for columns where hasFilter is true, and unfilteredColor
     * otherwise.
     */
    protected Color filteredColor;

    // Drop-down component
    protected JComboBox box;

    // An arrow button used for the renderer
    protected ArrowButton arrow;

    public PopupTreeFilterHeaderModel() {
        LicenseChecker.ensureChecked();
        //Initialize the JComboBox
        box = new JComboBox();
        box.setMaximumRowCount(8);
        // The box is later sized to zero height, so it stays invisible and only anchors the popup
        // under the pressed header cell.
        filterHeader.add(box);
        arrow = new ArrowButton(SwingConstants.SOUTH);
        setArrowMode(ARROW_RIGHT);
        setFilteredColor(Color.blue);
        setUnfilteredColor(null);

        //The popup implements the menu with the treetable
        popup = new TreeFilterPopup(box);

        // The cast requires the popup's tree table to use a CheckBoxTree.
        final CheckBoxTree tree = (CheckBoxTree) popup.getTreeTable().getTree();

        TreeTableModelAdapter sorterModel = new TreeTableModelAdapter() {
            public boolean isAggregate(int row) {
                return false;
            }
        };
        sorterModel.setTree(tree);
        popup.getTreeTable().setModel(sorterModel);

        // Reordering in the popup tree table does nothing
        popup.getTreeTable().setTableReorder(new TableReorder() {

            public void reselectTableRows() {
            }

            public void reselectTableRows(int[] selRows, int[] newSelRows) {

            }

            public void rowsReordered(ReorderEvent e) {

            }
        });

        // The tree gets the box's doNotCancelPopup property, so presses inside the tree are
        // treated like presses on the box and don't close the popup.
        tree.putClientProperty("doNotCancelPopup", box.getClientProperty("doNotCancelPopup"));

        //Create the "Okay" and "Cancel" buttons for the popup.
        buttonListener = new OkCancelListener();

        final JPanel panel = new JPanel(new GridLayout(1, 2, 4, 4));
        panel.setBorder(new EmptyBorder(5, 0, 0, 0));

        // The same look-and-feel strings label the buttons and are matched again in
        // handleButtonAction, so the two must agree.
        String okString = UIManager.getString("ColorChooser.okText");
        String cancelText = UIManager.getString("ColorChooser.cancelText");
        JButton button = new JButton(okString);
        panel.add(button);
        button.addActionListener(buttonListener);
        button = new JButton(cancelText);
        button.addActionListener(buttonListener);
        panel.add(button);
        panel.setAlignmentX(0);

        // The button row goes below the scroller, and both are left aligned by their zero
        // alignmentX.
        popup.add(panel);
        popup.getScroller().setAlignmentX(0);

        CompoundBorder border = new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(5, 5, 5, 5));
        popup.setBorder(border);

        popup.addPopupMenuListener(new PopupVisibilityListener());
    }

    /**
     * Finds the button by its action command, which for a JButton defaults to its label. Each
     * branch hides the popup, and popupMenuWillBecomeInvisible then commits or cancels according
     * to okPressed. If both labels were equal, the OK branch would win.
     */
    private void handleButtonAction(ActionEvent e) {
        String cmd = e.getActionCommand();
        String okString = UIManager.getString("ColorChooser.okText");
        String cancelText = UIManager.getString("ColorChooser.cancelText");
        if (cmd.equals(okString)) {
            okPressed = true;
            popup.hide();
        } else if (cmd.equals(cancelText)) {
            okPressed = false;
            popup.hide();
        }
    }

    /**
     * Returns true only for a point on a filterable column's arrow. It renders the header cell and
     * sets its bounds to lay out the arrow, then moves the press point into the arrow's parent
     * coordinates. Example, with ARROW_RIGHT and a 16-pixel arrow: a cell at x=200 that is 100
     * wide puts the arrow at x=84 in the panel, and a press at x=290 becomes 90, which is a hit.
     */
    protected boolean checkForFilter(MouseEvent e) {
        Point pt = e.getPoint();
        int col = filterHeader.columnAtPoint(pt);
        if (!hasFilterControl(col)) {
            return false;
        }

        // Get the renderer from the header
        Rectangle headerRect = filterHeader.getHeaderRect(col);
        TableColumn column = filterHeader.getColumnModel().getColumn(col);
        TableCellRenderer renderer = column.getHeaderRenderer();
        // Rendering runs ArrowHeaderRenderer.getTableCellRendererComponent, which moves the shared
        // arrow into this cell's panel.
        Component comp = renderer.getTableCellRendererComponent(filterHeader.getTable(),
                                                                column.getHeaderValue(), false, false, -1, col);
        comp.setBounds(headerRect);
        Rectangle r = arrow.getBounds();
        Component c = arrow;

        int dx = 0, dy = 0;
        // Adds up the offsets of each ancestor of the arrow, up to and including the rendered
        // component, whose bounds are the header rect.
        while (c.getParent() != null && c != comp) {
            c = c.getParent();
            dy += c.getBounds().y;
            dx += c.getBounds().x;
        }

        // Check to see whether the arrow button contains the requested point
        Point p = new Point(pt.x - dx, pt.y - dy);
        if (r.contains(p)) {
            return true;
        } else {
            return false;
        }
    }

    protected ColumnFilterMapper createFilterMapper() {
        return new DefaultColumnFilterMapper();
    }

    public ArrowButton getArrowButton() {
        return arrow;
    }

    public int getArrowMode() {
        return arrowMode;
    }

    public JComboBox getComboBox() {
        return box;
    }

    public Color getFilteredColor() {
        return filteredColor;
    }

    public Color getUnfilteredColor() {
        return unfilteredColor;
    }

    /**
     * An empty hook, called after the popup is filled and just before it shows.
     */
    protected void popupWillShow(int col) {
    }

    /**
     * The arrow is shared by every header cell, so it is reset for each cell painted: pressed for
     * the column whose popup is open, colored by whether that column has a filter.
     */
    protected void prepareRenderer(int col) {
        boolean filtered = false;
        if (getColumnShowing() == col) {
            arrow.getModel().setArmed(true);
            arrow.getModel().setPressed(true);
        } else {
            arrow.getModel().setArmed(false);
            arrow.getModel().setPressed(false);
        }
        if (hasFilter(col)) {
            filtered = true;
        }
        Color arrowColor = null;
        if (filtered) {
            arrowColor = filteredColor;
        } else {
            arrowColor = unfilteredColor;
        }
        arrow.setArrowColor(arrowColor);
    }

    public void removeFromTable() {
        // The anchor box is taken out of the header before the superclass detaches the model.
        filterHeader.remove(box);
        super.removeFromTable();
    }

    /**
     * Undoes setRenderer. A top-level ArrowHeaderRenderer is replaced by the renderer it wraps.
     * Otherwise the wrapper chain is walked, and the first ArrowHeaderRenderer found is spliced
     * out of its parent wrapper.
     */
    protected void removeRenderer(TableColumn column) {
        // Figure out which is the renderer and which is the wrapper
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer instanceof ArrowHeaderRenderer) {
            column.setHeaderRenderer(((ArrowHeaderRenderer) renderer).getRenderer());
        } else {
            while (renderer instanceof TableCellRendererWrapper) {
                TableCellRendererWrapper wrapper = (TableCellRendererWrapper) renderer;
                if (wrapper.getRenderer() instanceof ArrowHeaderRenderer) {
                    wrapper.setRenderer((((ArrowHeaderRenderer) wrapper.getRenderer()).getRenderer()));
                    break;
                }
                renderer = wrapper.getRenderer();
            }
        }
    }

    public void setArrowMode(int arrowMode) {
        this.arrowMode = arrowMode;
    }

    public void setFilteredColor(Color filteredColor) {
        this.filteredColor = filteredColor;
    }

    /**
     * Leaves the column alone if this model's arrow renderer is already in the chain. Otherwise it
     * walks down to the innermost renderer, remembering the last wrapper. Since
     * ArrowHeaderRenderer is itself a wrapper, another model's arrow renderer is walked through
     * too. Example: chain W1→R becomes W1→Arrow→R, and a bare R becomes Arrow→R.
     */
    protected void setRenderer(TableColumn column) {
        // Don't set another renderer if one has already been set
        // for this TableColumn
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer instanceof ArrowHeaderRenderer &&
                ((ArrowHeaderRenderer) renderer).getOwner() == this) {
            return;
        }

        TableCellRendererWrapper lastRendererWrapper = null;
        while (renderer instanceof TableCellRendererWrapper) {
            lastRendererWrapper = (TableCellRendererWrapper) renderer;
            renderer = lastRendererWrapper.getRenderer();
            if (renderer instanceof ArrowHeaderRenderer) {
                // Renderer already in place
                if (((ArrowHeaderRenderer) renderer).getOwner() == this) {
                    return;
                }
            }
        }

        // A column with no renderer at the bottom of the chain gets the header's default renderer
        // to wrap.
        if (renderer == null) {
            renderer = filterHeader.createDefaultRendererReflect();
        }

        // Wrap with renderer
        ArrowHeaderRenderer wrapper = new ArrowHeaderRenderer(this, renderer);
        if (lastRendererWrapper == null) {
            // Replace the entire default renderer in this TableColumn
            column.setHeaderRenderer(wrapper);
        } else {
            // Replace the next link in the chain
            lastRendererWrapper.setRenderer(wrapper);
        }
    }

    public void setUnfilteredColor(Color unfilteredColor) {
        this.unfilteredColor = unfilteredColor;
    }

    /**
     * Returns false for a left press on an arrow, which this method handles itself, and true for
     * every other event. A press while the header shows a non-default cursor is passed on.
     * Pressing the open column's arrow closes its popup, and pressing another column's arrow
     * cancels the pending filter and opens that column.
     */
    public boolean shouldProcessEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED &&
                SwingUtilities.isLeftMouseButton(e) &&
                filterHeader.getCursor().getType() == Cursor.DEFAULT_CURSOR &&
                checkForFilter(e)) {
            Point p = e.getPoint();
            int col = filterHeader.columnAtPoint(p);

            //Get the cell rectangle of the header cell
            Rectangle cellRect = filterHeader.getHeaderRect(col);
            // Set the combo box to that location
            // and launch immediately

            if (columnShowing == col) {
                //If the window is already showing for this column then hide it
                filterHeader.repaint();
                popup.hide();
            } else {
                // The popup's outside-click cancel runs before this press and sets columnShowing
                // to -1. The canceledColumn check then stops the press that closed the popup from
                // reopening it.
                if (columnShowing != -1) {
                    mapper.filterCancelled();
                }

                if (canceledColumn == col) {
                    canceledColumn = -1;
                    setColumnShowing(-1);
                    return false;
                }

                //Calculate the point
                int x = cellRect.x;
                Component comp = filterHeader.getParent();
                if (comp != null) {
                    comp = comp.getParent();
                    if (comp != null &&
                            comp instanceof AdvancedJScrollPane) {
                        AdvancedJScrollPane pane = (AdvancedJScrollPane) comp;
                        // Shifts the anchor by the difference between the scroll pane's
                        // convertBackX of the press x and the press x itself.
                        x += pane.convertBackX(p.x) - p.x;
                    }
                }

                // The anchor sits directly below the header cell, so the popup opens under it.
                Point combo_loc = new Point(x, cellRect.y + filterHeader.getHeight());
                box.setLocation(combo_loc);
                box.setSize(cellRect.width, 0);
                // The mapper works in model indices, so the view column is converted first.
                int oldIndex = filterHeader.getTable().convertColumnIndexToModel(col);
                Class columnClass = filterHeader.getTable().getColumnClass(col);

                // The popup's tree table renders values with the main table's renderer for this
                // column class.
                TableCellRenderer treeRenderer = filterHeader.getTable().getDefaultRenderer(columnClass);
                popup.getTreeTable().setDefaultRenderer(columnClass, treeRenderer);
                dynamicFilterTreeTableModel.clearFilters();
                // Only in filterMode 1 does the mapper apply filters to the dynamic model for this
                // column's index before the tree is filled.
                if (filterMode == 1) {
                    mapper.applyFilters(dynamicFilterTreeTableModel, new int[]{oldIndex});
                }

                CheckBoxTree tree = (CheckBoxTree) popup.getTreeTable().getTree();
                mapper.filterVisible(oldIndex, tree, dynamicFilterTreeTableModel, popup.getTreeTable());

                // The box ends up 200 pixels wide and zero high, whatever the cell width, and is
                // then removed from the header and added back.
                box.setSize(box.getWidth(), 0);
                box.setSize(200, 0);
                filterHeader.remove(box);
                filterHeader.add(box);

                // columnShowing is set before the repaint, so prepareRenderer draws this column's
                // arrow pressed.
                setColumnShowing(col);
                filterHeader.repaint();

                popupWillShow(col);
                popup.show();
            }
            return false;
        }

        return true;
    }

    public void updateUI() {
        box.updateUI();
        arrow.updateUI();
        // The popup is not in the header's component tree while hidden, so its look and feel is
        // refreshed here directly.
        SwingUtilities.updateComponentTreeUI(popup);
    }

    /**
     * A panel with no layout manager that holds the wrapped renderer's component and the owner's
     * shared arrow, and places them itself in setBounds.
     */
    private static class ArrowHeaderRenderer extends JPanel implements TableCellRendererWrapper {

        private TableCellRenderer renderer;

        private Component rendererComponent;

        private final PopupTreeFilterHeaderModel owner;

        ArrowHeaderRenderer(PopupTreeFilterHeaderModel owner, TableCellRenderer renderer) {
            this.owner = owner;
            setDoubleBuffered(false);
            setLayout(null);
            setRenderer(renderer);
        }

        public TableCellRenderer getRenderer() {
            return renderer;
        }

        public Object getOwner() {
            return owner;
        }

        public void setRenderer(TableCellRenderer renderer) {
            this.renderer = renderer;
        }

        /**
         * Width is the wrapped component's width plus the arrow's, for example 80 + 16 = 96, and
         * height is the wrapped component's. It needs getTableCellRendererComponent to have run
         * first, or rendererComponent is null.
         */
        public Dimension getPreferredSize() {
            Dimension d = rendererComponent.getPreferredSize();
            Dimension mfcPreferredSize = owner.arrow.getPreferredSize();
            d = new Dimension(d.width + mfcPreferredSize.width, d.height);
            return d;
        }

        /**
         * The wrapped component takes the full width minus the arrow's preferred width, and the
         * arrow fills the whole height at the right or left edge.
         */
        public void setBounds(int x, int y, int width, int height) {
            if (owner.arrowMode == ARROW_RIGHT) {
                int mfcWidth = owner.arrow.getPreferredSize().width;
                rendererComponent.setBounds(0, 0, width - mfcWidth, height);
                owner.arrow.setBounds(width - mfcWidth, 0, mfcWidth, height);
            } else if (owner.arrowMode == ARROW_LEFT) {
                int mfcWidth = owner.arrow.getPreferredSize().width;
                owner.arrow.setBounds(0, 0, mfcWidth, height);
                rendererComponent.setBounds(mfcWidth, 0, width - mfcWidth, height);
            }
            super.setBounds(x, y, width, height);
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {
            // A fresh component is fetched for each cell. Adding the shared arrow takes it out of
            // whichever panel held it before.
            rendererComponent = renderer.getTableCellRendererComponent(table, value,
                                                                       isSelected, hasFocus, row, column);
            owner.prepareRenderer(column);
            add(rendererComponent);
            add(owner.arrow);
            return this;
        }
    }

    private class OkCancelListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            handleButtonAction(e);
        }
    }


    /**
     * Turns popup visibility changes into commits, cancels and the outside-click mark.
     */
    private class PopupVisibilityListener implements PopupMenuListener {

        public void popupMenuCanceled(PopupMenuEvent e) {
            // Records which column was cancelled by an outside click. The check in
            // shouldProcessEvent reads this value for the same press; the mark is cleared once
            // that event has been handled.
            canceledColumn = columnShowing;
            // The mark is cleared only after the events already queued, including the press that
            // caused the cancel, have been handled.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    canceledColumn = -1;
                }
            });
        }

        /**
         * Runs on every hide, whether from OK, Cancel, an outside click or the arrow toggle. The
         * finally block resets the open column and okPressed even if committing throws.
         */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            try {
                if (okPressed) {
                    okPressed = false;
                    int modelIndex = filterHeader.getTable().convertColumnIndexToModel(columnShowing);
                    mapper.commitFilters(filterTreeTableModel, getFilter(columnShowing), modelIndex);
                } else {
                    mapper.filterCancelled();
                }
            } finally {
                setColumnShowing(-1);
                filterHeader.repaint();
                okPressed = false;
            }
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // Clears any value left from an earlier hide, so only an OK press during this showing
            // commits.
            okPressed = false;
        }
    }
}
