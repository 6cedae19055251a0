/*
 * Builds the demo's main panel: seven demo tabs under a Visualizations bar that holds a
 * look-and-feel selector and a fader switch. Once the tabs exist, one country combo editor is
 * shared on column 1 of three tables and one progress bar renderer on column 7 of four. So each
 * demo panel's table must already be built by its constructor. The fader box drives MenuTracker
 * tracking, both on each click and once at the end to match its unchecked start.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.editor.ComboCellEditor;
import com.sysalor.render.ProgressBarCellRenderer;
import com.sysalor.ui.popup.LookAndFeelSelector;
import com.sysalor.common.gui.MenuTracker;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

public class DemoPanel extends JPanel
{
    public DemoPanel()
    {
        super();
        LicenseChecker.ensureChecked();

        JTabbedPane tabbedPane = new JTabbedPane();

        TableDemoPanel tableDemo = new TableDemoPanel();
        TreeTableDemoPanel treeTableDemo = new TreeTableDemoPanel();
        JTableDemoPanel jtableDemo = new JTableDemoPanel();
        GroupTableDemoPanel groupTableDemo = new GroupTableDemoPanel();
        HierarchicalTableDemoPanel hierarchicalTableDemo = new HierarchicalTableDemoPanel();
        CheckBoxTreeTableDemoPanel checkBoxTreeTableDemo = new CheckBoxTreeTableDemoPanel();
        TreeFilterPanel treeFilterPanel = new TreeFilterPanel();

        tabbedPane.addTab("Table", tableDemo);
        tabbedPane.addTab("TreeTable", treeTableDemo);
        tabbedPane.addTab("JTable", jtableDemo);
        tabbedPane.addTab("Groupable Table", groupTableDemo);
        tabbedPane.addTab("Hierarchical ColumnModel", hierarchicalTableDemo);
        tabbedPane.addTab("CheckBox TreeTable", checkBoxTreeTableDemo);
        tabbedPane.addTab("TreeFilter Column Header", treeFilterPanel);

        // use available countries for combo editor:
        ArrayList names = ((PersonDataFeeder) tableDemo.dataFeeder).countryNames;

        Collections.sort(names);

        String[] countries = new String[names.size()];
        names.toArray(countries);

        // If any column lookup throws, for example on a table with fewer than eight columns, the
        // remaining editor and renderer assignments are skipped and the panel is still built.
        try
        {
            ComboCellEditor editor = new ComboCellEditor(countries);
            // One editor instance serves three tables and opens only on a double click.
            editor.setClickCountToStart(2);
            tableDemo.table.getColumnModel().getColumn(1).setCellEditor(editor);
            treeTableDemo.table.getColumnModel().getColumn(1)
                                                .setCellEditor(editor);
            jtableDemo.table.getColumnModel().getColumn(1).setCellEditor(editor);

            ProgressBarCellRenderer progressRenderer = new ProgressBarCellRenderer();
            tableDemo.table.getColumnModel().getColumn(7)
                                            .setCellRenderer(progressRenderer);
            treeTableDemo.table.getColumnModel().getColumn(7)
                                                .setCellRenderer(progressRenderer);
            jtableDemo.table.getColumnModel().getColumn(7)
                                             .setCellRenderer(progressRenderer);
            groupTableDemo.table.getColumnModel().getColumn(7)
                                                 .setCellRenderer(progressRenderer);
        }
        catch (Exception exc)
        {
        }

        JPanel settingsPanel = new JPanel();
        settingsPanel.setBorder(new TitledBorder(" Visualizations "));
        settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.X_AXIS));
        LookAndFeelSelector laf = new LookAndFeelSelector();
        // Inserting at index 0 puts the label before anything the selector already holds.
        laf.add(new JLabel("Look & Feel"), 0);
        laf.setBorder(null);
        final JCheckBox fader = new JCheckBox("Use faders", false);
        fader.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                MenuTracker.setTracking(fader.isSelected());
            }
        });
        settingsPanel.add(laf);
        settingsPanel.add(fader);

        setLayout(new BorderLayout());
        add(settingsPanel, BorderLayout.NORTH);
        add(tabbedPane, BorderLayout.CENTER);
        // Applies the box's initial unchecked state, so tracking is set without waiting for a
        // click.
        MenuTracker.setTracking(fader.isSelected());
    }
}
