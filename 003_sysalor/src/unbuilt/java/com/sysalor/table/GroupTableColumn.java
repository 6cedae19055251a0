/*
 * Models a column header group: a TableColumn holding an ordered list of child columns, each a
 * plain leaf column or a further group, so headers form a tree. Adding or inserting a nested group
 * links it to its parent, and removing it clears the link. getDepth and getTrueTableColumns
 * recurse down the tree, while getLevel walks up it. Widths are not taken from the group's own
 * fields but summed from its children, optionally with a per-child margin that setColumnMargin
 * pushes down.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.Platform;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class GroupTableColumn extends TableColumn {
    /**
     * Ordered children, either leaf TableColumns or nested groups, whose own widths are the source
     * of every width this group reports.
     */
    protected Vector children;

    /**
     * Set by addColumn and insertColumn of the enclosing group and cleared when removed; getLevel
     * counts these links.
     */
    protected GroupTableColumn parent;

    /**
     * Added once per child to the width sums when useMargins holds, and pushed down to nested
     * groups by setColumnMargin.
     */
    protected int margin;

    protected boolean showChildren;

    /**
     * Margins are added only when Platform.isJava14OrLater() returns false.
     */
    private static final boolean useMargins = !Platform.isJava14OrLater();

    /**
     * Returned by getTableColumns when children is null, so callers always get an enumeration.
     */
    private static final Enumeration EMPTY_ENUMERATION = new Enumeration() {
        public boolean hasMoreElements() {
            return false;

        }

        public Object nextElement() {
            throw new NoSuchElementException("No more elements");

        }
    }

    ;

    public GroupTableColumn(Object headerText) {
        this(headerText, 0);

    }

    public GroupTableColumn(Object headerText, int preferredWidth) {
        this(headerText, preferredWidth, null, null);

    }

    public GroupTableColumn(Object headerText, int preferredWidth, TableCellRenderer cellRenderer, TableCellEditor cellEditor) {
        // Passes -1 as the model index.
        super(-1, preferredWidth, cellRenderer, cellEditor);
        LicenseChecker.ensureChecked();

        children = new Vector();

        setHeaderValue(headerText);

        // New groups show their children by default.
        setShowChildren(true);

    }

    /**
     * Appends at the end and links nested groups back to this one; plain columns keep no parent
     * link.
     */
    public void addColumn(TableColumn column) {
        if (column instanceof GroupTableColumn) {
            ((GroupTableColumn) column).setParent(this);

        }

        children.addElement(column);

    }

    /**
     * A leaf child counts 1 and a group child counts one more than its own depth, so a group
     * holding a leaf and a group of two leaves has depth 2; an empty group has depth 0.
     */
    public int getDepth() {
        int depth = 0;

        for (int i = 0; i < children.size(); i++) {
            TableColumn child = (TableColumn) children.get(i);

            int childDepth;

            if (child instanceof GroupTableColumn) {
                childDepth = ((GroupTableColumn) child).getDepth();

                childDepth++;

            } else {
                childDepth = 1;

            }

            depth = Math.max(depth, childDepth);

        }

        return depth;

    }

    /**
     * Counts ancestors by following parent links, so a top-level group is at level 0.
     */
    public int getLevel() {
        int level = 0;

        GroupTableColumn temp = this;

        while ((temp = temp.parent) != null) {
            level++;

        }

        return level;

    }

    public GroupTableColumn getParent() {
        return parent;

    }

    /**
     * Ignores the preferred width given to the constructor; with children preferring 50 and 70 and
     * a margin of 1 it returns 122 under useMargins, otherwise 120.
     */
    public int getPreferredWidth() {
        int width = 0;

        for (int i = 0; i < children.size(); i++) {
            TableColumn child = (TableColumn) children.get(i);

            width += child.getPreferredWidth();

            if (useMargins) {
                width += margin;

            }
        }

        return width;
    }

    public boolean getShowChildren() {
        return showChildren;

    }

    public TableColumn getTableColumnAt(int index) {
        if (children == null) {
            throw new ArrayIndexOutOfBoundsException("node has no children");

        }

        return (TableColumn) children.elementAt(index);

    }

    public int getTableColumnCount() {
        if (children == null) {
            return 0;

        }

        return children.size();

    }

    /**
     * Unlike getTrueTableColumns, returns only the direct children, through the Vector's own
     * enumeration.
     */
    public Enumeration getTableColumns() {
        if (children == null) {
            return EMPTY_ENUMERATION;

        }

        return children.elements();

    }

    /**
     * Flattens the tree depth-first into the leaf columns in left-to-right order, as a new
     * snapshot rather than a live view.
     */
    public Enumeration getTrueTableColumns() {
        Vector allChildren = new Vector();

        for (int i = 0; i < children.size(); i++) {
            TableColumn child = (TableColumn) children.get(i);

            if (child instanceof GroupTableColumn) {
                Enumeration nestedChildren = ((GroupTableColumn) child).getTrueTableColumns();

                while (nestedChildren.hasMoreElements()) {
                    allChildren.add(nestedChildren.nextElement());

                }
            } else {
                allChildren.add(child);

            }
        }

        return allChildren.elements();

    }

    public int getWidth() {
        int width = 0;

        for (int i = 0; i < children.size(); i++) {
            width += ((TableColumn) children.get(i)).getWidth();

            if (useMargins) {
                width += margin;

            }
        }

        return width;

    }

    /**
     * Sums only the first depth children, so 2 sums children 0 and 1; a value at or above the
     * child count gives the full width.
     */
    public int getWidth(int depth) {
        int width = 0;

        for (int i = 0; i < children.size() && i < depth; i++) {
            width += ((TableColumn) children.get(i)).getWidth();

            if (useMargins) {
                width += margin;

            }
        }

        return width;

    }

    public int indexOfColumn(TableColumn column) {
        return children.indexOf(column);

    }

    /**
     * Out-of-range indexes fail in Vector before anything changes; a removed nested group loses
     * its parent link.
     */
    public void removeColumn(int index) {
        TableColumn column = getTableColumnAt(index);

        children.removeElementAt(index);

        if (column instanceof GroupTableColumn) {
            ((GroupTableColumn) column).setParent(null);

        }
    }

    public void removeColumn(TableColumn column) {
        if (column == null) {
            throw new IllegalArgumentException("argument is null");

        }

        // Vector.indexOf matches by equals, and a column that is not found is rejected rather than
        // ignored.
        int index = children.indexOf(column);

        if (index < 0) {
            throw new IllegalArgumentException("argument is not a child column");

        }

        removeColumn(index);

    }

    /**
     * Stores the margin and passes it down to every nested group, so sums at all levels use the
     * same margin.
     */
    public void setColumnMargin(int columnMargin) {
        margin = columnMargin;

        for (int i = 0; i < children.size(); i++) {
            TableColumn child = (TableColumn) children.get(i);

            if (child instanceof GroupTableColumn) {
                ((GroupTableColumn) child).setColumnMargin(margin);

            }
        }
    }

    public void setParent(GroupTableColumn pc) {
        parent = pc;

    }

    public void setShowChildren(boolean showChildren) {
        this.showChildren = showChildren;

    }

    public void moveColumn(int from, int to) {
        if ((from < 0) || (from >= getTableColumnCount())) {
            throw new ArrayIndexOutOfBoundsException(from);

        }

        if ((to < 0) || (to >= getTableColumnCount())) {
            throw new ArrayIndexOutOfBoundsException(to);

        }

        if (from == to) {
            return;

        }

        // Removing before inserting makes to the final index: [A,B,C] moved from 0 to 2 gives
        // [B,C,A].
        Object column = children.elementAt(from);

        children.removeElementAt(from);
        children.insertElementAt(column, to);

    }

    public void insertColumn(TableColumn column, int index) {
        if (column instanceof GroupTableColumn) {
            ((GroupTableColumn) column).setParent(this);

        }

        children.insertElementAt(column, index);

    }

    public void clear() {
        // Removes from the last child down, so the remaining indexes stay valid and each nested
        // group's parent link is cleared.
        for (int i = getTableColumnCount(); i-- > 0;) {
            removeColumn(i);

        }
    }
}
