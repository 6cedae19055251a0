/*
 * Provides a panel where the user arranges a table's columns, which appear as nodes of a check
 * tree inside a tree table, by reordering, showing, hiding, resizing, grouping and ungrouping
 * them. Each row's node carries a user object that the adapter reads back: column 2 is an Integer
 * width and column 3 is the TableColumn, which may be a GroupTableColumn. Selection changes reach
 * updateButtons, which enables each control from the shape of the selection, such as whether it is
 * an unbroken run of siblings or mixes shown and hidden columns. setModel must run before any
 * button acts, because every handler reads the model field. The selectedRows snapshot is shared
 * between updateButtons, the move handlers and applyWidth.
 */
package com.sysalor.table;

import java.awt.BorderLayout;
import java.awt.Component;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Comparator;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.layout.ComponentFactory;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.renderers.DefaultRenderer;
import com.sysalor.renderers.BooleanRenderer;
import com.sysalor.table.styles.Style;
import com.sysalor.tree.CheckTree;
import com.sysalor.tree3.SelectionPreservingTreeTable;
import com.sysalor.tree3.TableTreeModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.tree3.TreeTableAdapter;

class TableAssistantPanel extends JPanel {
   // Attributes
   TreeTableModel model;
   /**
    * Snapshot of the selected rows, taken by updateButtons and the move handlers; applyWidth works
    * on this copy rather than the live selection, and it is set to an empty array when nothing is
    * selected.
    */
   private int[] selectedRows;
   /**
    * Decides whether rebuildLayout adds the group and ungroup buttons; the constructor turns it
    * on.
    */
   private boolean groupingEnabled;
   /**
    * Decides whether rebuildLayout adds the move buttons; it starts false, so they stay hidden
    * until setMoveButtonsVisible(true).
    */
   private boolean moveButtonsVisible;


   // Children
   protected JScrollPane scrollPane;
   /**
    * Tree table whose rows are the column nodes; it is created in initComponents, so it is null
    * until then.
    */
   protected TreeTable table;
   /**
    * Set once setModel has pruned the view columns, so later model changes do not remove view
    * columns a second time.
    */
   private boolean columnsConfigured = false;

   protected JButton moveUpButton;
   protected JButton moveDownButton;
   protected JButton showButton;
   protected JButton hideButton;
   /**
    * Shared width editor for every selected row; updateWidthField fills it and applyWidth writes
    * it back.
    */
   protected JTextField widthField;
   protected JButton groupButton;
   protected JButton ungroupButton;

   
   // Class Methods
   public static ChooserDialog createButtonBar(Component parent, String message, boolean modal, JPanel messagePanel, ActionListener listener,
    ActionListener payload, ActionListener payload2) {
      // Only constructs a ChooserDialog from the arguments and returns it, without showing it.
      ChooserDialog buttonBar =
       new ChooserDialog (parent, message, modal, messagePanel, listener, payload, payload2);
      return buttonBar;
   }

   // Construction
   public TableAssistantPanel() {
      // The license check runs before any child component is built, and grouping is on by default.
      LicenseChecker.ensureChecked();
      groupingEnabled = true;
      
      // initComponents must come first because rebuildLayout adds the scroll pane, width field and
      // buttons it creates.
      initComponents();
      rebuildLayout();

   }

   /**
    * Rebuilds the whole content from scratch; removeAll keeps repeated calls from the setters and
    * updateUI from adding the children twice.
    */
   private void rebuildLayout() {
      removeAll();
      
      // setup main layout
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setBorder(new EmptyBorder(5, 5, 5, 5));

      JLabel preface = new JLabel(LibraryMessages.getMessage("TABLE_ASSISTANT_PREFACE"));
      preface.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      add(preface);
      add(Box.createRigidArea(new Dimension(0, 15)));

      JLabel label = new JLabel(LibraryMessages.getMessage("TABLE_ASSISTANT_TABLE_TEXT"));
      label.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      add(label);

      // setup table selection area
      JPanel tableSelection = new JPanel();
      tableSelection.setLayout(new BoxLayout(tableSelection, BoxLayout.Y_AXIS));

      scrollPane.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      tableSelection.add(scrollPane);
      tableSelection.add(Box.createRigidArea(new Dimension(0, 5)));
      
      // set width section
      JPanel setWidthPanel = new JPanel();
      setWidthPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      JLabel labelSetWidth = new JLabel(LibraryMessages.getMessage("TABLE_ASSISTANT_WIDTH_TEXT"));
      labelSetWidth.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      setWidthPanel.add(labelSetWidth);
      setWidthPanel.add(widthField);

      tableSelection.add(setWidthPanel);

      // setup move buttons
      JPanel toolsPanel = new JPanel();
      toolsPanel.setLayout(new BoxLayout(toolsPanel, BoxLayout.Y_AXIS));
      toolsPanel.setBorder(new EmptyBorder(0, 5, 0, 0));
      // The move buttons are only placed when moveButtonsVisible is set, but updateMoveButtons
      // still toggles them either way.
      if (moveButtonsVisible) {
         toolsPanel.add(moveUpButton);
         toolsPanel.add(moveDownButton);
      }
      toolsPanel.add(showButton);
      toolsPanel.add(hideButton);
      toolsPanel.add(Box.createRigidArea(new Dimension(0, 10)));
      if (groupingEnabled) {
         toolsPanel.add(groupButton);
         toolsPanel.add(ungroupButton);
      }
      
      // Assembling all:
      JPanel main = new JPanel(new BorderLayout());
      main.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      main.add(tableSelection, BorderLayout.WEST);
      main.add(toolsPanel, BorderLayout.EAST);

      add(Box.createRigidArea(new Dimension(0, 5)));

      add(main);
   }
   
