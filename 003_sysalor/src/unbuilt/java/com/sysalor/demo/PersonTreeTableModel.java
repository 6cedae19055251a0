/*
 * Presents person data as a tree table. The columns and classes arrays, which this class does not
 * declare, are filled once from a PersonTableModel, and cell reads and writes are forwarded to
 * that delegate.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.treetable.ObjectTreeTableModel;

/**
 * TreeTableModel for PersonDetails objects.
 * Uses a PersonTableModel as delegete for storing the data.
 */

public class PersonTreeTableModel extends ObjectTreeTableModel {
	PersonTableModel tableModel;

	public PersonTreeTableModel()
	{
        LicenseChecker.ensureChecked();
        tableModel = new PersonTableModel();
		columns = new String[tableModel.getColumnCount()];
		classes = new Class[tableModel.getColumnCount()];
		// Names and classes are copied once here, and getColumnClass answers from this copy.
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			columns[i] = tableModel.getColumnName(i);
			classes[i] = tableModel.getColumnClass(i);
		}
	}

    public Class getColumnClass(int column)
    {
		// A column outside 0..count-1 throws ArrayIndexOutOfBoundsException.
		return classes[column];
	}

	public Object getObjectAt( Object node, int column ) {
        return tableModel.getCellValue(node, column);
	}

    public boolean isCellEditable(Object node, int column)
    {
		// Every cell is editable, and edits arrive through setObjectAt.
		return true;
	}

	public void setObjectAt( Object node, Object aValue, int column ) {
		// The delegate takes the value first and the node second.
		tableModel.setValueAt(aValue, node, column);
	}
}
