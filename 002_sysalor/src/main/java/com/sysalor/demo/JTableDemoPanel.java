package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The demo's rows in a plain JTable: the options that need a SpanTable say so.
 */
public class JTableDemoPanel extends AbstractDemoPanel
{
    public JTableDemoPanel()
    {
        super();
        LicenseChecker.ensureChecked();
    }

    protected JTable createTable()
    {
        return new JTable();
    }

    protected TableModel createTableModel(ListTableModel rowModel)
    {
        return rowModel;
    }
}