   /**
    * Enables grouping for an unbroken run of siblings, and ungrouping for a single node that has
    * children; with no rows or no selection the buttons keep their state.
    */
   private void updateGroupButtons() {
      //if no rows in the table do nothing
      if (table.getRowCount() == 0)
         return;

      boolean onChildren;
      boolean onLeaves;
      boolean onContinuous    = true;
      int row                 = table.getSelectedRow();

      //if nothing is selected do nothing
      if (row < 0)
         return;
      
      // Check Depth:
      DefaultMutableTreeNode child =
       (DefaultMutableTreeNode)table.getTreeTableModel().
       getNodeForRow (row);
       
      // getDepth counts levels below the node, so a value of 1 or more means the selected node has
      // children and can be dissolved.
      onLeaves = (table.getSelectedRowCount() == 1 && (child.getDepth() >= 1));

      // Check continuousness
      int[] rows = table.getSelectedRows();
      TreeNode commonParent = null;
      int onIndex=-1;
      // Checks that the selected rows are consecutive children of one parent: with sibling indices
      // 2, 3, 4 each index is one past the last, but 2, 4 fails at the second row and a row under
      // a different parent fails the parent test.
      for(int i=0; i<rows.length; i++) {
         child = (DefaultMutableTreeNode) table.getTreeTableModel().
           getNodeForRow (rows[i]);
         if (commonParent == null)
            commonParent = child.getParent();
         int nodeIndex = commonParent.getIndex (child);

         if (onIndex == -1)
            onIndex = nodeIndex-1;

         if (commonParent != child.getParent() || nodeIndex != (onIndex+1)) {
            onContinuous = false;
            break;
         } else{
            onIndex = nodeIndex;
         }
      }

      // Grouping needs the run to be unbroken and non-empty; a broken run gives false.
      onChildren = (onContinuous)?(rows.length > 0):onContinuous;

      this.groupButton.setEnabled(onChildren);
      this.ungroupButton.setEnabled(onLeaves);
   }
      
   /**
    * Enables move up and move down for an unbroken run of siblings, turning each off when the run
    * already touches that end of its parent's child list.
    */
   final void updateMoveButtons() {
      if (table.getRowCount() == 0)
         return;

      int row = table.getSelectedRow();

      //if nothing is selected do nothing
      if (row < 0) {
         return;
      }

      boolean enabled = true;

      //get array of selected rows
      int[] rows = table.getSelectedRows();
      TreeNode commonParent = null;
      int onIndex=-1;
      for(int i=0; i<rows.length; i++) {
         DefaultMutableTreeNode child =
          (DefaultMutableTreeNode) table.getTreeTableModel().
          getNodeForRow (rows[i]);
         if (commonParent == null)
            commonParent = child.getParent();
         int nodeIndex = commonParent.getIndex (child);

         if (onIndex == -1)
            onIndex = nodeIndex-1;

         if (commonParent != child.getParent() || nodeIndex != (onIndex+1)) {
            enabled = false;
            break;
         } else{
            onIndex = nodeIndex;
         }
      }

      // A broken run can move in neither direction, so both buttons are disabled and the end
      // checks are skipped.
      if (enabled == false) {
         this.moveUpButton.setEnabled(false);
         this.moveDownButton.setEnabled(false);
         return;
      }

      //Get node for first row in selection
      DefaultMutableTreeNode first =
       (DefaultMutableTreeNode)table.getTreeTableModel().
       getNodeForRow (rows[0]);
       
      //Get node for last row in selection
      DefaultMutableTreeNode last =
       (DefaultMutableTreeNode)table.getTreeTableModel().
       getNodeForRow (rows[rows.length-1]);


      //get parent node whose child this row is
      TreeNode parent = first.getParent();

      boolean leftEnabled = true, rightEnabled = true;

      // If the run starts at child 0 it cannot move up, and if it ends at the last child it cannot
      // move down; a run covering all the children disables both.
      TreeNode child = parent.getChildAt(0);
      if (child == first) {
         leftEnabled = false;
      }

      child = parent.getChildAt(parent.getChildCount()-1);
      if (child == last) {
         rightEnabled = false;
      }

      this.moveUpButton.setEnabled(leftEnabled);
      this.moveDownButton.setEnabled(rightEnabled);
   }

