/*
 * A Swing scroll pane that shows one DsListViewModel either as a JTable with a sortable header
 * (the DETAILS view) or as a JList laid out as icons or a plain list (every other view). The
 * column model, selection mode, sort settings and checkbox flag are stored on the view itself.
 * setView swaps the table or list into the viewport and reapplies these settings to it. Items come
 * in through the addItem and addItems methods, which wrap data in DsListViewItem objects. Clicks
 * on the table header reach mouseClicked, which fires column click events and can change the sort
 * column or order, and checkbox edits in column 0 are passed on to ItemListeners as ItemEvents.
 */
package evvatix.swing;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Acts as a CellEditorListener on the checkbox editor of column 0 and reports those edits as an
 * ItemSelectable. It also listens to mouse clicks on the table header to drive sorting.
 */
public class DsListView extends DsScrollPanel implements DsConstants, javax.swing.event.CellEditorListener, java.awt.ItemSelectable, java.awt.event.MouseListener {

    /**
     * Serves both as the table model and as the list model. When it is null, setView does nothing
     * at all.
     */
    private DsListViewModel model = null;
    private TableColumnModel columnModel = null;
    private ListSelectionModel selectionModel = null;
    /**
     * Holds whichever of list or table is currently in the viewport, so that color changes reach
     * only the visible component.
     */
    private JComponent component = null; // may be list or table

    /**
     * Built lazily by setView and kept afterwards, so switching views back and forth reuses the
     * same component. setModel drops both so they are rebuilt over the new model.
     */
    private JList list = null;
    private HeaderTable table = null;

    /**
     * Both components can exist at once, so hitTest, ensureVisible and getFirstVisibleIndex use
     * this flag rather than a null check to pick one.
     */
    private boolean listMode = false;   // if true then rendering icons/list
    private boolean showCheckBoxes = false;
    private boolean labelEditable = false;
    /**
     * The item whose checkbox edit finished last. It is cleared when an edit is cancelled and is
     * returned by getSelectedObjects.
     */
    private DsListViewItem lastItemEdited = null;

    protected IconList iconlist = null;

    /**
     * Holds one of LARGE_ICON, SMALL_ICON, LIST or DETAILS. Any value other than DETAILS shows the
     * list.
     */
    private int view = DETAILS;
    private int selectionMode = javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    /**
     * A model column index. mouseClicked converts the clicked view column to a model index before
     * comparing it with this value.
     */
    private int sortColumn = 0;
    // low two bits: 2 = ascending, 3 = descending; bit 4 is kept when the order is toggled
    private int sortOrder = 2;
    private boolean sorted = false;
    /**
     * The click count on a header that sorts by that column. Zero turns header sorting off.
     */
    private int numClicksToSort = 0;
    private Icon sortUpIcon = null;
    private Icon sortDownIcon = null;
    /**
     * Per-column DsTableCell properties indexed by column position. getColumnProperties fills it
     * on demand and nothing here removes entries.
     */
    private java.util.Vector columnProperties = new java.util.Vector();

    /**
     * The value 2 makes focus changes repaint the view. The renderers receive this value and fall
     * back to 1 when the table is not inside a DsListView.
     */
    private int highlightPolicy = 2;

    public final static int LARGE_ICON = 0;
    public final static int SMALL_ICON = 1;
    public final static int LIST = 2;
    public final static int DETAILS = 3;

    public final static int FIND_LABEL = 0;
    public final static int FIND_CELL = 1;
    public final static int FIND_DATA = 2;

    public final static int FIND_WHOLE = 0;
    public final static int FIND_PARTIAL = 1;

    static {
        GraphicUtil.init(DsListView.class);
    }

    /**
     * Constructs a DsListView with the default view of DETAILS.
     */
    public DsListView() {
        // Only this constructor sets a preferred size and fills the view with the look-and-feel
        // icons through loadUIIcons.
        this(DETAILS);

        setPreferredSize(new java.awt.Dimension(80, 80));

        loadUIIcons();
    }

    public DsListView(int view) {
        super(null);

        columnModel = new DefaultTableColumnModel();
        model = new DsListViewModel(columnModel);

        // Every view starts with one column with header "Name", identifier "1" and a preferred
        // width of 200.
        TableColumn col = addColumn("Name", "1");
        applyColumnWidth(col, 200);

        // The view is only recorded here; setView builds the matching table or list.
        this.view = view;

        updateUI();
    }

    //
    // PROPERTIES
    //

    public void updateUI() {
        // Sets up the list foreground and background colors, which the overridden setForeground
        // and setBackground also pass on to the component in the viewport.
        super.updateUI();

        setForeground(UIManager.getColor("List.foreground"));
        setBackground(UIManager.getColor("List.background"));

        // need to update sort icons with new colors
        sortUpIcon = null;
        sortDownIcon = null;
        if (sorted) {
            updateSortIcons();
        }

        // Column 0 carries two separate CheckBoxCellEditor instances, one as renderer and one as
        // editor. Each gets its checkbox refreshed for the new look and feel.
        if (showCheckBoxes) {
            TableColumn col = columnModel.getColumn(0);
            if (col != null) {
                if (col.getCellRenderer() instanceof CheckBoxCellEditor) {
                    ((CheckBoxCellEditor) col.getCellRenderer()).updateCheckBox();
                }
                if (col.getCellEditor() instanceof CheckBoxCellEditor) {
                    ((CheckBoxCellEditor) col.getCellEditor()).updateCheckBox();
                }
            }
        }
        // Both components are refreshed even if one of them is hidden, because setView may show it
        // again later without updating it.
        if (list != null) {
            list.updateUI();
        }
        if (table != null) {
            table.updateUI();
            table.getTableHeader().updateUI();
        }
    }


    /**
     * Get the <code>DsListViewModel</code> that provides the data displayed by this <code>DsListView</code>.
     */
    public DsListViewModel getModel() {
        return model;
    }

    /**
     * Set the <code>DsListViewModel</code> that provides the data displayed by this <code>DsListView</code>.
     */
    public void setModel(DsListViewModel model) {
        this.model = model;
        // Views that have never built a component stay that way. Otherwise the new model gets a
        // fresh table or list right away.
        if (table != null || list != null) {
            table = null;
            list = null;
            setView(view);
        }
    }

    /**
     * Get the <code>TableColumnModel</code> that represents all the columns in this DsListView's table.
     */
    public TableColumnModel getColumnModel() {
        return columnModel;
    }

    /**
     * Determines which items are considered selected.
     *
     * @return the value of the selectionModel property
     */
    public ListSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /**
     * Gets the current view.
     *
     * @return the value of the view property
     */
    public int getView() {
        return view;
    }

