package com.sysalor.table;

import com.sysalor.event.GroupTableColumnModelEvent;
import com.sysalor.event.GroupTableColumnModelListener;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.TableCellRendererFactory;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.util.Platform;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Extension of the <code>AdvancedTableHeader</code> for tables with grouped columns
 */
public class GroupTableHeader extends AdvancedTableHeader implements GroupTableColumnModelListener {

    /**
     * initializeLocalVars sets this to true, so group columns can be dragged unless it is turned
     * off.
     */
    protected boolean allowGroupReordering;
    protected GroupTableColumnModel groupTableColumnModel;
    protected TableCellRendererFactory factory;

    private PanelCache panelCache;
    private RendererCache rendererCache;
    /**
     * Evaluated once when the class loads; HeaderCellPanel.paint widens its clip only when this is
     * true.
     */
    private static final transient boolean reflectionEnabled = Platform.isJava14();

    /**
     * constructs an instance with a default <code>TableColumnModel</code>
     */
    public GroupTableHeader() {
        this(null);
    }

    /**
     * constructs an instance with a given <code>TableColumnModel</code>
     * 
     * @param cm the given <code>TableColumnModel</code>
     */
    public GroupTableHeader(TableColumnModel cm) {
        super(cm);
        LicenseChecker.ensureChecked();
        panelCache = new PanelCache();
        rendererCache = new RendererCache();
    }

    /**
     * Adds the column to the group model
     * 
     * @param column
     */
    public void addGroupColumn(GroupTableColumn column) {
        // A new group is appended after the root's current last child, since the insert index
        // equals the child count.
        GroupTableColumn root = groupTableColumnModel.getRootGroupColumn();
        groupTableColumnModel.insertColumnInto(column, root, root.getTableColumnCount());
    }

    /**
     * checks if a column can be moved to the new position
     * 
     * @param fromIndex the index of the source
     * @param toIndex the index of the potential target
     */
    protected boolean canMove(int fromIndex, int toIndex) {
        boolean result = true;

        if (fromIndex == toIndex || !super.canMove(fromIndex, toIndex)) {
            return false;
        }

        if (isGroupedColumnAt(fromIndex)) {

            // Non-null here because isGroupedColumnAt(fromIndex) was true.
            GroupTableColumn fromGroup = getGroupColumn(columnModel.getColumn(fromIndex));
            int fromLevel = fromGroup.getLevel();

            TableColumn toColumn = columnModel.getColumn(toIndex);
            GroupTableColumn toGroup = getGroupColumn(toColumn);
            // An ungrouped target counts as level 0, below every group.
            int toLevel = toGroup == null ? 0 : toGroup.getLevel();

            // Counts the visible leaves of the whole top-level group holding fromGroup, not just
            // fromGroup; hidden leaves are not counted.
            int visibleFromLeaves = countVisibleLeaves(fromGroup);
            countVisibleLeaves(toGroup);

            // With a single visible leaf the source occupies one view column, so it moves like a
            // plain column and may only land on the edge leaf of the target group.
            if ( visibleFromLeaves == 1) {
                // Only one visible leaf in the top-level group of the source
                if (fromIndex - toIndex < 0) { // Moving right
                    result = toGroup == null || isLastLeaf(toColumn, toGroup);
                } else { // Moving left
                    result = toGroup == null || isFirstLeaf(toColumn, toGroup);
                }
            } else if (fromLevel > toLevel) {
                result = false;
            } else if (fromLevel == toLevel) {
                // Both columns must belong to the same group.
                result = fromGroup == toGroup;
            } else {
                // Find the ancestor of toGroup one level below fromGroup
                while (fromGroup.getLevel() < toGroup.getLevel() - 1) {
                    toGroup = toGroup.getParent();
                }
                // That ancestor must be a direct child of fromGroup.
                if (toGroup.getParent() != fromGroup) {
                    result = false;
                } else {
                    if (fromIndex - toIndex < 0) { // Moving right
                        result = isLastLeaf(toColumn, toGroup);
                    } else { // Moving left
                        result = isFirstLeaf(toColumn, toGroup);
                    }
                }
            }

        } else {

            if (!isGroupedColumnAt(toIndex)) {
                // We are reordering a simple column
                result = true;
            } else {

                TableColumn toColumn = columnModel.getColumn(toIndex);
                GroupTableColumn toGroup = getGroupColumn(toColumn);

                // Find the top-level group of the target column
                GroupTableColumn g = toGroup;
                // toGroup is non-null because the target is grouped; this walk requires it to
                // descend from the root. A group that is already top-level is kept as is.
                while (g.getParent() != groupTableColumnModel.getRootGroupColumn()) {
                    g = g.getParent();
                }

                if (fromIndex - toIndex < 0) { // Moving right
                    result = isLastLeaf(toColumn, g);
                } else { // Moving left
                    result = isFirstLeaf(toColumn, g);
                }
            }
        }

        return result;
    }