   /**
    * Enables Show and Hide from the model's isSelectable answer for each selected column's tree
    * path; with no rows or no selection both end up disabled.
    */
   final void updateVisibilityButtons() {
      boolean showable = false;
      boolean hidable = false;

      if (table.getRowCount() != 0) {
         int[] rows = table.getSelectedRows();

         if (rows.length != 0) {
            TreeTableAdapter ttableModel = table.getTreeTableModel();
            Object node;

            // Fill status of first entry
            node = ttableModel.getNodeForRow(rows[0]);
             
            TableColumn column = (model.getColumn(node));
            TreePath path = ColumnMenuController.findTreePath(column,
             model);
             
            // The first row sets the baseline: a column where isSelectable is true can only be
            // hidden, and one where it is false can only be shown.
            boolean isSelected = model.isSelectable(path);
            showable = !isSelected;
            hidable = isSelected;

            for(int i=1; i<rows.length; i++) {
               node = ttableModel.getNodeForRow(rows[i]);
               column = model.getColumn(node);
               path = ColumnMenuController.findTreePath(column,
                model);
               isSelected = model.isSelectable(path);

               // Both XOR tests are true as soon as a row's state differs from the first row's:
               // for states true and false, hidable ^ false is true, so both buttons are enabled
               // and the loop stops.
               if ((showable ^ !isSelected) || (hidable ^ isSelected)) {
                  showable = true;
                  hidable = true;
                  break;
               }
            }
         }
      }
      
      // At this point both are still enabled, if mixed selection of
      // hidden and non-hidden columns is made:
      showButton.setEnabled(showable);
      hideButton.setEnabled(hidable);
   }

   /**
    * Writes the typed width into every row of the selectedRows snapshot; it does nothing when the
    * table is empty, the snapshot is empty or the text is not an integer.
    */
   private void applyWidth(FocusEvent evt) {
      if (table.getRowCount() == 0)
         return;

      int[] rows = selectedRows;

      if (rows.length == 0)
         return;

      int width = -1;
      try {
         // Text such as "" or "12px" throws here and the method returns, so no row changes.
         width = Integer.parseInt(widthField.getText());
      } catch (NumberFormatException e) {
         return;
      }

      TreeTableAdapter ttableModel = table.getTreeTableModel();
      Integer intObject = new Integer(width);

      for(int i=0; i<rows.length; i++) {
         //Make sure that we do not revise column groups
         if (ttableModel.getValueAt(rows[i], 3) instanceof GroupTableColumn )
            continue;
         
         // The same Integer goes into column 2 of every selected row, for example 80 for three
         // selected columns.
         ttableModel.setValueAt(intObject, rows[i], 2);
      }
   }


   // Public getters and setters
   public TableTreeModel getModel() { return model; }
   public boolean getGroupingEnabled() { return groupingEnabled; }

   
   // Methods   
   public void resetSelection() {
      //select first entry
      table.getSelectionModel().setSelectionInterval (0, 0);
      // Selects the first row and fits both columns to their cells.
      table.getColumnPopupManager().fitColumnToCells (0);
      table.getColumnPopupManager().fitColumnToCells (1);
      // updateButtons is called directly because onSelectionChanged ignores selection changes
      // while the table has no focus, as with this programmatic selection.
      updateButtons (null);
   }

