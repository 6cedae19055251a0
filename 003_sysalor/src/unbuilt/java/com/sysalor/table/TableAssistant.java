package com.sysalor.table;

import com.sysalor.common.gui.TableResourceManager;
import com.sysalor.event.GroupTableColumnModelEvent;
import com.sysalor.event.GroupTableColumnModelListener;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.group.TreeTableHeader;
import com.sysalor.ui.ComponentFactory;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Keeps a column popup menu, a column tree for the configuration dialog, and the table's columns
 * in step. It drives this from header mouse clicks, header and table property changes, and column
 * and group model events. Tree rows hold check (Boolean), name, width (Integer) and the
 * TableColumn, in that slot order.
 */
public class TableAssistant
{
    protected boolean groupingEnabled;
    public static final int NO_RESIZE = 0;
    public static final int CONTENT_RESIZE = 1;
    public static final int HEADER_RESIZE = 2;
    public static final int DEFAULT_COLUMN_MARGIN = 2;
    protected int columnMargin;
    protected int resizeMode;
    protected boolean showMore;
    public static final int UNLIMITED_COLUMNS = -1;
    private ColumnTreeModel columnTreeModel;
    private ColumnTreeModel editTreeModel;
    protected int maxColumns;
    protected boolean resizeContents;
    private JMenuItem showMoreItem;
    private TableAssistantPanel columnPanel;
    private JDialog moreDialog;
    private boolean showPopup;
    private javax.swing.JPopupMenu columnPopup = null;
    private JTable table = null;
    private JTableHeader header = null;
    private HashMap itemColumnMap = null;
    private HashMap columnsByIndex = null;
    private ItemActionHandler itemListener = new ItemActionHandler();
    private HeaderMouseHandler headerMouseHandler;
    private PropertyChangeListener propertyHandler;
    private TableColumnModelListener columnModelHandler;
    private GroupTableColumnModelListener groupModelHandler;
    private JButton moreButton;

    public TableAssistant(JTable table_)
    {
        LicenseChecker.ensureChecked();

        table = table_;
        itemColumnMap = new HashMap();
        columnsByIndex = new HashMap();

        headerMouseHandler = new HeaderMouseHandler(this);
        propertyHandler = new PropertyHandler();
        columnModelHandler = new ColumnModelHandler();
        groupModelHandler = new GroupColumnModelHandler();

        // properties set through API
        setResizeContentsOnDoubleClick(true);
        // columnTreeModel is still null here, so setMaxColumns skips its rebuild until the popup
        // and tree exist.
        setMaxColumns(UNLIMITED_COLUMNS );
        setShowMore(true);
        setShowPopup(true);
        setGroupingEnabled(true);
        setColumnMargin(DEFAULT_COLUMN_MARGIN);
        setResizeMode(CONTENT_RESIZE);

        // Order matters. rebuildMenu adds showMoreItem, shows items in columnPopup and clears
        // columnTreeModel, so all three must exist before it runs.
        createMoreItem();
        columnPopup = createPopup();
        initTreeModels();
        rebuildMenu();
        createMoreButton();

        table.addPropertyChangeListener("tableHeader", propertyHandler);
        // header is still null, so this binds the header's listeners and rebuilds the menu, unless
        // the table has no header.
        setHeader(table.getTableHeader());
        registerListeners();
    }

    /**
     * Menu items and the "more" button share one listener, so the event source decides the action.
     */
    private void handleAction(java.awt.event.ActionEvent e)
    {
        Object src = e.getSource();
        if (src instanceof JCheckBoxMenuItem)
        {
            handleItemToggle((JCheckBoxMenuItem)src);
        }
        else if (src == moreButton)
        {
            Point pt = moreButton.getLocation();
            // Aligns the popup's right edge with the button's right edge and opens it just under
            // the button. Example: button at x=100, width 20, popup width 150 gives menuX =
            // 100+20-2-150 = -32.
            int menuX = pt.x + moreButton.getWidth() - 2 - columnPopup.getPreferredSize().width;
            int menuY = pt.y + moreButton.getHeight() - 3;
            columnPopup.show(table.getTableHeader(), menuX, menuY);
        }
    }

    private JCheckBoxMenuItem createMenuItem(String label, TableColumn column)
    {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(label);
        item.addActionListener(itemListener);
        item.setFocusPainted(false);
        item.setSelected(true);
        itemColumnMap.put(item, column);
        return item;
    }

    private void registerListeners()
    {
        // listen for column model changes - we want to know
        // when columns are added/removed so the menu can
        // be updated dynamically
        removeListeners();
        // Removing first means repeated calls leave one registration at most.
        table.getColumnModel().addColumnModelListener(columnModelHandler);

        // also listen for group models, if needed
        JTableHeader th = table.getTableHeader();
        if (th instanceof GroupTableHeader)
        {
            GroupTableHeader header = (GroupTableHeader)th;
            header.getGroupColumnModel().addGroupColumnModelListener(groupModelHandler);
        }
    }

    private void handleHeaderPressed(java.awt.event.MouseEvent e)
    {
        JTableHeader header = (JTableHeader)e.getSource();

        // Resizes only on a left double click while the header shows a non-default cursor, which
        // it does over a column border.
        if (!resizeContents || !SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 2 ||
                header.getCursor().getType() == Cursor.DEFAULT_CURSOR)
        {
            return;
        }

        resizeOnDoubleClick(header, e);
    }

    private void handleHeaderReleased(java.awt.event.MouseEvent e)
    {
        // show the popup menu, if enabled
        if (showPopup && SwingUtilities.isRightMouseButton(e))
        {
            JTableHeader jth = (JTableHeader)e.getSource();
            int checked = 0;
            JCheckBoxMenuItem checkedItem = null;

            // disable tree view headers
            boolean treeHeader = table.getTableHeader() instanceof TreeTableHeader;

            // determine number of selected items
            for (Iterator it = itemColumnMap.keySet().iterator(); it.hasNext(); )
            {
                // State is reset on every opening. With a tree header, all items are disabled.
                JCheckBoxMenuItem item = (JCheckBoxMenuItem)(it.next());
                item.setEnabled(true);
                if (treeHeader)
                    item.setEnabled(false);
                if (item.isSelected())
                {
                    checked++;
                    checkedItem = item;
                }
            }

            // if only one item is checked, it should
            // be disabled so it cannot be unchecked
            if (checked == 1 && checkedItem != null)
            {
                // With one column left checked, its item is disabled so the last visible column
                // cannot be hidden.
                checkedItem.setEnabled(false);
            }

            // When the header sits two levels inside an AdvancedJScrollPane, x goes through its
            // convertBackX before the popup is placed.
            int xPopup = e.getX();
            Component aC = table.getTableHeader().getParent();
            if (aC != null)
            {
                aC = aC.getParent();
                if (aC != null && aC instanceof AdvancedJScrollPane)
                {
                    xPopup = ((AdvancedJScrollPane)aC).convertBackX(xPopup);
                }
            }
            columnPopup.show(jth, xPopup, e.getY());
        }
    }