    public void setView(int view) {
        // Without a model nothing can be shown, and the requested view is not even stored.
        if (model == null) {
            return;
        }
        this.view = view;

        Class objectClass = null;

        if (this.view == DETAILS) {
            if (table == null) {
                // The table shares columnModel, so columns added later through addColumn appear in
                // it without any extra step.
                table = new HeaderTable(model, columnModel);

                table.setShowGrid(false);
                table.setRowSelectionAllowed(true);
                table.setColumnSelectionAllowed(false);

                // Header clicks reach mouseClicked here, which fires column click events and
                // handles click-to-sort.
                table.getTableHeader().addMouseListener(this);

                table.setForeground(getForeground());
                table.setBackground(getBackground());

                // Cells whose column class is Object are drawn by ValueRenderer, which picks up
                // the item's cell properties and small icon.
                table.setDefaultRenderer(objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass,
                        new ValueRenderer());

                // focusGained and focusLost repaint the view when highlightPolicy is 2.
                table.addFocusListener(this);

                // Columns keep the widths set through setColumnWidth instead of stretching to fit,
                // and dragging columns to reorder them starts out disabled.
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                setColumnReorderingAllowed(false);

                // If checkboxes were switched on before the table existed, column 0 gets its
                // checkbox renderer and editor now.
                TableColumn col = columnModel.getColumn(0); // this is what sets the allowed cells for editing or checkboxes
                if (col != null) {
                    if (showCheckBoxes) {
                        installCellRenderer(col);
                    }
                }

                // corners take the background of the table header
                setCorner(javax.swing.JScrollPane.UPPER_RIGHT_CORNER, createCorner(table));
                setCorner(javax.swing.JScrollPane.LOWER_RIGHT_CORNER, createCorner(table));
            }
            listMode = false;
            component = table;
            // Each component has its own selection model, so the stored selection mode is applied
            // again each time the view is switched.
            selectionModel = table.getSelectionModel();
            selectionModel.setSelectionMode(selectionMode);
            setViewportView(table);

            // The viewport takes the view colors so that the empty area below the last row matches
            // the rows.
            getViewport().setForeground(getForeground());
            getViewport().setBackground(getBackground()); 
        }
        else {
            if (list == null) {
                // The list reads the same model as the table, so items added in one view show up
                // in the other.
                list = new JList(model);

                list.setForeground(getForeground());
                list.setBackground(getBackground());

                list.setCellRenderer(new ListItemRenderer(this.view));
            }
            listMode = true;
            component = list;
            selectionModel = list.getSelectionModel();
            selectionModel.setSelectionMode(selectionMode);
            setViewportView(list);
            ((ListItemRenderer) list.getCellRenderer()).setDisplayMode(this.view);
            // LIST gives a single vertical column. The icon views wrap horizontally, and a visible
            // row count of -1 lets JList fill rows to the width of the viewport.
            if (this.view == LIST) {
                list.setLayoutOrientation(JList.VERTICAL);
            }
            else {
                list.setVisibleRowCount(-1);
                list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            }
        }
    }

    /**
     * Fills the empty corners beside the header and scroll bars with an opaque label. Its color is
     * read once here and does not follow later header color changes.
     */
    private static java.awt.Component createCorner(JTable t) {
        Color color = t.getTableHeader().getBackground();
        JLabel corner = new JLabel();
        corner.setOpaque(true);
        corner.setBackground(color);

        return corner;
    }

    public IconList getIconList() {
        return iconlist;
    }

    public void setIconList(IconList iconlist) {
        this.iconlist = iconlist;
    }

    //---------------------------------------------------------------------------------
    //
    // ABOUT THE DATA
    //
    //---------------------------------------------------------------------------------

    /**
     * Set whether or not listview labels are editable.
     *
     * @param on true if labels may be edited
     */
    public void setLabelEdit(boolean on) {
        labelEditable = on;
    }

    /**
     * Returns whether the cell may be edited; only the first column is editable,
     * when labels are editable or checkboxes are shown.
     *
     * @param row the row index
     * @param col the column index
     */
    public boolean isCellEditable(int row, int col) {
        if (col == 0 && (labelEditable || showCheckBoxes)) {
            return true;
        }
        else {
            return false;
        }
    }

    public Object getValueAt(int row, int col) {
        // A row or column past the end gives null instead of reaching the model. Negative indexes
        // are passed straight to the model.
        if (row >= getItemCount() || col >= getColumnCount()) {
            return null;
        }
        return model.getValueAt(row, col);
    }

    /**
     * Missing columns and rows are created first. For example, setValueAt(v, 4, 2) on a view with
     * one column and two rows adds columns 1 and 2 and grows the model to 5 rows. An existing
     * DsTableCell gets its value updated in place so its other cell properties survive. A change in
     * the sort column re-sorts the items.
     */
    public void setValueAt(Object value, int row, int col) {
        if (col >= getColumnCount()) {
            int cnt = getColumnCount();
            while (cnt <= col) {
                addColumn();
                cnt++;
            }
        }
        if (row >= getItemCount()) {
            model.setSize(row + 1);
        }

        // Runs after the model has grown above, so the row being read always exists.
        Object oldValue = model.getValueAt(row, col);
        if (oldValue instanceof DsTableCell) {
            ((DsTableCell) oldValue).setValue(value);
        }
        else {
            model.setValueAt(value, row, col);
        }
        // Only a change in the sort column can move items, so other columns are written without
        // re-sorting.
        if (sorted && col == sortColumn) {
            sort();
        }
    }

    /**
     * Goes through every key in the UIManager defaults and adds one item per icon found, using the
     * key as both item key and text.
     */
    private void loadUIIcons() {
        java.util.Enumeration e = UIManager.getDefaults().keys();
        while (e.hasMoreElements()) {
            try {
                Object key = e.nextElement();
                Object value = UIManager.get(key);
                // A null default throws here, and the catch below skips it along with any other
                // failing key.
                String valueClassName = value.getClass().getName();

                if (value instanceof javax.swing.plaf.IconUIResource || value instanceof javax.swing.ImageIcon ||
                        (value instanceof Icon && (valueClassName.indexOf("TreeUI") > 0 || valueClassName.indexOf("Folder") > 0 || valueClassName.indexOf("FileChooser") > 0))) {
                    Icon bigIcon = (Icon) value;
                    Icon smIcon = null;
                    // Icons shorter than 20 pixels also serve as the small icon. For example, a
                    // 16-pixel icon fills both slots, while a 32-pixel icon leaves the small icon
                    // null.
                    if (bigIcon.getIconHeight() < 20) {
                        smIcon = bigIcon;
                    }
                    addItem(-1, key.toString(), key.toString(), bigIcon, smIcon);
                }
            }
            catch (Exception ee) {
            }
        }
    }

    //---------------------------------------------------------------------------------
    //
    // ABOUT THE USER INTERFACE STATE
    //
    //---------------------------------------------------------------------------------

    public int getHighlightPolicy() {
        return highlightPolicy;
    }

    public void setHighlightPolicy(int policy) {
        highlightPolicy = policy;
    }

    /**
     * Get the value of the selectionMode property.
     *
     * @return the value of the selectionMode property
     */
    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * Set the value of the selectionMode property.
     *
     * @param selectionMode the new value of the selectionMode property
     */
    public void setSelectionMode(int selectionMode) {
        // Stored so that setView can apply the mode to a table or list built later.
        this.selectionMode = selectionMode;
        if (selectionModel != null) {
            selectionModel.setSelectionMode(selectionMode);
        }
    }

    public boolean isSelected(int item) {
        if (selectionModel != null) {
            return selectionModel.isSelectedIndex(item);
        }
        else {
            return false;
        }
    }

    public int getSelectedIndex() {
        if (selectionModel != null) {
            // With several rows selected this returns the lowest selected index. With no selection
            // it returns -1.
            return selectionModel.getMinSelectionIndex();
        }
        else {
            return -1;
        }
    }

    public DsListViewItem getSelectedItem() {
        return getItem(getSelectedIndex());
    }

    public void setSelectedItem(DsListViewItem item) {
        if (selectionModel != null) {
            // A null item clears the selection. Otherwise exactly one row is selected, the one the
            // item reports through getIndex.
            if (item == null) {
                selectionModel.clearSelection();
            }
            else {
                int idx = item.getIndex();
                selectionModel.setSelectionInterval(idx, idx);
            }
        }
    }

    /**
     * Get the value of the sorted property.
     *
     * @return the value of the sorted property
     */
    public boolean isSorted() {
        return sorted;
    }

