package com.sysalor.table;

import com.sysalor.event.GroupTableColumnModelListener;

import javax.swing.table.TableColumn;

/**
 * A column model that arranges its columns in a hierarchy of
 * {@link com.sysalor.table.ColumnGroup}s.
 * 
 * @see com.sysalor.table.ColumnGroup
 */
public interface GroupColumnModel {

    /**
     * Add a given {@link com.sysalor.event.GroupTableColumnModelListener} to a model.
     * @param listener the {@link com.sysalor.event.GroupTableColumnModelListener}.
     */
    public void addGroupModelListener(GroupTableColumnModelListener listener);

    /**
     * Retrieves a {@link ColumnGroup} or {@link javax.swing.table.TableColumn} by index inside the
     * given {@link ColumnGroup}.
     *
     * @param groupParent the requested {@link ColumnGroup}'s parent.
     * @param i the requested child index.
     * @return the {@link ColumnGroup} or {@link javax.swing.table.TableColumn} object.
     */
    public TableColumn getGroupColumn(ColumnGroup groupParent, int i);

    /**
     * Returns the size of a given {@link ColumnGroup}.
     * @param cg the {@link ColumnGroup} whose size is to be retrieved.
     * @return the size of the given column group.
     */
    public int getGroupSize(ColumnGroup cg);

    /**
     * Returns the parent {@link ColumnGroup} of a given {@link javax.swing.table.TableColumn}.
     * @param column the column whose parent is to be found.
     * @return the parent {@link ColumnGroup} of the given column.
     */
    public ColumnGroup getGroupOf(TableColumn column);
    
    /**
     * Returns the index of a given {@link javax.swing.table.TableColumn} inside a given {@link ColumnGroup}.
     * @param cg the {@link ColumnGroup} the given column is a member of
     * @param tc a {@link javax.swing.table.TableColumn} which is a member of the given {@link ColumnGroup}.
     * @return the index of the given column inside the given column group.
     */
    public int indexInGroup(ColumnGroup cg, TableColumn tc);

    /**
     * The root element of this column hierarchy.
     * @return the root {@link ColumnGroup} of this column model.
     */
    public ColumnGroup getRootGroup();

    /**
     * Adds a {@link javax.swing.table.TableColumn} or {@link ColumnGroup} object to the given {@link ColumnGroup} object 
     * at the index position.
     * @param tc the {@link javax.swing.table.TableColumn} or {@link ColumnGroup} to be added to the given parent group.
     * @param parentGroup the parent {@link ColumnGroup} which shall host the child column or group.
     * @param index the insert position inside the parent group.
     */
    public void addColumnToGroup(TableColumn tc, ColumnGroup parentGroup, int index);

    /**
     * Removes a {@link javax.swing.table.TableColumn} or {@link ColumnGroup} object from the 
     * column hierarchy.
     * @param tc the object to be removed
     */
    public void removeColumn(TableColumn tc);

    /**
     * Removes a {@link com.sysalor.event.GroupTableColumnModelListener} from this model.
     * @param listener the listener to be removed from this model.
     */
    public void removeGroupModelListener(GroupTableColumnModelListener listener);
}
