/*
 * Shows a ListTableModel as a grouped tree table through a GroupingTableModel wrapped in a
 * TreeTableAdapter. Grouping is changed through a GroupingPanel2, and footers, aggregated values
 * and an aggregate cell style are added after the superclass builds the table panel. Like the
 * filter panel, the save, load and clear buttons serialize the grouping model's row comparators to
 * and from saveGroupState in memory. Every event is then passed on to the superclass, except
 * removal.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.SpanTable;
import com.sysalor.tree3.GroupingPanel2;
import com.sysalor.tree3.GroupingTableModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.tree3.TreeTableAdapter;
import com.sysalor.tree3.ValueNode2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeTableDemoPanel extends AbstractDemoPanel {

    public GroupingPanel2 groupPanel;
    /**
     * Last saved comparators, or null when nothing has been saved or the state was cleared; load
     * skips its work while it is null.
     */
    public byte[] saveGroupState;

    public TreeTableDemoPanel() {
        super();
        LicenseChecker.ensureChecked();
    }

    public TreeTableDemoPanel (ListTableModel tableModel, DataFeeder feeder) {
        super(tableModel, feeder);
        LicenseChecker.ensureChecked();
    }

    protected void action(ActionEvent e) {
        Object source = e.getSource();
        if (source == removeButton) {
            // remove selected rows
            int[] selectedRows = table.getSelectedRows();
            TreeTableAdapter model = (TreeTableAdapter)this.model;
            GroupingTableModel model1 = (GroupingTableModel)model.getTreeModel();
            // Goes from the last selected row to the first, passing each row's node to
            // reorderRows. Each node is assumed to be a ValueNode2.
            for (int i = selectedRows.length; i-- > 0;) {
                ValueNode2 valueNode = (ValueNode2)model.getNodeForRow(selectedRows[i]);
                model1.reorderRows(valueNode);
            }
        }
        else if (source == saveState) {
            // Save grouping setup to byte[]
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ObjectOutputStream out1 = new ObjectOutputStream(out);
                GroupingTableModel model = (GroupingTableModel)((TreeTableAdapter)this.model).getTreeModel();
                model.writeRowComparators(out1);
                // Close flushes the object stream so that toByteArray holds the complete data; on
                // an IOException saveGroupState keeps its earlier value.
                out1.close();
                saveGroupState = out.toByteArray();
            }
            catch (IOException ioe) {
            }
            super.action(e);
        }
        else if (source == loadState) {
            // Load grouping setup from byte[]
            if (saveGroupState != null) {
                try {
                    ByteArrayInputStream in = new ByteArrayInputStream(saveGroupState);
                    ObjectInputStream in1 = new ObjectInputStream(in);
                    GroupingTableModel model = (GroupingTableModel)((TreeTableAdapter)this.model).getTreeModel();
                    model.readRowComparators(in1);
                    // Refreshes the group panel so it shows the comparators just read; if reading
                    // throws, the refresh is skipped.
                    groupPanel.refresh();
                }
                catch (Exception ex) {
                }
            }
            super.action(e);
        }
        else if (source == clearState) {
            // Clear grouping
            saveGroupState = null;
            GroupingTableModel model = (GroupingTableModel)((TreeTableAdapter)this.model).getTreeModel();
            // A null stream clears the row comparators, after which the panel is refreshed to
            // match.
            model.readRowComparators(null);
            groupPanel.refresh();
            super.action(e);
        }
        else {
            super.action(e);
        }
    }

    /**
     * One object is set as the root value, several objects are handed over as the data list, and a
     * count of zero or less does nothing. Both paths need a feeder and a TreeTableAdapter model.
     */
    public void addRows (int number) {
        if (dataFeeder == null) {
            return;
        }

        if (!(model instanceof TreeTableAdapter)) {
            return;
        }

        // Create the data
        if (number == 1) {
            Object node = dataFeeder.createObject();
            ((GroupingTableModel)((TreeTableAdapter)model).getTreeModel()).setRootValue(node);
        } else if (number > 1) {
            ArrayList nodes = dataFeeder.createObjects(number);
            ((GroupingTableModel)((TreeTableAdapter)model).getTreeModel()).setData(nodes);
        }
    }

    protected JPanel createHorizontalTableFeaturePanel() {
        JPanel panel = super.createHorizontalTableFeaturePanel();
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel1.setBorder(new TitledBorder(" Group by "));
        // Reads the grouping model through this.model, so that model must already be the
        // TreeTableAdapter built by createTableModel.
        GroupingTableModel groupingModel = (GroupingTableModel)((TreeTableAdapter)model).getTreeModel();
        groupPanel = new GroupingPanel2(groupingModel);
        panel1.add(groupPanel);
        panel.add(panel1, BorderLayout.SOUTH);
        return panel;
    }

    protected JTable createTable() {
        return new TreeTable();
    }

    protected TableModel createTableModel(ListTableModel tableModel) {
        GroupingTableModel groupingModel = new GroupingTableModel(tableModel);
        // The grouping model wraps the list model, and the adapter turns its tree into table rows
        // for the TreeTable from createTable.
        return new TreeTableAdapter(groupingModel);
    }

    public JPanel createTablePanel(ListTableModel tableModel) {
        JPanel panel = super.createTablePanel(tableModel);

        // The casts here rely on the superclass having set model to the adapter and table to a
        // TreeTable that is also a SpanTable.
        GroupingTableModel groupingModel = (GroupingTableModel)((TreeTableAdapter)model).getTreeModel();
        groupingModel.setFooterProvider(new DemoFooter());
        // The aggregator is given both the table and the grouping model, which it uses when
        // grouped values are computed.
        groupingModel.setValueHandler(new DemoAggregator((TreeTable)table, groupingModel));

        AggregateStyle style = new AggregateStyle((TreeTable)table);
        ((SpanTable)table).getCellDecorator().addStyle(style);

        DefaultTreeCellRenderer r = (DefaultTreeCellRenderer)((TreeTable)table).getTree().getCellRenderer();
        // Each icon is set only when its resource is found on the classpath; a missing file leaves
        // the renderer's current icon in place.
        URL url = getClass().getResource("/folder.gif");
        if (url != null) {
            r.setClosedIcon(new ImageIcon(url));
        }
        url = getClass().getResource("/folderO.gif");
        if (url != null) {
            r.setOpenIcon(new ImageIcon(url));
        }
        url = getClass().getResource("/leaf.gif");
        if (url != null) {
            r.setLeafIcon(new ImageIcon(url));
        }
        return panel;
    }
}