    /**
     * This method is invoked when an active listener will be notified when a column will be moved to avoid illegal moves  
     */
    public void columnWillBeMoved(TableColumnModelEvent e) throws ColumnModelVetoException {
        super.columnWillBeMoved(e);
        int fromIndex = e.getFromIndex();
        int toIndex = e.getToIndex();

        if (fromIndex == toIndex) {
            return;
        }

        // Mirrors the accepted view move in the child order of the group tree.
        moveColumnInGroup(fromIndex, toIndex);
    }

    /**
     * the method creates the default <code>GroupTableColumnModel</code> if none is set yet
     */
    protected GroupTableColumnModel createDefaultGroupColumnModel() {
        return new DefaultGroupTableColumnModel();
    }

    /**
     * creates the default renderer for groups
     */
    protected TableCellRenderer createDefaultGroupRenderer(int level) {
        return factory.createRenderer();
    }

    /**
     * return the default renderer over reflection
     */
    public final TableCellRenderer createDefaultRendererReflect() {
        // Before Java 1.3 this returns null, so the default factory can hand out null renderers.
        if (Platform.isJava13OrLater()) {
            // A new renderer each time: a group's label and its columns are painted side by side
            // in one cell, so they cannot share one component.
            return createDefaultRenderer();
        } else {
            return null;
        }
    }

    /**
     * moves a column to a new position
     * 
     * @param fromIndex the index of the current position
     * @param toIndex the new position
     */
    private void moveColumnInGroup(int fromIndex, int toIndex) {
        TableColumn fromTableColumn = columnModel.getColumn(fromIndex);
        TableColumn toTableColumn = columnModel.getColumn(toIndex);

        GroupTableColumn fromGroup = getGroupColumn(fromTableColumn);
        GroupTableColumn toGroup = getGroupColumn(toTableColumn);

        if (fromGroup == null || toGroup == null) {
            return;
        }

        int fromPos = fromGroup.indexOfColumn(fromTableColumn);
        int insertPos = -1;

        if (fromGroup == toGroup) {
            insertPos = fromGroup.indexOfColumn(toTableColumn);

        } else {

            // toGroup must lie below fromGroup
            GroupTableColumn p = toGroup;
            // p ends as fromGroup when toGroup lies below it, otherwise as null.
            while (p != null) {
                p = p.getParent();
                if (p == fromGroup) {
                    break;
                }
            }
            if (p == null) {
                return;
            }

            // Climb to the target's ancestor that is a direct child of fromGroup.
            while (toGroup.getParent() != fromGroup) {
                toGroup = toGroup.getParent();
            }

            // The source is placed at the position of that ancestor within fromGroup.
            insertPos = fromGroup.indexOfColumn(toGroup);

        }

        fromGroup.moveColumn(fromPos, insertPos);

    }

    protected void doProcessMouseEvent(MouseEvent e) {
        super.doProcessMouseEvent(e);
    }

    /**
     * returns true if the reordering of groups is allowed
     */
    public boolean getAllowGroupReordering() {
        return allowGroupReordering;
    }

