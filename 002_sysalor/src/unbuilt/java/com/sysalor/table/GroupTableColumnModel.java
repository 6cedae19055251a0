/*
 * Keeps table columns in a tree whose root is a ColumnGroup with no parent; children are leaf
 * TableColumns or nested ColumnGroups. Adding and removing columns tell registered listeners
 * through an event that carries the parent group, the index and the column. Removal cascades: a
 * removed group's leaf columns are stripped, and a group left empty is removed from its own parent
 * in turn, climbing until it reaches the root, which stays.
 */
package com.sysalor.table;

import com.sysalor.core.boot.Bootstrap;
import com.sysalor.event.GroupTableColumnModelEvent;
import com.sysalor.event.GroupTableColumnModelListener;

import java.io.Serializable;

import javax.swing.event.EventListenerList;
import javax.swing.table.TableColumn;

public class GroupTableColumnModel implements GroupColumnModel, Serializable {
    /**
     * Its parent is null, so the empty-group cascade never removes it.
     */
    protected ColumnGroup rootGroup;

    protected EventListenerList listeners = new EventListenerList();

    public GroupTableColumnModel() {
        Bootstrap.init();

        rootGroup = new ColumnGroup(null);
    }

    public void addGroupModelListener(GroupTableColumnModelListener x) {
        listeners.add(GroupTableColumnModelListener.class, x);
    }

    /**
     * Listeners are called from the last registered to the first.
     */
    protected void fireGroupColumnsInserted(GroupTableColumnModelEvent e) {
        Object[] listeners = this.listeners.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == GroupTableColumnModelListener.class) {
                ((GroupTableColumnModelListener) listeners[i + 1]).groupColumnsInserted(e);
            }
        }
    }

    protected void fireGroupColumnsRemoved(GroupTableColumnModelEvent e) {
        Object[] listeners = this.listeners.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == GroupTableColumnModelListener.class) {
                ((GroupTableColumnModelListener) listeners[i + 1]).groupColumnsRemoved(e);
            }
        }
    }

    public TableColumn getGroupColumn(ColumnGroup parentGroup, int index) {
        return parentGroup.getChildColumn(index);
    }

    public int getGroupSize(ColumnGroup group) {
        return group.getChildCount();
    }

    /**
     * Searches depth-first from the root by identity; null means the column is not in the tree.
     */
    public ColumnGroup getGroupOf(TableColumn column) {
        return findParentGroup(column, rootGroup);
    }

    /**
     * A nested group is searched fully before later siblings, and the first match wins.
     */
    private ColumnGroup findParentGroup(final TableColumn column, final ColumnGroup parentGroup) {
        for (int i = 0, size = parentGroup.getChildCount(); i < size; i++) {
            TableColumn child = parentGroup.getChildColumn(i);
            if (child instanceof ColumnGroup) {
                ColumnGroup group = findParentGroup(column, ((ColumnGroup) child));
                if (group != null) {
                    return group;
                }
            } else {
                if (child == column) {
                    return parentGroup;
                }
            }
        }

        return null;
    }

    public int indexInGroup(ColumnGroup group, TableColumn column) {
        return group.indexOfChild(column);
    }

    public ColumnGroup getRootGroup() {
        return rootGroup;
    }

    /**
     * A null column is rejected before any change; the event reports the requested index.
     */
    public void addColumnToGroup(TableColumn column, ColumnGroup parentGroup, int index) {
        if (column == null) {
            throw new IllegalArgumentException("child is null");
        }
        parentGroup.insertColumn(column, index);

        fireGroupColumnsInserted(new GroupTableColumnModelEvent(this, parentGroup, new int[] {index}, new TableColumn[] {column}));
    }

    /**
     * Only leaf columns are removed; nested groups stay but are emptied. i is stepped back after a
     * removal because the next child moves into slot i. Example: children [a,b] are removed at
     * index 0 both times.
     */
    private void removeLeafColumns(ColumnGroup parentGroup) {
        for (int i = 0; i < parentGroup.getChildCount(); i++) {
            TableColumn child = parentGroup.getChildColumn(i);
            if (child instanceof ColumnGroup) {
                removeLeafColumns((ColumnGroup) child);
            } else {
                parentGroup.removeChild(i);
                i--;
            }
        }
    }

    /**
     * A group knows its parent; a leaf's parent is found by searching from the root, and a leaf
     * not in the tree leads to IllegalArgumentException.
     */
    public void removeColumn(TableColumn aColumn) {
        if (aColumn instanceof ColumnGroup) {
            ColumnGroup group = (ColumnGroup) aColumn;
            removeColumnFromGroup(group, group.getParentGroup());
        } else {
            removeColumnFromGroup(aColumn, getGroupOf(aColumn));
        }
    }

    private void removeColumnFromGroup(final TableColumn aColumn, final ColumnGroup parentGroup) {
        if (parentGroup == null) {
            throw new IllegalArgumentException("aColumn does not have a parent.");
        }

        int index = parentGroup.indexOfChild(aColumn);
        if (index >= 0) {
            parentGroup.removeChild(index);

            // The event is fired after the removal but before a removed group's leaves are
            // stripped.
            fireGroupColumnsRemoved(new GroupTableColumnModelEvent(this, parentGroup, new int[] {index}, new TableColumn[] {aColumn}));

            if (aColumn instanceof ColumnGroup) {
                removeLeafColumns((ColumnGroup) aColumn);
            }

            // An emptied group that is not the root is removed through removeColumn, so the
            // cascade can climb several levels.
            if ((parentGroup.getChildCount() == 0) && (parentGroup.getParentGroup() != null)) {
                removeColumn(parentGroup);
            }
        } else {
            throw new IllegalArgumentException("aColumn not found as a child.");
        }
    }

    public void removeGroupModelListener(GroupTableColumnModelListener x) {
        listeners.remove(GroupTableColumnModelListener.class, x);
    }
}