    /**
     * Null is accepted and ignored.
     */
    private void unbindHeader(JTableHeader hdr)
    {
        if (hdr == null)
            return;

        hdr.removeMouseListener(headerMouseHandler);
        hdr.removePropertyChangeListener("UI", propertyHandler);

        if (hdr instanceof GroupTableHeader)
        {
            GroupTableHeader gth = (GroupTableHeader)hdr;
            gth.getGroupColumnModel().removeGroupColumnModelListener(groupModelHandler);
        }
    }

    /**
     * Copies the group nesting with new GroupTableColumn objects. Leaf columns are shared with the
     * original, not copied.
     */
    private GroupTableColumn copyGroupColumn(GroupTableColumn groupCol)
    {
        GroupTableColumn copy = new GroupTableColumn(groupCol.getHeaderValue());
        copy.setModelIndex(groupCol.getModelIndex());
        copy.setHeaderRenderer(groupCol.getHeaderRenderer());
        copy.setShowChildren(groupCol.getShowChildren());
        int n = groupCol.getTableColumnCount();
        int i;
        for (i = 0; i < n; i++)
        {
            TableColumn col = groupCol.getTableColumnAt(i);
            if (col instanceof GroupTableColumn)
            {
                GroupTableColumn child_copy = copyGroupColumn((GroupTableColumn)col);
                copy.addColumn(child_copy);
            }
            else
            {
                copy.addColumn(col);
            }
        }
        return copy;
    }

    private void createMoreButton()
    {
        moreButton = new JButton("");
        moreButton.addActionListener(itemListener);
        moreButton.setFocusPainted(false);
        moreButton.setIcon(new ArrowIcon(1, false, false));
    }

    private void initTreeModels()
    {
        columnTreeModel = new ColumnTreeModel(new String[] {
            "check", "columns", "widths", "TableColumns"
        });
        columnTreeModel.setColumnClasses(new Class[] {
            Boolean.class, String.class, Integer.class, Object.class
        });
        editTreeModel = new ColumnTreeModel(new String[] {
            "check", "columns", "widths", "TableColumns"
        });
        editTreeModel.setColumnClasses(new Class[] {
            Boolean.class, String.class, Integer.class, Object.class
        });
    }