    /**
     * counts the visible leaves of the top-level group containing the given group
     * 
     * @param group the group, or null
     * @return number of visible leaves, 1 if the group is null
     */
    private int countVisibleLeaves(GroupTableColumn group) {

        if (group == null) {
            return 1;
        }

        // reach group just under root.
        GroupTableColumn parent = group;
        while (parent.getParent() != groupTableColumnModel.getRootGroupColumn()) {
            parent = parent.getParent();
        }

        Enumeration leaves = parent.getTrueTableColumns();
        int count = 0;
        while (leaves.hasMoreElements()) {
            TableColumn column = (TableColumn) leaves.nextElement();
            // convertColumnIndexToView returns -1 for a model column not in the view, so hidden
            // leaves are skipped; a table must be set.
            if (table.convertColumnIndexToView(column.getModelIndex()) >= 0) {
                count++;
            }
        }

        return count;
    }

    /**
     * returns the default group renderer for a given level
     */
    public TableCellRenderer getDefaultGroupRenderer(int level) {
        return rendererCache.getRenderer2(level);

    }

    /**
     * returns the renderer factory
     */
    public TableCellRendererFactory getFactory() {
        return factory;
    }

    /**
     * return the group column for a given <code>TableColumn</code>
     */
    public GroupTableColumn getGroupColumn(TableColumn col) {
        return groupTableColumnModel.getGroupColumn(col);
    }

    /**
     * return the <code>GroupTableColumnModel</code>
     */
    public GroupTableColumnModel getGroupColumnModel() {
        return groupTableColumnModel;
    }

    /**
     * returns the leaf or group column whose header cell contains the given point
     */
    public TableColumn groupColumnAtPoint(Point point) {
        int viewIndex = columnAtPoint(point);
        TableColumn result = null;
        if (viewIndex >= 0) {
            TableColumn current = columnModel.getColumn(viewIndex);
            // An ungrouped column is its own hit.
            if (getGroupColumn(current) == null) {
                return current;
            }
            TableCellRenderer renderer = current.getHeaderRenderer();
            // Only wrapped header renderers build the stacked panels; any other renderer yields
            // null.
            if (renderer instanceof GroupTableCellRenderer) {
                // The cell is rendered and given the header bounds so that the nested panels are
                // laid out and can be hit-tested.
                Component rendererComponent = renderer.getTableCellRendererComponent(table,
                        current.getHeaderValue(), false, false, -1, viewIndex);
                Rectangle headerRect = getHeaderRect(viewIndex);
                rendererComponent.setBounds(headerRect);
                // GroupTableCellRenderer always returns a HeaderCellPanel, so this cast holds.
                HeaderCellPanel panel = (HeaderCellPanel) rendererComponent;
                boolean found = false;
                Component part = panel.childComponent;
                // walk up the stacked panels from the leaf towards the top-level group
                while (!found) {
                    Rectangle bounds = part.getBounds();
                    // Child bounds are relative to the cell, so they are shifted by the cell
                    // origin before testing the point.
                    bounds.x += headerRect.x;
                    bounds.y += headerRect.y;
                    found = bounds.contains(point);
                    if (found) {
                        return current;
                    }
                    // Below the top level the header component is the parent group's panel, so the
                    // walk moves one level up.
                    if (panel.headerComponent instanceof HeaderCellPanel) {
                        current = panel.column;
                        panel = (HeaderCellPanel) panel.headerComponent;
                        part = panel.childComponent;
                        continue;
                    }
                    // At the top level the header component is the group's own label, and a hit
                    // there returns the top-level group.
                    part = panel.headerComponent;
                    current = panel.column;
                }
            }
        }
        return result;
    }

    /**
     * Follows first children down to the leftmost leaf and compares by identity, hidden leaves
     * included. Every group on the path needs at least one child.
     */
    public boolean isFirstLeaf(TableColumn col, GroupTableColumn parent) {
        boolean result = false;
        GroupTableColumn g = parent;
        TableColumn child = null;
        while (true) {
            child = g.getTableColumnAt(0);
            if (child instanceof GroupTableColumn) {
                g = (GroupTableColumn) child;
            } else {
                break;
            }
        }
        if (child == col) {
            result = true;
        }
        return result;
    }

    private boolean isGroupedColumnAt(int colIndex) {
        return isGroupColumn(columnModel.getColumn(colIndex));
    }