    /**
     * Set the value of the sorted property.
     *
     * @param sorted the new value of the sorted property
     */
    public void setSorted(boolean sorted) {
        this.sorted = sorted;
        // The items are sorted before the arrow is drawn. Turning sorting off leaves the item
        // order as it is and clears the arrow, because updateSortIcons then sets a null icon.
        if (this.sorted) {
            sort();
        }
        updateSortIcons();
    }

    /**
     * Get the value of the sortColumn property.
     *
     * @return the value of the sortColumn property
     */
    public int getSortColumn() {
        return sortColumn;
    }

    /**
     * Set the value of the sortColumn property.
     *
     * @param sortColumn the new value of the sortColumn property
     */
    public void setSortColumn(int sortColumn) {
        // The arrow is removed from the old column before the index changes, so at most one header
        // shows an arrow. An index outside the column model throws from getHeaderCell.
        getHeaderCell(this.sortColumn).setIcon((Icon) null);
        this.sortColumn = sortColumn;
        updateSortIcons();
        if (sorted) {
            sort();
        }
    }

    /**
     * Get the value of the sortOrder property.
     *
     * @return the value of the sortOrder property
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Set the value of the sortOrder property.
     *
     * @param sortOrder the new value of the sortOrder property
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        if (sorted) {
            sort();
        }
        updateSortIcons();
    }

    public void sort() {
        // Sorts with the stored column and order, which setSorted, setSortColumn, setSortOrder,
        // setValueAt and addItem rely on.
        model.sort(sortColumn, sortOrder);
    }

    public void sort(int sortColumn, int sortOrder) {
        // Sorts once with the given column and order without storing them. Later automatic sorts
        // and the header arrow still follow the stored values.
        model.sort(sortColumn, sortOrder);
    }

    /**
     * Draws the arrow for the current order on the sort column's header, or removes it when
     * sorting is off.
     */
    private void updateSortIcons() {
        Icon ic = null;
        if (sorted) {
            Color color = Color.lightGray;
            if (table != null) {
                color = table.getTableHeader().getBackground();
            }
            createSortIcons(color);
            // Only the low two bits decide the arrow. For example, order 2 or 6 shows the up
            // arrow, and 3, 7 or any other low-bit value shows the down arrow.
            if ((sortOrder & 3) == 2) {
                ic = sortUpIcon;
            }
            else {
                ic = sortDownIcon;
            }
        }
        getHeaderCell(sortColumn).setIcon(ic);

        if (table != null && table.getTableHeader() != null) {
            table.getTableHeader().repaint();
        }
    }

    private void createSortIcons(Color color) {
        // The arrow size follows the font: a 12-point font gives 9-pixel arrows. Only missing
        // icons are built, so icons given to setSortIcons stay in use until updateUI clears them.
        int size = getFont().getSize() - 3;
        if (sortUpIcon == null) {
            sortUpIcon = GraphicUtil.createSortIcon(javax.swing.SwingConstants.NORTH, size, color);
        }
        if (sortDownIcon == null) {
            sortDownIcon = GraphicUtil.createSortIcon(javax.swing.SwingConstants.SOUTH, size, color);
        }
    }

    public void setSortIcons(Icon sortUpIcon, Icon sortDownIcon) {
        this.sortUpIcon = sortUpIcon;
        this.sortDownIcon = sortDownIcon;
        updateSortIcons();
    }

    /**
     * Get the value of the numClicksToSort property.
     *
     * @return the value of the numClicksToSort property
     */
    public int getNumClicksToSort() {
        return numClicksToSort;
    }

    /**
     * Set the value of the numClicksToSort property.
     *
     * @param numClicksToSort the new value of the numClicksToSort property
     */
    public void setNumClicksToSort(int numClicksToSort) {
        this.numClicksToSort = numClicksToSort;
    }

    public DsListViewItem findItem(String str) throws Exception {
        // Searches for a whole label match, ignoring case, starting at the first row.
        return findItem(str, FIND_LABEL, 0, FIND_WHOLE);
    }

    /**
     * Search starts at row start and returns the first match, ignoring case. FIND_LABEL looks only
     * at column 0; FIND_CELL and FIND_DATA look at every column. FIND_DATA compares the data of
     * DsTableCell values and treats other cells as empty. Any other where value behaves like
     * FIND_LABEL, and any other partial value never matches.
     */
    public DsListViewItem findItem(String str, int where, int start, int partial) throws Exception {
        Object itemData = null;
        Object cellData = null;
        String cellText = null;
        int cellCount = 1;
        DsListViewItem item = null;
        int itemCount = 0;

        if (str == null) {
            return null;
        }

        if (where == FIND_CELL || where == FIND_DATA) {
            // Every column is scanned only for FIND_CELL and FIND_DATA. Otherwise the loop checks
            // column 0 alone.
            cellCount = getColumnCount();
        }
        
        itemCount = getItemCount();

        for (int ix = start; ix < itemCount; ix++) {
            for (int col = 0; col < cellCount; col++) {
                cellData = getValueAt(ix, col);

                // for now assume all cells are DsTableCell
                if (where == FIND_DATA) {
                    if (cellData instanceof DsTableCell) {
                        cellData = ((DsTableCell) cellData).getData();
                    }
                    else {
                        cellData = null;
                    }
                }

                // A null cell never matches, because equalsIgnoreCase(null) is false and the
                // partial test checks for null first.
                if (cellData == null) {
                    cellText = null;
                }
                else {
                    cellText = cellData.toString();
                }

                // The partial test is a case-insensitive prefix match. For example, "ab" matches
                // "Abc", but "abcd" does not match "Abc" because the region runs past the end of
                // the cell.
                if ((partial == FIND_WHOLE && str.equalsIgnoreCase(cellText)) ||
                        (partial == FIND_PARTIAL && cellText != null && str.regionMatches(true, 0, cellText, 0, str.length()))) {
                    // getItem wraps raw model data in a DsListViewItem if needed, so the result is
                    // always an item.
                    item = getItem(ix);
                    return item;
                }
            }
        }
        return null;
    }

    //---------------------------------------------------------------------------------
    //
    // METHODS
    //
    //---------------------------------------------------------------------------------

    public DsListViewItem hitTest(int x, int y) {
        int ix = -1;
        
        if (list != null && listMode) {
            // JList.locationToIndex picks the nearest cell, so a point in empty space can still
            // hit an item.
            ix = list.locationToIndex(new java.awt.Point(x, y));            
        }
        else if (table != null) {
            // Uses x = 0 so that any horizontal position inside a row hits that row's item. Points
            // below the last row give -1 and therefore null.
            ix = table.rowAtPoint(new java.awt.Point(0, y));
        }
        
        return ix > -1 ? getItem(ix) : null;
    }

    public void ensureVisible(int index) {
        if (list != null && listMode) {
            list.ensureIndexIsVisible(index);
        }
        else if (table != null) {
            // Scrolls to the first cell of the row, spacing included, which also brings the row
            // into vertical view.
            Rectangle rect = table.getCellRect(index, 0, true);
            table.scrollRectToVisible(rect);
        }
    }

    public DsListViewItem getFirstVisible() {
        int ix = getFirstVisibleIndex();
        return ix > -1 ? getItem(ix) : null;
    }

    public int getFirstVisibleIndex() {
        if (list != null && listMode) {
            return list.getFirstVisibleIndex();
        }
        else if (table != null) {
            // The viewport position is in table coordinates, so the row under the top-left corner
            // is the first visible one.
            return table.rowAtPoint(getViewport().getViewPosition());
        }
        else {
            // With neither component built this reports 0, so getFirstVisible then asks for item
            // 0.
            return 0;
        }
    }

