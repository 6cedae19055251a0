/*
 * Adds a drop-down filter chooser to a filterable table's header. When the filter renderer reports
 * that a click hit a column's filter area, one shared combo box is opened under that column. The
 * list holds an "all" entry, blank and non-blank entries for String and Date columns, and the
 * column's distinct values. Releasing the mouse on an entry installs that filter or removes it.
 * Header renderers are wrapped so the filter renderer draws every header and is told which column
 * is hovered. A listener on the global menu selection notices when the popup closes and clears the
 * showing column.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.ArrowButton;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.renderers.PopupRenderer;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.swing.ComponentFactory;
import com.sysalor.swingutil.TableHelper;
import com.sysalor.table.AdvancedJScrollPane;
import com.sysalor.table.FilterableTableModel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PopupFilterHeaderModel extends FilterHeaderModel {
    /**
     * View column index under the pointer, or -1 when the pointer has left the header; it is
     * passed to the filter renderer on every header paint.
     */
    private int hoveredColumn = -1;

    /**
     * These three labels are compared by identity in filterSelected and installFilter, so a popup
     * entry acts as a special entry only if it is this exact String instance; updateUI may swap
     * the instances.
     */
    protected String BLANK_STRING = LibraryMessages.getMessage("POPUP_FILTER_BLANKS");
    protected String NON_BLANK_STRING = LibraryMessages.getMessage("POPUP_FILTER_NON_BLANKS");
    protected String allString = LibraryMessages.getMessage("POPUP_FILTER_ALL");
    protected transient JComboBox box;
    protected transient ArrowButton arrow;
    protected Cursor defaultHeaderCursor;
    /**
     * Used by getCollectionForClass for column types that are not Comparable.
     */
    private transient Comparator comparator;
    /**
     * Whether popupMouseListener is on the current popup list; updateUI resets it so the listener
     * is attached again after a look-and-feel change.
     */
    private boolean listenerAdded;
    private transient MouseListener popupMouseListener;
    /**
     * True while a deferred onSelectionChanged pass is queued, and also set by a filter click so
     * that the next menu selection change is handled at once instead of deferred.
     */
    private boolean selectionPending = false;
    private transient ChangeListener selectionListener;
    /**
     * Wrappers with a priority above this value are not looked through by findPopupWrapper;
     * RendererWrapper reports this same value as its own priority.
     */
    private int priorityLimit = 5;
    protected transient FilterRenderer filterRenderer;
    protected boolean hidePopupOnSelection;
    private MouseInputAdapter headerMouseHandler;
    private Cursor savedCursor;

    /**
     * Sends pointer enter, exit and move events on the header to the deferred hover update.
     */
    private class HeaderMouseHandler extends MouseInputAdapter {
        private HeaderMouseHandler() {
            super();
        }

        public void mouseExited(MouseEvent event) {
            scheduleHeaderUpdate(event);
        }

        public void mouseEntered(MouseEvent event) {
            scheduleHeaderUpdate(event);
        }

        public void mouseMoved(MouseEvent event) {
            scheduleHeaderUpdate(event);
        }
    }

    private class SelectionListener implements ChangeListener {
        private SelectionListener() {
        }

        public void stateChanged(ChangeEvent event) {
            onSelectionChanged(event);
        }
    }

    /**
     * Only a release acts: it applies the list entry under the pointer, which also covers a
     * press-drag-release in the open popup.
     */
    private class PopupMouseHandler extends MouseAdapter {
        private PopupMouseHandler() {
            super();
        }

        public void mouseClicked(MouseEvent event) {}

        public void mouseEntered(MouseEvent event) {}

        public void mouseReleased(MouseEvent event) {
            handlePopupClick(event);
        }

        public void mousePressed(MouseEvent event) {}

        public void mouseExited(MouseEvent event) {}
    }

    /**
     * Header renderer placed into a column's renderer chain; it paints through filterRenderer and
     * hands over the renderer it wraps as the content renderer.
     */
    private class RendererWrapper implements TableCellRendererWrapper, Serializable {
        private TableCellRenderer rendererDelegate;

        RendererWrapper(TableCellRenderer renderer) {
            setRenderer(renderer);
        }

        public TableCellRenderer getRenderer() {
            return rendererDelegate;
        }

        public void setRenderer(TableCellRenderer theRenderer) {
            rendererDelegate = theRenderer;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            TableCellRenderer theRenderer = rendererDelegate;
            if (theRenderer == null) {
                // A column with no header renderer of its own still gets the header's default look
                // under the filter decoration.
                theRenderer = TableHelper.getHeaderRenderer(filterHeader);
            }
            return filterRenderer.getFilterableComponent(table, value, isSelected, hasFocus, row, column, hoveredColumn, PopupFilterHeaderModel.this, theRenderer);
        }

        public int getPriority() {
            return priorityLimit;
        }
    }

    /**
     * Orders values by toString, with null after every non-null value; for example, compare(null,
     * "a") returns 1 and compare("a", null) returns -1.
     */
    private static class ToStringComparator implements Comparator {
        private ToStringComparator() {}

        public int compare(Object o1, Object o2) {
            if (o1 == null) {
                return o2 == null ? 0 : 1;
            }
            if (o2 == null) {
                return -1;
            }
            return o1.toString().compareTo(o2.toString());
        }
    }

    public PopupFilterHeaderModel() {
        LicenseChecker.ensureChecked();
        box = new JComboBox();
        box.setMaximumRowCount(8);
        // The box lives inside the header so its popup can be placed relative to the header;
        // showPopup removes it and adds it back each time.
        filterHeader.add(box);
        listenerAdded = false;
        popupMouseListener = new PopupMouseHandler();
        comparator = new ToStringComparator();
        PopupRenderer popupRenderer = new PopupRenderer();
        box.setRenderer(popupRenderer);
        selectionListener = new SelectionListener();
        setHidePopupOnSelection(true);
        this.setFilterRenderer(this.createDefaultFilterRenderer());
    }

    public void attachToTable(JTable table, FilterableTableModel model) {
        super.attachToTable(table, model);
        // The default MenuSelectionManager is shared by the whole application; removeFromTable
        // removes this listener again.
        MenuSelectionManager.defaultManager().addChangeListener(selectionListener);
    }

    private void onSelectionChanged(ChangeEvent e) {
        // The first notification only queues itself, so the selected path is read once the menu
        // selection has settled.
        if (!selectionPending) {
            // Defer handling until the menu selection has settled
            selectionPending = true;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    onSelectionChanged(e);
                }
            });
        } else {
            // Looks for this box's popup in the selected path by matching the list model to the
            // box model; populatePopup gives the box a new model each time.
            MenuSelectionManager menuMgr = (MenuSelectionManager)e.getSource();
            MenuElement[] path = menuMgr.getSelectedPath();
            boolean showing = false;
            for (int i = 0; i < path.length; i++) {
                MenuElement menuElement = path[i];
                if (!(menuElement instanceof BasicComboPopup)) {
                    continue;
                }
                JList list = ((BasicComboPopup)menuElement).getList();
                if (list.getModel() != box.getModel()) {
                    continue;
                }
                if (!listenerAdded) {
                    // Removing before adding keeps one registration even if the list already
                    // carries this listener.
                    list.removeMouseListener(popupMouseListener);
                    list.addMouseListener(popupMouseListener);
                    listenerAdded = true;
                }
                showing = true;
            }
            // Our popup is not in the selected path, so it has closed; clear the showing column
            // and repaint so the header loses its open look.
            if (!showing) {
                setColumnShowing(-1);
                if (filterHeader != null) {
                    filterHeader.repaint();
                }
            }
            selectionPending = false;
        }
    }

    protected boolean checkForFilter(MouseEvent e) {
        return filterRenderer.checkForFilter(e, this);
    }

    private void handlePopupClick(MouseEvent e) {
        if (e.getSource() instanceof JList) {
            JList list = (JList)e.getSource();
            // columnShowing is the column that showPopup recorded when the popup opened.
            filterSelected(list, columnShowing);
        }
        // When the popup should stay open after a choice, reopen it so that more picks are
        // possible.
        if (!hidePopupOnSelection) {
            box.showPopup();
        }
    }

    protected FilterRenderer createDefaultFilterRenderer() {
        return new DefaultFilterRenderer();
    }

    protected void filterSelected(JList list, int tableModelColumn) {
        Object selected = list.getSelectedValue();
        // Identity test: only the allString instance removes the filter; an equal string from
        // elsewhere would be installed as a pattern.
        if (selected == allString) {
            removeFilter(tableModelColumn);
        } else {
            installFilter(selected, tableModelColumn);
        }
    }

    public String getALL_String() {
        return allString;
    }

    public ArrowButton getArrowButton() {
        // Returns null when a custom renderer other than DefaultFilterRenderer is in use.
        return filterRenderer instanceof DefaultFilterRenderer ? ((DefaultFilterRenderer)filterRenderer).getArrowButton() : null;
    }

    public String getBLANKS_String() {
        return BLANK_STRING;
    }

    /**
     * Comparable types keep their natural order and other types are ordered by toString. Either
     * set drops duplicates, so each value is listed once. Natural order matters for numbers: 2
     * comes before 10, while by toString "10" would come before "2".
     */
    protected Collection getCollectionForClass(Class type) {
        Class theClass = Comparable.class;
        if (!theClass.isAssignableFrom(type)) {
            return new TreeSet(comparator);
        }
        return new TreeSet();
    }

    protected Collection getCollectionForColumn(int column) {
        Class type = inferColumnClass(column);
        return getCollectionForClass(type);
    }

    public JComboBox getComboBox() {
        return box;
    }

    public Cursor getDefaultHeaderCursor() {
        return defaultHeaderCursor;
    }

    public FilterRenderer getFilterRenderer() {
        return filterRenderer;
    }

    public boolean getHidePopupOnSelection() {
        return hidePopupOnSelection;
    }

    public String getNON_BLANKS_String() {
        return NON_BLANK_STRING;
    }

    /**
     * Walks down a chain of wrappers. It returns our RendererWrapper if it finds one, else the
     * last wrapper passed before a higher-priority wrapper or a plain renderer. For the chain
     * A(priority 3) → B(priority 7) → base it records A, stops at B since 7 > 5, and returns A.
     */
    private TableCellRendererWrapper findPopupWrapper(TableCellRenderer theRenderer) {
        TableCellRendererWrapper retval = null;
        while (theRenderer instanceof TableCellRendererWrapper) {
            TableCellRendererWrapper wrapper = (TableCellRendererWrapper)theRenderer;
            if (wrapper instanceof RendererWrapper) {
                retval = wrapper;
                break;
            }
            if (wrapper.getPriority() > priorityLimit) {
                break;
            }
            retval = wrapper;
            theRenderer = wrapper.getRenderer();
        }
        return retval;
    }

    /**
     * The blank entry installs the filter as it is, and the non-blank entry installs it negated by
     * NotTableFilter. Neither carries a table-model value.
     */
    public void installFilter(TableFilter filter, Object filterPattern, Object tmv, int tableModelColumn) {
        if (filterPattern == BLANK_STRING) {
            super.installFilter(filter, filterPattern, null, tableModelColumn);
        } else if (filterPattern == NON_BLANK_STRING) {
            super.installFilter(new NotTableFilter(filter), filterPattern, null, tableModelColumn);
        } else {
            super.installFilter(filter, filterPattern, tmv, tableModelColumn);
        }
    }

    /**
     * The blank and non-blank entries match on blankness, not on a cell value, so no table-model
     * value is kept for them.
     */
    public void installFilter(Object filterPattern, Object tmv, int tableModelColumn) {
        if (filterPattern == BLANK_STRING || filterPattern == NON_BLANK_STRING) {
            tmv = null;
        }
        super.installFilter(filterPattern, tmv, tableModelColumn);
    }

    private boolean isDefaultCursor(Cursor c) {
        Cursor defCur = defaultHeaderCursor == null ? Cursor.getDefaultCursor() : defaultHeaderCursor;
        return c == defCur;
    }

    /**
     * Runs the hover update later on the event dispatch thread rather than inside the listener.
     */
    private void scheduleHeaderUpdate(MouseEvent event) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateHoveredColumn(event);
            }
        });
    }

    /**
     * On exit the hover is cleared. While the header shows the east-resize cursor, the hover is
     * left unchanged. The header is repainted only when the hovered column actually changes.
     */
    private void updateHoveredColumn(MouseEvent event) {
        if (filterHeader == null) {
            return;
        }
        boolean isExitEvent = event.getID() == MouseEvent.MOUSE_EXITED;
        int col = filterHeader.columnAtPoint(event.getPoint());
        if (!isExitEvent && filterHeader.getCursor() == Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)) {
            return;
        }
        if (isExitEvent) {
            col = -1;
        }
        if (col != hoveredColumn) {
            hoveredColumn = col;
            ComponentFactory.getScrollPane(filterHeader);
            filterHeader.repaint();
        }
    }

    /**
     * Appends the column's distinct values that are neither null nor empty after the entries
     * already in the box, such as "all" and blanks. It then replaces the whole model.
     */
    protected void populatePopup(int column) {
        Collection values = getCollectionForColumn(column);
        getFilterValues(column, values);
        Vector v = new Vector();
        for (int i = 0; i < box.getModel().getSize(); i++) {
            v.add(box.getModel().getElementAt(i));
        }
        Iterator iter = values.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj != null && !obj.equals("")) {
                v.add(obj);
            }
        }
        DefaultComboBoxModel newModel = new DefaultComboBoxModel(v);
        box.setModel(newModel);
    }

    /**
     * Order matters: clear, add the fixed entries, append the values, then preselect the column's
     * current filter value so the open list shows it.
     */
    protected void popupWillShow(int column) {
        box.removeAllItems();
        preparePopup(column);
        populatePopup(column);
        Object val = getListValue(column);
        if (val != null) {
            box.setSelectedItem(val);
        }
    }

    /**
     * Only the exact classes String and Date get the blank and non-blank entries; a subclass of
     * Date does not match the == test.
     */
    protected void preparePopup(int column) {
        box.addItem(allString);
        Class type = inferColumnClass(column);
        Class theClass = String.class;
        if (type == theClass) {
            box.addItem(BLANK_STRING);
            box.addItem(NON_BLANK_STRING);
        }
        theClass = Date.class;
        if (type == theClass) {
            box.addItem(BLANK_STRING);
            box.addItem(NON_BLANK_STRING);
        }
    }

    protected void prepareRenderer(int column) {}

    /**
     * Removes the box, both header listeners and the global selection listener before the base
     * class detaches.
     */
    public void removeFromTable() {
        filterHeader.remove(box);
        filterHeader.removeMouseListener(headerMouseHandler);
        filterHeader.removeMouseMotionListener(headerMouseHandler);
        MenuSelectionManager.defaultManager().removeChangeListener(selectionListener);
        super.removeFromTable();
    }

    /**
     * Restores the renderer that our RendererWrapper wrapped. This works whether the wrapper is
     * the column's header renderer or sits inside another chain of wrappers, and only the first
     * one found is removed.
     */
    public void removeRenderer(TableColumn missedColumn) {
        TableCellRenderer theRenderer = missedColumn.getHeaderRenderer();
        if (theRenderer instanceof RendererWrapper) {
            missedColumn.setHeaderRenderer(((RendererWrapper)theRenderer).getRenderer());
        } else {
            while (theRenderer instanceof TableCellRendererWrapper) {
                TableCellRendererWrapper wrapper = (TableCellRendererWrapper)theRenderer;
                TableCellRenderer delegate = wrapper.getRenderer();
                if (delegate instanceof RendererWrapper) {
                    wrapper.setRenderer(((RendererWrapper)delegate).getRenderer());
                    break;
                }
                theRenderer = delegate;
            }
        }
    }

    public void setDefaultHeaderCursor(Cursor defaultCursor) {
        defaultHeaderCursor = defaultCursor;
    }

    public void setFilterRenderer(FilterRenderer filterRenderer) {
        this.filterRenderer = filterRenderer;
    }

    public void setHidePopupOnSelection(boolean val) {
        hidePopupOnSelection = val;
    }

    /**
     * If no wrapper is found, wraps the column's renderer, which may be null. If a foreign wrapper
     * is found, slips ours beneath it. If ours is already there, does nothing, so repeated calls
     * never stack wrappers.
     */
    public void setRenderer(TableColumn missedColumn) {
        TableCellRenderer theRenderer = missedColumn.getHeaderRenderer();
        TableCellRendererWrapper wrapper = findPopupWrapper(theRenderer);
        if (wrapper == null) {
            missedColumn.setHeaderRenderer(new RendererWrapper(theRenderer));
        } else if (!(wrapper instanceof RendererWrapper)) {
            wrapper.setRenderer(new RendererWrapper(wrapper.getRenderer()));
        }
    }

    /**
     * Moves the hover listeners from the old header to the new one and records the new header's
     * cursor as the default header cursor.
     */
    public void setTableHeader(FilterTableHeader header) {
        if (headerMouseHandler == null) {
            headerMouseHandler = new HeaderMouseHandler();
        }
        FilterTableHeader oldHeader = filterHeader;
        if (oldHeader != null) {
            oldHeader.removeMouseListener(headerMouseHandler);
            oldHeader.removeMouseMotionListener(headerMouseHandler);
        }
        header.addMouseListener(headerMouseHandler);
        header.addMouseMotionListener(headerMouseHandler);
        super.setTableHeader(header);
        savedCursor = header.getCursor();
        setDefaultHeaderCursor(savedCursor);
    }

    /**
     * Returns true when the event should go on to normal header handling, and false when it hit a
     * filter area and was used to open or close the popup.
     */
    public boolean shouldProcessEvent(MouseEvent event) {
        // Remember the header cursor once it has been updated
        if (event.getID() == MouseEvent.MOUSE_MOVED) {
            // Pointer moves always pass through; the header cursor is read after the event has
            // been handled.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    savedCursor = filterHeader.getCursor();
                }
            });
            return true;
        }
        boolean retval = checkForFilter(event);
        if (retval) {
            Point pt = event.getPoint();
            int col = filterHeader.columnAtPoint(pt);
            Rectangle rect = filterHeader.getHeaderRect(col);
            // Opening or closing a popup changes the menu selection; this makes that change be
            // handled immediately.
            selectionPending = true;
            // A second click on the column whose popup is open closes it.
            if (columnShowing == col) {
                filterHeader.repaint();
                box.hidePopup();
            } else {
                // When the header sits in an AdvancedJScrollPane, x is shifted by
                // convertBackX(pt.x) - pt.x. For example, if 120 converts to 150, the popup moves
                // 30 pixels right.
                int adjustedX = rect.x;
                Component container = filterHeader.getParent();
                if (container != null && (container = container.getParent()) != null && container instanceof AdvancedJScrollPane) {
                    AdvancedJScrollPane scrollPane = (AdvancedJScrollPane)container;
                    adjustedX += scrollPane.convertBackX(pt.x) - pt.x;
                }
                showPopup(new Point(adjustedX, rect.y + filterHeader.getHeight()), col, rect.width);
            }
        }
        return !retval;
    }

    /**
     * The box is given the column's width and zero height, so the combo itself takes no visible
     * space while its popup matches the column width. The list is filled before showPopup.
     */
    public void showPopup(Point loc, int column, int width) {
        box.setLocation(loc);
        box.setSize(width, 0);
        popupWillShow(column);
        box.setSize(box.getWidth(), 0);
        filterHeader.remove(box);
        filterHeader.add(box);
        setColumnShowing(column);
        filterHeader.repaint();
        box.showPopup();
    }

    /**
     * Refreshes the look and feel of the box, a sample filter component and the list renderer,
     * then resets listenerAdded. Reloaded labels are new instances, and only entries added after
     * this call match them.
     */
    public void updateUI() {
        box.updateUI();
        TableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
        Component comp = filterRenderer.getFilterableComponent(filterHeader.getTable(), "", false, false, -1, -1, -1, this, defaultRenderer);
        SwingUtilities.updateComponentTreeUI(comp);
        ListCellRenderer lcr = box.getRenderer();
        JComponent lcrc = lcr instanceof JComponent ? (JComponent)lcr : null;
        if (lcrc != null) {
            lcrc.updateUI();
        }
        listenerAdded = false;
        if (LibraryMessages.isBundleEnabled()) {
            allString = LibraryMessages.getMessage("POPUP_FILTER_ALL");
            BLANK_STRING = LibraryMessages.getMessage("POPUP_FILTER_BLANKS");
            NON_BLANK_STRING = LibraryMessages.getMessage("POPUP_FILTER_NON_BLANKS");
        }
    }
}
