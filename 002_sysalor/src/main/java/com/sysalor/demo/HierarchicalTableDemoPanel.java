/*
 * Demo tab that swaps a SpanTable's flat header for a tree header built from its own columns. The
 * original columns become rows of a ColumnTreeModel. The tree header takes over the column model
 * and the resizer, and a GroupedTable bound through a ModelBinding links header and table. A
 * separate row header in the upper left corner labels four levels, and its width is copied to the
 * row header list so the two line up.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.FilterTable;
import com.sysalor.filter.MouseAllFilter;
import com.sysalor.filter.MouseEventAcceptor;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.SpanTable;
import com.sysalor.table.ViewableResizer;
import com.sysalor.table.ListRowHeader;
import com.sysalor.table.group.ColumnGroupHeader;
import com.sysalor.table.group.ColumnInvalidatingModel;
import com.sysalor.table.group.ColumnTreeModel;
import com.sysalor.table.group.GroupedTable;
import com.sysalor.table.group.TreeTable;
import com.sysalor.table.group.TreeTableColumnModelAdapter;
import com.sysalor.tree3.ModelBinding;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class HierarchicalTableDemoPanel extends AbstractDemoPanel
{
    public HierarchicalTableDemoPanel()
    {
        super();
        LicenseChecker.ensureChecked();
    }

    public HierarchicalTableDemoPanel(ListTableModel rows, 
                                      DataFeeder      dataFeeder)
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

        // create column tree model
        ColumnTreeModel treeModel = new ColumnTreeModel();
        // Three row comparators, built with indexes 7, 3 and 8, are registered in that order, but
        // grouping is switched off, so the tree starts ungrouped.
        TreeTableColumnComparator compName = new TreeTableColumnComparator(treeModel, 7);
        TreeTableColumnComparator compSurname = new TreeTableColumnComparator(treeModel, 3);
        TreeTableColumnComparator compToggle = new TreeTableColumnComparator(treeModel, 8);
        treeModel.addRowComparator(compName);
        treeModel.addRowComparator(compSurname);
        treeModel.addRowComparator(compToggle);
        treeModel.setGroupingEnabled(false);

        // create column tree from regular columns:
        TableColumnModel colModel = table.getColumnModel();

        // Each current column, in view order, becomes one row of the column tree; colModel keeps
        // pointing at the original model, which the removal step below still needs.
        for (int i = 0; i < colModel.getColumnCount(); i++)
        {
            TableColumn column = colModel.getColumn(i);
            treeModel.addRow(column);
        }

        // create the column tree header
        ViewableResizer resizer = ((SpanTable) table).getViewableResizer();
        resizer.releaseFromHeader(table.getTableHeader());
        TreeTable treeHeader = new TreeTable(treeModel);
        resizer.attachToHeader(treeHeader);

        // set column model
        table.setColumnModel(treeHeader.getColumnModel());

        // set table header
        JTableHeader oldHeader = table.getTableHeader();
        // oldHeader was read before this call because afterwards getTableHeader returns the tree
        // header.
        table.setTableHeader(treeHeader);

        // remove all existing columns from original column model
        for (int i = 0; i < colModel.getColumnCount(); i--, i++)
            colModel.removeColumn(colModel.getColumn(i));

        // give the old header an empty column model:
        oldHeader.setColumnModel(new DefaultTableColumnModel());
        ((SpanTable) table).getColumnPopupManager().refresh();

        // attach the grouped table to the tree header:
        GroupedTable groupTable = new GroupedTable();
        MouseEventAcceptor filter = treeHeader.getMouseFilter();
        groupTable.setHeader(treeHeader);

        // An existing mouse filter on the tree header is kept by chaining it with the grouped
        // table in a MouseAllFilter; with none, the grouped table alone becomes the filter.
        if (filter == null)
            treeHeader.setMouseFilter(groupTable);
        else
            treeHeader.setMouseFilter(new MouseAllFilter(groupTable, filter));

        // bind to the table:
        ModelBinding binding = new ModelBinding(treeModel);
        // The same binding later feeds the invalidating column model and the row header grouper,
        // so all three work from one treeModel.
        groupTable.bind(table, binding);
        groupTable.setHighlightColor(Color.red);
        groupTable.setSecondaryHighlightColor(Color.yellow);
        groupTable.setHighlightEnabled(false);
        groupTable.setLevel(0);

        // set an invalidating model on the tree column model:
        ColumnInvalidatingModel colModel2 =
               new ColumnInvalidatingModel(binding);
        TreeTableColumnModelAdapter modelCheck = 
                   (TreeTableColumnModelAdapter) treeHeader.getTreeColumnModel();
        // The cast requires the tree header's column model to be a TreeTableColumnModelAdapter.
        modelCheck.setTreeTableColumnModel(colModel2);

        // create the separate row header based on a new FilterTable
        FilterTable rowHeader = (FilterTable) new SpanTable().getTableHeader();
        // The row header is the header of a fresh SpanTable cast to FilterTable, and it takes its
        // mouse filter from the tree header's row filter.
        rowHeader.setMouseFilter(treeHeader.getRowFilter());
        ColumnGroupHeader grouper = new ColumnGroupHeader();
        grouper.configureTableHeader(rowHeader);
        grouper.setModelBinding(binding);
        // The level count of 4 matches the four captions set for indexes 0 to 3.
        grouper.setLevelCount(4);
        grouper.setLevelHeaderValue(0, "1st level");
        grouper.setLevelHeaderValue(1, "2nd level");
        grouper.setLevelHeaderValue(2, "3rd level");
        grouper.setLevelHeaderValue(3, "4th level");
        // After the corner is placed, the row header list takes the corner's preferred width so
        // the corner and the row headers line up. The column popup is then refreshed again.
        scroller.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowHeader);

        ((ListRowHeader) ((SpanTable) table).getRowHeaderView().getView())
           .setFixedCellWidth(rowHeader.getPreferredSize().width);
        ((SpanTable) table).setRowHeadersVisible(true);
        ((SpanTable) table).getColumnPopupManager().refresh();
        return panel;
    }
}