    private void createMoreItem()
    {
        showMoreItem = new JMenuItem(TableResourceManager.getString("TABLE_ASSISTANT_MORE_TEXT"));
        java.awt.event.ActionListener l = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showColumnDialog();
            }
        };
        showMoreItem.addActionListener(l);
    }

    protected javax.swing.JPopupMenu createPopup()
    {
        return new javax.swing.JPopupMenu();
    }

    /**
     * Shows or hides the column registered under this model index. An index not in columnsByIndex
     * does nothing. Callers remove the column-model listeners first.
     */
    private void updateColumnVisibility(int modelIndex, boolean setVisible)
    {
        Integer key = new Integer(modelIndex);
        TableColumn col = (TableColumn)columnsByIndex.get(key);

        if (col == null)
            return;

        // show/hide the column
        if (setVisible)
        {
            // Already-visible columns are left alone, so showing twice never adds a duplicate.
            TableColumnModel tcm = table.getColumnModel();
            for (int i = 0; i < tcm.getColumnCount(); i++)
                if (tcm.getColumn(i) == col)
                    return;

            // addColumn appends at view position n-1. The loop finds the first view slot whose
            // model index is at least this one.
            table.addColumn(col);
            int n = tcm.getColumnCount();
            int i;
            for (i = 0; i < n; i++)
            {
                TableColumn col2 = tcm.getColumn(i);
                if (col.getModelIndex() <= col2.getModelIndex())
                    break;
            }

            // Example: view model indexes [0, 2, 5] and showing 3 gives [0, 2, 5, 3]. The loop
            // stops at i=2, and the move gives [0, 2, 3, 5]. The loop always stops by n-1 at the
            // latest, because the new column matches itself.
            if (i < n - 1)
                tcm.moveColumn(n - 1, i);
        }
        else
        {
            table.removeColumn(col);
        }

        // update column tree
        Object node = findChildNode(columnTreeModel.getRoot(), col);
        if (node != null) ;
        // The deep search covers columns nested inside groups.
        node = findNodeDeep(columnTreeModel.getRoot(), col);
        if (node != null)
        {
            columnTreeModel.setValueAt(new Boolean(setVisible), node, 0);

            // if some column down within a grouped
            // column was modified, we must
            // un-check any selected parents up the tree
            TreeNode[] nodes = columnTreeModel.getPathToRoot((TreeNode)node);
            // A path shorter than 3 means the node sits directly under the root, so there is no
            // group parent to fix. Showing a column does not change the parent.
            if (nodes.length < 3 || setVisible)
                return;

            // On hiding, the parent group stays checked only while at least one of its children is
            // still checked.
            TreeNode par = nodes[nodes.length - 2];
            columnTreeModel.setValueAt(new Boolean(false), par, 0);
            for (int i = 0; i < columnTreeModel.getChildCount(par); i++)
            {
                Object child = columnTreeModel.getChild(par, i);
                Boolean b = (Boolean)columnTreeModel.getValueAt(child, 0);
                if (b.booleanValue())
                {
                    columnTreeModel.setValueAt(new Boolean(true), par, 0);
                    break;
                }
            }
        }

    }

    /**
     * Applies a menu item's new check state to its column or group, and to the top-level tree row.
     * Callers disable the column-model listeners around this call.
     */
    private void toggleColumnItem(JCheckBoxMenuItem item)
    {
        TableColumn col = (TableColumn)itemColumnMap.get(item);
        boolean selected = item.isSelected();
        JTableHeader header = table.getTableHeader();

        if (!selected)
        {
            // handle removal of group column and all
            // of its subcolumns
            if (col instanceof GroupTableColumn)
            {
                GroupTableColumn gcol = (GroupTableColumn)col;

                // remove the column
                for (java.util.Enumeration en = gcol.getTrueTableColumns(); en.hasMoreElements();)
                {
                    TableColumn c = (TableColumn)en.nextElement();
                    table.removeColumn(c);
                }

                // remove real column from the header
                // if this is a group header, so
                // the item can be re-added
                if (header instanceof GroupTableHeader)
                {
                    GroupTableHeader gth = (GroupTableHeader)header;
                    // The copy is taken before the group leaves the header. The item then maps to
                    // a structure that can be re-added when it is checked again. Leaf columns in
                    // the copy are the same objects.
                    GroupTableColumn copy = copyGroupColumn(gcol);
                    itemColumnMap.put(item, copy);
                    gth.removeGroupColumn(gcol);
                }
            }
            else
            {
                table.removeColumn(col);
            }
        }
        else
        {
            if (col instanceof GroupTableColumn)
            {
                GroupTableColumn gcol = (GroupTableColumn)col;

                // re-add the column
                int i = -1;
                for (java.util.Enumeration en = gcol.getTrueTableColumns(); en.hasMoreElements();)
                {
                    TableColumn c = (TableColumn)en.nextElement();
                    table.addColumn(c);
                    // Each added column starts at the end of the view. This is its current view
                    // index.
                    int index = table.convertColumnIndexToView(c.getModelIndex());

                    // work out where to put this column in
                    // the current column ordering
                    TableColumnModel tcm = table.getColumnModel();
                    // The insertion slot is worked out once, from the first member. Later members
                    // follow it in consecutive slots, so the group stays contiguous.
                    if (i == -1)
                    {
                        int n = tcm.getColumnCount();
                        for (i = 0; i < n; i++)
                        {
                            TableColumn col2 = tcm.getColumn(i);
                            if (c.getModelIndex() <= col2.getModelIndex())
                                break;
                        }

                        if (i < n - 1)
                            i = i;
                        else
                            i = n - 1;
                    }

                    // reposition the column
                    if (index != i)
                    {
                        tcm.moveColumn(index, i);
                    }

                    // increment insertion index for next column
                    i++;

                    // update column tree
                    Object node2 = findNodeDeep(columnTreeModel.getRoot(), c);
                    if (node2 != null)
                        columnTreeModel.setValueAt(new Boolean(selected), node2, 0);
                }

                // if we are grouped, we need to re-add
                // the parental structure too
                if (header instanceof GroupTableHeader)
                {
                    GroupTableHeader gth = (GroupTableHeader)header;
                    // The group goes back into the header only after all its columns are in the
                    // table again.
                    gth.addGroupColumn(gcol);
                }
            }
            else
            {
                table.addColumn(col);
                int n;
                int i;
                TableColumnModel tcm = table.getColumnModel();
                n = tcm.getColumnCount();
                for (i = 0; i < n; i++)
                {
                    TableColumn col2 = tcm.getColumn(i);
                    if (col.getModelIndex() <= col2.getModelIndex())
                        break;
                }

                if (i < n - 1)
                    tcm.moveColumn(n - 1, i);
            }
        }

        // update column tree
        Object node = findChildNode(columnTreeModel.getRoot(), col);
        // Only a direct child of the root is updated here. Group members were updated inside the
        // loop above.
        if (node != null)
            columnTreeModel.setValueAt(new Boolean(selected), node, 0);
    }

    /**
     * Hides the column with this model index and unchecks the matching menu item. A group item
     * answers to the model index of its first member in view order.
     */
    public void deselect(int colIndex)
    {
        setColumnSelection(colIndex, false);
        JCheckBoxMenuItem item = findMenuItem(colIndex);

        // sync the menu item, if available
        if (item != null && item.isSelected())
            item.setSelected(false);
    }

    private void resizeOnDoubleClick(JTableHeader header, java.awt.event.MouseEvent e)
    {
        Point pt = e.getPoint();
        // Shifting 5 pixels left makes a click on or just right of a border pick the column to the
        // left of it. Example: a click at 202 beside a border at 200 tests 197.
        pt.x -= 5;
        int col = header.columnAtPoint(pt);
        if (col < 0)
            return;

        switch (resizeMode)
        {
        case CONTENT_RESIZE :
            resizeColumnByRows(col, header);
            break;
        case HEADER_RESIZE :
            resizeColumnToHeader(col);
            break;
        default :
            break;
        }
    }

    /**
     * Rebuilds the popup, the tree and both lookup maps from the current column model in view
     * order. Every column present is treated as visible. Hidden entries, which the column model
     * does not hold, keep their unchecked menu items and their tree rows in place.
     */
    private void rebuildMenu()
    {
        TreeMap hiddenItems = new TreeMap(new ColumnComparator());
        for (Iterator it = itemColumnMap.keySet().iterator(); it.hasNext();)
        {
            JCheckBoxMenuItem hiddenItem = (JCheckBoxMenuItem)it.next();
            if (!hiddenItem.isSelected())
                hiddenItems.put(itemColumnMap.get(hiddenItem), hiddenItem);
        }
        Object root = columnTreeModel.getRoot();
        Vector hiddenRows = new Vector();
        for (int i = 0; i < columnTreeModel.getChildCount(root); i++)
        {
            Object child = columnTreeModel.getChild(root, i);
            if (!((Boolean)columnTreeModel.getValueAt(child, 0)).booleanValue())
            {
                hiddenRows.add(child);
                hiddenRows.add(new Integer(i));
            }
        }

        columnsByIndex.clear();
        columnTreeModel.clear();
        columnPopup.removeAll();
        itemColumnMap.clear();

        HashMap columnMap = new HashMap();

        // map the true columns of any group columns to their group
        JTableHeader th = table.getTableHeader();
        boolean treeHeader = th instanceof TreeTableHeader;
        if (th instanceof GroupTableHeader)
        {
            GroupTableHeader ggh = (GroupTableHeader)th;
            GroupTableColumn gc = ggh.getGroupColumnModel().getRootGroupColumn();

            // Only groups directly under the root group are mapped. Each of their leaf columns at
            // any depth points to that top-level group.
            for (java.util.Enumeration cEnum = gc.getTableColumns(); cEnum.hasMoreElements();)
            {
                Object col = cEnum.nextElement();
                if (col instanceof GroupTableColumn)
                {
                    GroupTableColumn gc2 = (GroupTableColumn)col;
                    for (java.util.Enumeration e2 = gc2.getTrueTableColumns(); e2.hasMoreElements();)
                    {
                        columnMap.put(e2.nextElement(), gc2);
                    }
                }
            }
        }

        // add all non-group columns
        java.util.HashSet addedGroups = new java.util.HashSet();
        TableColumnModel tcm = table.getColumnModel();
        int n = tcm.getColumnCount();
        for (int i = 0; i < n; i++)
        {
            TableColumn col = tcm.getColumn(i);

            TableColumn baseCol = col;
            if (columnMap.containsKey(baseCol))
            {
                GroupTableColumn gc2 = (GroupTableColumn)columnMap.get(baseCol);
                // The group already has its item and tree node, so later members are only made
                // findable by model index.
                if (addedGroups.contains(gc2))
                {
                    Integer key = new Integer(col.getModelIndex());
                    columnsByIndex.put(key, col);
                    continue;
                }
                else
                {
                    // The first member seen in view order gives the group its model index. Menu
                    // lookups by model index then find the group's item.
                    gc2.setModelIndex(baseCol.getModelIndex());
                    baseCol = gc2;
                    addedGroups.add(gc2);
                    addGroupNodes(gc2, (DefaultMutableTreeNode)columnTreeModel.getRoot(), true);
                }
            }
            else if (col.getModelIndex() != 10000)
            {
                // Columns with model index 10000 get no tree row here, but they still reach the
                // menu-item step below.
                Vector tmprow = new Vector();
                tmprow.add(Boolean.TRUE);
                tmprow.add(col.getHeaderValue());
                tmprow.add(new Integer(col.getWidth()));
                tmprow.add(col);
                columnTreeModel.add((Object)tmprow);
            }

            // create the item for the menu popup
            Object item = baseCol.getHeaderValue();
            int index = baseCol.getModelIndex();
            String label = "";
            if (item != null)
                label = item.toString();

            // Columns with an empty or null header get no menu item and no columnsByIndex entry,
            // so select and deselect ignore them.
            if (!label.equals(""))
            {
                JCheckBoxMenuItem cItem = createMenuItem(label, baseCol);
                Integer key = new Integer(col.getModelIndex());
                columnsByIndex.put(key, col);

                // Every item is kept in itemColumnMap, but only the first maxColumns go into the
                // popup. Example: with maxColumns 3, items 1 to 3 are shown and item 4 onward are
                // not.
                if (maxColumns == UNLIMITED_COLUMNS || itemColumnMap.size() <= maxColumns)
                    columnPopup.add(cItem);

                if (treeHeader)
                    cItem.setEnabled(false);
            }
        }

        // A column shown again for the same model index, as after the table made its columns
        // anew, takes the place of the hidden entry; one beyond the model's columns is gone.
        for (int i = 0; i < hiddenRows.size(); i += 2)
        {
            TableColumn col = (TableColumn)columnTreeModel.getValueAt(hiddenRows.get(i), 3);
            if (columnsByIndex.containsKey(new Integer(col.getModelIndex())) ||
                    col.getModelIndex() >= table.getModel().getColumnCount())
                continue;
            int place = Math.min(((Integer)hiddenRows.get(i + 1)).intValue(), columnTreeModel.getChildCount(root));
            columnTreeModel.insertNodeInto((MutableTreeNode)hiddenRows.get(i), (MutableTreeNode)root, place);
        }
        for (Iterator it = hiddenItems.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)it.next();
            TableColumn col = (TableColumn)entry.getKey();
            if (columnsByIndex.containsKey(new Integer(col.getModelIndex())) ||
                    col.getModelIndex() >= table.getModel().getColumnCount())
                continue;
            itemColumnMap.put(entry.getValue(), col);
            if (maxColumns == UNLIMITED_COLUMNS || itemColumnMap.size() <= maxColumns)
                columnPopup.add((JCheckBoxMenuItem)entry.getValue());
            if (col instanceof GroupTableColumn)
            {
                for (java.util.Enumeration en = ((GroupTableColumn)col).getTrueTableColumns(); en.hasMoreElements();)
                {
                    TableColumn c = (TableColumn)en.nextElement();
                    columnsByIndex.put(new Integer(c.getModelIndex()), c);
                }
            }
            else
            {
                columnsByIndex.put(new Integer(col.getModelIndex()), col);
            }
        }

        // add "more" item, if last popup item
        if (showMore && !treeHeader)
        {
            columnPopup.addSeparator();
            columnPopup.add(showMoreItem);
        }
    }

    /**
     * Rebuilds the popup from a map of columns to check states, ordered by the map. The caller
     * must clear itemColumnMap first, because the maxColumns test counts its size.
     */
    private void rebuildMenuFromMap(Map map)
    {
        columnPopup.removeAll();
        TableColumn col;
        for (Iterator it = map.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)(it.next());
            col = (TableColumn)entry.getKey();
            boolean checked = ((Boolean)entry.getValue()).booleanValue();
            Object item = col.getHeaderValue();
            String label = "";
            if (item != null)
                label = item.toString();
            if (!label.equals(""))
            {
                JCheckBoxMenuItem cItem = new JCheckBoxMenuItem(label);
                cItem.addActionListener(itemListener);
                cItem.setFocusPainted(false);
                cItem.setSelected(checked);
                itemColumnMap.put(cItem, col);

                // only add column to menu if allowed
                if (maxColumns != UNLIMITED_COLUMNS)
                {
                    if (itemColumnMap.size() > maxColumns)
                        continue;
                }

                columnPopup.add(cItem);
            }
        }

        // add "more" item, if last popup item
        if (showMore)
        {
            columnPopup.addSeparator();
            columnPopup.add(showMoreItem);
        }
    }

    /**
     * Returns the first item whose column has this model index, or null. If several match, HashMap
     * order decides which is returned.
     */
    private JCheckBoxMenuItem findMenuItem(int colIndex)
    {
        JCheckBoxMenuItem retItem;
        TableColumn col;
        for (Iterator it = itemColumnMap.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)(it.next());
            retItem = (JCheckBoxMenuItem)(entry.getKey());
            col = (TableColumn)entry.getValue();
            if (col.getModelIndex() == colIndex)
                return retItem;
        }
        return null;
    }

    private int countSelectedItems()
    {
        int n = 0;
        for (Iterator it = itemColumnMap.keySet().iterator(); it.hasNext();)
            if (((JCheckBoxMenuItem)(it.next())).isSelected())
                ++n;
        return n;
    }

    public int getColumnMargin()
    {
        return columnMargin;
    }

    public JPopupMenu getColumnPopup()
    {
        return columnPopup;
    }

    private Component getMoreButton()
    {
        return moreButton;
    }

    public boolean getGroupingEnabled()
    {
        return groupingEnabled;
    }

    /**
    * Returns the maximum number of columns that should be listed
    * within the menu popups.
    *
    * @return the maximum number of columns that should be listed
    *
    * @see setMaxColumns()
    */

    public int getMaxColumns()
    {
        return maxColumns;
    }

    /**
    * Returns the dialog used to configure column visibility through
    * the GUI (used only if the <code>showMore</code> property is
    * set to <code>true</code>. This method enables key customization
    * of the dialog, such as changing the default font.
    *
    * @return a JDialog containing the column selection GUI
    *
    * @see getShowMore
    */

    public JDialog getMoreDialog()
    {
        // The dialog is built once, on first use, and reused afterwards.
        if (moreDialog == null)
        {
            java.awt.event.ActionListener applyAction = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyDialogChanges();
                }
            }
            ;

            // create the dialog here once, when shown by the user
            // and layout the UI components on it
            java.awt.event.ActionListener resetAction = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Reset swaps the two models. The snapshot taken in showColumnDialog becomes
                    // columnTreeModel and is shown again. The edited copy becomes the next scratch
                    // model. Every later method reads whichever model columnTreeModel now points
                    // to.
                    ColumnTreeModel tmp = editTreeModel;
                    editTreeModel = columnTreeModel;
                    columnTreeModel = tmp;
                    columnPanel.setTreeModel(tmp);
                }
            }
            ;

            moreDialog = TableAssistantPanel.createDialog(table.getTableHeader(),
                                                          TableResourceManager.getString("TABLE_ASSISTANT_MORE_TITLE"),
                                                          true,
                                                          getColumnPanel(),
                                                          applyAction,
                                                          resetAction);

            // position the dialog
            ComponentFactory.centerWindow(moreDialog);

            // size the dialog to preferred
            moreDialog.pack();
        }
        return moreDialog;
    }

    ColumnTreeModel getColumnTreeModel()
    {
        return columnTreeModel;
    }

    /**
     * The panel is created lazily and bound to the current columnTreeModel. It must exist before
     * showColumnDialog touches columnPanel.
     */
    private JPanel getColumnPanel()
    {
        if (columnPanel == null)
        {
            // setup the panel with the column tree model
            columnPanel = new TableAssistantPanel();
            columnPanel.setTreeModel(columnTreeModel);
        }
        return columnPanel;
    }

    public boolean getResizeContentsOnDoubleClick()
    {
        return resizeContents;
    }

    /**
    * Returns the column resize mode, which defaults to <code>CONTENT_RESIZE</code>.
    * The other possible resize mode is <code>HEADER_RESIZE</code>.
    *
    * @return the column resize mode
    *
    * @see setResizeMode
    */

    public int getResizeMode()
    {
        return resizeMode;
    }

    /**
    * Returns whether the "more" item is displayed on the column
    * menu popups, which enables access to the column configuring
    * dialog..
    *
    * @return <code>true</code> if the "more" item is displayed
    *
    * @see setShowMore
    */

    public boolean getShowMore()
    {
        return showMore;
    }

    public boolean getShowPopup()
    {
        return showPopup;
    }

    /**
     * Applies the dialog's edited tree to the table, then rebuilds the popup from the result.
     */
    private void applyDialogChanges()
    {
        // apply the edited tree data to the table, removing
        // or adding and updating columns

        removeListeners();
        JTableHeader header = table.getTableHeader();
        if (header instanceof GroupTableHeader)
        {
            // start with the group
            GroupTableHeader ghdr = (GroupTableHeader)header;
            GroupTableColumn group = ghdr.getGroupColumnModel().getRootGroupColumn();
            // Counts down because each removal shifts the later indexes. For example, 3 groups are
            // removed at indexes 2, 1, then 0. Listeners are off, so these removals do not rebuild
            // the menu and clear the tree being applied.
            for (int i = group.getTableColumnCount(); i-- > 0;)
                ghdr.removeGroupColumn((GroupTableColumn)group.getTableColumnAt(i));
        }
        registerListeners();

        // The panel always shows the model held in columnTreeModel (see getColumnPanel and the
        // reset action). Walking it with columnTreeModel's methods is therefore consistent.
        Object root = columnPanel.getTreeModel().getRoot();

        // update columns from tree
        itemColumnMap.clear();
        // Sorting by model index makes the rebuilt popup list columns in model order, not view
        // order.
        TreeMap map = new TreeMap(new ColumnComparator());
        applyTreeState(root, new int[] { 0 }, null, map, true);

        // rebuild the menu
        rebuildMenuFromMap(map);

        // repaint the table
        table.repaint();

        // update the table header too
        table.getTableHeader().repaint();
        // updateUI lets the header pick up the group structure that was rebuilt above.
        table.getTableHeader().updateUI();
    }

    /**
     * Also refreshes each live row's name and width from its column before copying. A null header
     * value becomes "".
     */
    private void copyTreeNodes(Object node, DefaultMutableTreeNode editedNode)
    // copy the column tree into the edit model, refreshing
    // header values and widths from the columns
    {
        for (int i = 0; i < columnTreeModel.getChildCount(node); i++)
        {
            Object child = columnTreeModel.getChild(node, i);
            TableColumn col = (TableColumn)columnTreeModel.getValueAt(child, 3);
            Object colName = col.getHeaderValue();
            columnTreeModel.setValueAt(colName != null ? colName : "", child, 1);
            columnTreeModel.setValueAt(new Integer(col.getWidth()), child, 2);
            DefaultMutableTreeNode colNode = (DefaultMutableTreeNode)child;
            Vector arr = (Vector)colNode.getUserObject();
            // DefaultMutableTreeNode.clone gives a node with no parent or children that shares the
            // user object. A new row Vector is set so edits in one model do not show in the other.
            // The TableColumn in slot 3 stays shared.
            DefaultMutableTreeNode cloneNode = (DefaultMutableTreeNode)colNode.clone();
            Vector cloneArr = new Vector();
            cloneArr.addElement(arr.get(0));
            cloneArr.addElement(arr.get(1));
            cloneArr.addElement(arr.get(2));
            cloneArr.addElement(arr.get(3));
            cloneNode.setUserObject(cloneArr);
            editTreeModel.insertNodeInto(cloneNode, editedNode, i);
            copyTreeNodes(child, cloneNode);
        }
    }

    /**
     * Appends a tree row for the group and, recursively, for all its children, all with the same
     * visible flag.
     */
    private void addGroupNodes(GroupTableColumn group,
                               DefaultMutableTreeNode groupNode,
                               boolean visible)
    {
        Vector cRow = new Vector();
        cRow.add(new Boolean(visible));
        cRow.add(group.getHeaderValue());
        cRow.add(new Integer(group.getWidth()));
        cRow.add(group);

        DefaultMutableTreeNode newGroup = new DefaultMutableTreeNode(cRow);
        columnTreeModel.insertNodeInto(newGroup, groupNode, groupNode.getChildCount());

        for (java.util.Enumeration e = group.getTableColumns(); e.hasMoreElements();)
        {
            TableColumn col = (TableColumn)e.nextElement();
            if (col instanceof GroupTableColumn)
            {
                addGroupNodes((GroupTableColumn)col, newGroup, visible);
            }
            else
            {
                Vector cRow2 = new Vector();
                cRow2.add(new Boolean(visible));
                cRow2.add(col.getHeaderValue());
                cRow2.add(new Integer(col.getWidth()));
                cRow2.add(col);
                DefaultMutableTreeNode newCol = new DefaultMutableTreeNode(cRow2);
                columnTreeModel.insertNodeInto(newCol, newGroup, newGroup.getChildCount());
            }
        }
    }

    /**
     * Walks the tree and pushes its state onto the table. It sets widths and names, builds fresh
     * group columns for the group header, shows or hides leaf columns, and reorders the view to
     * tree order. columnMap collects top-level entries (groups and ungrouped leaves) with their
     * checked flag. index[0] is one shared counter: the next view position, kept across the
     * recursion.
     */
    private void applyTreeState(Object node,
                                int[] index,
                                GroupTableColumn gc,
                                Map columnMap,
                                boolean addToTable)
    {
        for (int i = 0; i < columnTreeModel.getChildCount(node); i++)
        {
            Object child = columnTreeModel.getChild(node, i);

            boolean checked = ((Boolean)columnTreeModel.getValueAt(child, 0)).
                    booleanValue();
            String newName = (String)columnTreeModel.getValueAt(child, 1);
            int newWidth = ((Integer)columnTreeModel.getValueAt(child, 2)).
                    intValue();
            TableColumn col = (TableColumn)columnTreeModel.getValueAt(child, 3);

            // Width and preferred width are set together so the table layout keeps the new width.
            col.setWidth(newWidth);
            col.setPreferredWidth(newWidth);
            // A name is applied only when both the old and new header values are non-null. A
            // column whose header value is null never takes a name from the tree.
            if (newName != null && col.getHeaderValue() != null &&
                    !newName.equals(col.getHeaderValue()))
                col.setHeaderValue(newName);

            if (col instanceof GroupTableColumn)
            {
                GroupTableColumn chGroup = (GroupTableColumn)col;
                // The group is rebuilt as a new column holding only the checked children. The
                // tree's own group object stays untouched.
                GroupTableColumn childGroup = new GroupTableColumn(chGroup.getHeaderValue());
                childGroup.setModelIndex(chGroup.getModelIndex());

                // apply state to child columns
                applyTreeState(child, index, childGroup, columnMap, checked && addToTable);

                // only top level groups get a menu entry
                // and are added to the header

                JTableHeader header = table.getTableHeader();
                DefaultMutableTreeNode colNode = (DefaultMutableTreeNode)child;
                // Only groups directly under the root get a menu entry and go into the header.
                // Nested groups reach the header through their parent's addColumn below.
                if (header instanceof GroupTableHeader && colNode.getLevel() == 1)
                {
                    GroupTableHeader gth = (GroupTableHeader)header;
                    columnMap.put(childGroup, new Boolean(checked));
                    if (checked)
                    {
                        // add now to create any parental headers
                        removeListeners();
                        // Listeners are off around this call. Otherwise the group model event
                        // would rebuild the menu and tree in the middle of the walk.
                        gth.addGroupColumn(childGroup);
                        registerListeners();
                    }
                }

                // be sure to add the group column if we
                // are still relatively "checked"
                if (checked && gc != null)
                    gc.addColumn(childGroup);
            }
            else
            {
                // Leaves inside a group get no menu entry of their own; the group's entry covers
                // them.
                if (gc == null)
                    columnMap.put(col, new Boolean(checked));

                // add column into group if standalone
                // column
                if (checked && gc != null)
                    gc.addColumn(col);

                // select / deselect menu item and other
                // components
                boolean viewChecked = checked & addToTable;
                // A leaf is shown only if it and every ancestor group are checked. A checked leaf
                // under an unchecked group is hidden.
                if (viewChecked)
                    select(col.getModelIndex());
                else
                    deselect(col.getModelIndex());

                // also show/hide the column in
                // the dynamic table
                TableColumnModel cm = table.getColumnModel();
                // From here viewChecked means "the column is in the column model now", whatever
                // select or deselect managed to do.
                for (int i2 = 0; i2 < cm.getColumnCount(); i2++)
                {
                    if (cm.getColumn(i2) == col)
                    {
                        viewChecked = true;
                        break;
                    }
                }
                if (viewChecked)
                {
                    // move the column into place
                    int viewIndex = table.convertColumnIndexToView(col.getModelIndex());
                    if (viewIndex >= 0)
                    {
                        // Example: tree order A, B (hidden), C moves A to view 0 and C to view 1.
                        // B does not advance the counter.
                        if (viewIndex != index[0])
                        {
                            TableColumnModel tcm = table.getColumnModel();
                            removeListeners();
                            tcm.moveColumn(viewIndex, index[0]);
                            registerListeners();
                        }
                        index[0]++;
                    }
                }
            }
        }
    }

    /**
     * Brings item labels in line with their columns' header values. The text is compared with the
     * header Object, so a non-String header value always resets the text. A null header value
     * throws inside the try, and that label stays unchanged.
     */
    public void refreshPopup()
    {
        for (Iterator it = itemColumnMap.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)(it.next());
            JCheckBoxMenuItem item = (JCheckBoxMenuItem)entry.getKey();
            TableColumn col = (TableColumn)entry.getValue();
            try
            {
                if (!item.getText().equals(col.getHeaderValue()))
                    item.setText(col.getHeaderValue().toString());
            }
            catch (NullPointerException e)
            {
            }
        }
    }

    /**
     * Lets callers hook an extra column model to the same add/remove/move handling.
     */
    public void register(TableColumnModel tcm)
    {
        tcm.addColumnModelListener(columnModelHandler);
    }

    private void deselectTreeItems(Object node)
    {
        for (int i = 0; i < columnTreeModel.getChildCount(node); i++)
        {
            Object child = columnTreeModel.getChild(node, i);
            TableColumn col = (TableColumn)columnTreeModel.getValueAt(child, 3);
            if (!(col instanceof GroupTableColumn))
                deselect(col.getModelIndex());
            else
                deselectTreeItems(child);
        }
    }

    /**
     * Only the table's current column model and group model are touched.
     */
    private void removeListeners()
    {
        table.getColumnModel().removeColumnModelListener(columnModelHandler);

        // unlisten for group models too, if needed
        JTableHeader th = table.getTableHeader();
        if (th instanceof GroupTableHeader)
        {
            GroupTableHeader gth = (GroupTableHeader)th;
            gth.getGroupColumnModel().removeGroupColumnModelListener(groupModelHandler);
        }
    }

    /**
     * Loops over view indexes of the header's column model.
     */
    public void resizeColumnsToContents()
    {
        TableColumnModel tcm = table.getTableHeader().getColumnModel();
        int n = tcm.getColumnCount();
        for (int i = 0; i < n; i++)
            resizeColumnToContents(i);
    }

    public void resizeColumnsToHeader()
    {
        TableColumnModel tcm = table.getTableHeader().getColumnModel();
        int n = tcm.getColumnCount();
        for (int i = 0; i < n; i++)
            resizeColumnToHeader(i);
    }

    public void resizeColumnToContents(int index)
    {
        resizeColumnByRows(index, table.getTableHeader());
    }

    /**
     * column is a view index. The width becomes the widest rendered cell plus columnMargin.
     * Example: widest 80 and margin 2 give 82. With no rows, the width is just the margin.
     */
    private void resizeColumnByRows(int column, JTableHeader header)
    {
        // get the maximum width of the rows
        int maxWidth = 0;
        int rowCount = header.getTable().getRowCount();
        for (int j = 0; j < rowCount; j++)
        {
            // for this column, get the rendered size
            TableCellRenderer r = header.getTable().getCellRenderer(j, column);
            Component comp = header.getTable().prepareRenderer(r, j, column);
            int w = comp.getPreferredSize().width;
            maxWidth = Math.max(maxWidth, w);
        }

        // set main and preferred size
        TableColumn col = header.getColumnModel().getColumn(column);
        col.setWidth(maxWidth + columnMargin);
        col.setPreferredWidth(maxWidth + columnMargin);
    }


    private void resizeToHeaderOnClick(JTableHeader header, java.awt.event.MouseEvent e)
    {
        Point pt = e.getPoint();
        pt.x -= 5;
        int col = header.columnAtPoint(pt);
        resizeColumnByRows(col, header);
    }

    /**
     * Fits the column to its rendered header alone, plus columnMargin. Wider cell content is
     * ignored, so the column can shrink below it.
     */
    public void resizeColumnToHeader(int column)
    {
        int maxWidth = 0;
        JTableHeader header = table.getTableHeader();

        // get inital width from header renderer
        TableColumn col = header.getColumnModel().getColumn(column);
        TableCellRenderer r = col.getHeaderRenderer();
        if (r == null)
            r = new DefaultTableCellRenderer();
        Object headerVal = col.getHeaderValue();
        // Row -1 asks for the header cell. A fresh DefaultTableCellRenderer is used when the
        // column has none.
        Component comp = r.getTableCellRendererComponent(header.getTable(),
                                                         headerVal, false, false, -1, column);
        int w = comp.getPreferredSize().width;
        maxWidth = Math.max(maxWidth, w);

        // set main and preferred size
        col.setWidth(maxWidth + columnMargin);
        col.setPreferredWidth(maxWidth + columnMargin);
    }

    private Map expandToTrueColumns(Map cMap)
    {
        Map cMap_ = new TreeMap(new ColumnComparator());
        for (Iterator it = cMap.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)(it.next());
            JCheckBoxMenuItem item = (JCheckBoxMenuItem)entry.getKey();
            TableColumn tCol = (TableColumn)entry.getValue();
            if (tCol instanceof GroupTableColumn)
            {
                GroupTableColumn gCol = (GroupTableColumn)tCol;
                for (java.util.Enumeration en = gCol.getTrueTableColumns(); en.hasMoreElements();)
                {
                    TableColumn tcol = (TableColumn)en.nextElement();
                    cMap_.put(tcol, new Boolean(true));
                }
            }
            else
            {
                cMap_.put(tCol, new Boolean(true));
            }
        }
        return cMap_;
    }

    /**
     * Listeners are off while our own add, remove and move calls run. Their events would otherwise
     * rebuild the menu and clear columnsByIndex and itemColumnMap mid-update.
     */
    private void setColumnSelection(int colIndex, boolean selected)
    {
        // remove listeners while sorting through changes
        removeListeners();

        // do we have a column of the supplied index?
        updateColumnVisibility(colIndex, selected);

        // ready to hear again
        registerListeners();
    }

    /**
     * Same listener bracketing as setColumnSelection, for a menu item toggle.
     */
    private void handleItemToggle(JCheckBoxMenuItem item)
    {
        // remove listeners while sorting through changes
        removeListeners();

        // apply the item's state to its column
        toggleColumnItem(item);

        // ready to hear again
        registerListeners();
    }

    private Object findChildNode(Object node, TableColumn col)
    // searches only the direct children of the node; group
    // columns are matched by model index, others by reference
    {
        for (int i = 0; i < columnTreeModel.getChildCount(node); i++)
        {
            Object child = columnTreeModel.getChild(node, i);
            TableColumn col_ = (TableColumn)columnTreeModel.getValueAt(child, 3);
            if (col instanceof GroupTableColumn)
            {
                if (col_.getModelIndex() == col.getModelIndex())
                {
                    return child;
                }
            }
            else
            {
                if (col_ == col)
                    return child;
            }
        }
        return null;
    }

    /**
     * Depth-first search by reference below node. The node itself is not tested, and the first
     * match wins.
     */
    private Object findNodeDeep(Object node, TableColumn col)
    {
        for (int i = 0; i < columnTreeModel.getChildCount(node); i++)
        {
            Object child = columnTreeModel.getChild(node, i);
            TableColumn col_ = (TableColumn)columnTreeModel.getValueAt(child, 3);
            if (col_ == col)
            {
                return child;
            }
            else
            {
                Object buf = findNodeDeep(child, col);
                if (buf != null)
                    return buf;
            }
        }
        return null;
    }

    public void select(int colIndex)
    {
        setColumnSelection(colIndex, true);
        JCheckBoxMenuItem item = findMenuItem(colIndex);

        // sync the menu item, if available
        if (item != null && !item.isSelected())
            item.setSelected(true);
    }

    public void setColumnMargin(int i)
    {
        columnMargin = i;
    }

    public void setGroupingEnabled(boolean groupEnabled)
    {
        groupingEnabled = groupEnabled;
    }

    public void setHeader(JTableHeader header_)
    {
        JTableHeader oldHeader = header;

        // only changed header will be acted on
        if (header_ == oldHeader) return;

        // remove bindings to old header (if loaded)
        unbindHeader(oldHeader);

        // do we have a new one?
        if (header_ != null)
        {
            // add mouse/property listeners
            header_.addMouseListener(headerMouseHandler);
            header_.addPropertyChangeListener("UI", propertyHandler);

            // also listen for group models, if needed
            if (header_ instanceof GroupTableHeader)
            {
                GroupTableHeader gth = (GroupTableHeader)header_;
                gth.getGroupColumnModel().addGroupColumnModelListener(groupModelHandler);
            }

            // update popup ui
            rebuildMenu();
        }

        // always hold onto the last value here,
        // in case the header returned to null
        header = header_;
    }

    /**
     * The rebuild is skipped while the tree model does not exist yet, as during construction.
     */
    public void setMaxColumns(int maxColumns__)
    {
        maxColumns = maxColumns__;

        // rebuild the popup menu, if possible
        if (columnTreeModel != null)
            rebuildMenu();
    }

    public void setResizeContentsOnDoubleClick(boolean b)
    {
        resizeContents = b;
    }

    /**
    * Defines the column resize mode, which can be <code>CONTENT_RESIZE</code>
    * or <code>HEADER_RESIZE</code>. If contents resize is enabled (the default),
    * the column is resized to fit the widest item in the column. If header
    * resize is enabled, the column is resized to accomodate the column title.
    * This assumes that the contents of the column will never exceed the column's
    * width, which is useful when the column contains fairly uniform data (such
    * as only short column data).
    *
    * @param mode the column resize mode, which is one of the predefined values,
    * below
    *
    * @see CONTENT_RESIZE
    * @see HEADER_RESIZE
    */

    public void setResizeMode(int mode)
    {
        resizeMode = mode;
    }

    /**
    * Indicates whether the "more" item is displayed on the column
    * menu popups, which enables access to the column configuring
    * dialog.
    *
    * @param b set to <code>true</code> to allow display of the "more" item
    *
    * @see getShowMore
    */

    public void setShowMore(boolean b)
    {
        showMore = b;
    }

    /**
    * Indicates whether the menu popup is displayed on the table
     * header when the user right clicks.
    *
    * @param b set to <code>true</code> to allow display of the menu popup
    *
    * @see getShowPopup
    */

    public void setShowPopup(boolean b)
    {
        showPopup = b;
    }

    /**
    * Shows the dialog used to configure column visibility through
    * the GUI. The developer usually wont need to invoke this method,
    * but may decide to do so when directly managing the popup so
    * that columns can be more precisely inserted, removed, or
    * hidden with the benefit of having a more detailed configuring
    * GUI.
    */

    public void showColumnDialog()
    {
        // getMoreDialog runs first because it creates columnPanel through getColumnPanel, which
        // the lines below use.
        JDialog dialog = getMoreDialog();

        // set the data
        editTreeModel.clear();
        // The edit model is refilled from the live tree on every opening. It becomes the snapshot
        // that the reset action restores.
        copyTreeNodes(columnTreeModel.getRoot(),
                      (DefaultMutableTreeNode)editTreeModel.getRoot());

        // update group options
        JTableHeader th = table.getTableHeader();
        columnPanel.setGroupingEnabled(getGroupingEnabled() && th instanceof GroupTableHeader &&
                                       !(th instanceof TreeTableHeader));

        // show them which table columns are visible
        columnPanel.initSelection();

        // show the dialog
        dialog.show();
    }

    public void unregister(TableColumnModel tcm)
    {
        tcm.removeColumnModelListener(columnModelHandler);
    }

    /**
     * Mirrors a view move in the column tree by moving the moved column's node next to the node of
     * the column it now sits beside. When from and to differ, the neighbour index always exists.
     * Moving left, to+1 is at most from; moving right, to-1 is at least from.
     */
    private void onColumnMoved(TableColumnModelEvent e)
    {
        // get from index
        int fIndex = e.getFromIndex();
        int tIndex = e.getToIndex();

        // DefaultTableColumnModel.moveColumn fires columnMoved even when both indexes are equal,
        // as happens during a drag. Those events carry no change for the tree.
        if (fIndex == tIndex)
            return;

        TableColumn col = table.getColumnModel().getColumn(tIndex);
        Object node = findNodeDeep(columnTreeModel.getRoot(), col);
        DefaultMutableTreeNode cNode = (DefaultMutableTreeNode)node;
        Object node2;
        // Moving left takes the column now just right of the new position as the anchor; moving
        // right takes the column just left of it.
        if (fIndex > tIndex)
            node2 = findNodeDeep(columnTreeModel.getRoot(), table.getColumnModel().getColumn(tIndex + 1));
        else
            node2 = findNodeDeep(columnTreeModel.getRoot(), table.getColumnModel().getColumn(tIndex - 1));

        DefaultMutableTreeNode cNode2 = (DefaultMutableTreeNode)node2;
        if (cNode == null || cNode2 == null)
            return;

        // follow nodes up to match level
        int level = cNode.getLevel();
        // The anchor may sit deeper, inside a group. Climbing to the moved node's level lets a
        // move past a whole group land beside that group's node.
        while (cNode2.getLevel() > level)
            cNode2 = (DefaultMutableTreeNode)cNode2.getParent();

        // If the anchor is shallower than the moved node, the tree is left unchanged.
        if (cNode.getLevel() != cNode2.getLevel())
            return;

        int childIndex = cNode.getParent().getIndex(cNode);
        int beginIndex = cNode2.getParent().getIndex(cNode2);
        // Moves only the moved node, within its own parent, to the anchor's child index.
        columnTreeModel.moveNode((MutableTreeNode)(cNode.getParent()), childIndex, childIndex,
                                 beginIndex);
    }

    // Inner classes

    private class ItemActionHandler
            implements ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            handleAction(e);
        }
    }

    /**
     * Holds its owner explicitly, being static.
     */
    private static class HeaderMouseHandler
            extends MouseAdapter
    {
        private final TableAssistant owner;

        private HeaderMouseHandler(TableAssistant owner_)
        {
            owner = owner_;
        }

        public void mousePressed(java.awt.event.MouseEvent e)
        {
            owner.handleHeaderPressed(e);
        }

        public void mouseReleased(java.awt.event.MouseEvent e)
        {
            owner.handleHeaderReleased(e);
        }
    }

    private class PropertyHandler
            implements PropertyChangeListener
    {
        public void propertyChange(java.beans.PropertyChangeEvent e)
        {
            // "UI" comes from the header and "tableHeader" from the table, the two registrations
            // made by this class. The dialog is refreshed only if it has been created.
            if (e.getPropertyName().equals("UI"))
            {
                // refresh the "more" item text
                if (TableResourceManager.updateComponents())
                    showMoreItem.setText(TableResourceManager.getString("TABLE_ASSISTANT_MORE_TEXT"));

                // change the ui for components
                if (columnPopup != null)
                    javax.swing.SwingUtilities.updateComponentTreeUI(columnPopup);

                // respond if the more button is present
                if (moreButton != null)
                    moreButton.setFocusPainted(false);

                // don't update the dialog if not created
                if (moreDialog == null)
                    return;

                // refresh the dialog title
                if (TableResourceManager.updateComponents())
                    moreDialog.setTitle(TableResourceManager.getString("TABLE_ASSISTANT_MORE_TITLE"));

                // change the ui for the dialog
                SwingUtilities.updateComponentTreeUI(getMoreDialog());
                getMoreDialog().pack();
            }
            else
            {
                if (e.getPropertyName().equals("tableHeader"))
                {
                    // get old and new headers
                    JTableHeader oldHeader = (JTableHeader)e.getOldValue();
                    JTableHeader newHeader = (JTableHeader)e.getNewValue();

                    // unbind any property and mouse handlers
                    // for the old header
                    unbindHeader(oldHeader);

                    // now set the new header
                    setHeader(newHeader);
                }
            }
        }
    }

    /**
     * Orders columns by model index. In a TreeMap, two distinct columns with equal model index
     * count as one key, and the later put replaces only the value.
     */
    private class ColumnComparator
            implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            TableColumn c1 = (TableColumn)o1;
            TableColumn c2 = (TableColumn)o2;
            return (c1.getModelIndex() - c2.getModelIndex());
        }
    }

    /**
     * Adding or removing a column rebuilds the whole menu and tree. A move only reorders the tree.
     */
    private class ColumnModelHandler
            implements TableColumnModelListener
    {
        public void columnAdded(TableColumnModelEvent e)
        {
            rebuildMenu();
        }

        public void columnMarginChanged(ChangeEvent e)
        {}

        public void columnMoved(TableColumnModelEvent e)
        {
            onColumnMoved(e);
        }

        public void columnRemoved(TableColumnModelEvent e)
        {
            rebuildMenu();
        }

        public void columnSelectionChanged(ListSelectionEvent e)
        {}
    }

    private class GroupColumnModelHandler
            implements GroupTableColumnModelListener
    {
        public void groupColumnsInserted(GroupTableColumnModelEvent e)
        {
            rebuildMenu();
        }

        public void groupColumnsRemoved(GroupTableColumnModelEvent e)
        {
            rebuildMenu();
        }
    }

}