    public void setForeground(Color color) {
        super.setForeground(color);
        // component is null until setView runs. When both list and table exist, only the one
        // currently shown is recolored.
        if (component != null) {
            component.setForeground(color);
        }
    }

    public void setBackground(Color color) {
        super.setBackground(color);
        if (component != null) {
            component.setBackground(color);
        }
        JViewport vp = getViewport();
        if (vp != null) {
            vp.setBackground(color);
        }
    }

    //---------------------------------------------------------------------------------
    //
    // HANDLE ITEMS DATA
    //
    //---------------------------------------------------------------------------------

    public int getItemCount() {
        return model.getSize();
    }

    public void setItemCount(int newsize) {
        model.setSize(newsize);
    }

    public DsListViewItem addItem() {
        // Appends a blank item with no key and no icons.
        return addItem(-1, null, "", null, null);
    }

    public DsListViewItem addItem(int index, String key, String text, Object largeIcon, Object smallIcon) {
        // A negative index appends: with three items, index -1 inserts at position 3.
        if (index < 0) {
            index = getItemCount();
        }
        DsListViewItem it = createListItem();
        it.setText(text);
        it.setLargeIcon(largeIcon);
        it.setSmallIcon(smallIcon);
        it.setKey(key);
        model.add(index, it);
        // Sorting runs after the insert, so the returned item may no longer be at the requested
        // index.
        if (sorted) {
            sort();
        }
        if (table != null && !listMode) {
            table.revalidate();
        }
        repaint();
        return it;
    }

    public void addItem(Object data) {
        // Unlike the five-argument form, this path does not re-sort, even when sorting is on.
        addRawItem(data);

        if (table != null && !listMode) {
            table.revalidate();
        }
        repaint();
    }

    /**
     * Add an item to the control. Each item may include separate information in each column.
     *
     */
    public void addItem(Object[] values) {
        int cntValues = 0;
        DsListItem item = null;

        if (values == null) {
            return;
        }
        cntValues = values.length;

        for (int ix = 0; ix < cntValues; ix++) {
            Object newValue = values[ix];
            // The first value creates and appends the item, and each value then fills the cell
            // with the same index. For example, {"a", "b"} gives one item whose cell 0 is "a" and
            // cell 1 is "b". An empty array adds nothing, and no columns are added here.
            if (ix == 0) {
                // new item here - add first member of array
                item = createListItem();
                model.addElement(item);
            }
            item.setCellValue(ix, newValue);
        }
        repaint();
    }

    /**
     * Add an item where column values are in a vector or collection
     *
     */
    public void addItem(java.util.List itemData) {
        int cntValues = 0;
        DsListItem item = null;

        if (itemData == null) {
            return;
        }
        cntValues = itemData.size();
        for (int ix = 0; ix < cntValues; ix++) {
            Object newValue = itemData.get(ix);
            // Same as the array form: the first element starts the item, and each element fills
            // the matching cell.
            if (ix == 0) {
                // new item here  
                item = createListItem();

                model.addElement(item);
            }

            item.setCellValue(ix, newValue);
        }
        repaint();
    }

    public void removeItem(int index) {
        // Removes the element directly, with no repaint or revalidate.
        model.removeElementAt(index);
    }

    protected DsListViewItem createListItem() {
        // Every item these methods create comes from here, so a subclass that overrides it changes
        // the item type used throughout the view.
        return new DsListViewItem(this);
    }

    /**
     * A model element that is not a DsListViewItem is treated as raw data. It is wrapped in a new
     * item, which replaces the raw element at the same index.
     */
    public DsListViewItem getItem(int ix) {
        if (ix >= getItemCount()) {
            return null;
        }

        // A negative index is not rejected above and goes straight to the model.
        Object data = model.getElementAt(ix);
        Object item = null;

        if (data instanceof DsListViewItem) {
            item = data;
        }
        else {
            // must be auto data - set it as data in item
            item = createListItem();
            ((DsListViewItem) item).setData(data);
            // Removing and re-adding at the same index keeps the order, but the model sees a
            // removal followed by an insert.
            model.removeElementAt(ix);
            model.add(ix, (DsListViewItem) item);
        }
        return (DsListViewItem) item;
    }

    public DsListViewItem getItem(String key) {
        int cnt = 0;
        int ix = 0;
        DsListViewItem current = null;
        DsListViewItem item = null;

        if (key == null) {
            return null;
        }

        // A linear search for the first item whose key equals the given one, ignoring case. Raw
        // elements passed on the way are converted into items by getItem.
        cnt = getItemCount();
        for (ix = 0; ix < cnt; ix++) {
            current = getItem(ix);
            if (current != null) {
                if (key.equalsIgnoreCase(current.getKey())) {
                    item = current;
                    return item;
                }
            }
        }

        return item;
    }

    public DsListViewItem getItem(Object variantIndex) {
        evvatix.util.Variant var = null;
        DsListViewItem item = null;

        // Numbers are treated as indexes. For example, Integer 3 returns the item at row 3, while
        // the string "3" is looked up as a key.
        if (variantIndex instanceof Number) {
            return getItem(evvatix.util.Variant.toInt(variantIndex));
        }
        else if (variantIndex instanceof evvatix.util.Variant) {
            var = (evvatix.util.Variant) variantIndex;
            // A numeric Variant is used as an index unless its type code is 15. Anything else is
            // looked up as a key through toString, so a null argument throws NullPointerException.
            if (var.getVarType() != 15 && var.isNumeric()) {
                return getItem(var.toInt());
            }
        }
        return getItem(variantIndex.toString());
    }

    public void clear() {
        // Removes all items and trims the columns back to the first one. Per-column properties are
        // kept.
        model.clear();
        setColumnCount(1);
    }

    //---------------------------------------------------------------------------------
    //
    // AUTO DATA SUPPORT
    //
    //---------------------------------------------------------------------------------

    private void setColumnsFrom(DsListViewObject object) {
        int cnt = object.getColumnCount();
        // Sizes the columns to the object and then sets each column's identifier and header text
        // to its column name. A DsCell header, such as one holding a sort arrow, is replaced by a
        // plain string.
        setColumnCount(cnt);

        for (int ix = 0; ix < cnt; ix++) {
            String name = object.getColumnName(ix);
            TableColumn col = columnModel.getColumn(ix);
            col.setIdentifier(name);
            col.setHeaderValue(name);
        }
    }

    private void addRawItem(Object data) {
        DsListViewItem item = createListItem();
        item.setData(data);
        // loadData is called before the item enters the model, so the model only ever receives
        // loaded items. The item is appended without sorting.
        item.loadData();
        model.addElement(item);
    }

    public void addItems(Object[] objs) {

        for (int ix = 0; ix < objs.length; ix++) {
            Object data = objs[ix];

            // Only the first element can redefine the columns. If it is not a DsListViewObject,
            // the columns stay as they are.
            if (ix == 0 && data instanceof DsListViewObject) {
                setColumnsFrom((DsListViewObject) data);
            }
            addRawItem(data);
        }

        if (table != null && !listMode) {
            table.revalidate();
        }
        repaint();
    }

    public void addItems(java.util.List objs) {
        Object data;

        if (objs == null) {
            return;
        }

        java.util.ListIterator iter = objs.listIterator();
        while (iter.hasNext()) {
            data = iter.next();
            // After the first next() call, nextIndex() is 1, so this checks only the first
            // element, as the array form does.
            if (iter.nextIndex() == 1 && data instanceof DsListViewObject) {
                setColumnsFrom((DsListViewObject) data);
            }
            addRawItem(data);
        }

        if (table != null && !listMode) {
            table.revalidate();
        }

        repaint();
    }