    /**
     * Rightmost counterpart of isFirstLeaf; every group on the path needs at least one child.
     */
    public boolean isLastLeaf(TableColumn target, GroupTableColumn group) {
        boolean result = false;

        GroupTableColumn current = group;
        TableColumn lastChild = null;

        while (true) {
            lastChild = current.getTableColumnAt(current.getTableColumnCount() - 1);
            if (lastChild instanceof GroupTableColumn) {
                current = (GroupTableColumn) lastChild;
            } else {
                break;
            }
        }

        if (lastChild == target) {
            result = true;
        }

        return result;
    }

    private boolean isFirstLeafAt(int colIndex, GroupTableColumn parent) {
        return isFirstLeaf(columnModel.getColumn(colIndex), parent);
    }

    private boolean isGroupColumn(TableColumn c) {
        return getGroupColumn(c) != null;
    }

    private boolean isLastLeafAt(int colIndex, GroupTableColumn parent) {
        return isLastLeaf(columnModel.getColumn(colIndex), parent);
    }

    /**
     * return true if the reordering is allowed
     */
    public boolean isReorderingAllowed(int fromIndex) {
        boolean isReorderingAllowed = false;
        if (super.isReorderingAllowed(fromIndex)) {
            if (this.allowGroupReordering) {
                isReorderingAllowed = true;
            } else {
                isReorderingAllowed = !isGroupedColumnAt(fromIndex);
            }
        }

        return isReorderingAllowed;
    }

    /**
     * Lays out and repaints the header after its columns were rearranged as a whole.
     */
    public void refresh() {
        resizeAndRepaint();
    }

    /**
     * prepares the <code>TableCellRenderer</code>
     */
    protected Component prepareRenderer(TableCellRenderer renderer, Object value, GroupTableColumn group, int level, int row) {
        return renderer.getTableCellRendererComponent(table, value, false, false, level, row);
    }

    /**
     * Removes a GroupTableColumn from its parent tree.
     */
    public void removeGroupColumn(GroupTableColumn child) {
        groupTableColumnModel.removeColumnFromParent(child);
    }

    private void restoreHeaderRenderer(TableColumn column) {
        // A leaf that still belongs to a group keeps its wrapper; only leaves left without a group
        // are unwrapped.
        if (isGroupColumn(column)) {
            return;
        }
        TableCellRenderer renderer = column.getHeaderRenderer();

        if (!(renderer instanceof GroupTableCellRenderer)) {
            return;
        }

        // This restores the wrapped delegate, which is the factory renderer if the column had none
        // when it was wrapped.
        column.setHeaderRenderer(((GroupTableCellRenderer) renderer).getRenderer());
    }

    /**
     * sets whether group columns may be reordered
     * 
     * @param allowGroupReordering
     */
    public void setAllowGroupReordering(boolean allowGroupReordering) {
        this.allowGroupReordering = allowGroupReordering;
    }

    /**
     * init the local vars
     */
    protected void initializeLocalVars() {
        super.initializeLocalVars();
        setAllowGroupReordering(true);
    }

    /**
     * set the <code>TableColumnModel</code>
     */
    public void setColumnModel(TableColumnModel newModel) {
        // The factory and group model are created only when missing, so any set earlier are kept.
        if (factory == null) {
            setFactory(new DefaultRendererFactory());
        }

        if (groupTableColumnModel == null) {
            setGroupColumnModel(createDefaultGroupColumnModel());
        }
        super.setColumnModel(newModel);
    }

    /**
     * set the default group renderer for a given level
     */
    public void setDefaultGroupRenderer(TableCellRenderer r, int level) {
        rendererCache.setRenderer2(r, level);
    }

    /**
     * set the renderer factory
     */
    public void setFactory(TableCellRendererFactory factory) {
        // A null factory is replaced by the default one, so the field is never null after this
        // call.
        if (factory == null) {
            factory = new DefaultRendererFactory();
        }
        this.factory = factory;
    }

