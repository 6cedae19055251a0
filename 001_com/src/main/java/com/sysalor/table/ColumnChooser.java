/*
 * Builds a modal column-chooser dialog that shows a table's columns as a check-box tree-table,
 * where the user can reorder, show or hide, group and ungroup columns and set their widths. The
 * constructor creates every widget and wires its listeners through install(), while the panel and
 * dialog are built lazily by getPanel() and getDialog(). setTreeModel must supply the
 * ColumnTreeModel2 before the chooser is used, because every action reads and edits the column
 * tree through that one shared model. Table selection changes flow into updateSelection, which
 * snapshots the selected rows and refreshes the buttons and width field. Each button handler then
 * edits the model and refreshes the controls its change can affect.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.component.CheckBoxTree;
import com.sysalor.renderers.DefaultRenderer;
import com.sysalor.swing.ComponentFactory;
import com.sysalor.table.styles.Style;
import com.sysalor.treetable.DefaultTreeTableReorder;
import com.sysalor.treetable.TreeTable;
import com.sysalor.treetable.TreeTableModel;
import com.sysalor.treetable.TreeTableModelAdapter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ColumnChooser {
   /**
    * Shared model behind the tree-table; stays null until setTreeModel runs, and every update and
    * action method dereferences it.
    */
   private ColumnTreeModel2 treeModel;
   /**
    * Snapshot of the table selection taken by updateSelection; applyWidth writes to these rows
    * rather than re-reading the current selection.
    */
   private int[] selectedRows;
   // top level component
   protected JPanel panel;
   /**
    * Built once, on the first getDialog call, and hidden by the OK, Cancel and Escape handlers.
    */
   protected JDialog dialog;
   // center panel
   protected JScrollPane scrollPane;
   protected TreeTable table;
   // buttons panel
   protected JButton moveUpButton;
   protected JButton moveDownButton;
   protected JButton showButton;
   protected JButton hideButton;
   protected JTextField widthField;
   protected JButton groupButton;
   protected JButton unGroupButton;
   protected JButton okButton;
   protected JButton cancelButton;
   protected JButton resetButton;
   // labels
   protected JLabel prefaceLabel;
   protected JLabel tableLabel;
   protected JLabel widthLabel;
   // Flags
   protected boolean showGroup;
   protected boolean showMove;
   protected boolean allowEditing;

    /**
     * Runs the license check first, defaults all three flags to true and builds the components and
     * listeners; the panel itself is not laid out until getPanel is called.
     */
    public ColumnChooser() {
        LicenseChecker.ensureChecked();
        showGroup = true;
        showMove = true;
        allowEditing = true;
        install();
    }

   /**
    * Only changes visibility, not enabled state; the update*State methods handle enabling
    * separately.
    */
   private void updateButtonVisibility() {
      moveUpButton.setVisible(showMove);
      moveDownButton.setVisible(showMove);
      groupButton.setVisible(showGroup);
      unGroupButton.setVisible(showGroup);
   }

   /**
    * Right-aligned row holding OK, Cancel and Reset, placed at the bottom of the panel by
    * createPanel.
    */
   protected JPanel createButtonPanel() {
      JPanel jPanel = new JPanel();
      jPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      jPanel.add(okButton);
      jPanel.add(cancelButton);
      jPanel.add(resetButton);
      return jPanel;
   }

   /**
    * The dialog is modal and owned by the frame that contains the assistant's table. OK is its
    * default button, so Enter activates it, and the dialog is packed, centered on the table and
    * made non-resizable.
    */
   protected JDialog createDialog(final TableAssistant assistant) {
      final JTable container = assistant.getTable();
      final String s = LibraryMessages.getMessage("TABLE_ASSISTANT_MORE_TITLE");
      final JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(container), s, true);
      dialog.getRootPane().setDefaultButton(this.okButton);
      final Container contentPane = dialog.getContentPane();
      contentPane.setLayout(new BorderLayout());
      // Goes through getPanel so the panel is created lazily and shared with any other caller of
      // getPanel.
      contentPane.add(this.getPanel());
      dialog.pack();
      dialog.setLocationRelativeTo(container);
      dialog.setResizable(false);
      return dialog;
   }

   /**
    * Lays out a vertical column with the preface and table labels on top and, below them, a border
    * panel: the scrolling tree-table in the center, the action buttons stacked on the east side,
    * and the width row to the south.
    */
   protected JPanel createMainPanel() {
      final JPanel jPanel = new JPanel();
      jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));
      jPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      // Every child of a Y_AXIS BoxLayout is given alignmentX 0 so they all line up on the left
      // edge; mixed alignments would shift components sideways.
      this.prefaceLabel.setAlignmentX(0.0f);
      jPanel.add(this.prefaceLabel);
      jPanel.add(Box.createRigidArea(new Dimension(0, 15)));
      this.tableLabel.setAlignmentX(0.0f);
      jPanel.add(this.tableLabel);
      final JPanel jPanel2 = new JPanel();
      jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));
      this.scrollPane.setAlignmentX(0.0f);
      jPanel2.add(this.scrollPane);
      jPanel2.add(Box.createRigidArea(new Dimension(0, 5)));
      final JPanel jPanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
      jPanel3.setAlignmentX(0.0f);
      this.widthLabel.setAlignmentX(0.0f);
      jPanel3.add(this.widthLabel);
      jPanel3.add(this.widthField);
      final JPanel jPanel4 = new JPanel();
      jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.Y_AXIS));
      jPanel4.setBorder(new EmptyBorder(0, 5, 0, 0));
      jPanel4.add(this.moveUpButton);
      jPanel4.add(this.moveDownButton);
      jPanel4.add(this.showButton);
      jPanel4.add(this.hideButton);
      // A 10-pixel gap separates the move and show/hide buttons from the group and ungroup pair.
      jPanel4.add(Box.createRigidArea(new Dimension(0, 10)));
      jPanel4.add(this.groupButton);
      jPanel4.add(this.unGroupButton);
      final JPanel jPanel5 = new JPanel(new BorderLayout(0, 0));
      jPanel5.setAlignmentX(0.0f);
      jPanel5.add(jPanel2, "Center");
      jPanel5.add(jPanel4, "East");
      jPanel5.add(jPanel3, "South");
      jPanel.add(Box.createRigidArea(new Dimension(0, 5)));
      jPanel.add(jPanel5);
      return jPanel;
   }

   /**
    * The "UI" listener relabels the buttons and reapplies their visibility after a look-and-feel
    * change, but only when LibraryMessages.isBundleEnabled() returns true.
    */
   protected JPanel createPanel() {
      final JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      panel.add(this.createMainPanel(), "Center");
      panel.add(this.createButtonPanel(), "South");
      panel.addPropertyChangeListener("UI", new PropertyChangeListener() {
         public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
            // The "UI" property can fire before initComponents has created the buttons, so the
            // handler returns until they exist.
            if (moveUpButton == null) {
               return;
            }
            if (LibraryMessages.isBundleEnabled()) {
               updateButtonVisibility();
               moveUpButton.setText(LibraryMessages.getMessage("TABLE_ASSISTANT_MOVEUP_BUTTON"));
               moveDownButton.setText(LibraryMessages.getMessage("TABLE_ASSISTANT_MOVEDOWN_BUTTON"));
               showButton.setText(LibraryMessages.getMessage("TABLE_ASSISTANT_SHOW_BUTTON"));
               hideButton.setText(LibraryMessages.getMessage("TABLE_ASSISTANT_HIDE_BUTTON"));
               groupButton.setText(LibraryMessages.getMessage("TABLE_ASSISTANT_GROUP_BUTTON"));
               unGroupButton.setText(LibraryMessages.getMessage("TABLE_ASSISTANT_UNGROUP_BUTTON"));
            }
         }
      });
      return panel;
   }

   /**
    * Enables group only when the selected rows are consecutive children of one parent. Ungroup is
    * enabled only when exactly one row is selected and its node has at least one child. An empty
    * table leaves both buttons untouched.
    */
   private void updateGroupButtonState() {
      if (table.getRowCount() == 0) {
         return;
      }

      final int n = 1;
      final int selectedRow = table.getSelectedRow();
      if (selectedRow < 0) {
         groupButton.setEnabled(false);
         unGroupButton.setEnabled(false);
         return;
      }
      // The first selected row's node decides ungroup: getDepth() >= 1 means it has children, so
      // it is a group that can be dissolved.
      final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(selectedRow);
      final boolean b = table.getSelectedRowCount() == 1 && defaultMutableTreeNode.getDepth() >= 1;

      // determine if the selected rows can be grouped
      final int[] selectedRows = table.getSelectedRows();
      // parentIndex starts at -1 and is then set to one less than the first node's index, so the
      // first pass of the check below always succeeds. Example: siblings at indices 2, 3 and 4
      // give parentIndex 1, 2, 3 and pass; indices 2 and 4 fail at 4 because 4 != 2 + 1.
      int parentIndex = -1;
      TreeNode parent = null;
      DefaultMutableTreeNode defaultMutableTreeNode2 = null;
      int n2 = n;
      for (int i = 0; i < selectedRows.length; ++i) {
         defaultMutableTreeNode2 = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(selectedRows[i]);

         // The parent comes from the first selected node only; every later node must share that
         // same parent object.
         if (parent == null) {
            parent = defaultMutableTreeNode2.getParent();
         }

         final int index = parent.getIndex(defaultMutableTreeNode2);
         if (parentIndex == -1) {
            parentIndex = index - 1;
         }

         // if all parents are not the same,
         // or the child indexes are not in order,
         // then don't allow grouping
         if (parent != defaultMutableTreeNode2.getParent() || index != parentIndex + 1) {
            n2 = 0;
            break;
         }
         parentIndex = index;
      }
      // If the loop did not reject the selection, grouping still needs at least one selected row.
      if (n2 != 0) {
         n2 = ((selectedRows.length > 0) ? 1 : 0);
      }
      groupButton.setEnabled(n2 != 0);
      unGroupButton.setEnabled(b);
   }

   /**
    * Uses the same consecutive-siblings check as updateGroupButtonState. A passing selection can
    * move up unless it already starts at the parent's first child, and move down unless it already
    * ends at the parent's last child.
    */
   private void updateMoveButtonState() {
      if (table.getRowCount() == 0) {
         return;
      }
      final int n = 1;
      if (table.getSelectedRow() < 0) {
         moveUpButton.setEnabled(false);
         moveDownButton.setEnabled(false);
         return;
      }
      final int[] selectedRows = table.getSelectedRows();
      int parentIndex = -1;
      TreeNode parent = null;
      DefaultMutableTreeNode defaultMutableTreeNode = null;
      int n2 = n;
      for (int i = 0; i < selectedRows.length; ++i) {
         defaultMutableTreeNode = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(selectedRows[i]);

         if (parent == null) {
            parent = defaultMutableTreeNode.getParent();
         }

         final int index = parent.getIndex(defaultMutableTreeNode);
         if (parentIndex == -1) {
            parentIndex = index - 1;
         }

         // if all parents are not the same,
         // or the child indexes are not in order,
         // then don't allow move
         if (parent != defaultMutableTreeNode.getParent() || index != parentIndex + 1) {
            n2 = 0;
            break;
         }
         parentIndex = index;
      }
      if (n2 == 0) {
         moveUpButton.setEnabled(false);
         moveDownButton.setEnabled(false);
         return;
      }
      final DefaultMutableTreeNode defaultMutableTreeNode2 = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(selectedRows[0]);
      defaultMutableTreeNode = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(selectedRows[selectedRows.length - 1]);
      // Example: under a parent with five children, selecting indices 0 and 1 disables move up and
      // enables move down; selecting 3 and 4 does the reverse.
      final boolean b = defaultMutableTreeNode2.getParent().getChildAt(0) != defaultMutableTreeNode2;
      final boolean b2 = defaultMutableTreeNode2.getParent().getChildAt(defaultMutableTreeNode2.getParent().getChildCount() - 1) != defaultMutableTreeNode;
      this.moveUpButton.setEnabled(b);
      this.moveDownButton.setEnabled(b2);
   }

   /**
    * Shows the width shared by all selected columns and enables the field for editing. If the
    * widths differ, the field stays enabled but blank. Any group column in the selection disables
    * it, because groups have no width of their own.
    */
   private void updateWidthField() {
      if (table.getRowCount() == 0) {
         widthField.setText("");
         widthField.setEnabled(false);
         return;
      }
      final int[] selectedRows = table.getSelectedRows();
      if (selectedRows.length == 0) {
         widthField.setText("");
         widthField.setEnabled(false);
         return;
      }

      final TreeTableModelAdapter treeTableModelAdapter = table.getTreeTableModelAdapter();
      if (this.treeModel.getColumn(treeTableModelAdapter.nodeForRow(selectedRows[0])) instanceof GroupTableColumn) {
         widthField.setText("");
         widthField.setEnabled(false);
         return;
      }

      final int width = this.treeModel.getWidth(treeTableModelAdapter.nodeForRow(selectedRows[0]));
      String s = String.valueOf(width);
      boolean enabled = true;
      // Starts at 1 because the first row's width is already taken as the reference value.
      for (int i = 1; i < selectedRows.length; ++i) {
         if (this.treeModel.getColumn(treeTableModelAdapter.nodeForRow(selectedRows[i])) instanceof GroupTableColumn) {
            s = "";
            enabled = false;
            break;
         }
         if (this.treeModel.getWidth(treeTableModelAdapter.nodeForRow(selectedRows[i])) != width) {
            // A differing width only blanks the text and keeps scanning, since a later group
            // column must still be able to disable the field.
            s = "";
         }
      }
      widthField.setText(s);
      widthField.setEnabled(enabled);
   }

   /**
    * The first selected column decides the states: a visible column enables only hide, a hidden
    * one enables only show. If any other selected column's visibility differs, both buttons are
    * enabled so the user can apply either state to the whole selection.
    */
   private void updateShowHideButtonState() {
      boolean state = false;
      boolean state2 = false;
      if (table.getRowCount() == 0) {
         showButton.setEnabled(false);
         hideButton.setEnabled(false);
         return;
      }
      final int[] selectedRows = table.getSelectedRows();
      if (selectedRows.length == 0) {
         showButton.setEnabled(false);
         hideButton.setEnabled(false);
         return;
      }

      final TreeTableModelAdapter treeTableModelAdapter = table.getTreeTableModelAdapter();
      TreePath path = TableAssistant.findPath(treeModel.getColumn(treeTableModelAdapter.nodeForRow(selectedRows[0])), treeModel);
      final boolean pathVisible = treeModel.isPathVisible(path);
      state = !pathVisible;
      state2 = pathVisible;

      // Look to see if any of the rows are different, if so make both
      // buttons enabled
      for (int i = 1; i < selectedRows.length; ++i) {
         Object node = treeTableModelAdapter.nodeForRow(selectedRows[i]);
         path = TableAssistant.findPath(treeModel.getColumn(node), treeModel);
         final boolean pathVisible2 = this.treeModel.isPathVisible(path);
         // Example: first column visible gives state false and state2 true; a hidden second column
         // makes false ^ true true, so both buttons become enabled.
         if ((state ^ !pathVisible2) || (state2 ^ pathVisible2)) {
            state = true;
            state2 = true;
            break;
         }
      }
      showButton.setEnabled(state);
      hideButton.setEnabled(state2);
   }

   /**
    * Writes the typed width to every non-group column in the selectedRows snapshot. Text that does
    * not parse as an int leaves the model unchanged.
    */
   private void applyWidth(final FocusEvent focusEvent) {
      if (table.getRowCount() == 0) {
         return;
      }
      if (selectedRows.length == 0) {
         return;
      }
      final int n = -1;
      int intValue;
      try {
         intValue = Integer.parseInt(widthField.getText());
      }
      catch (NumberFormatException ex) {
         return;
      }
      final TreeTableModelAdapter treeTableModelAdapter = table.getTreeTableModelAdapter();
      for (int i = 0; i < selectedRows.length; ++i) {
         final Object nodeForRow = treeTableModelAdapter.nodeForRow(selectedRows[i]);
         if (!(this.treeModel.getColumn(nodeForRow) instanceof GroupTableColumn)) {
            this.treeModel.setWidth(intValue, nodeForRow);
         }
      }
   }

   public boolean getAllowEditing() {
      return allowEditing;
   }

   public JButton getCancelButton() {
      return cancelButton;
   }

   /**
    * Creates the dialog on the first call only, so later calls return the dialog tied to the first
    * assistant's table, whatever assistant they pass.
    */
   public JDialog getDialog(final TableAssistant tableAssistant) {
      if (dialog == null) {
         dialog = createDialog(tableAssistant);
      }
      return dialog;
   }

   public JButton getGroupButton() {
      return groupButton;
   }

   public JButton getHideButton() {
      return hideButton;
   }

   TreeTableModel getTreeModel() {
      return treeModel;
   }

   public JButton getMoveDownButton() {
      return moveDownButton;
   }

   public JButton getMoveUpButton() {
      return moveUpButton;
   }

   public JButton getOkButton() {
      return okButton;
   }

   /**
    * Lazily builds the panel once, so createPanel and its listener are set up a single time.
    */
   public JPanel getPanel() {
      if (panel == null) {
         panel = createPanel();
      }
      return panel;
   }

   public JLabel getPrefaceLabel() {
      return prefaceLabel;
   }

   public JButton getResetButton() {
      return resetButton;
   }

   public JScrollPane getScrollPane() {
      return scrollPane;
   }

   public JButton getShowButton() {
      return showButton;
   }

   public boolean getShowGroup() {
      return showGroup;
   }

   public boolean getShowMove() {
      return showMove;
   }

   public TreeTable getTable() {
      return table;
   }

   public JLabel getTableLabel() {
      return tableLabel;
   }

   public JButton getUnGroupButton() {
      return unGroupButton;
   }

   public JTextField getWidthField() {
      return widthField;
   }

   public JLabel getWidthLabel() {
      return widthLabel;
   }

   /**
    * Selects the first row, fits columns 0 and 1 to their contents, then calls updateSelection
    * directly, skipping the focus check in onSelectionChanged, so the buttons reflect that
    * selection at once.
    */
   void initSelection() {
      table.getSelectionModel().setSelectionInterval(0, 0);
      table.getTableAssistant().resizeColumnToContents(0);
      table.getTableAssistant().resizeColumnToContents(1);
      updateSelection(null);
   }

   /**
    * Re-runs the consecutive-siblings check, collecting the nodes that pass, asks the user for a
    * group name, then moves those nodes under a new group node inserted where the first of them
    * stood. Cancelling the name prompt or entering an empty name aborts before the tree is
    * touched.
    */
   private void groupSelectedRows() {
      // determine if the selected rows can be grouped
      int n = 1;
      final int[] selectedRows = table.getSelectedRows();
      TreeNode parent = null;
      DefaultMutableTreeNode defaultMutableTreeNode = null;
      int parentIndex = -1;
      final List<DefaultMutableTreeNode> list = new ArrayList<>();
      for (int i = 0; i < selectedRows.length; ++i) {
         defaultMutableTreeNode = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(selectedRows[i]);

         if (parent == null) {
            parent = defaultMutableTreeNode.getParent();
         }

         final int index = parent.getIndex(defaultMutableTreeNode);
         if (parentIndex == -1) {
            parentIndex = index - 1;
         }

         // if all parents are not the same,
         // or the child indexes are not in order,
         // then don't allow grouping
         if (parent != defaultMutableTreeNode.getParent() || index != parentIndex + 1) {
            n = 0;
            break;
         }
         parentIndex = index;
         list.add(defaultMutableTreeNode);
      }
      if (n != 0) {
         n = ((selectedRows.length > 0) ? 1 : 0);
      }

      if (n == 0) {
         return;
      }

      // Row of the first selected node, expanded at the end after the group has taken that node's
      // place.
      int selectedRowIndex = selectedRows[0];

      final String showInputDialog = JOptionPane.showInputDialog(getPanel(), LibraryMessages.getMessage("TABLE_ASSISTANT_GROUP_NAME"));
      if (showInputDialog == null || showInputDialog.equals("")) {
         return;
      }
      final GroupTableColumn groupTableColumn = new GroupTableColumn(showInputDialog);
      // The group's row data holds, in order, a Boolean, the header text, an Integer 0 and the
      // GroupTableColumn; index 3 is read back as the column, as done for each child below.
      final Vector<Object> vector = new Vector<>();
      vector.add(new Boolean(true));
      vector.add(groupTableColumn.getHeaderValue());
      vector.add(new Integer(0));
      vector.add(groupTableColumn);
      final DefaultMutableTreeNode defaultMutableTreeNode2 = new DefaultMutableTreeNode(vector);

            // Create the new group
            int n2 = -1;

            // To keep track of old visible children
            final List list2 = new ArrayList();

            for (int j = 0; j < list.size(); ++j) {
               final DefaultMutableTreeNode defaultMutableTreeNode3 = list.get(j);

               if (n2 == -1) {
                  n2 = parent.getIndex(defaultMutableTreeNode3);
               }

               // Visible columns are recorded before the node leaves the tree so their visibility
               // can be restored once the group is in place; for a nested group its underlying
               // true columns are recorded instead.
               final TableColumn column = this.treeModel.getColumn(defaultMutableTreeNode3);
               if (column instanceof GroupTableColumn) {
                  final Enumeration<? extends TableColumn> trueTableColumns = ((GroupTableColumn)column).getTrueTableColumns();
                  while (trueTableColumns.hasMoreElements()) {
                     final TableColumn tableColumn = (TableColumn)trueTableColumns.nextElement();
                     final TreePath path = TableAssistant.findPath(tableColumn, this.treeModel);
                     if (this.treeModel.isPathVisible(path)) {
                        list2.add(tableColumn);
                     }
                  }
               }
               else {
                  final TreePath path2 = TableAssistant.findPath(column, this.treeModel);
                  if (this.treeModel.isPathVisible(path2)) {
                     list2.add(column);
                  }
               }

               this.treeModel.removeNodeFromParent(defaultMutableTreeNode3);
               final TableColumn tableColumn2 = (TableColumn)((Vector)defaultMutableTreeNode3.getUserObject()).get(3);
               // The group takes the model index of the first child it receives, and later
               // children leave it unchanged.
               if (groupTableColumn.getModelIndex() < 0) {
                  groupTableColumn.setModelIndex(tableColumn2.getModelIndex());
               }
               defaultMutableTreeNode2.add(defaultMutableTreeNode3);
            }
            this.treeModel.insertNodeInto(defaultMutableTreeNode2, (MutableTreeNode)parent, n2);

      // The new group is made visible, expanded and added to the current selection with
      // addSelectionInterval, which keeps existing selected rows.
      final TreePath path3 = TableAssistant.findPath(groupTableColumn, this.treeModel);
      this.treeModel.setPathVisible(path3, true);
      // The add group gets placed in the current parent
      table.getTree().expandPath(path3);
      final int rowForPath = table.getTree().getRowForPath(path3);
      table.getSelectionModel().addSelectionInterval(rowForPath, rowForPath);

      // Restores visibility for each column recorded earlier; a column whose path is no longer
      // found is skipped.
      for (int k = 0; k < list2.size(); ++k) {
         final TreePath path4 = TableAssistant.findPath((TableColumn)list2.get(k), this.treeModel);
         if (path4 != null) {
            this.treeModel.setPathVisible(path4, true);
         }
      }

      table.getTree().expandRow(selectedRowIndex);
      table.getTableAssistant().resizeColumnToContents(0);
      table.getTableAssistant().resizeColumnToContents(1);
      // The selection listener ignores changes made while the table lacks focus, so the controls
      // are refreshed here explicitly.
      this.updateGroupButtonState();
      this.updateMoveButtonState();
      this.updateShowHideButtonState();
      this.updateWidthField();
   }

   /**
    * Creates the buttons, the tree-table with its check-box tree, the scroll pane, the labels and
    * the OK, Cancel and Reset buttons. The listeners are wired later by installListeners.
    */
   protected void initComponents() {
      moveUpButton = createButton(LibraryMessages.getMessage("TABLE_ASSISTANT_MOVEUP_BUTTON"));
      moveDownButton = createButton(LibraryMessages.getMessage("TABLE_ASSISTANT_MOVEDOWN_BUTTON"));
      showButton = createButton(LibraryMessages.getMessage("TABLE_ASSISTANT_SHOW_BUTTON"));
      hideButton = createButton(LibraryMessages.getMessage("TABLE_ASSISTANT_HIDE_BUTTON"));
      widthField = ComponentFactory.createTextField(4, true);
      groupButton = createButton(LibraryMessages.getMessage("TABLE_ASSISTANT_GROUP_BUTTON"));
      unGroupButton = createButton(LibraryMessages.getMessage("TABLE_ASSISTANT_UNGROUP_BUTTON"));
      // create the "center panel"
      final class MyTree extends CheckBoxTree
         {
            boolean forceFocus;

            MyTree() {
               forceFocus = false;
            }

            public boolean hasFocus() {
               // True while MyTable forwards a key event, and otherwise the real focus state.
               return forceFocus || super.hasFocus();
            }

            public void setForceFocus(final boolean forceFocus) {
               this.forceFocus = forceFocus;
            }

            /**
             * Each node's text comes from column 0 of the tree model; before a model is set it
             * falls back to the superclass, and a null node or null value gives null.
             */
            public String convertValueToText(final Object o, final boolean b, final boolean b2, final boolean b3, final int n, final boolean b4) {
               if (ColumnChooser.this.treeModel == null) {
                  return super.convertValueToText(o, b, b2, b3, n, b4);
               }
               if (o != null) {
                  final Object value = ColumnChooser.this.treeModel.getValueAt((DefaultMutableTreeNode)o, 0);
                  return (value == null) ? null : value.toString();
               }
               return null;
            }
         }
      // Table subclass that left-aligns check-box editors, forwards every key event to the tree
      // and refuses to start editing from the keyboard.
      class MyTable extends TreeTable
         {
            public Component prepareEditor(final TableCellEditor tableCellEditor, final int n, final int n2) {
               final Component prepareEditor = super.prepareEditor(tableCellEditor, n, n2);
               if (prepareEditor instanceof JCheckBox) {
                  final JCheckBox checkBox = (JCheckBox)prepareEditor;
                  checkBox.setHorizontalAlignment(SwingConstants.LEFT);
               }
               return prepareEditor;
            }

            /**
             * Each key event is handled by the table first and then re-dispatched to the tree,
             * with forceFocus set around the dispatch so the tree reacts as if it held focus.
             */
            protected void processKeyEvent(final KeyEvent keyEvent) {
               super.processKeyEvent(keyEvent);
               final MyTree tree = (MyTree)this.getTree();
               tree.setForceFocus(true);
               tree.dispatchEvent(keyEvent);
               tree.setForceFocus(false);
            }

            /**
             * Editing started by a key event is refused, so typing in the table never starts an
             * editor; edits can still begin from mouse or other events.
             */
            public boolean editCellAt(final int n, final int n2, final EventObject eventObject) {
               if (eventObject instanceof KeyEvent) {
                  return false;
               }
               return super.editCellAt(n, n2, eventObject);
            }
         }
      table = new MyTable();
      CheckBoxTree tree = new MyTree();
      tree.setPartialSelection(true);
      // Mirrors a tree selection into the table as a single-row selection; setSelectionInterval
      // replaces any multi-row selection.
      tree.addTreeSelectionListener(new TreeSelectionListener() {
         public void valueChanged(final TreeSelectionEvent treeSelectionEvent) {
            final TreePath path = treeSelectionEvent.getPath();
            final int rowForPath = tree.getRowForPath(path);
            table.getSelectionModel().setSelectionInterval(rowForPath, rowForPath);
         }
      });
      table.getTreeTableModelAdapter().setTree(tree);
      DefaultRenderer tableCellRenderer = new DefaultRenderer();
      tableCellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
      // Left-aligned renderer for String cells.
      table.setDefaultRenderer(String.class, tableCellRenderer);
      // hide the grid and remove the space between cells
      table.setShowGrid(false);
      table.setIntercellSpacing(new Dimension(0, 0));
      // Row reordering in the table is handled by a DefaultTreeTableReorder bound to this table.
      final DefaultTreeTableReorder tableModelListener = new DefaultTreeTableReorder(table);
      table.setTableReorder(tableModelListener);
      // Paints each cell with the table's selection colors when its row is selected, and with its
      // normal colors otherwise.
      final Style backgroundForegroundStyle = new Style() {
         public void apply(final Component component, final JTable table, int n, final int n2) {
            if (table.isRowSelected(n)) {
               component.setBackground(table.getSelectionBackground());
               component.setForeground(table.getSelectionForeground());
            }
            else {
               component.setBackground(table.getBackground());
               component.setForeground(table.getForeground());
            }
         }
      };
      table.getStyleModel().addStyle(backgroundForegroundStyle);
      // Makes a cell edit end when the table loses focus, so a pending edit is not left open when
      // a button is clicked.
      table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
      DefaultTreeCellRenderer defaultTreeCellRenderer = (DefaultTreeCellRenderer)tree.getRealRenderer();
      // The same BlankIcon is used for leaf, closed and open nodes, so every row gets the same
      // icon whatever its state.
      final BlankIcon icon = new BlankIcon(null, 1);
      defaultTreeCellRenderer.setLeafIcon(icon);
      defaultTreeCellRenderer.setClosedIcon(icon);
      defaultTreeCellRenderer.setOpenIcon(icon);
      // Hide the table header by overriding the scrollPane's
      // setColumnHeaderView with one that doesn't do anything.
      scrollPane = new AdvancedJScrollPane() {
         public void setColumnHeaderView(final Component component) {
         }
      };
      // Preferred viewport size of 200 by 140 pixels, which the dialog picks up when pack() sizes
      // it.
      scrollPane.setPreferredSize(new Dimension(200, 140));
      // goes to the empty override above
      scrollPane.setColumnHeaderView(null);
      scrollPane.setViewportView(table);
      // initialize labels
      prefaceLabel = new JLabel(LibraryMessages.getMessage("TABLE_ASSISTANT_PREFACE"));
      tableLabel = new JLabel(LibraryMessages.getMessage("TABLE_ASSISTANT_TABLE_TEXT"));
      widthLabel = new JLabel(LibraryMessages.getMessage("TABLE_ASSISTANT_WIDTH_TEXT"));
      // OK, Cancel and Reset reuse the look-and-feel's color-chooser button strings instead of
      // library messages.
      String okText = UIManager.getString("ColorChooser.okText");
      String text = UIManager.getString("ColorChooser.cancelText");
      final String text2 = UIManager.getString("ColorChooser.resetText");
      // The first activation requests focus and posts a second activation with invokeLater, so
      // focus-lost handling, such as applyWidth on the width field or ending a cell edit, can run
      // before listeners see the action. The second pass fires to the listeners and resets ready.
      // Both passes hide the dialog.
      okButton = new JButton(okText) {
         private boolean ready = true;

         public void fireActionPerformed(final ActionEvent actionEvent) {
            requestFocus();
            if (ready) {
               ready = false;
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     fireActionPerformed(actionEvent);
                  }
               });
            }
            else {
               super.fireActionPerformed(actionEvent);
               this.ready = true;
            }
            dialog.setVisible(false);
         }
      };
      okButton.setActionCommand("OK");
      cancelButton = new JButton(text);
      cancelButton.setActionCommand("cancel");
      resetButton = new JButton(text2);
   }

   /**
    * The order matters: listeners and actions refer to components that initComponents must create
    * first.
    */
   protected void install() {
      initComponents();
      installListeners();
      installActions();
   }

   /**
    * Escape, while anywhere in the focused window, clicks Cancel, and every Cancel action hides
    * the dialog.
    */
   protected void installActions() {
      final ActionListener actionListener = new ActionListener() {
         public void actionPerformed(final ActionEvent actionEvent) {
            cancelButton.doClick();
         }
      };
      final KeyStroke keyStroke = KeyStroke.getKeyStroke('\u001b');
      cancelButton.registerKeyboardAction(actionListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent actionEvent) {
            dialog.setVisible(false);
         }
      });
   }

   /**
    * Wires the action buttons, the width field, tree expansion and table selection. Each button
    * handler returns early when its button is disabled or nothing is selected.
    */
   protected void installListeners() {
      groupButton.addMouseListener(new MouseAdapter() {
         public void mouseClicked(final MouseEvent mouseEvent) {
            if (!groupButton.isEnabled()) {
               return;
            }
            final int selectedRow = table.getSelectedRow();
            if (selectedRow < 0 || table.getRowCount() == 0) {
               return;
            }
            final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(selectedRow);
            // groupSelectedRows re-reads the selection itself; the node looked up here is not
            // passed on.
            ColumnChooser.this.groupSelectedRows();
         }
      });
      unGroupButton.addMouseListener(new MouseAdapter() {
         public void mouseClicked(final MouseEvent mouseEvent) {
            if (!unGroupButton.isEnabled()) {
               return;
            }
            final int selectedRow = table.getSelectedRow();
            if (selectedRow < 0 || table.getRowCount() == 0) {
               return;
            }
            final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(selectedRow);
            // Only the first selected row's node is ungrouped.
            ColumnChooser.this.ungroupNode(defaultMutableTreeNode);
         }
      });
      showButton.addMouseListener(new MouseAdapter() {
         public void mouseClicked(final MouseEvent mouseEvent) {
            if (!showButton.isEnabled()) {
               return;
            }
            if (table.getSelectedRow() < 0 || table.getRowCount() == 0) {
               return;
            }
            final int[] selectedRows = table.getSelectedRows();
            final TreeTableModelAdapter treeTableModelAdapter = table.getTreeTableModelAdapter();
            // Makes each selected column visible through its tree path, then refreshes only the
            // show/hide buttons.
            for (int i = 0; i < selectedRows.length; ++i) {
               final Object nodeForRow = table.getTreeTableModelAdapter().nodeForRow(selectedRows[i]);
               final TreePath path = TableAssistant.findPath(treeModel.getColumn(nodeForRow), treeModel);
               treeModel.setPathVisible(path, true, true);
            }
            updateShowHideButtonState();
         }
      });
      hideButton.addMouseListener(new MouseAdapter() {
         public void mouseClicked(final MouseEvent mouseEvent) {
            if (!hideButton.isEnabled()) {
               return;
            }
            if (table.getSelectedRow() < 0 || table.getRowCount() == 0) {
               return;
            }
            final int[] selectedRows = table.getSelectedRows();
            final TreeTableModelAdapter treeTableModelAdapter = table.getTreeTableModelAdapter();
            // Same as show, with visibility set to false.
            for (int i = 0; i < selectedRows.length; ++i) {
               final Object nodeForRow = table.getTreeTableModelAdapter().nodeForRow(selectedRows[i]);
               final TreePath path = TableAssistant.findPath(treeModel.getColumn(nodeForRow), treeModel);
               treeModel.setPathVisible(path, false, true);
            }
            updateShowHideButtonState();
         }
      });
      moveUpButton.addMouseListener(new MouseAdapter() {
         public void mouseClicked(final MouseEvent mouseEvent) {
            if (!moveUpButton.isEnabled()) {
               return;
            }
            final int selectedRow = table.getSelectedRow();
            if (selectedRow < 0 || table.getRowCount() == 0) {
               return;
            }
            // The move covers the sibling range from the first selected node to the last;
            // updateMoveButtonState enables the button only when that range is consecutive under
            // one parent.
            final int[] selectedRows = table.getSelectedRows();
            final Object nodeForRow = table.getTreeTableModelAdapter().nodeForRow(selectedRow);
            final Object nodeForRow2 = table.getTreeTableModelAdapter().nodeForRow(selectedRows[selectedRows.length - 1]);
            final MutableTreeNode mutableTreeNode = (MutableTreeNode)nodeForRow;
            final int index = mutableTreeNode.getParent().getIndex(mutableTreeNode);
            final int index2 = mutableTreeNode.getParent().getIndex((MutableTreeNode)nodeForRow2);
            treeModel.fireRowsMapped(null);
            // Example: selected siblings at indices 2 and 3 call moveNode(parent, 2, 3, 1), so the
            // range's start goes one index earlier.
            treeModel.moveNode((MutableTreeNode)mutableTreeNode.getParent(), index, index2, index - 1);
            updateMoveButtonState();
         }
      });
      moveDownButton.addMouseListener(new MouseAdapter() {
         public void mouseClicked(final MouseEvent mouseEvent) {
            if (!moveDownButton.isEnabled()) {
               return;
            }
            final int selectedRow = table.getSelectedRow();
            if (selectedRow < 0 || table.getRowCount() == 0) {
               return;
            }
            final int[] selectedRows = table.getSelectedRows();
            final Object nodeForRow = table.getTreeTableModelAdapter().nodeForRow(selectedRow);
            final Object nodeForRow2 = table.getTreeTableModelAdapter().nodeForRow(selectedRows[selectedRows.length - 1]);
            final MutableTreeNode mutableTreeNode = (MutableTreeNode)nodeForRow;
            final int index = mutableTreeNode.getParent().getIndex(mutableTreeNode);
            final int index2 = mutableTreeNode.getParent().getIndex((MutableTreeNode)nodeForRow2);
            treeModel.fireRowsMapped(null);
            // Example: selected siblings at indices 2 and 3 call moveNode(parent, 2, 3, 3), so the
            // range's start goes one index later.
            treeModel.moveNode((MutableTreeNode)mutableTreeNode.getParent(), index, index2, index + 1);
            updateMoveButtonState();
         }
      });
      // The width is applied on focus loss and on Enter, as shown below; both paths go through
      // applyWidth.
      widthField.addFocusListener(new FocusListener() {
         public void focusLost(final FocusEvent focusEvent) {
            applyWidth(focusEvent);
         }

         public void focusGained(final FocusEvent focusEvent) {
         }
      });
      widthField.addKeyListener(new KeyAdapter() {
         public void keyTyped(final KeyEvent keyEvent) {
            if (keyEvent.getKeyChar() == '\n') {
               applyWidth(null);
            }
         }
      });
      table.getTree().addTreeExpansionListener(new TreeExpansionListener() {
         public void treeExpanded(final TreeExpansionEvent treeExpansionEvent) {
            // Column resizing is posted with invokeLater so it runs after the tree has finished
            // updating its rows for the expansion.
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  // resize once the pending events have been processed
                  table.getTableAssistant().resizeColumnToContents(0);
                  table.getTableAssistant().resizeColumnToContents(1);
               }
            });
         }

         public void treeCollapsed(final TreeExpansionEvent treeExpansionEvent) {
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  // resize once the pending events have been processed
                  table.getTableAssistant().resizeColumnToContents(0);
                  table.getTableAssistant().resizeColumnToContents(1);
               }
            });
         }
      });
      // Selection changes only update the controls while the table has focus, so selection changes
      // made by code do not refresh the buttons through this path.
      table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(final ListSelectionEvent listSelectionEvent) {
            onSelectionChanged(listSelectionEvent);
         }
      });
      // A click also refreshes the controls with a null event, covering clicks that leave the
      // selection model unchanged.
      table.addMouseListener(new MouseAdapter() {
         public void mouseClicked(final MouseEvent mouseEvent) {
            onSelectionChanged(null);
         }
      });
   }

   /**
    * Fixes the width at 100 pixels, keeping the text's preferred height, and sets the size,
    * preferred, minimum and maximum sizes alike so the buttons in the vertical BoxLayout column
    * all share one width.
    */
   private JButton createButton(final String text) {
      final JButton button = new JButton(text);
      Dimension size = button.getPreferredSize();
      size.width = 100;
      button.setSize(size);
      button.setPreferredSize(size);
      button.setMinimumSize(size);
      button.setMaximumSize(size);
      return button;
   }

   /**
    * Passes the flag on to the tree model, so setTreeModel must have been called first.
    */
   public void setAllowEditing(final boolean allowEditing) {
      this.allowEditing = allowEditing;
      treeModel.setAllowEditing(this.allowEditing);
   }

   /**
    * Installs the model in the table, unregisters the table's own column model from its assistant,
    * and makes the check-box tree share the model's check-box selection model so that ticking a
    * box and the model's visibility state use the same selection.
    */
   void setTreeModel(final ColumnTreeModel2 treeModel) {
      this.treeModel = treeModel;
      table.setTreeTableModel(this.treeModel);
      table.getTableAssistant().unregister(table.getColumnModel());
      ((CheckBoxTree)table.getTree()).setCheckBoxSelectionModel(treeModel.getCheckBoxSelectionModel());
   }

   public void setShowGroup(final boolean showGroup) {
      this.showGroup = showGroup;
      updateButtonVisibility();
   }

   public void setShowMove(final boolean showMove) {
      this.showMove = showMove;
      updateButtonVisibility();
   }

   /**
    * Only a node with children is dissolved; its children are moved up to the node's own parent at
    * the node's index, then the node is removed. The column resizing and control refresh below run
    * in every case.
    */
   private void ungroupNode(final DefaultMutableTreeNode defaultMutableTreeNode) {
      if (defaultMutableTreeNode.getDepth() >= 1) {
         // Make the children visible that were previously visible
         final int index = defaultMutableTreeNode.getParent().getIndex(defaultMutableTreeNode);
         int childCount = treeModel.getChildCount(defaultMutableTreeNode);
         final List visibleColumns = new ArrayList();
         // Children are taken from last to first and each is inserted at the same index, which
         // keeps their order. Example: a group G at index 1 with children A, B, C yields A, B, C,
         // G after the inserts, and then G is removed.
         while (childCount-- > 0) {
            final DefaultMutableTreeNode defaultMutableTreeNode2 = (DefaultMutableTreeNode)treeModel.getChild(defaultMutableTreeNode, childCount);
            // check to see if it was visible
            final TableColumn column = treeModel.getColumn(defaultMutableTreeNode2);
            // For a nested group the visibility of its underlying true columns is recorded, since
            // the nested group node itself is moved unchanged.
            if (column instanceof GroupTableColumn) {
               final Enumeration trueTableColumns = ((GroupTableColumn)column).getTrueTableColumns();
               while (trueTableColumns.hasMoreElements()) {
                  final TableColumn tableColumn = (TableColumn)trueTableColumns.nextElement();
                  final TreePath path = TableAssistant.findPath(tableColumn, treeModel);
                  if (this.treeModel.isPathVisible(path)) {
                     visibleColumns.add(tableColumn);
                  }
               }
            }
            else {
               final TreePath path2 = TableAssistant.findPath(column, this.treeModel);
               if (this.treeModel.isPathVisible(path2)) {
                  visibleColumns.add(column);
               }
            }
            this.treeModel.insertNodeInto(defaultMutableTreeNode2, (MutableTreeNode)defaultMutableTreeNode.getParent(), index);
         }
         treeModel.removeNodeFromParent(defaultMutableTreeNode);
         // Now reset visibilities
         for (int i = 0; i < visibleColumns.size(); ++i) {
            final TreePath path3 = TableAssistant.findPath((TableColumn)visibleColumns.get(i), treeModel);
            if (path3 != null) {
               treeModel.setPathVisible(path3, true);
            }
         }
      }

         table.getTableAssistant().resizeColumnToContents(0);
         table.getTableAssistant().resizeColumnToContents(1);
         this.updateGroupButtonState();
         this.updateMoveButtonState();
         this.updateShowHideButtonState();
         this.updateWidthField();
   }

   /**
    * Acts only while the table has focus; initSelection bypasses this check by calling
    * updateSelection directly.
    */
   private void onSelectionChanged(final ListSelectionEvent listSelectionEvent) {
      if (!table.hasFocus()) {
         return;
      }
      updateSelection(listSelectionEvent);
   }

   /**
    * An empty table or no selection disables every control and clears the width field. Otherwise
    * it stores the selectedRows snapshot used by applyWidth and refreshes the width field and the
    * move, group and show/hide buttons.
    */
   private void updateSelection(final ListSelectionEvent listSelectionEvent) {
      if (table.getRowCount() == 0 || table.getSelectedRow() == -1) {
         showButton.setEnabled(false);
         hideButton.setEnabled(false);
         moveUpButton.setEnabled(false);
         moveDownButton.setEnabled(false);
         groupButton.setEnabled(false);
         unGroupButton.setEnabled(false);
         widthField.setEnabled(false);
         widthField.setText("");
         return;
      }
      final int selectedRow = table.getSelectedRow();
      selectedRows = table.getSelectedRows();
      if (selectedRow < 0) {
         return;
      }
      this.updateWidthField();
      this.updateMoveButtonState();
      this.updateGroupButtonState();
      this.updateShowHideButtonState();
   }

}
