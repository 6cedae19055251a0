/*
 * Demo tab showing a tree table with check boxes, grouped by a GroupingTableModel wrapped in a
 * TreeTableAdapter whose tree is a CheckTree. createTableModel builds that chain. createTablePanel
 * adds footers, aggregates and folder icons, and the feature panels add a Group by panel and a
 * partial-check toggle. action adds remove, save, load and clear on top of the base buttons; the
 * last three store, restore or reset the grouping's row comparators through the saveGroupState
 * byte array. Most methods cast model to TreeTableAdapter and table to TreeTable, so they rely on
 * the objects the two factory methods build.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.SpanTable;
import com.sysalor.tree.CheckTree;
import com.sysalor.tree3.GroupingPanel2;
import com.sysalor.tree3.GroupingTableModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.tree3.TreeTableAdapter;
import com.sysalor.tree3.ValueNode2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;

public class CheckBoxTreeTableDemoPanel extends AbstractDemoPanel
{
    public CheckBoxTreeTableDemoPanel()
    {
        super();
        LicenseChecker.ensureChecked();
    }

    public CheckBoxTreeTableDemoPanel(ListTableModel rows, 
                                      DataFeeder      dataFeeder)
    {
        super(rows, dataFeeder);
        LicenseChecker.ensureChecked();
    }

    /**
     * Handles the extra buttons; save, load, clear and every other source also reach super.action,
     * and remove is the only branch that does not.
     */
    protected void action(ActionEvent ev)
    {
        Object src = ev.getSource();

        // remove: applies to selected
        if (src == removeButton)
        {
            // With no selection the array is empty and the loop below does nothing.
            int[] selRows = table.getSelectedRows();
            TreeTableAdapter adapt = (TreeTableAdapter) model;
            GroupingTableModel groupModel = (GroupingTableModel) adapt.getTreeModel();

            // do this reversed; so we don't change each others rows while removing:
            int i = selRows.length;

            while (i-- > 0)
            {
                ValueNode2 node = (ValueNode2) adapt.getNodeForRow(selRows[i]);
                groupModel.reorderRows(node);
            }
        }

        // save
        else if (src == saveState)
        {
            try
            {
                // The comparators are serialized into an in-memory buffer; closing the stream
                // flushes it before toByteArray copies the bytes into saveGroupState.
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
                TreeTableAdapter adapt = (TreeTableAdapter) model;
                GroupingTableModel groupModel = (GroupingTableModel) adapt.getTreeModel();
                groupModel.writeRowComparators(objOut);
                objOut.close();
                saveGroupState = byteOut.toByteArray();
            }
            catch (IOException exc)
            {
                // nothing
            }

            // Runs whether or not serialization succeeded; after an IOException saveGroupState
            // keeps whatever it held before.
            super.action(ev);
        }

        // load
        else if (src == loadState)
        {
            // Until a save has filled saveGroupState, load leaves the grouping alone; the base
            // load still runs either way.
            if (saveGroupState != null)
            {
                try
                {
                    ByteArrayInputStream byteIn = new ByteArrayInputStream(saveGroupState);
                    ObjectInputStream objIn = new ObjectInputStream(byteIn);
                    TreeTableAdapter adapt = (TreeTableAdapter) model;
                    GroupingTableModel groupModel = (GroupingTableModel) adapt.getTreeModel();
                    // Replaces the grouping comparators with the saved ones, then refreshes the
                    // group panel to match; any exception is swallowed.
                    groupModel.readRowComparators(objIn);
                    groupPanel.refresh();
                }
                catch (Exception exc)
                {
                }
            }

            super.action(ev);
        }

        // clear
        else if (src == clearState)
        {
            // Forgets the saved bytes, so a later load changes nothing until the next save, then
            // hands readRowComparators a null stream and refreshes the group panel.
            saveGroupState = null;
            TreeTableAdapter adapt = (TreeTableAdapter) model;
            GroupingTableModel groupModel = (GroupingTableModel) adapt.getTreeModel();
            groupModel.readRowComparators(null);
            groupPanel.refresh();
            super.action(ev);
        }
        else
        {
            super.action(ev);
        }
    }

    /**
     * One row becomes the single root value, more rows become the whole data list, and zero or a
     * negative count changes nothing. It also returns early without a data feeder or a
     * TreeTableAdapter model. Example: addRows(5) asks the feeder for five objects and passes that
     * list to setData.
     */
    public void addRows(int rowNumber)
    {
        if (dataFeeder == null)
            return;

        if (!(model instanceof TreeTableAdapter))
            return;

        if (rowNumber == 1)
        {
            Object newObject = dataFeeder.createObject();
            ((GroupingTableModel) ((TreeTableAdapter) model).getTreeModel()).setRootValue(newObject);
        }
        else if (rowNumber > 1)
        {
            ArrayList newObjects = dataFeeder.createObjects(rowNumber);
            ((GroupingTableModel) ((TreeTableAdapter) model).getTreeModel()).setData(newObjects);
        }
    }

    protected JPanel createHorizontalTableFeaturePanel()
    {
        // Reads model, so the table model must already exist; this is the only place groupPanel is
        // assigned, and load and clear refresh it later.
        JPanel panel = super.createHorizontalTableFeaturePanel();
        JPanel groupPanelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        groupPanelPanel.setBorder(new TitledBorder(" Group by "));
        GroupingTableModel groupModel = (GroupingTableModel) ((TreeTableAdapter) model).getTreeModel();
        groupPanel = new GroupingPanel2(groupModel);
        groupPanelPanel.add(groupPanel);
        panel.add(groupPanelPanel, BorderLayout.SOUTH);
        return panel;
    }

    protected JTable createTable()
    {
        return new TreeTable();
    }

    /**
     * The adapter returned here is the object the other methods cast model back to in order to
     * reach the grouping model and the CheckTree.
     */
    protected TableModel createTableModel(ListTableModel rowModel)
    {
        GroupingTableModel groupModel = new GroupingTableModel(rowModel);
        CheckTree tree = new CheckTree();
        TreeTableAdapter checkModel = new TreeTableAdapter(groupModel, tree);
        return checkModel;
    }

    public JPanel createTablePanel(ListTableModel rowModel)
    {
        JPanel panel = super.createTablePanel(rowModel);
        GroupingTableModel groupModel = (GroupingTableModel) ((TreeTableAdapter) model).getTreeModel();
        groupModel.setFooterProvider(new DemoFooter());
        groupModel.setValueHandler(new DemoAggregator((TreeTable) table, groupModel));
        AggregateStyle aggrStyle = new AggregateStyle((TreeTable) table);
        ((SpanTable) table).getCellDecorator().addStyle(aggrStyle);

        // The casts require the tree of this TreeTable to be a CheckTree.
        DefaultTreeCellRenderer renderer =
                                    ((CheckTree) ((TreeTable) table).getTree()).getCheckRenderer();
        // Each icon is set only when its resource is found on the classpath; otherwise that
        // renderer icon is left unchanged.
        URL url = getClass().getResource("/folder.gif");

        if (url != null)
            renderer.setClosedIcon(new ImageIcon(url));

        url = getClass().getResource("/folderO.gif");

        if (url != null)
            renderer.setOpenIcon(new ImageIcon(url));

        url = getClass().getResource("/leaf.gif");

        if (url != null)
            renderer.setLeafIcon(new ImageIcon(url));

        return panel;
    }

    protected JPanel createVerticalTableFeaturePanel()
    {
        JPanel panel = super.createVerticalTableFeaturePanel();

        // The box is final so the listener can read it; each click passes its current state to
        // setCheckMode on the adapter's CheckTree.
        final JCheckBox partial = new JCheckBox("Partial checkbox selection");
        partial.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                TreeTableAdapter adapt = (TreeTableAdapter) model;
                CheckTree tree = (CheckTree) adapt.getTree();
                tree.setCheckMode(partial.isSelected());
            }
        });

        panel.add(partial, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Serialized row comparators from the last save; null means nothing has been saved yet or
     * clear was pressed.
     */
    public byte[]           saveGroupState;
    public GroupingPanel2   groupPanel;
}