    /**
     * set the <code>GroupTableColumnModel</code>
     */
    public void setGroupColumnModel(GroupTableColumnModel model) {
        if (model == null) {
            throw new IllegalArgumentException("groupModel cannot be null");
        }
        GroupTableColumnModel oldModel = groupTableColumnModel;
        // Setting the same model again does not register this header twice.
        if (oldModel != model) {
            if (oldModel != null)
                oldModel.removeGroupColumnModelListener(this);

            model.addGroupColumnModelListener(this);
            groupTableColumnModel = model;
        }
    }

    /**
     * wraps the column header renderer
     */
    private void wrapHeaderRenderer(TableColumn column) {

        TableCellRenderer renderer = column.getHeaderRenderer();

        // A column without a header renderer gets one from the factory before wrapping.
        if (renderer == null) {
            renderer = factory.createRenderer();
        }

        // An already wrapped renderer is left alone, so a column is never wrapped twice.
        if (renderer instanceof GroupTableCellRenderer) {
            return;
        }

        column.setHeaderRenderer(new GroupTableCellRenderer(renderer));
    }

    /**
     * set the table
     */
    public void setTable(JTable table) {
        super.setTable(table);
        // On detaching from the table, this header stops listening for vetoable moves.
        if (table == null && columnModel != null && columnModel instanceof VetoableColumnModel) {
            ((VetoableColumnModel) columnModel).removeVetoableListener(this);
        }
    }

    /**
     * update the UI if the header is included in a <code>JTable</code>
     */
    public void updateUI() {
        super.updateUI();
        // Header renderer components are not children of the header, so their UI must be updated
        // explicitly.
        if (table != null) {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                updateHeaderUI(columnModel.getColumn(i), i);
            }
            // Cached panels drop their old renderer components before their UI is updated;
            // configure adds them again.
            panelCache.refreshPanels();
            rendererCache.updateRendererUIs();
        }
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * sets the column margins and wraps the header renderers of the columns of an inserted group
     */
    public void groupColumnsInserted(GroupTableColumnModelEvent e) {
        Enumeration et = e.getGroupColumn().getTrueTableColumns();
        while (et.hasMoreElements()) {

            TableColumn tableColumn = (TableColumn) et.nextElement();
            GroupTableColumn groupColumn = getGroupColumn(tableColumn);

            if (groupColumn != null) {
                groupColumn.setColumnMargin(getColumnModel().getColumnMargin());

                GroupTableColumn child = groupColumn;
                while (child.getParent() != null) {
                    groupColumn = child.getParent();
                    groupColumn.setColumnMargin(getColumnModel().getColumnMargin());
                    child = groupColumn;
                }

                wrapHeaderRenderer(tableColumn);
            }
        }
        resizeAndRepaint();
    }

