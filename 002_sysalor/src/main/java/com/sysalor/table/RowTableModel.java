/*
 * Adapts DefaultTableModel to ListTableModel so rows can be added, read and removed as list
 * elements, with table events fired for each change.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class RowTableModel extends DefaultTableModel implements ListTableModel
{

	public RowTableModel()
	{
		LicenseChecker.ensureChecked();
	}

	public RowTableModel(Object data[][], Object columnNames[])
	{
		super(data, columnNames);
		LicenseChecker.ensureChecked();
	}

	public RowTableModel(Object columnNames[], int numRows)
	{
		super(columnNames, numRows);
		LicenseChecker.ensureChecked();
	}

	public RowTableModel(int numRows, int numColumns)
	{
		super(numRows, numColumns);
		LicenseChecker.ensureChecked();
	}

	public RowTableModel(Vector data, int numColumns)
	{
		super(data, numColumns);
		LicenseChecker.ensureChecked();
	}

	public RowTableModel(Vector data, Vector columnNames)
	{
		super(data, columnNames);
		LicenseChecker.ensureChecked();
	}

	/**
	 * A Vector goes to the Vector overload; anything else is cast to Object[], which throws
	 * ClassCastException for other types.
	 */
	public void addRow(Object rowData)
	{
		if (rowData instanceof Vector)
			addRow((Vector)rowData);
		else
			addRow((Object[])rowData);
	}

	public void addRows(List l)
	{
		for (int i = 0; i < l.size(); i++)
			addRow(l.get(i));

	}

	/**
	 * The last index is read before clearing so one event covers 0..lastRow; an empty model fires
	 * none.
	 */
	public void clear()
	{
		int lastRow = dataVector.size() - 1;
		dataVector.clear();
		if (lastRow >= 0)
			fireTableRowsDeleted(0, lastRow);
	}

	public Object getCellValue(Object rowData, int column)
	{
		return ((Vector)rowData).get(column);
	}

	public List getRows()
	{
		return dataVector;
	}

	/**
	 * Removes from the end backwards, so with ascending indexes each earlier one still points at
	 * its row: {1, 3} removes row 3, then row 1. An empty array throws at rows[0].
	 */
	public void removeRows(int rows[])
	{
		int rowsLength = rows.length;
		int firstRow = rows[0];
		int lastRow = rows[rowsLength - 1];
		while (rowsLength-- > 0)
		{
			dataVector.removeElementAt(rows[rowsLength]);
			fireTableRowsDeleted(rows[rowsLength], rows[rowsLength]);
		}
	}
}