   // Grouping colums. Currently grouping is only possible if selection
   // is continuous and at the same level
   final void groupSelected() {
      // Repeats the sibling-run check from updateGroupButtons and keeps the nodes in rowList, so a
      // broken or empty selection returns without asking for a name.
      boolean enabled = true;
      int[] rows      = table.getSelectedRows();
      TreeNode commonParent = null;
      int onIndex=-1;
      ArrayList rowList = new ArrayList();
      
      for(int i=0; i<rows.length; i++) {
         DefaultMutableTreeNode child =
          (DefaultMutableTreeNode) table.getTreeTableModel().
          getNodeForRow (rows[i]);
         if (commonParent == null)
            commonParent = child.getParent();
         int nodeIndex = commonParent.getIndex (child);

         if (onIndex == -1)
            onIndex = nodeIndex-1;

         if (commonParent != child.getParent() || nodeIndex != (onIndex+1)) {
            enabled = false;
            break;
         } else{
            onIndex = nodeIndex;
            rowList.add(child);
         }
      }

      if (enabled == true) {
         enabled = (rows.length > 0);
      }

      if (enabled == false)
         return;
         
      // Keeps the first selected row so it can be expanded after the nodes have moved.
      int oldRow = rows[0]; //remember old row

      // Ask user for a name
      String groupName = JOptionPane.showInputDialog(this, LibraryMessages.getMessage("TABLE_ASSISTANT_GROUP_NAME"));
      // Cancel gives null and an empty name is refused too; in both cases the tree stays
      // unchanged.
      if (groupName==null || groupName.equals(""))
        return;  // User canceled dialog.
 
      // Define column group and keep track of absolute node index
      GroupTableColumn    colGroup = new GroupTableColumn(groupName);

      // The group's user object follows the same four-slot layout the adapter reads: a true flag,
      // the header value, a width of 0 and the GroupTableColumn itself in slot 3.
      Vector userObject = new Vector();
      userObject.add(new Boolean (true));
      userObject.add (colGroup.getHeaderValue());
      userObject.add(new Integer(0));
      userObject.add(colGroup);
      DefaultMutableTreeNode node = new DefaultMutableTreeNode (userObject);
      
      DefaultMutableTreeNode moveNode;
      onIndex = -1;

      ArrayList selectedColumns = new ArrayList();

      // Now we can move all nodes under common parent
      for (int i=0; i<rowList.size(); i++) {
         // Nodes move in selection order, so the group keeps the order its members had under the
         // parent.
         moveNode = (DefaultMutableTreeNode) rowList.get(i);
         // The first node's index is taken before it is removed, so it becomes the group's
         // insertion position; with siblings 2 to 4 selected, the group lands at index 2.
         if (onIndex == -1)
            onIndex = commonParent.getIndex (moveNode);
            
         // Update selection of leaves!
         TableColumn column = model.getColumn(moveNode);
         // For a nested group, the state of each of its underlying columns is recorded, since the
         // nested group node itself is not what gets restored.
         if (column instanceof GroupTableColumn) {
         	java.util.Enumeration en = ((GroupTableColumn)column).getTrueTableColumns();
         	while (en.hasMoreElements()) {
         		TableColumn subcolumn = (TableColumn) en.nextElement();
		         TreePath p = ColumnMenuController.findTreePath (subcolumn, model);
		         if (model.isSelectable(p))
		            selectedColumns.add(subcolumn);
         	}
         }
         else {	         
	         TreePath p = ColumnMenuController.findTreePath (column, model);
	         if (model.isSelectable(p))
	         	selectedColumns.add(column);
         }
         
         // Each node is detached before being added to the new group node, so it has exactly one
         // parent at a time.
         model.removeNodeFromParent (moveNode);
         
         //Get model index from user object, we use 3rd argument of vector
         userObject = (Vector) moveNode.getUserObject();
         column = (TableColumn) userObject.get(3);
         // The group takes the model index of the first moved column, but only while its own index
         // is still negative.
         if (colGroup.getModelIndex() < 0)
            colGroup.setModelIndex (column.getModelIndex());
         
         node.add (moveNode);
      }

      // Finishing movement was successful
      model.insertNode (node, (MutableTreeNode) commonParent, onIndex);
      // The group's path can only be found once the group has been inserted into the model.
      TreePath p = ColumnMenuController.findTreePath(colGroup,
        model);

      model.setPathSelected(p, true);
      
      table.getTree().expandPath (p);
      int newRow = table.getTree().getRowForPath (p);
      // The new group's row is added to the table selection after expanding, because expanding
      // shifts the rows below it.
      table.getSelectionModel().addSelectionInterval(newRow, newRow);
      
      // The states recorded before the move are applied again to each moved column whose path is
      // still found, since removing and reinserting a node can clear them.
      for (int i=0; i<selectedColumns.size(); i++) {
      	p = ColumnMenuController.findTreePath((TableColumn)selectedColumns.get(i), this.model);
      	if (p != null)
		    model.setPathSelected(p, true);
      }            
      // Expands whatever row now sits at the index of the old first selected row.
      table.getTree().expandRow(oldRow);

      table.getColumnPopupManager().fitColumnToCells (0);
      table.getColumnPopupManager().fitColumnToCells (1);
   }

   
   // Children methods   
   protected void initComponents() {
    // *** Allocation + Configuration
    // Allocate the four movement buttons with appropriate text.
    moveUpButton    = createButton (LibraryMessages.getMessage("TABLE_ASSISTANT_MOVEUP_BUTTON"));
    moveDownButton  = createButton (LibraryMessages.getMessage("TABLE_ASSISTANT_MOVEDOWN_BUTTON"));
    showButton      = createButton (LibraryMessages.getMessage("TABLE_ASSISTANT_SHOW_BUTTON"));
    hideButton      = createButton (LibraryMessages.getMessage("TABLE_ASSISTANT_HIDE_BUTTON"));
    // Width editor built by the shared component factory with a size of 4.
    widthField      = ComponentFactory.createTextField (4, true);


    groupButton                = createButton (LibraryMessages.getMessage("TABLE_ASSISTANT_GROUP_BUTTON"));
    ungroupButton              = createButton (LibraryMessages.getMessage("TABLE_ASSISTANT_UNGROUP_BUTTON"));


    // Each action listens for mouse clicks instead of action events, and it returns early when its
    // button is disabled or nothing is selected.
    groupButton.addMouseListener(
        new MouseAdapter () {
           public void mouseClicked (MouseEvent mouseEvent) {
              if (!groupButton.isEnabled())
                 return;

              int row = table.getSelectedRow();

              //if nothing is selected do nothing
              if (row < 0 || table.getRowCount() == 0)
                 return;

	       //Get node for first row in selection
              DefaultMutableTreeNode child =
               (DefaultMutableTreeNode)table.getTreeTableModel().
               getNodeForRow (row);

              //Finally, do the actual grouping
              groupSelected();
           }
        }
    );

    // Ungrouping acts only on the lead selected row, matching updateGroupButtons, which enables it
    // for a single selection only.
    ungroupButton.addMouseListener(
        new MouseAdapter () {
           public void mouseClicked (MouseEvent mouseEvent) {
              if (!ungroupButton.isEnabled())
                 return;

              int row = table.getSelectedRow();

              //if nothing is selected do nothing
              if (row < 0 || table.getRowCount() == 0)
                 return;

	       //Get node for first row in selection
              DefaultMutableTreeNode child =
               (DefaultMutableTreeNode)table.getTreeTableModel().
               getNodeForRow (row);

              ungroup(child);
           }
        }
    );

    // Sets the selection to true on each selected column's path, then recomputes Show and Hide
    // from the new states.
    showButton.addMouseListener(
        new MouseAdapter() {
           public void mouseClicked(MouseEvent mouseEvent){
              if (!showButton.isEnabled())
                 return;

              if (table.getSelectedRow() < 0
               || table.getRowCount() == 0)
                 return;

              int[] rows = table.getSelectedRows();
              TreeTableAdapter ttableModel = table.getTreeTableModel();
              Object node;
              TableColumn c;

              for(int i=0; i<rows.length; i++) {
                 node = table.getTreeTableModel().
                   getNodeForRow(rows[i]);
                 c = (model.getColumn(node));
                 TreePath p = ColumnMenuController.findTreePath(c,
                  model);
                 // Here, and in the Hide handler, the third argument is passed as true.
                 model.setPathSelection(p, true, true);
              }

              updateVisibilityButtons();
            }
        });

    // Mirror of Show: each selected column's path is set to false, then the buttons are
    // recomputed.
    hideButton.addMouseListener(
        new MouseAdapter() {
           public void mouseClicked(MouseEvent mouseEvent){
              if (!hideButton.isEnabled())
                 return;
              
              if (table.getSelectedRow() < 0
               || table.getRowCount() == 0)
                 return;

              int[] rows = table.getSelectedRows();
              TreeTableAdapter ttableModel = table.getTreeTableModel();
              Object node;
              TableColumn c;
              for(int i=0; i<rows.length; i++) {
                 node = table.getTreeTableModel().
                   getNodeForRow(rows[i]);
                 c = (model.getColumn(node));
                 TreePath p = ColumnMenuController.findTreePath(c,
                  model);
                 model.setPathSelection(p, false, true);
              }
              updateVisibilityButtons();
            }
        });
    
    // *** Event Handling ***
    // Grant action to the move up and move down buttons.

    // Listeners for row reordering
    moveUpButton.addMouseListener(
        new MouseAdapter () {
           // Moves the selected sibling run one slot up; the button is only enabled for an
           // unbroken run that does not start at child 0.
           public void mouseClicked (MouseEvent mouseEvent){
              if (!moveUpButton.isEnabled())
                 return;

              int row = table.getSelectedRow();

              //if nothing is selected do nothing
              if (row < 0 || table.getRowCount() == 0)
                 return;

              //get array of selected rows
              int[] rows = table.getSelectedRows();

              //Get node for first row in selection
              MutableTreeNode first =
               (MutableTreeNode)table.getTreeTableModel().
               getNodeForRow (row);
              //Get node for last row in selection
              MutableTreeNode last =
               (MutableTreeNode)table.getTreeTableModel().
               getNodeForRow (rows[rows.length-1]);
              //get index of first row in selection
              int index = first.getParent().getIndex (first);
              //get index of last selected row
              int lastIndex = first.getParent().getIndex (last);

              model.fireRowsMapped (null);

              //move selected rows up one
              model.moveChildren ((MutableTreeNode) first.getParent(), index, lastIndex, index-1);

              // The move changes which rows are selected, so the buttons and the selectedRows
              // snapshot are refreshed afterwards.
              updateMoveButtons();
              selectedRows = table.getSelectedRows();
            }
        }
    );

    moveDownButton.addMouseListener(
        new MouseAdapter(){
           // Same as moving up, but the target is index+1; the button is disabled when the run
           // already ends at the last child.
           public void mouseClicked (MouseEvent mouseEvent){
              if (!moveDownButton.isEnabled())
                 return;

              int row = table.getSelectedRow();

              //if nothing is selected do nothing
              if (row < 0 || table.getRowCount() == 0)
                 return;

              //get array of selected rows
              int[] rows = table.getSelectedRows();

              // Get node for first row in selection
              MutableTreeNode first =
               (MutableTreeNode)table.getTreeTableModel().
               getNodeForRow (row);

              // Get node for last row in selection
              MutableTreeNode last =
               (MutableTreeNode)table.getTreeTableModel().
               getNodeForRow (rows[rows.length-1]);

              // Get index of first row in selection
              int index = first.getParent().getIndex(first);

              // Get index of last selected row
              int lastIndex = first.getParent().getIndex (last);

              // move selected rows down one
              model.fireRowsMapped (null);

              model.moveChildren ((MutableTreeNode) first.getParent(), index, lastIndex, index+1);

              updateMoveButtons();
              selectedRows = table.getSelectedRows();
           }
        }
    );

    // Other listeners
    widthField.addFocusListener(new FocusListener() {
          public void focusGained (FocusEvent evt) {}
          // Leaving the field applies the width to the snapshot rows, so a typed value is not lost
          // when the user clicks elsewhere.
          public void focusLost (FocusEvent evt) {
             applyWidth(evt);
          }
       });
    
    widthField.addKeyListener (new KeyAdapter() {
          public void keyTyped (KeyEvent evt) {
             // Enter applies the width immediately, without waiting for the field to lose focus.
             if (evt.getKeyChar() == '\n') {
                applyWidth (null);
             }
          }             
       });

    // Init the table
    DefaultRenderer commonRenderer = new DefaultRenderer();
    commonRenderer.setHorizontalAlignment(SwingConstants.LEFT);
    // Check boxes are rendered left aligned so they line up with the left-aligned text cells.
    AlignedRenderer booleanRenderer = new AlignedRenderer(this);

    table = new TreeTable() {
          // Editors get the same left alignment as the renderer, so a check box does not jump when
          // editing starts.
          public Component prepareEditor (TableCellEditor editor, int row, int column) {
             Component componentParent = super.prepareEditor (editor, row, column);
             if (componentParent instanceof JCheckBox) {
                ((JCheckBox) componentParent).setHorizontalAlignment (SwingConstants.LEFT);
             }
             return componentParent;
          }

          public void setValueAt (Object value, int row, int column) {
             Object oldValue = getValueAt (row, column);

             super.setValueAt (value, row, column);

             // Only column 0 affects Show and Hide, so only a change there refreshes them; the
             // values are compared by reference.
             if (column == 0 && value != oldValue) {
                getTreeTableModel().getNodeForRow (row);
                updateVisibilityButtons();
             }
          }
       };
    
    // A check tree in check mode serves as the tree column, and setModel later attaches the
    // model's selection model to it.
    CheckTree cTree = new CheckTree();
    cTree.setCheckMode (true);
    table.getTreeTableModel().setTree(cTree);

    table.setDefaultRenderer (String.class, commonRenderer);
    table.setDefaultRenderer (Boolean.class, booleanRenderer);
    table.setRendererForClass (Boolean.class, booleanRenderer);

    // Row headers are handled by a SelectionPreservingTreeTable built around this table.
    SelectionPreservingTreeTable tp =
     new SelectionPreservingTreeTable (table);
    table.setRowHeaderController (tp);

    // Expanding or collapsing changes which rows are visible, so both columns are fitted again
    // afterwards.
    table.getTree().addTreeExpansionListener (
        new TreeExpansionListener() {
           public void treeExpanded(TreeExpansionEvent evt) {
              // refit the columns once the tree has been updated
              SwingUtilities.invokeLater(new Runnable() {
                 public void run() {
                    table.getColumnPopupManager().fitColumnToCells (0);
                    table.getColumnPopupManager().fitColumnToCells (1);
                 }
              });
           }
           public void treeCollapsed(TreeExpansionEvent evt) {
              // refit the columns once the tree has been updated
              SwingUtilities.invokeLater(new Runnable() {
                 public void run() {
                    table.getColumnPopupManager().fitColumnToCells (0);
                    table.getColumnPopupManager().fitColumnToCells (1);
                 }
              });
           }
        });

    // With no grid and no spacing, the row stripes from the style below join into solid bands.
    table.setShowGrid (false);
    table.setIntercellSpacing (new java.awt.Dimension (0, 0));

    // Selection events and plain clicks both go to onSelectionChanged; a click made once the table
    // has focus still refreshes the buttons if the selection event arrived before focus.
    table.getSelectionModel().addListSelectionListener (new ListSelectionListener() {
          public void valueChanged (ListSelectionEvent e) {
             onSelectionChanged(e);
          }
       });
    table.addMouseListener (new MouseAdapter() {
          public void mouseClicked (MouseEvent mouseEvent) {
             onSelectionChanged(null);
          }
       });

    // Colors each cell from the row's selection state, using the table's selection colors or its
    // normal colors.
    table.getCellDecorator().addStyle (new Style() {
          public void apply (Component component, JTable component2, int row, int column) {
             if (component2.isRowSelected(row)) {
                component.setBackground(component2.getSelectionBackground());
                component.setForeground(component2.getSelectionForeground());
             } else {
                component.setBackground(component2.getBackground());
                component.setForeground(component2.getForeground());
             }
          }
       });


    DefaultTreeCellRenderer r =
     cTree.getCheckRenderer();
    ColorSquareIcon icon = new ColorSquareIcon (null, 1);
    // Leaves, closed groups and open groups all share one icon, so a group looks like any other
    // column.
    r.setLeafIcon (icon);

    r.setClosedIcon (icon);
    r.setOpenIcon (icon);


    // Init the scroll pane
    scrollPane = new FrozenTableScrollPane() {
          // This override does nothing, so the table cannot install its column header here and the
          // list shows without a header row.
          public void setColumnHeaderView (Component component) {
          }
       };
    // The preferred size sets the starting size of the list in the layout.
    scrollPane.setPreferredSize (new java.awt.Dimension (100, 140));
    scrollPane.setColumnHeaderView (null);
    scrollPane.setViewportView (table);
   }