    public void refresh() {
        Object v = null;
        // refresh each item
        int cnt = getItemCount();

        for (int ix = 0; ix < cnt; ix++) {
            // loadData is rerun only for rows whose column-0 value, as returned by the model, is a
            // DsListViewItem.
            v = getValueAt(ix, 0);
            if (v instanceof DsListViewItem) {
                ((DsListViewItem) v).loadData();
            }
        }

        repaint();
    }

    /**
     * Returns whether draw grid lines around table cells.
     *
     */
    public boolean getShowGrid() {
        if (table != null) {
            // Reports only the vertical grid lines. Without a table the answer is false.
            return table.getShowVerticalLines();
        }
        return false;
    }

    public void setShowGrid(boolean grid) {
        if (table != null) {
            table.setShowGrid(grid);
        }
    }

    protected JViewport getColumnHeaderViewport() {
        return getColumnHeader(); 
    }

    /**
     * gets the visibility of the header
     *
     * @return whether header row is shown
     */
    public boolean isColumnHeaderVisible() {
        JViewport vp = getColumnHeaderViewport();
        return (vp != null ? vp.isVisible() : false);
    }

    /**
     * set whether the header row is shown
     *
     */
    public void setColumnHeaderVisible(boolean on) {
        JViewport vp = getColumnHeaderViewport();
        if (!on && table != null) {
            // JTable.addNotify sets up the enclosing scroll pane, installing the header viewport
            // when it is missing, so hiding works even before the table was first shown.
            table.addNotify();  // force creation of a new header viewport if not already existing
            vp = getColumnHeaderViewport();
        }
        if (vp != null) {
            vp.setVisible(on);
        }
    }

    //---------------------------------------------------------------------------------
    //
    // COLUMNS
    //
    //---------------------------------------------------------------------------------

    public int getColumnCount() {
        return columnModel.getColumnCount();
    }

    public void setColumnCount(int count) {
        // Growing adds default-named columns. Shrinking removes columns from the end: with 4
        // columns and a count of 2, columns 3 and then 2 are removed.
        if (count > columnModel.getColumnCount()) {
            int cnt = columnModel.getColumnCount();
            while (cnt < count) {
                addColumn();
                cnt++;
            }
        }
        else if (count < columnModel.getColumnCount()) {
            int cnt = columnModel.getColumnCount() - 1;
            while (cnt >= count) {
                TableColumn col = columnModel.getColumn(cnt);
                columnModel.removeColumn(col);
                cnt--;
            }
        }

        // Only a DefaultTableModel behind the table gets its column count changed too.
        if (table != null && table.getModel() instanceof DefaultTableModel) {
            ((DefaultTableModel) table.getModel()).setColumnCount(count);
        }
    }

    public DsCellProperties getColumnProperties(int col) {
        // The list grows on demand. For example, asking for column 3 with one entry present adds
        // entries 1, 2 and 3 as new DsTableCell objects.
        if (col >= columnProperties.size()) {
            int idx = columnProperties.size();
            while (idx <= col) {
                columnProperties.add(new DsTableCell());
                idx++;
            }
        }
        // A negative column returns null instead of failing.
        if (col >= 0) {
            return (DsCellProperties) columnProperties.elementAt(col);
        }
        else {
            return null;
        }
    }

    private DsCell getHeaderCell(int column) {
        Object oVal = null;
        // This call is outside the try block, so a column index outside the model throws.
        TableColumn tc = getColumnModel().getColumn(column);
        try {
            oVal = tc.getHeaderValue();
            if (oVal instanceof DsCell) {
                return (DsCell) oVal;
            }
        }
        catch (Exception e) {
        }

        // A plain header value is wrapped in place in a new DsTableCell that keeps the old value.
        // Later calls then get the same cell, so icons and alignment set on it persist.
        DsCell cp = new DsTableCell();
        cp.setValue(oVal);
        tc.setHeaderValue(cp);
        return cp;
    }

    /**
     * set horizontal alignment property
     *
     */
    public void setColumnHorizontalAlignment(int column, int value) {
        // The alignment goes to the header cell and also to the column properties, which the cell
        // renderers read through getColumnProperties.
        DsCell cp = getHeaderCell(column);
        cp.setHorizontalAlignment(value);

        DsCellProperties prop = getColumnProperties(column);
        if (prop != null) {
            ((DsCellProperties) prop).setHorizontalAlignment(value);
        }
    }

    /**
     * get the column associated with int index
     *
     */
    public TableColumn getColumn(int ix) {
        if (ix < columnModel.getColumnCount()) {
            return columnModel.getColumn(ix);
        }

        // An index past the end adds columns up to it. For example, index 3 with one column adds
        // columns 1, 2 and 3. A negative index throws from the column model.
        while (ix >= columnModel.getColumnCount()) {
            addColumn();
        }
        return columnModel.getColumn(ix);
    }

    /**
     * get the column associated with the name
     *
     */
    public TableColumn getColumn(String name) {
        String ch = null;
        int cnt = columnModel.getColumnCount();
        TableColumn col = null;

        for (int ix = 0; ix < cnt; ix++) {
            col = columnModel.getColumn(ix);

            // Matching is case-sensitive against the identifier, or against the header text when
            // there is no identifier. Columns made by addColumn always have an identifier.
            if (col.getIdentifier() != null) {
                ch = col.getIdentifier().toString();
            }
            else {
                ch = col.getHeaderValue().toString();
            }

            if (name.equals(ch)) {
                return col;
            }
        }
        return null;
    }

    /**
     * get the name associated with the column
     *
     */
    public String getColumnName(int column) {
        // Uses getColumn(int), so asking for a column past the end creates it.
        TableColumn col = getColumn(column);
        Object obj = col.getHeaderValue();
        return (obj == null ? null : obj.toString());
    }

    /**
     * set the name associated with the column
     *
     */
    public void setColumnName(int column, String title) {        
        TableColumn col = getColumn(column);
        Object obj = col.getHeaderValue();
        // A DsCell header is updated in place so its sort arrow and alignment survive. Otherwise
        // the header value is replaced.
        if (obj instanceof DsCell) {
            ((DsCell) obj).setValue(title);
        }
        else col.setHeaderValue(title);
    }

    /**
     * Returns width of specified column.
     *
     */
    public int getColumnWidth(int icol) {
        int width = 0;
        // Unlike getColumn(int), this never adds columns. It reports the current width, which may
        // differ from the preferred width.
        if (icol >= columnModel.getColumnCount()) {
            return 0;
        }
        TableColumn cm = columnModel.getColumn(icol);
        if (cm != null) {
            width = cm.getWidth();
        }
        return width;
    }

    /**
     * Changes the width of specified column to 'width'.
     *
     * @param column - column index
     * @param width - new width of column
     */
    public void setColumnWidth(int column, int width) {
        applyColumnWidth(getColumn(column), width);
    }

    public void setColumnWidth(String name, int width) {
        applyColumnWidth(getColumn(name), width);
    }

    private void applyColumnWidth(TableColumn col, int width) {
        // JTable clamps the preferred width to the minimum and maximum, so these bounds are
        // loosened first. For example, width 10 against the default minimum of 15 lowers the
        // minimum to 10.
        if (col.getMinWidth() > width) {
            col.setMinWidth(width);
        }
        if (col.getMaxWidth() < width) {
            col.setMaxWidth(width);
        }
        col.setPreferredWidth(width);
    }

    /**
     * add a new column
     *
     */
    public TableColumn addColumn() {
        return addColumn(null, null);
    }

