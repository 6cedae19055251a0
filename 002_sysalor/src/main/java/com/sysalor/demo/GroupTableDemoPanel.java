/*
 * Demo tab with a plain SpanTable whose header groups columns under captions, with one group
 * nested inside another.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.GroupTableColumn;
import com.sysalor.table.GroupTableHeader;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.SpanTable;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class GroupTableDemoPanel extends AbstractDemoPanel
{
    public GroupTableDemoPanel()
    {
        super();
        LicenseChecker.ensureChecked();
    }

    public GroupTableDemoPanel(ListTableModel rows, 
            DataFeeder dataFeeder)
    {
        super(rows, dataFeeder);
        LicenseChecker.ensureChecked();
    }

    protected JTable createTable()
    {
        return new SpanTable();
    }

    protected TableModel createTableModel(ListTableModel rowModel)
    {
        return rowModel;
    }

    public JPanel createTablePanel(ListTableModel rowModel)
    {
        // Runs the base setup before the code below reads table and its column model.
        JPanel panel = super.createTablePanel(rowModel);
        TableColumnModel colModel = table.getColumnModel();

        GroupTableColumn g_contact = new GroupTableColumn("Contact Details");
        g_contact.addColumn(colModel.getColumn(1));
        g_contact.addColumn(colModel.getColumn(2));

        GroupTableColumn g_details = new GroupTableColumn("Personal Details");
        g_details.addColumn(colModel.getColumn(3));

        GroupTableColumn g_other = new GroupTableColumn("Other");
        g_other.addColumn(colModel.getColumn(4));
        g_other.addColumn(colModel.getColumn(5));
        // Nesting puts Other, holding columns 4 and 5, inside Personal Details next to column 3,
        // so Personal Details covers three columns.
        g_details.addColumn(g_other);

        // The cast requires the SpanTable's header to be a GroupTableHeader; only the two
        // top-level groups are added here, and Other comes in through Personal Details.
        GroupTableHeader header = (GroupTableHeader) table.getTableHeader();
        header.addGroupColumn(g_contact);
        header.addGroupColumn(g_details);
        return panel;
    }
}