   /**
    * Sorts columns by ascending model index; the subtraction gives the sign of the difference,
    * e.g. 5 and 2 give 3, so the first sorts after the second.
    */
   private class ModelIndexComparator implements Comparator {
     public int compare(Object o1, Object o2) {
       TableColumn col1 = (TableColumn)o1;
       TableColumn col2 = (TableColumn)o2;
       return col1.getModelIndex() - col2.getModelIndex();
     }
   }

   /**
    * Builds a dialog that shows the panel above OK, Cancel and Reset buttons, packed and centred
    * on the header's visible part (its viewport). OK and Cancel run their listener and hide the
    * dialog; closing the window counts as Cancel. Reset runs its listener and leaves the dialog
    * open.
    */
   public static JDialog createDialog (JTableHeader header, String title, boolean modal,
         JPanel panel, ActionListener okAction, final ActionListener cancelAction,
         ActionListener resetAction) {
      final JDialog dialog = new JDialog (JOptionPane.getFrameForComponent (header), title, modal);
      JPanel buttons = new JPanel (new FlowLayout (FlowLayout.RIGHT));
      JButton ok = new JButton (UIManager.getString ("ColorChooser.okText"));
      ok.addActionListener (okAction);
      JButton cancel = new JButton (UIManager.getString ("ColorChooser.cancelText"));
      cancel.addActionListener (cancelAction);
      ActionListener hide = new ActionListener() {
         public void actionPerformed (ActionEvent e) {
            dialog.setVisible (false);
         }
      };
      ok.addActionListener (hide);
      cancel.addActionListener (hide);
      JButton reset = new JButton (UIManager.getString ("ColorChooser.resetText"));
      reset.addActionListener (resetAction);
      buttons.add (ok);
      buttons.add (cancel);
      buttons.add (reset);
      dialog.getRootPane().setDefaultButton (ok);
      // The window's close button does nothing on its own; the listener below runs cancelAction
      // with the command "cancel" and hides the dialog, so closing acts like Cancel.
      dialog.setDefaultCloseOperation (JDialog.DO_NOTHING_ON_CLOSE);
      dialog.addWindowListener (new WindowAdapter() {
         public void windowClosing (WindowEvent e) {
            cancelAction.actionPerformed (new ActionEvent (dialog, ActionEvent.ACTION_PERFORMED, "cancel"));
            dialog.setVisible (false);
         }
      });
      dialog.getContentPane().add (panel, BorderLayout.CENTER);
      dialog.getContentPane().add (buttons, BorderLayout.SOUTH);
      dialog.pack ();
      dialog.setLocationRelativeTo (header.getParent());
      return dialog;
   }