    /**
     * add a new column
     *
     * @param header the text displayed in the column header
     * @param identifier the name of the column - may be name or ordinal number
     *
     */
    public TableColumn addColumn(String header, String identifier) {
        int cnt = columnModel.getColumnCount();

        if (header == null) {
            // With both arguments null, the header and identifier become the current column count.
            // For example, the third column is named "2". With only an identifier, it also serves
            // as the header.
            header = (identifier == null ? String.valueOf(cnt) : identifier);
        }
        if (identifier == null) {
            identifier = header;
        }

        // The model index equals the position at which the column is added, so columns map to
        // model columns in the order they were added.
        TableColumn col = new TableColumn(cnt);
        col.setIdentifier(identifier);
        col.setHeaderValue(header);

        columnModel.addColumn(col);

        // Only column 0 gets the checkbox renderer and editor, and only while checkboxes are
        // switched on.
        if (cnt == 0 && showCheckBoxes) {
            installCellRenderer(col);
        }

        return col;
    }

    /**
     * gets whether reordering columns by dragging in the header is allowed
     */
    public boolean isColumnReorderingAllowed() {
        return (table == null ? false : table.getTableHeader().getReorderingAllowed());
    }

    /**
     * sets whether reordering columns by dragging in the header is allowed
     */
    public void setColumnReorderingAllowed(boolean on) {
        // Without a table this does nothing and the setting is not remembered. A newly built table
        // always starts with reordering off.
        if (table != null) {
            table.getTableHeader().setReorderingAllowed(on);
        }
    }

    /**
     * gets whether resizing columns by dragging in the header is allowed
     *
     */
    public boolean isColumnResizingAllowed() {
        return (table == null ? false : table.getTableHeader().getResizingAllowed());
    }

    /**
     * sets whether resizing columns by dragging in the header is allowed
     *
     */
    public void setColumnResizingAllowed(boolean on) {
        if (table != null) {
            table.getTableHeader().setResizingAllowed(on);
        }
    }

    /**
     * sets how to resize the table columns when the width changes
     *
     */
    public void setColumnAutoResizeMode(int mode) {
        if (table != null) {
            table.setAutoResizeMode(mode);
        }
    }

    /**
     * Gets the row height
     *
     */
    public int getRowHeight() {
        if (table != null) {
            return table.getRowHeight();
        }
        // Without a table there is no font to measure, so a fixed 16 is returned.
        return 16;  // can't return default since there's no font
    
    }

    /**
     * Sets the row height
     *
     */
    public void setRowHeight(int height) {
        if (table != null) {
            table.setRowHeight(height);
        }
    }

    /**
     * Gets the row height
     *
     */
    public int getRowHeight(int row) {
        if (table != null) {
            return table.getRowHeight(row);
        }
        return 16;  // can't return default since there's no font
    }

    /**
     * Sets the row height
     *
     */
    public void setRowHeight(int row, int height) {
        if (table != null) {
            table.setRowHeight(row, height);
        }
    }

    //---------------------------------------------------------------------------------
    //
    // CHECK BOX SUPPORT
    //
    //---------------------------------------------------------------------------------

    /**
     * gets whether checkboxes are to be shown in the first column
     *
     */
    public boolean isShowingCheckBoxes() {
        return showCheckBoxes;
    }

    /**
     * sets whether checkboxes are to be shown in the first column
     *
     */
    public void setShowingCheckBoxes(boolean b) {
        // Switching off only clears the flag: a checkbox renderer already on column 0 stays.
        // Without a table, setView installs the renderer later.
        showCheckBoxes = b;

        if (showCheckBoxes && table != null) {
            TableColumn col = columnModel.getColumn(0);
            if (col != null) {
                installCellRenderer(col);
            }
        }
    }

    private void installCellRenderer(TableColumn col) {
        // The renderer and the editor are separate CheckBoxCellEditor instances, so the editing
        // state of one never affects how other rows are painted.
        col.setCellRenderer(new CheckBoxCellEditor(showCheckBoxes));

        CheckBoxCellEditor ce = new CheckBoxCellEditor(showCheckBoxes);

        col.setCellEditor(ce);

        // Only the editor is registered, so editingStopped and editingCanceled run when a checkbox
        // edit ends.
        ce.addCellEditorListener(this);
    }

    // CellEditorListener implementation

    public DsListViewItem getLastItemEdited() {
        return lastItemEdited;
    }

    public void editingCanceled(javax.swing.event.ChangeEvent e) {
        lastItemEdited = null;
    }

