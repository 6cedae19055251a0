package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.treetable.ObjectTreeTableModel;

import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 *	The class DefaultTreeTableColumnModel
 */ 


public class DefaultTreeTableColumnModel extends ObjectTreeTableModel implements TreeTableColumnModel {

    static Class tableColumnClass;
    
	public DefaultTreeTableColumnModel() {
		// The root holds a TableColumn with model index -1 as a placeholder for the tree's top
		// node.
		super(new DefaultMutableTreeNode(new TableColumn(-1)));
		LicenseChecker.ensureChecked();
		
		Class c = tableColumnClass;
		if (c == null) {
			c = tableColumnClass = loadClass("javax.swing.table.TableColumn");
		}
		
		addColumn("Columns",c);
	}

    public TableColumn getColumn(Object object) {
        return (TableColumn)getValueAt(object,0);
    }

    public Object getObjectAt(Object object,int row) {
        return object;
    }

    /**
     * With a null node, a leaf is created for the column. Otherwise the given node is inserted as
     * is and column is not used. Both nodes must be MutableTreeNode.
     */
    public Object insertColumnInto(TableColumn column,Object object,Object parent,int index) {
        if (object == null) {
            object = createLeafNode(column);
        }
        insertNodeInto((MutableTreeNode)object,(MutableTreeNode)parent,index);
        return object;
    }

    public void removeColumnFrom(Object object) {
        removeNodeFromParent((MutableTreeNode)object);
    }
    
    
    /**
     * Every column reports TableColumn as its class, whatever col is.
     */
    public Class getColumnClass(int col) {
        Class c = tableColumnClass;
        if (c == null) {
        	c = tableColumnClass = loadClass("javax.swing.table.TableColumn");
		}
        return c;
    }
    
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