   /**
    * Every button gets a width of 100 with its own preferred height, set as its minimum, preferred
    * and maximum size, so the vertical BoxLayout neither stretches nor shrinks it.
    */
   private JButton createButton (String label) {
     JButton result = new JButton (label);
     Dimension d = result.getPreferredSize();
     d.width = 100;
     result.setSize(d);
     result.setPreferredSize (d);
     result.setMinimumSize(d);
     result.setMaximumSize(d);
     return result;
   }
   
   /**
    * The layout is only rebuilt when the flag really changes.
    */
   public void setMoveButtonsVisible(boolean flag) {
      if (flag != moveButtonsVisible) {
         moveButtonsVisible = flag;
         rebuildLayout();
      }
   }

   public void setModelFlag (boolean fixColumn1) {
      model.setColumn1Editable (fixColumn1);
   }
   

   /**
    * Installs the model in the table and attaches the model's selection model to the check tree.
    */
   public void setModel (TreeTableModel model) {
      this.model = model;
      table.setTreeTableModel (model);

      if (!columnsConfigured) {
         table.getColumnPopupManager().detachColumnModel (table.getColumnModel());

         // The removals leave one view column: with columns 0 to 3, removing index 2 twice drops
         // columns 2 and 3, then index 0 drops column 0, so only the model's column 1 is left.
         table.removeColumn (table.getColumnModel().getColumn(2));
         table.removeColumn (table.getColumnModel().getColumn(2));
         table.removeColumn (table.getColumnModel().getColumn(0));
         // Turning off automatic column creation keeps JTable from bringing the removed columns
         // back when a later setModel changes the table model.
         table.setAutoCreateColumnsFromModel (false);
         columnsConfigured = true;
      }
      
      ((CheckTree)table.getTree()).setCheckSelectionModel (model.getSelectionModel());
   }