    public void editingStopped(javax.swing.event.ChangeEvent e) {
        lastItemEdited = null;
        // The row comes from the editor's last prepareComponent call, which is the row being
        // edited.
        CheckBoxCellEditor source = (CheckBoxCellEditor) e.getSource();

        if (source != null) {
            lastItemEdited = getItem(source.getRow());

            // Guaranteed to return a non-null array 
            Object[] listeners = listenerList.getListenerList();

            // Swing stores listeners as type and listener pairs, so stepping back by two visits
            // each ItemListener, newest first.
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == (itemListenerClass == null ? itemListenerClass = classForName("java.awt.event.ItemListener") : itemListenerClass)) {
                    // The editor's stopCellEditing writes the checkbox state into the item before
                    // notifying listeners, so isChecked already holds the new state here.
                    int state = (lastItemEdited.isChecked() ? java.awt.event.ItemEvent.SELECTED : java.awt.event.ItemEvent.DESELECTED);
                    ((java.awt.event.ItemListener) listeners[i + 1]).itemStateChanged(new java.awt.event.ItemEvent(this, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, lastItemEdited, state));
                }
            }
        }
    }

    /**
     * These Class objects are looked up on first use and then cached for the whole class.
     */
    private static Class objectClass;
    private static Class itemListenerClass;

    /**
     * Adds an item listener.
     *
     * @param l the item listener
     */
    public void addItemListener(java.awt.event.ItemListener l) {
        if (itemListenerClass == null) {
            itemListenerClass = classForName("java.awt.event.ItemListener");
        }

        // Item listeners share Swing's listenerList with column click listeners, told apart by
        // their class key.
        listenerList.add(itemListenerClass, l);
    }

    /**
     * Removes an item listener.
     *
     * @param l the item listener
     */
    public void removeItemListener(java.awt.event.ItemListener l) {
        if (itemListenerClass == null) {
            itemListenerClass = classForName("java.awt.event.ItemListener");
        }

        listenerList.remove(itemListenerClass, l);
    }

    /**
     * Adds a listener for table selection changes.
     *
     * @param l the listener
     */
    public void addListSelectionListener(javax.swing.event.ListSelectionListener l) {
        // Listeners are attached to whichever selection model is current at the time of the call,
        // which belongs to the component that setView last showed.
        selectionModel.addListSelectionListener(l);
    }

    /**
     * Removes a listener for table selection changes.
     *
     * @param l the listener
     */
    public void removeListSelectionListener(javax.swing.event.ListSelectionListener l) {
        selectionModel.removeListSelectionListener(l);
    }

    /**
     * Returns the last item edited as an array of length one, or null if no item has been edited.
     *
     */
    public Object[] getSelectedObjects() {

        // This follows ItemSelectable, returning the item whose checkbox edit finished last, or
        // null after a cancel or before any edit.
        if (lastItemEdited == null) {
            return null;
        }

        Object[] objects = new Object[1];
        objects[0] = lastItemEdited;
        return objects;
    }

    //---------------------------------------------------------------------------------
    //
    // COLUMN CLICK LISTENER SUPPORT
    //
    //---------------------------------------------------------------------------------
    private static Class columnClickListenerClass;

    protected void fireColumnClicked(java.awt.event.MouseEvent e) {
        Object[] listeners = listenerList.getListenerList();
        java.awt.event.MouseEvent mouseEvent = null;

        // A single copy of the event, with this view as its source, is built only when a listener
        // exists and is then shared by all listeners. The coordinates are left as the header
        // reported them.
        for (int ix = listeners.length - 2; ix >= 0; ix -= 2) {
            if (listeners[ix] == (columnClickListenerClass == null ? columnClickListenerClass = classForName("evvatix.swing.ColumnClickListener") : columnClickListenerClass)) {
                if (mouseEvent == null) {
                    mouseEvent = new java.awt.event.MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(),
                            e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
                }
                ((ColumnClickListener) listeners[ix + 1]).columnClicked(mouseEvent);
            }
        }
    }

    /**
     * Adds an column click listener.
     *
     * @param l the column click listener
     */
    public void addColumnClickListener(ColumnClickListener l) {
        if (columnClickListenerClass == null) {
            columnClickListenerClass = classForName("evvatix.swing.ColumnClickListener");
        }
        listenerList.add(columnClickListenerClass, l);
    }

    /**
     * Removes an column click listener.
     *
     * @param l the column click listener
     */
    public void removeColumnClickListener(ColumnClickListener l) {
        if (columnClickListenerClass == null) {
            columnClickListenerClass = classForName("evvatix.swing.ColumnClickListener");
        }
        listenerList.remove(columnClickListenerClass, l);
    }

    //---------------------------------------------------------------------------------
    //
    // EVENT LISTENER
    //
    //---------------------------------------------------------------------------------
    public void mouseClicked(java.awt.event.MouseEvent event) {
        // Only clicks on this table's header are handled here. All other clicks go to the
        // superclass.
        if (table != null && event.getSource() == table.getTableHeader()) {
            // Column click listeners are told about the click before any sort change takes place.
            fireColumnClicked(event);
            if (sorted) {
                if (numClicksToSort > 0) {
                    // The x position gives a view column, which is converted to a model column so
                    // that it can be compared with sortColumn.
                    int column = getColumnModel().getColumnIndexAtX(event.getX());
                    column = table.convertColumnIndexToModel(column);
                    if (event.getClickCount() == numClicksToSort && column != -1) {
                        // Clicking the current sort column flips its order. For example, with
                        // numClicksToSort 1, a click on sort column 0 with order 2 makes the order
                        // 3, and setSortColumn then redraws the arrow and sorts. A click on
                        // another column keeps the order and moves the sort there.
                        if (column == sortColumn) {
                            // toggle between ascending (2) and descending (3), keeping bit 4
                            sortOrder = ((sortOrder & 3) == 2 ? 3 : 2) | (sortOrder & 4);
                        }
                        setSortColumn(column);
                    }
                }
            }
        }
        else {
            super.mouseClicked(event);
        }
    }

    public void mousePressed(java.awt.event.MouseEvent event) {
        super.mousePressed(event);
    }

    public void mouseReleased(java.awt.event.MouseEvent event) {
        super.mouseReleased(event);
    }

    public void mouseEntered(java.awt.event.MouseEvent event) {
        super.mouseEntered(event);
    }

    public void mouseExited(java.awt.event.MouseEvent event) {
        super.mouseExited(event);
    }

    public void focusGained(java.awt.event.FocusEvent event) {
        // Under policy 2, repainting on focus changes lets the renderers redraw the selection for
        // the new focus state.
        if (highlightPolicy == 2) {
            repaint();
        }
    }

    public void focusLost(java.awt.event.FocusEvent event) {
        if (highlightPolicy == 2) {
            repaint();
        }
    }

    static Class classForName(String name) {
        try {
            // A missing class is turned into a NoClassDefFoundError carrying the original
            // exception as its cause, so callers need no checked handling.
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe) {
            NoClassDefFoundError ncd = new NoClassDefFoundError();
            ncd.initCause(cnfe);
            throw ncd;
        }
    }

    private static class ListItemRenderer extends javax.swing.DefaultListCellRenderer
            implements javax.swing.ListCellRenderer<Object> {

        /**
         * Large icons are drawn above centered text, while every other mode puts a small icon to
         * the left of the text.
         */
        private int displayMode = SMALL_ICON;

        /**
         * Constructs a default renderer object for an item component.
         */
        public ListItemRenderer(int displayMode) {
            super();
            this.displayMode = displayMode;
        }

        public void setDisplayMode(int mode) {
            displayMode = mode;
        }

        private void applyCellProperties(java.awt.Component comp, Object obj, int index, int column, boolean isSelected, boolean hasFocus) {
            DsTableCell cp = null;
            if (obj instanceof DsListViewItem) {
                // Styles come from cell 0 of an item, or from the value itself when it is a
                // DsTableCell.
                cp = ((DsListViewItem) obj).getCell(0);
            }
            else if (obj instanceof DsTableCell) {
                cp = (DsTableCell) obj;
            }

            if (cp != null) {
                // apply cell properties
                Object obData = cp.getForeground();
                if (obData instanceof Color) {
                    // A selected row keeps the selection foreground, and the cell's color applies
                    // only to unselected rows.
                    if (!isSelected) {
                        setForeground((Color) obData);
                    }
                }

                // Note: following is a simplistic model but will work sufficiently
                int ibold = cp.getFontBoldVal();
                // A bold value of 0 leaves the list font as it is. Other values derive a bold
                // font, passing on whether the value is 2.
                if (ibold != 0) {
                    setFont(GraphicUtil.deriveStyledFont(getFont(), java.awt.Font.BOLD, (ibold == 2)));
                }
            }
        }

        public java.awt.Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The superclass resets text, colors and font on each call, so the styles applied next
            // never carry over from one cell to another.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            applyCellProperties(list, value, index, 0, isSelected, cellHasFocus);

            if (!cellHasFocus && GraphicUtil.getFrame(list) == null) {
            }

            if (value instanceof DsListViewItem) {
                IconList iconlist = null;

                // The list sits in a viewport inside the DsListView, so the grandparent supplies
                // the icon list.
                java.awt.Component container = list.getParent();
                container = container == null ? null : container.getParent();
                if (container instanceof DsListView) {
                    iconlist = ((DsListView) container).getIconList();
                }

                DsListViewItem item = (DsListViewItem) value;

                //  set text and the icon
                if (displayMode == LARGE_ICON) {
                    setIcon(item.getLargeIcon(iconlist));
                    setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
                    setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
                    setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
                }
                else {
                    setIcon(item.getSmallIcon(iconlist));
                    setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
                    setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
                    setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
                }
            }
            return this;
        }
    }

    // default renderer of cell values
    private static class ValueRenderer extends DsCellRenderer {
        /**
         * Reused by any renderer: it finds the DsListView two parents up from the table and takes
         * its column properties, highlight policy and icon list from there.
         */
        public static void prepareRenderer(JComponent renderer, JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            DsCellProperties cpCol = null;
            DsCellProperties cpTable = null;
            DsCell cp = null;
            int highlightPolicy = 1;
            IconList iconlist = null;
            Icon icon = null;

            java.awt.Component parent = table.getParent();
            parent = parent == null ? null : parent.getParent();

            if (parent instanceof DsListView) {
                cpCol = ((DsListView) parent).getColumnProperties(column);
                highlightPolicy = ((DsListView) parent).getHighlightPolicy();
                
                iconlist = ((DsListView) parent).getIconList();
            }
            if (value instanceof DsListViewItem) {
                DsListViewItem item = (DsListViewItem) value;
                // An item is shown through its cell 0 value together with its small icon, so the
                // first column shows the label and icon.
                cp = item.getCell(0);
                value = cp.getValue();

                icon = item.getSmallIcon(iconlist);
            }

            // No table-wide properties are passed on, because cpTable is always null here.
            setupRenderer(renderer, table, value, isSelected, hasFocus, row, column, highlightPolicy, cp, cpCol, cpTable);
           
            // The icon is only set when the renderer is a DsLabel.
            if (icon != null && renderer instanceof DsLabel) {
                ((DsLabel) renderer).setIcon(icon);
            }
        }

        public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            prepareRenderer(this, table, value, isSelected, hasFocus, row, column);

            return this;
        }
    }

    // default editor of cell values
    private static class CheckBoxCellEditor extends javax.swing.AbstractCellEditor implements
            javax.swing.table.TableCellEditor, javax.swing.table.TableCellRenderer, java.awt.event.ActionListener {

        private JCheckBox checkBox = null;
        /**
         * The label shows the cell text and icon. When checkboxes are on, it sits inside panel
         * with the checkbox to its left.
         */
        private DsLabel label = new DsLabel();
        private javax.swing.JPanel panel = null;
        private DsListViewItem editedItem = null;
        /**
         * The row from the last prepareComponent call, which editingStopped uses to find the
         * edited item.
         */
        private int row;
        private Object value = null;

        /**
         * Constructs a default editor object. This instance may be used as either a cell editor or a cell renderer.
         *
         * @param b true if this can have a check box
         */
        public CheckBoxCellEditor(boolean b) {

            label.setOpaque(true);

            // When b is false, panel stays null and prepareComponent returns the bare label.
            if (b) {
                checkBox = new JCheckBox();
                checkBox.setBorderPaintedFlat(true);
                updateCheckBox();
                checkBox.addActionListener(this);

                panel = new javax.swing.JPanel();
                panel.setLayout(new java.awt.BorderLayout(0, 0));
                panel.setOpaque(false);
                panel.add(label); 
                panel.add(checkBox, java.awt.BorderLayout.WEST);
            }
            
        }

        public void updateCheckBox() {
            if (checkBox != null) {
                checkBox.updateUI();
                // Called after updateUI because updateUI would reset these settings to the
                // look-and-feel defaults.
                checkBox.setOpaque(false);
                checkBox.setBorderPaintedFlat(true);
                checkBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
            }
        }

        public int getRow() {
            return row;
        }

        private DsListViewItem getCurrentItem() {
            return editedItem; 
        }

        private java.awt.Component prepareComponent(JTable table, Object value, int row, int column,
                boolean isEditing, boolean isSelected, boolean hasFocus) {
            this.row = row;

            // default component is the label only, without a check box
            javax.swing.JComponent renderer = label;
            if (panel != null) {
                renderer = panel;
            }
            this.value = value;

            // init all
            boolean checked = false; 
            DsCellProperties cpCol = null;
            DsCell cp = null;
            int highlightPolicy = 1;

            Icon icon = null;
            IconList iconlist = null;
            // Cleared on every call so that a non-item value never leaves a previous row's item
            // behind.
            editedItem = null;

            if (value instanceof DsListViewItem) {
                editedItem = (DsListViewItem) value;                
                checked = editedItem.isChecked();
                cp = editedItem.getCell(0);
                value = cp.getValue();
                this.value = value;
            }

            java.awt.Component parent = table.getParent();
            parent = parent == null ? null : parent.getParent();

            if (parent instanceof DsListView) {
                cpCol = ((DsListView) parent).getColumnProperties(column);
                highlightPolicy = ((DsListView) parent).getHighlightPolicy();
                // While editing, a value that is not an item is resolved through the row, so
                // stopCellEditing still has an item to update.
                if (isEditing && editedItem == null) {
                    editedItem = ((DsListView) parent).getItem(row);
                }
                if (editedItem != null) {
                    // getCellEditorValue returns the cell 0 value of the item, not the item
                    // itself.
                    this.value = editedItem.getCell(0).getValue();

                    iconlist = ((DsListView) parent).getIconList(); 
                    icon = editedItem.getSmallIcon(iconlist);
                }
            }

            DsCellRenderer.setupRenderer(label, table, value, isSelected, hasFocus, row, column, highlightPolicy,
                    cp, cpCol, null);

            if (icon != null) {
                // A disabled table shows the icon as the disabled icon, so it is painted in the
                // disabled style.
                if (table.isEnabled()) {
                    this.label.setIcon(icon);
                }
                else {
                    this.label.setDisabledIcon(icon);
                }
            }
            if (checkBox != null) {
                checkBox.setSelected(checked);
                // The checkbox takes the item's checked state and follows the table's enabled
                // state.
                checkBox.setEnabled(table.isEnabled());
            }
            return renderer;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Ending the edit on each checkbox action means a single click commits the new state
            // and fires editingStopped.
            stopCellEditing();
        }

        // CellEditor methods
        public Object getCellEditorValue() {
            return value;
        }

        public boolean stopCellEditing() {
            if (editedItem != null && checkBox != null) {
                // The checkbox state is written into the item before super.stopCellEditing
                // notifies listeners, which read it back.
                editedItem.setChecked(checkBox.isSelected());
            }
            return super.stopCellEditing();
        }

        // implement table cell renderer interface
        public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            return prepareComponent(table, value, row, column, false, isSelected, hasFocus);
        }

        // implement table cell editor interface
        public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                int row, int column) {

            // The editor is always prepared as selected and focused.
            return prepareComponent(table, value, row, column, true, true, true);
        }
    
    }

    /**
     * This class allows views to have headers. (it wraps DsTableColumnHeader).
     */
    private static class HeaderTable extends JTable {

        /**
         * Constructs the table from a table model and a column model.
         */
        HeaderTable(TableModel model, TableColumnModel cm) {
            super(model, cm);
        }

        /**
         * Returns the default table header object which is a DsTableColumnHeader.
         */
        protected JTableHeader createDefaultTableHeader() {
            // JTable sets its column model before creating the header, so the DsTableColumnHeader
            // shares the view's column model.
            return new DsTableColumnHeader(columnModel);
        }

        protected void createDefaultRenderers() {
            Class objectClass = null;
            Class booleanClass = null;
            Class iconClass = null;
            Class imageIconClass = null;

            // Replaces JTable's default renderer map, so only Object, Boolean, Icon and ImageIcon
            // have entries. Other classes such as numbers fall back to the Object renderer through
            // their superclass.
            defaultRenderersByColumnClass = new javax.swing.UIDefaults();
            // Default renderer for other classes (objects)
            setDefaultRenderer(objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass, new ValueRenderer());

            // Default renderer for Booleans
            defaultRenderersByColumnClass.put(booleanClass == null ? booleanClass = classForName("java.lang.Boolean") : booleanClass, new UIDefaults.ProxyLazyValue("javax.swing.JTable$BooleanRenderer"));

            // Default renderer for Icons
            defaultRenderersByColumnClass.put(iconClass == null ? iconClass = classForName("javax.swing.Icon") : iconClass, new UIDefaults.ProxyLazyValue("javax.swing.JTable$IconRenderer"));
            // ProxyLazyValue creates JTable's own icon and boolean renderers by name when they are
            // first used.
            defaultRenderersByColumnClass.put(imageIconClass == null ? imageIconClass = classForName("javax.swing.ImageIcon") : imageIconClass, new UIDefaults.ProxyLazyValue("javax.swing.JTable$IconRenderer"));
        }
    }
}
