package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.JTable;

/**
 * Gives every table cell the same default CellPosition, whose row is DEFAULT and column UNDEFINED.
 */
public class CellFactoryImpl implements CellFactory
{
    protected CellPosition defaultCell;

    public CellFactoryImpl()
    {
        LicenseChecker.ensureChecked();
        defaultCell = new CellPosition();
    }

    public CellPosition createCell(JTable table, int row, int column)
    {
        return defaultCell;
    }
}