   /**
    * As with the move buttons, the layout is only rebuilt when grouping is actually switched.
    */
   public void setGroupingEnabled(boolean flag) {
      if(flag != groupingEnabled) {
         groupingEnabled = flag;
         rebuildLayout();
      }
   }
   
   /**
    * Moves a group node's children up to the group's own parent at the group's position, then
    * removes the now empty group; a node without children is left as it is.
    */
   private void ungroup(DefaultMutableTreeNode child) {
      if(child.getDepth() >= 1) {
         DefaultMutableTreeNode moveNode;
                 
         int onIndex = child.getParent().getIndex (child);
         int childCount = model.getChildCount (child);

         ArrayList selectedColumns = new ArrayList();
         // Children are reinserted from last to first at the group's index, so they keep their
         // order: for a group at index 1 with children A, B, C, inserting C, then B, then A gives
         // A, B, C, G.
         while (childCount-- > 0) {
            // Reading from the highest index also keeps the remaining lower indices valid if a
            // child leaves the group when it is reinserted.
            moveNode = (DefaultMutableTreeNode)model.getChild (child, childCount);
            
            TableColumn column = model.getColumn(moveNode);
	         if (column instanceof GroupTableColumn) {
	         	java.util.Enumeration en = ((GroupTableColumn)column).getTrueTableColumns();
	         	while (en.hasMoreElements()) {
	         		TableColumn subcolumn = (TableColumn) en.nextElement();
			         TreePath p = ColumnMenuController.findTreePath(subcolumn, model);
			         if (model.isSelectable(p))
			         	selectedColumns.add(subcolumn);
	         	}
	         }
	         else {	        
		         TreePath p = ColumnMenuController.findTreePath(column, model);
		         if (model.isSelectable(p))
		         	selectedColumns.add(column);
	         }
            model.insertNode (moveNode, (MutableTreeNode) child.getParent(), onIndex);
         }
         // The group is removed only after all its children have left it.
         model.removeNodeFromParent ((MutableTreeNode) child);
         
         // The recorded states are applied again at the children's new paths, skipping any column
         // whose path is not found.
         for(int i=0; i<selectedColumns.size(); i++) {
            TableColumn c = (TableColumn)selectedColumns.get(i);
            TreePath p = ColumnMenuController.findTreePath(c, model);
            if (p != null)
               model.setPathSelected(p, true);
         }
      }
      // Both columns are fitted again even when nothing was ungrouped.
      table.getColumnPopupManager().fitColumnToCells (0);
      table.getColumnPopupManager().fitColumnToCells (1);
   }
   
