/*
 * Demo tab with a plain SpanTable and a search panel that stays open above it, with search results
 * highlighted in the table.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.SpanTable;
import com.sysalor.table.search.TableSearchPanel;
import com.sysalor.table.search.TableSearcher;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class TableDemoPanel extends AbstractDemoPanel
{
    public TableDemoPanel()
    {
        super();
        LicenseChecker.ensureChecked();
    }

    public TableDemoPanel(ListTableModel rows, 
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
        JPanel panel = super.createTablePanel(rowModel);
        TableSearchPanel panel2 = new TableSearchPanel();
        // Takes the close button out of the search panel, which stays open above the table. This
        // needs getParent to be non-null.
        panel2.getCloseButton().getParent().remove(panel2.getCloseButton());
        panel2.bindModel(table.getModel());
        panel2.setAutoSearch(true);

        // enable search result highlighting:
        TableSearcher   searcher = new TableSearcher(table);
        ((SpanTable) table).getCellDecorator().addStyle(searcher.getHighlighter());

        // The searcher serves both as a cell decorator style and as a listener on the panel's
        // notifier, so searches run from the panel reach the highlighter.
        panel2.getNotifier().addSearchListener(searcher);
        panel.add(panel2, BorderLayout.NORTH);
        return panel;
    }
}
