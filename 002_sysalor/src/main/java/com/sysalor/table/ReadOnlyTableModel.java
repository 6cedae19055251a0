/*
 * Exposes a wrapped TableModel through ListTableModel without changing it: each row mutator here
 * either throws or returns with no effect.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.util.List;

import javax.swing.table.TableModel;

/**
 * Wraps a model and starts read-only. While read-only, the row mutators throw. Otherwise they do
 * nothing, and getCellValue returns null.
 */
public class ReadOnlyTableModel extends ReorderingTableModel
	implements ListTableModel
{

	public ReadOnlyTableModel(TableModel model)
	{
		super(model);
		LicenseChecker.ensureChecked();
		// The flag is set after the wrapped model is installed, so a new instance rejects edits
		// until setReadOnly(false).
		setReadOnly(true);
	}

	public void addRow(Object rowData)
	{
		if (readOnly)
			throw new UnsupportedOperationException();
	}

	public void addRows(List l)
	{
		if (readOnly)
			throw new UnsupportedOperationException();
	}

	public void clear()
	{
		if (readOnly)
			throw new UnsupportedOperationException();
	}

	public Object getCellValue(Object rowData, int column)
	{
		if (readOnly)
			throw new UnsupportedOperationException();
		else
			return null;
	}

	/**
	 * Returns null whatever the flag, so callers get no row list from this model.
	 */
	public List getRows()
	{
		return null;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void removeRow(int index)
	{
		if (readOnly)
			throw new UnsupportedOperationException();
	}

	public void removeRows(int rows[])
	{
		if (readOnly)
			throw new UnsupportedOperationException();
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	protected boolean readOnly;
}
