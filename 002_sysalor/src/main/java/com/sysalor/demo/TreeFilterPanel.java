/*
 * Shows a person tree in a tree table that can be filtered, grouped and checked, and stores the
 * grouping setup in memory. createTablePanel wraps the given TableTreeModel in a ModelBinding,
 * then a CachedTreeTableModel, then a TreeTableAdapter with a CheckTree, and binds a TreeFilter to
 * the table header. The raw model is kept in originalModel, and row additions, removals and
 * grouping changes all go to that model. The save, load and clear buttons serialize the model's
 * row comparators to and from the saveGroupState byte array, then hand the event on to the
 * superclass handler.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.FilterTable;
import com.sysalor.filter.tree.TreeFilter;
import com.sysalor.renderers.DateRenderer;
import com.sysalor.renderers.NumberRenderer;
import com.sysalor.table.SpanTable;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.FrozenTableScrollPane;
import com.sysalor.tree.CheckTree;
import com.sysalor.tree3.CachedTreeTableModel;
import com.sysalor.tree3.GroupingPanel;
import com.sysalor.tree3.GroupingTableModel;
import com.sysalor.tree3.ModelBinding;
import com.sysalor.tree3.SelectionPreservingTreeTable;
import com.sysalor.tree3.SortableTreeModel;
import com.sysalor.tree3.TableTreeModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.tree3.TreeTableAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.MutableTreeNode;
import java.util.Date;

public class TreeFilterPanel extends AbstractDemoPanel {

    public GroupingPanel groupPanel;
    /**
     * Serialized row comparators from the last save; null until a save succeeds or after a clear,
     * and load does nothing while it is null.
     */
    public byte[] saveGroupState;
    /**
     * Innermost model given to createTablePanel; each cast to SortableTreeModel in this class
     * assumes it has that type.
     */
    public TableTreeModel originalModel;

    public TreeFilterPanel() {
        super();
        LicenseChecker.ensureChecked();
    }

    public TreeFilterPanel (ListTableModel tableModel, DataFeeder feeder) {
        super(tableModel, feeder);
        LicenseChecker.ensureChecked();
    }

    protected void action(ActionEvent e) {
        Object source = e.getSource();
        if (source == removeButton) {
            // remove selected rows
            int[] selectedRows = table.getSelectedRows();
            SortableTreeModel model1 = (SortableTreeModel)originalModel;
            TreeTableAdapter model = (TreeTableAdapter)this.model;
            // Walks the selected rows from last to first. getSelectedRows returns ascending
            // indices, so removing the lower rows first could shift the higher ones. With {2, 5}
            // selected, row 5 goes first and row 2 still maps to the same node.
            for (int i = selectedRows.length; i-- > 0;) {
                // The node is looked up through the adapter's view rows, but it is removed from
                // originalModel, where the change is made.
                MutableTreeNode node = (MutableTreeNode)model.getNodeForRow(selectedRows[i]);
                model1.removeNodeFromParent(node);
            }
        }
        else if (source == saveState) {
            // Save grouping setup to byte[]
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ObjectOutputStream out1 = new ObjectOutputStream(out);
                SortableTreeModel model = (SortableTreeModel)originalModel;
                model.writeRowComparators(out1);
                // Closing flushes the object stream's buffer into the byte stream, so toByteArray
                // sees all the written data. On an IOException the previously saved state is kept.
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
                    SortableTreeModel model = (SortableTreeModel)originalModel;
                    model.readRowComparators(in1);
                    // Re-applies the group panel's selections after the comparators are read back.
                    // Any failure while reading skips this step and leaves the grouping as it was.
                    groupPanel.applySelections();
                }
                catch (Exception ex) {
                }
            }
            super.action(e);
        }
        else if (source == clearState) {
            // Clear grouping
            saveGroupState = null;
            SortableTreeModel model = (SortableTreeModel)originalModel;
            // Passing null instead of a stream is how this panel clears the comparators. The group
            // panel is then re-applied to match.
            model.readRowComparators(null);
            groupPanel.applySelections();
            super.action(e);
        }
        else {
            super.action(e);
        }
    }

    /**
     * A count of 1 adds one object, a count above 1 adds a batch, and zero or a negative count
     * adds nothing. It also returns early when there is no feeder or the view model is not yet a
     * TreeTableAdapter.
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
            ((SortableTreeModel)originalModel).addRow(node);
        } else if (number > 1) {
            ArrayList nodes = dataFeeder.createObjects(number);
            ((SortableTreeModel)originalModel).addRows(nodes);
        }
    }

    protected JPanel createHorizontalTableFeaturePanel() {
        JPanel panel = super.createHorizontalTableFeaturePanel();
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel1.setBorder(new TitledBorder(" Group by "));
        // Built from originalModel, which only createTablePanel(TableTreeModel) assigns, so the
        // grouping panel is tied to whatever model was set before this runs.
        groupPanel = new GroupingPanel((SortableTreeModel)originalModel);
        panel1.add(groupPanel);
        panel.add(panel1, BorderLayout.SOUTH);
        return panel;
    }

    protected JTable createTable() {
        return new TreeTable();
    }

    protected TableModel createTableModel(ListTableModel tableModel) {
        // No flat table model is built here; the tree models are set up in
        // createTablePanel(TableTreeModel).
        return null;
    }

    public JPanel createTablePanel(ListTableModel tableModel) {
        // The list model passed in is ignored; the panel always shows a new PersonTreeTableModel.
        return createTablePanel(new PersonTreeTableModel());
    }

    public JPanel createTablePanel (TableTreeModel model) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(" Table "),
                                                           BorderFactory.createEmptyBorder(0, 0, 0, 0)));

        // Layers, from the inside out: the raw model, ModelBinding (which supplies the filter
        // model), CachedTreeTableModel (which supplies the sort model), then the adapter made by
        // createTreeTableModel.
        originalModel = model;
        ModelBinding model1 = new ModelBinding(model);
        CachedTreeTableModel model2 = new CachedTreeTableModel(model1);
        sortTableModel = model2.getTableModel();
        filterTableModel = model1.getFilterModel();
        this.model = createTreeTableModel(model2);
        // Called only after this.model holds the adapter; otherwise addRows would return at its
        // instanceof check and the panel would start with no rows.
        addRows(16);

        TreeTable table = (TreeTable)createTable();
        this.table = table;

        table.setModel(this.model);
        table.setRowHeaderController(new SelectionPreservingTreeTable(table));

        scroller = new FrozenTableScrollPane(table);
        // The sort model gets the header only after the table and its scroller exist.
        model2.getTableModel().setHeader(table.getTableHeader());

        if (table instanceof SpanTable) {
            this.spanModel = ((SpanTable)table).getSpanDrawer().getSpanModel();
        }

        // set renderers
        TableCellRenderer cr = table.getDefaultRenderer(Date.class);
        if (cr instanceof DateRenderer) {
            ((DateRenderer)cr).setDateFormat(DateFormat.getDateInstance());
        }
        cr = table.getDefaultRenderer(Number.class);
        if (cr instanceof NumberRenderer) {
            ((NumberRenderer)cr).setNumberFormat((NumberFormat)null);
        }

        Color highlightColor = new Color(194, 194, 194);
        if (table instanceof SpanTable) {
            ((SpanTable)table).setSecondaryHighlightColor(highlightColor);
        }
        panel.add(scroller, BorderLayout.CENTER);


        TreeFilter filter = new TreeFilter();
        // Assumes the table's header is a FilterTable; the filter then works on model1, the
        // binding layer, not on the cached or adapter layers.
        filter.setFilterTable((FilterTable)table.getTableHeader());
        filter.bind(table, model1);

        if (table instanceof SpanTable) {
            ((SpanTable)table).getViewableResizer().attachToHeader(table.getTableHeader());
        }
        // Freezing is switched on as the last step, after the header resizer and filter are
        // attached.
        scroller.setFrozen(true);
        return panel;
    }

    protected TableModel createTreeTableModel(TableTreeModel model) {
        CheckTree tree = new CheckTree();
        return new TreeTableAdapter(model, tree);
    }

    protected JPanel createVerticalTableFeaturePanel() {
        JPanel panel = super.createVerticalTableFeaturePanel();
        final JCheckBox partial = new JCheckBox("Partial checkbox selection");
        // The checkbox is final so the anonymous listener can read it. Its checked state becomes
        // the CheckTree's check mode, true when checked.
        partial.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((CheckTree)((TreeTableAdapter)TreeFilterPanel.this.model).getTree()).setCheckMode(partial.isSelected());
            }
        });
        panel.add(partial, BorderLayout.NORTH);

        return panel;
    }
}