   /**
    * Beyond the superclass refresh, it rebuilds the layout and reloads the button texts when the
    * message bundle is enabled.
    */
   public void updateUI() {
      super.updateUI();
      
      if (moveUpButton == null) {
         // this is called from within the constructor before all attributes are set
         return;
      }
      
      // The bundle check decides whether the texts are reloaded from the messages on a
      // look-and-feel change.
      if (LibraryMessages.isBundleEnabled()) {
         rebuildLayout();
         
         moveUpButton.setText(LibraryMessages.getMessage("TABLE_ASSISTANT_MOVEUP_BUTTON"));
         moveDownButton.setText(LibraryMessages.getMessage("TABLE_ASSISTANT_MOVEDOWN_BUTTON"));
         showButton.setText(LibraryMessages.getMessage("TABLE_ASSISTANT_SHOW_BUTTON"));
         hideButton.setText(LibraryMessages.getMessage("TABLE_ASSISTANT_HIDE_BUTTON"));
         
         groupButton.setText(LibraryMessages.getMessage("TABLE_ASSISTANT_GROUP_BUTTON"));
         ungroupButton.setText(LibraryMessages.getMessage("TABLE_ASSISTANT_UNGROUP_BUTTON"));
      }
   }
   /**
    * Ignores selection changes while the table has no focus, so changes made in code, such as in
    * groupSelected, do not refresh the buttons.
    */
   final void onSelectionChanged (ListSelectionEvent e) {
      if (table.hasFocus())
         updateButtons (e);
   }

   /**
    * Refreshes the width field and the move, group and visibility buttons together, and stores the
    * selection snapshot that applyWidth uses.
    */
   private void updateButtons (ListSelectionEvent e) {
      if (table.getRowCount() == 0 || table.getSelectedRow() == -1) {
          // disable all buttons if no rows in the table
          showButton.setEnabled (false);
          hideButton.setEnabled (false);

          moveUpButton.setEnabled (false);
          moveDownButton.setEnabled (false);

          groupButton.setEnabled(false);
          ungroupButton.setEnabled(false);

          widthField.setText ("");
          widthField.setEnabled (false);
          // An empty snapshot makes a later applyWidth from a pending focus loss return without
          // writing anything.
          selectedRows = new int[0];
          return;
      }

      int row = table.getSelectedRow();
      // The snapshot is taken here so the width later typed applies to the rows that were selected
      // when the field was filled.
      selectedRows = table.getSelectedRows();

      //if nothing is selected do nothing
      if (row < 0) {
         return;
      }

      // Update width
      updateWidthField();
      updateMoveButtons();

      updateGroupButtons();
      updateVisibilityButtons();
   }

   /**
    * Shows the common width of the selected rows; a group row disables the field, and differing
    * widths leave it blank but still editable.
    */
   private void updateWidthField() {
      boolean enabled = false;
      String value    = "";

      if (!(table.getRowCount() == 0)) {
          int[] rows = table.getSelectedRows();

          if (!(rows.length == 0)) {
              TreeTableAdapter ttableModel = table.getTreeTableModel();
              int intValue = -1;
              // If the first row is a group, the field is cleared and disabled right away, since
              // groups have no editable width here.
              if (ttableModel.getValueAt(rows[0], 3) instanceof GroupTableColumn) {
                 widthField.setText("");
                 widthField.setEnabled(false);
                 return;
              }
              intValue = ((Integer)(ttableModel.getValueAt(rows[0], 2)
                )).intValue();

              value = String.valueOf(intValue);
              enabled = true;

              for(int i=1; i<rows.length; i++) {
                  if (ttableModel.getValueAt(rows[i], 3) instanceof GroupTableColumn ) {
                      enabled = false;
                      value = "";
                      break;
                  }
                  // Widths of 80 and 80 show "80", while 80 and 120 show an empty field that stays
                  // enabled, so typing a value sets all of them.
                  if (((Integer) ttableModel.getValueAt(rows[i], 2)).
                   intValue()  != intValue) {
                      value = "";
                  }
              }
          }
      }
      widthField.setText(value);
      widthField.setEnabled(enabled);
   }

   /**
    * Boolean renderer whose check box is left aligned, matching the editor alignment in the
    * table's prepareEditor.
    */
   private static class AlignedRenderer extends BooleanRenderer {
       private final TableAssistantPanel owner;

       AlignedRenderer(TableAssistantPanel owner) {
         super();
         this.owner = owner;
         this.getCheckBox().setHorizontalAlignment (SwingConstants.LEFT);
       }
       public Component getTableCellRendererComponent (
           JTable table,
           Object value,
           boolean isSelected,
           boolean hasFocus,
           int row, int column) {
           // Returns the superclass component as it is, so the left alignment from the constructor
           // applies to every cell.
           Component answer = super.getTableCellRendererComponent
             (table, value, isSelected, hasFocus, row, column);
           return answer;
       }
   }

}