    /**
     * restores the original header renderers of the columns of removed groups
     */
    public void groupColumnsRemoved(GroupTableColumnModelEvent e) {
        TableColumn[] children = e.getChildren();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                // A removed group releases every leaf beneath it, not only its direct children.
                if (children[i] instanceof GroupTableColumn) {
                    GroupTableColumn groupColumn = (GroupTableColumn) children[i];
                    Enumeration trueChildren = groupColumn.getTrueTableColumns();
                    while (trueChildren.hasMoreElements()) {
                        restoreHeaderRenderer((TableColumn) trueChildren.nextElement());
                    }
                } else {
                    restoreHeaderRenderer(children[i]);
                }
            }
        }
        resizeAndRepaint();
    }

    /**
     * updates the renderer UI
     */
    private void updateRendererUI(TableCellRenderer r) {
        // A dummy empty value with row and column -1 is enough to reach the component. Exceptions
        // are caught so the remaining renderers are still updated.
        try {
            SwingUtilities.updateComponentTreeUI(r.getTableCellRendererComponent(table, "", false, false, -1, -1));
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * updates the header UI
     */
    private void updateHeaderUI(TableColumn column, int i) {
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer != null) {
            SwingUtilities.updateComponentTreeUI(renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, i));
        }
    }

    /**
     * Each <code>HeaderCellPanel</code> draws one header cell for one level of the group tree: the group header
     * component on top and the child component below it.
     */

    private static class HeaderCellPanel extends JPanel {

        Component headerComponent;
        Component childComponent;
        GroupTableColumn column;
        int columnIndex;
        int row;
        private final GroupTableHeader header;
        int level; // level in the stack

        protected HeaderCellPanel(GroupTableHeader header, int level) {
            this.header = header;
            // With no layout manager, setBounds places both children itself.
            setDoubleBuffered(false);
            setLayout(null);
            this.level = level;
        }

        public void paint(Graphics g) {

            // Enlarge the clip by one pixel so the column separator is repainted
            if (GroupTableHeader.reflectionEnabled) {
                Rectangle clip = g.getClipBounds();
                clip.width++;
                g.setClip(clip);
            }

            boolean isHorizontal = header.getDraggedColumn() != null;
            if (isHorizontal) {
            }
            super.paint(g);
        }

        /**
         * The group label spans the whole group width and is shifted left by offset, so each child
         * cell shows only its own slice. For example, a group 300 wide with this child at offset
         * 100 and w 100 puts the label at x -100, showing label pixels 100 to 200.
         */
        public void setBounds(int x, int y, int w, int h) {
            // Placed first: the children below find their place in the header through this panel.
            super.setBounds(x, y, w, h);
            int offset = column.getWidth(columnIndex);
            int labelHeight = headerComponent.getPreferredSize().height;

            int currentLevel = column.getLevel();
            int stackDepth = header.groupTableColumnModel.getRootGroupColumn().getDepth();

            // A zero size hides the header component
            int bugFix = (w == 0 && h == 0) ? 1 : 0;

            if (bugFix != 0) {
                headerComponent.setBounds(-offset, 0, 0, 0);
            } else {
                headerComponent.setBounds(-offset, 0, column.getWidth(), labelHeight);
            }

            // The child fills the space under the label: for h 60 and a label height of 20 it sits
            // at y 20 and is 40 high.
            childComponent.setBounds(0, labelHeight, w, h - labelHeight);

            if (!column.getShowChildren()) {
                // Extend label down to include the children
                int fullHeight = headerComponent.getBounds().height
                        + childComponent.getBounds().height;

                if (bugFix != 0) {
                    headerComponent.setBounds(-offset, 0, 0, 0);
                } else {
                    headerComponent.setBounds(-offset, 0, column.getWidth(), fullHeight);
                }
            }
        }

        public Dimension getPreferredSize() {

            Dimension labelSize = headerComponent.getPreferredSize();
            Dimension childSize = childComponent.getPreferredSize();
            int childHeight = childSize.height;
            return new Dimension(labelSize.width + childSize.width, labelSize.height + childHeight);
        }

        /**
         * Configures this component.
         * 
         * @param aColumn The <code>GroupTableColumn</code> to display in this header cell
         *            
         */
        public Component configure(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column,
                TableCellRenderer renderer, GroupTableColumn aColumn,
                int columnIndex) {
            this.columnIndex = columnIndex;
            this.column = aColumn;
            this.row = column;

            // After the decrement this is level minus 2, the cache index of the parent's panel. A
            // level-3 group uses panel 2 and its parent panel 1; a level-1 group gets -1 and takes
            // the top-level branch.
            int stackDepth = aColumn.getLevel() - 1;

            // Below the top level the header component is the panel of the parent group
            if (--stackDepth >= 0) {
                HeaderCellPanel parentHeaderCellPanel = header.panelCache.getPanel(stackDepth);
                GroupTableColumn parentColumn = aColumn.getParent();

                TableCellRenderer labelRenderer = aColumn.getHeaderRenderer();

                if (labelRenderer == null) {
                    // The default group renderer index is the group's level minus 1.
                    labelRenderer = header.getDefaultGroupRenderer(stackDepth
                            + 1);
                }

                headerComponent = parentHeaderCellPanel.configure(table,
                        this.column.getHeaderValue(), isSelected, hasFocus,
                        row, column, labelRenderer, parentColumn, parentColumn
                                .indexOfColumn(aColumn));
            } else {
                TableCellRenderer r = aColumn.getHeaderRenderer();

                // We are at the top level. If the column has no header
                // renderer, use the default group renderer.

                if (r == null) {
                    r = header.getDefaultGroupRenderer(stackDepth + 1);
                }
                headerComponent = header.prepareRenderer(r,
                        this.column.getHeaderValue(), this.column,
                        stackDepth + 1, column);
            }

            // stackDepth + 2 equals this group's level.
            childComponent = header.prepareRenderer(renderer, value,
                    this.column, stackDepth + 2, column);

            // Panels are reused across cells, and a component can have only one parent, so the old
            // children are removed first.
            removeAll();

            add(headerComponent);
            add(childComponent);

            return this;
        }
    }

    /**
     * Header renderer that stacks the group header cells above the wrapped renderer's cell
     */
    public class GroupTableCellRenderer implements TableCellRendererWrapper {
        TableCellRenderer delegate;

        protected GroupTableCellRenderer(TableCellRenderer r) {
            setRenderer(r);
        }

        public TableCellRenderer getRenderer() {
            return delegate;
        }

        public void setRenderer(TableCellRenderer r) {
            delegate = r;
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            // The column argument is a view index. Only grouped leaves are wrapped, so g is
            // expected to be non-null.
            TableColumn c = table.getColumnModel().getColumn(column);

            GroupTableColumn g = getGroupColumn(c);
            int index = g.indexOfColumn(c);
            // Level-1 groups use panel 0.
            return panelCache.getPanel(g.getLevel() - 1)
                    .configure(table, value, isSelected, hasFocus, row, column,
                            delegate, g, index);
        }
    }

    /**
     * find or create the panel of a <code>GroupTableColumn</code>
     */
    private class PanelCache {
        HeaderCellPanel[] panels = new HeaderCellPanel[0];

        PanelCache() {
        }

        // Cache the HeaderCellPanel objects one per header level
        HeaderCellPanel getPanel(int i) {
            if (i >= panels.length) {
                HeaderCellPanel[] newpanels = new HeaderCellPanel[i + 1];
                System.arraycopy(panels, 0, newpanels, 0, panels.length);
                for (int j = panels.length; j <= i; j++) {
                    newpanels[j] = new HeaderCellPanel(GroupTableHeader.this, j);
                }
                panels = newpanels;
            }
            return panels[i];
        }

        // Ask our current set of HeaderCellPanels to update their UI
        void refreshPanels() {
            for (int i = 0; i < panels.length; i++) {
                panels[i].removeAll();
                SwingUtilities.updateComponentTreeUI(panels[i]);
            }
        }
    }

    /**
     * Cache of the default group renderers, one per header level.
     */
    private class RendererCache {
        TableCellRenderer[] renderers = new TableCellRenderer[0];

        RendererCache() {
        }

        // Creates missing default renderers up to the given level
        TableCellRenderer getRenderer2(int index) {
            if (index >= renderers.length) {
                TableCellRenderer[] newRenderers = new TableCellRenderer[index + 1];
                System.arraycopy(renderers, 0, newRenderers, 0, renderers.length);
                for (int j = renderers.length; j <= index; j++) {
                    newRenderers[j] = createDefaultGroupRenderer(j);
                }
                renderers = newRenderers;
            }
            return renderers[index];
        }

        // Sets the renderer of a level, creating default renderers for the missing lower levels
        void setRenderer2(TableCellRenderer r, int level) {
            // Slot level is left for r, and only the lower missing slots get defaults. A null r is
            // stored as is, and getRenderer2 then returns that null.
            if (level >= renderers.length) {
                TableCellRenderer[] newRenderers = new TableCellRenderer[level + 1];
                System.arraycopy(renderers, 0, newRenderers, 0, renderers.length);
                for (int j = renderers.length; j < level; j++) {
                    newRenderers[j] = createDefaultGroupRenderer(j);
                }
                renderers = newRenderers;
            }
            renderers[level] = r;
        }

        // Ask all renderers to conform to current UI
        void updateRendererUIs() {
            for (int i = 0; i < renderers.length; i++) {
                updateRendererUI(renderers[i]);
            }
        }
    }

    /**
     * factory creating the default header renderer
     */
    private class DefaultRendererFactory implements TableCellRendererFactory {
        public TableCellRenderer createRenderer() {
            return GroupTableHeader.this.createDefaultRendererReflect();
        }
    }

}
