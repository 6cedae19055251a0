/*
 * Presents a tree table model of columns through a mask whose rows are TreeTableRow objects,
 * caching a TableColumn in each row's aggregate slot 0. Inserts and removals translate rows to
 * underlying nodes with getMaskedNode and walk down the wrapper chain. An insert first records
 * parent, row, index and column in fields. When treeNodesInserted is then called with those fields
 * set, the mask inserts the recorded row itself, fires the event and clears the fields. Tree
 * events notify ColumnInvalidatorListeners before tree listeners.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.treetable.MutableTreeTableModel;
import com.sysalor.treetable.TreeTableModel;
import com.sysalor.treetable.TreeTableModelMap;
import com.sysalor.treetable.TreeTableModelMask;
import com.sysalor.tree.TreeTableRow;

import javax.swing.event.TreeModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class TreeTableColumnModelMask extends TreeTableModelMask implements TreeTableColumnModel
{
    /**
     * These fields hold one pending insertion. insertColumnIntoModel sets them just before the
     * underlying insert, and treeNodesInserted clears them.
     */
    private MutableTreeNode parentNode;
    private MutableTreeNode insertedNode;
    private int insertIndex;
    private TableColumn pendingColumn;

    public TreeTableColumnModelMask(TreeTableModel model)
    {
        super(model);
        parentNode = null;
        insertedNode = null;
        insertIndex = -1;
        pendingColumn = null;
        LicenseChecker.ensureChecked();
    }

    public void addColumnInvalidatorListener(ColumnInvalidatorListener listener)
    {
        listenerList.add(ColumnInvalidatorListener.class, listener);
    }

    protected MutableTreeNode createMutableColumnNode(TableColumn column)
    {
        // The underlying node holds only the header value. The TableColumn itself lives in the
        // row's aggregate slot.
        return new DefaultMutableTreeNode(column.getHeaderValue());
    }

    public void fireColumnsInvalidated()
    {
        Object listeners[] = listenerList.getListenerList();
        for(int i = listeners.length - 2; i >= 0; i -= 2)
            if(listeners[i] == ColumnInvalidatorListener.class)
                ((ColumnInvalidatorListener)listeners[i + 1]).columnsInvalidated();

    }

    public void fireTreeNodesInserted(Object source, Object path[], int childIndices[], Object children[])
    {
        fireColumnsInvalidated();
        super.fireTreeNodesInserted(source, path, childIndices, children);
    }

    public void fireTreeNodesRemoved(Object source, Object path[], int childIndices[], Object children[])
    {
        fireColumnsInvalidated();
        super.fireTreeNodesRemoved(source, path, childIndices, children);
    }

    public void fireTreeStructureChanged(Object source, Object path[], int childIndices[], Object children[])
    {
        fireColumnsInvalidated();
        super.fireTreeStructureChanged(source, path, childIndices, children);
    }

    public void fireTreeTableStructureChanged(boolean childrenChanged)
    {
        fireRowsMapped(null);
        super.fireTreeTableStructureChanged(childrenChanged);
    }

    public TableColumn getColumn(Object node)
    {
        // node must be a row of this mask. The first call builds the column from the value at
        // column 0, reusing it when it is already a TableColumn and otherwise wrapping it, so
        // "Name" becomes a TableColumn headed "Name". The result is cached, so later calls return
        // the same object.
        TreeTableRow row = (TreeTableRow)node;
        TableColumn column = (TableColumn)row.getAggregateValue(0);
        if(column == null)
        {
            Object value = getValueAt(node, 0);
            if(value instanceof TableColumn)
                column = (TableColumn)value;
            else
            {
                column = new TableColumn();
                column.setHeaderValue(value);
            }
            row.setAggregateValue(column, 0);
        }
        return column;
    }

    public Object insertColumnInto(TableColumn column, Object node, Object parent, int index)
    {
        return insertColumnIntoModel(column, node, parent, index, model);
    }

    private Object insertColumnIntoModel(TableColumn column, Object node, Object parent, int index, TreeTableModel model)
    {
        if(model instanceof TreeTableColumnModel)
        {
            TreeTableColumnModel columnModel = (TreeTableColumnModel)model;
            // A caller-supplied row receives the column now and is recorded so that
            // treeNodesInserted inserts that exact row. Without a row the fields stay clear, and
            // the mask's usual insert handling runs.
            if(node != null)
            {
                TreeTableRow mutableNode = (TreeTableRow)node;
                mutableNode.setAggregateValue(column, 0);
                insertedNode = mutableNode;
                insertIndex = index;
                parentNode = (TreeTableRow)parent;
            }
            // The underlying model receives masked nodes, not rows.
            columnModel.insertColumnInto(column, node == null ? node : getMaskedNode(node), getMaskedNode(parent), index);
            if(node != null)
                node = insertedNode;
            else
            {
                // The row now at index under parent is given the column.
                TreeTableRow mutableNode = (TreeTableRow)getChild(parent, index);
                mutableNode.setAggregateValue(column, 0);
                node = mutableNode;
            }
            return node;
        }
        if(model instanceof MutableTreeTableModel)
        {
            MutableTreeTableModel mutableModel = (MutableTreeTableModel)model;
            MutableTreeNode columnNode;
            TreeTableRow mutableNode;
            if(node == null)
            {
                // With no row given, an underlying node is built from the header value and a
                // masked row is made for it in advance, so treeNodesInserted inserts that row.
                columnNode = createMutableColumnNode(column);
                parentNode = (MutableTreeNode)parent;
                insertIndex = index;
                mutableNode = (TreeTableRow)createMaskedNode(columnNode);
                mutableNode.setAggregateValue(column, 0);
                insertedNode = mutableNode;
            } else
            {
                mutableNode = (TreeTableRow)node;
                mutableNode.setAggregateValue(column, 0);
                columnNode = (MutableTreeNode)getMaskedNode(mutableNode);
                insertedNode = mutableNode;
                insertIndex = index;
                parentNode = (TreeTableRow)parent;
            }
            // Set before insertNodeInto so that treeNodesInserted, if called for this insertion,
            // finds them.
            pendingColumn = column;
            mutableModel.insertNodeInto(columnNode, (MutableTreeNode)getMaskedNode(parent), index);
            if(node != null)
                node = insertedNode;
            else
            {
                mutableNode = (TreeTableRow)getChild(parent, index);
                mutableNode.setAggregateValue(column, 0);
                node = mutableNode;
            }
            return node;
        }
        if(model instanceof TreeTableModelMap)
        {
            TreeTableModelMap modelMap = (TreeTableModelMap)model;
            // Indexes are looked up on the underlying parent, while the recursion keeps the row as
            // parent. With mapped {1, 3}, index 1 becomes 3 and index 2 becomes 4.
            int mappedIndexes[] = modelMap.getMappedIndexes(getMaskedNode(parent));
            int mappedIndex = index;
            if(mappedIndexes != null)
                if(index < mappedIndexes.length)
                    mappedIndex = mappedIndexes[index];
                else if(mappedIndexes.length > 0)
                    mappedIndex = mappedIndexes[mappedIndexes.length - 1] + 1;
            return insertColumnIntoModel(column, node, parent, mappedIndex, modelMap.getTreeTableModel());
        } else
        {
            throw new RuntimeException("Cannot use this method with a TreeTableModel that is not a TreeTableColumnModel or MutableTreeTableModel.");
        }
    }

    public void removeColumnFrom(Object node)
    {
        removeColumnFromModel(node, model);
    }

    private void removeColumnFromModel(Object node, TreeTableModel model)
    {
        // Through a map, the row is passed down unchanged and translated with getMaskedNode only
        // at the bottom model.
        if(model instanceof TreeTableColumnModel)
            ((TreeTableColumnModel)model).removeColumnFrom(getMaskedNode(node));
        else
        if(model instanceof MutableTreeTableModel)
            ((MutableTreeTableModel)model).removeNodeFromParent((MutableTreeNode)getMaskedNode(node));
        else
        if(model instanceof TreeTableModelMap)
            removeColumnFromModel(node, ((TreeTableModelMap)model).getTreeTableModel());
        else
            throw new RuntimeException("Cannot use this method with a TreeTableModel that is not a TreeTableColumnModel or MutableTreeTableModel.");
    }

    public void removeColumnInvalidatorListener(ColumnInvalidatorListener listener)
    {
        listenerList.remove(ColumnInvalidatorListener.class, listener);
    }

    public void treeNodesInserted(TreeModelEvent e)
    {
        // Events that arrive with no pending insertion get the normal mask handling.
        if(insertedNode == null && pendingColumn == null)
            super.treeNodesInserted(e);
        else
        {
            // Inserts the recorded row directly and fires the event with its path, index and row.
            // The finally block clears the pending state even if a listener throws, so a later
            // event is not taken for this insertion.
            parentNode.insert(insertedNode, insertIndex);
            try
            {
                fireTreeNodesInserted(this, getPathToRoot(parentNode), new int[] {
                    insertIndex
                }, new Object[] {
                    insertedNode
                });
            }
            finally
            {
                insertIndex = -1;
                insertedNode = null;
                parentNode = null;
                pendingColumn = null;
            }
        }
    }
}
