package com.sysalor.table;

import com.sysalor.event.GroupTableColumnModelListener;

import javax.swing.table.TableColumn;

/**
 * This interface defines the methods that classes of a group column model need to implement. It manages the columns in the group table header
 */
public interface GroupTableColumnModel 
{

    /**
     * This method adds a group column to the root group column
     * 
     * @param groupColumn The <code>GroupTableColumn</code> to be added
     */
    public void addGroupColumn(GroupTableColumn groupColumn);


    /**
     * This method adds a <code>GroupTableColumnModelListener</code> to the list of listeners to be notified when the column groups change
     * 
     * @param l The <code>GroupTableColumnModelListener</code> to be added
     * 
     * @see com.sysalor.event.GroupTableColumnModelListener
     */
    public void addGroupColumnModelListener(GroupTableColumnModelListener l);


    /**
     * This method returns a <code>TableColumn</code> assigned to some
     * <code>GroupTableColumn</code>. Additional parameter specifies the index of the column to return
     * 
     * @param group The <code>GroupTableColumn</code> the requested column belongs to
     * @param index The index of the requested <code>TableColumn</code>
     */
    public TableColumn getChildColumn(GroupTableColumn group, int index);


    /**
     * This method returns the number of <code>TableColumn</code> assigned to some <code>GroupTableColumn</code>
     * 
     * @param group The <code>GroupTableColumn</code> the requested columns belong to
     */
    public int getChildColumnCount(GroupTableColumn group);


    /**
     * This method retrieves the <code>GroupTableColumn</code> for a corresponding <code>TableColumn</code>
     * 
     * @param tableColumn The <code>TableColumn</code> of which the group is requested 
     * @return The <code>GroupTableColumn</code> of the specified <code>TableColumn</code>
     */
    public GroupTableColumn getGroupColumn(TableColumn tableColumn);


    /**
     * This method retrieves the index of some <code>TableColumn</code> in a given <code>GroupTableColumn</code>
     * 
     * @param parent The <code>GroupTableColumn</code> the <code>TableColumn</code> column belongs to
     * @param column The <code>TableColumn</code> of which the index should be known
     * 
     * @return index The index of the column in the specified group
     */
    public int getIndexOfChildColumn(GroupTableColumn parent, TableColumn column);


    /**
     * This method returns the root group column of the table header
     * 
     * @return The root <code>GroupTableColumn</code> of the table
     */
    public GroupTableColumn getRootGroupColumn();


    /**
     * This method inserts a <code>TableColumn</code> into the given <code>GroupTableColumn</code> at the given index
     * 
     * @param column The <code>TableColumn</code> to be inserted
     * @param parent The <code>GroupTableColumn</code> the <code>TableColumn</code> should belong to
     * @param index The index the <code>TableColumn</code> should be inserted at in the specified <code>GroupTableColumn</code>
     */
    public void insertColumnInto(TableColumn column, GroupTableColumn parent, int index);


    /**
     * Removes the given column from its parent column
     * 
     * @param c The <code>TableColumn</code> to be removed
     */
    public void removeColumnFromParent(TableColumn c);


    /**
     * This method removes a given column group
     * 
     * @param groupColumn The <code>GroupTableColumn</code> to be removed
     */
    public void removeGroupColumn(GroupTableColumn groupColumn);


    /**
     * This method removes a <code>GroupTableColumnModelListener</code> from the list of listeners to be notified when the column groups change
     * 
     * @param l The <code>GroupTableColumnModelListener</code> to be removed
     * 
     * @see com.sysalor.event.GroupTableColumnModelListener
     */
    public void removeGroupColumnModelListener(GroupTableColumnModelListener l);

}
