/*
 * A TableColumnModel that also registers and unregisters VetoableTableColumnModelListener
 * instances.
 */
package com.sysalor.table;

import javax.swing.table.TableColumnModel;

public interface VetoableColumnModel extends TableColumnModel
{

	public abstract void removeVetoableListener(VetoableTableColumnModelListener listener);

	public abstract void addVetoableListener(VetoableTableColumnModelListener listener);
}
