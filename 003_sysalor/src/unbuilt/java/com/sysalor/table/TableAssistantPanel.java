/*
 * Swing panel for arranging table columns, shown as rows of a tree table: the user can reorder
 * them, show or hide them, set their width, put neighbouring siblings under a named group node and
 * dissolve groups again. The constructor runs initComponents before buildLayout, since the layout
 * places the widgets created there. setTreeModel must be called before initSelection or any button
 * is used. Selection changes reach updateButtonStates, which enables the controls and keeps a
 * snapshot of the selection; the button listeners then edit the tree model through the adapter's
 * columns 0 (visibility), 2 (width) and 3 (the TableColumn or GroupTableColumn).
 */
package com.sysalor.table;

import com.sysalor.common.gui.TableResourceManager;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.BooleanRenderer;
import com.sysalor.renderers.DefaultRenderer;
import com.sysalor.table.styles.Style;
import com.sysalor.treetable.DefaultTreeTableReorder;
import com.sysalor.treetable.TreeTable;
import com.sysalor.treetable.TreeTableModel;
import com.sysalor.treetable.TreeTableModelAdapter;
import com.sysalor.ui.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

class TableAssistantPanel extends JPanel
{
	/**
	 * Null until setTreeModel runs; every button handler writes through this model.
	 */
	ColumnTreeModel treeModel;
	/**
	 * Selection snapshot taken by updateButtonStates; applyWidth uses it rather than the live
	 * selection, so a width goes to the rows that were selected when the field was last filled.
	 */
	private int[] selectedRows;
	/**
	 * Decides whether buildLayout adds the group and ungroup buttons; changing it through
	 * setGroupingEnabled rebuilds the layout.
	 */
	private boolean groupingEnabled;
	protected JScrollPane scrollPane;
	protected TreeTable table;
	protected JButton moveUpButton;
	protected JButton moveDownButton;
	protected JButton showButton;
	protected JButton hideButton;
	protected JTextField widthField;
	protected JButton groupButton;
	protected JButton ungroupButton;
	/**
	 * Filled on first use by classForName and then reused as the key for the default renderers.
	 */
	static Class stringClass;
	static Class booleanClass;

	public TableAssistantPanel()
	{
		LicenseChecker.ensureChecked();
		// Set before buildLayout so the group buttons are part of the first layout.
		groupingEnabled = true;

		// Must come first: buildLayout adds scrollPane, widthField and the buttons, which are
		// still null until initComponents creates them.
		initComponents();
		buildLayout();
	}

	/**
	 * Static factory that passes every argument unchanged to the TableAssistantDialog constructor.
	 */
	public static TableAssistantDialog createDialog(Component owner1, String title, boolean modal1, JPanel contentPanel, ActionListener okAction, ActionListener closeAction)
	{
		return new TableAssistantDialog(owner1, title, modal1, contentPanel, okAction, closeAction);
	}

	/**
	 * Builds a vertical stack of the preface label, a 15 px gap, the instruction label, a 5 px gap
	 * and a content row holding the table and width field on the left and the buttons on the
	 * right. It can run more than once, from setGroupingEnabled and updateUI.
	 */
	private void buildLayout()
	{
		// Clears the old children so that rebuilding does not add every widget a second time.
		removeAll();

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(new EmptyBorder(5, 5, 5, 5));

		JLabel preface = new JLabel(TableResourceManager.getString("TABLE_ASSISTANT_PREFACE"));
		// An X alignment of 0 aligns each child to the left edge in the vertical BoxLayout.
		preface.setAlignmentX(0.0F);
		add(preface);
		add(Box.createRigidArea(new Dimension(0, 15)));
		JLabel chooseFields = new JLabel(TableResourceManager.getString("TABLE_ASSISTANT_TABLE_TEXT"));
		chooseFields.setAlignmentX(0.0F);
		add(chooseFields);
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
		scrollPane.setAlignmentX(0.0F);
		tablePanel.add(scrollPane);
		tablePanel.add(Box.createRigidArea(new Dimension(0, 5)));
		JPanel pnlWidth = new JPanel();
		pnlWidth.setAlignmentX(0.0F);
		JLabel labelWidth = new JLabel(TableResourceManager.getString("TABLE_ASSISTANT_WIDTH_TEXT"));
		labelWidth.setAlignmentX(0.0F);
		pnlWidth.add(labelWidth);
		pnlWidth.add(widthField);
		tablePanel.add(pnlWidth);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.setBorder(new EmptyBorder(0, 5, 0, 0));
		buttonPanel.add(moveUpButton);
		buttonPanel.add(moveDownButton);
		buttonPanel.add(showButton);
		buttonPanel.add(hideButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		// When grouping is off the two buttons are left out of the panel, but they and their
		// listeners still exist.
		if(groupingEnabled)
		{
			buttonPanel.add(groupButton);
			buttonPanel.add(ungroupButton);
		}
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setAlignmentX(0.0F);
		contentPanel.add(tablePanel, "West");
		contentPanel.add(buttonPanel, "East");
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(contentPanel);
	}

	/**
	 * Ungroup is enabled only for a single selected row whose node has children. Group is enabled
	 * only for two or more selected rows that are consecutive children of one parent. For example,
	 * children at indices 2,3,4 pass; at 2 and 4 the second index 4 differs from 2+1, so grouping
	 * is refused.
	 */
	private void updateGroupButtons()
	{
		if(table.getRowCount() == 0)
			return;

		boolean actGroup = true;
		boolean actUngroup = true;
		int actRow = table.getSelectedRow();

		if(actRow < 0)
			return;

		DefaultMutableTreeNode actNode = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(actRow);
		// getDepth counts the levels below the node, so a value of 1 or more means the node is not
		// a leaf.
		actUngroup = table.getSelectedRowCount() == 1 && actNode.getDepth() >= 1;
		int rows[] = table.getSelectedRows();
		// parentNode comes from the first selected row; lastIndex -1 marks that no row has been
		// checked yet.
		javax.swing.tree.TreeNode parentNode = null;
		int lastIndex = -1;
		int i = 0;
		do
		{
			if(i >= rows.length)
				break;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(rows[i]);
			if(parentNode == null)
				parentNode = node.getParent();
			int index = parentNode.getIndex(node);
			// Starting from index-1 lets the first node pass the consecutive check; later nodes
			// must each follow the one before.
			if(lastIndex == -1)
				lastIndex = index - 1;
			if(parentNode != node.getParent() || index != lastIndex + 1)
			{
				actGroup = false;
				break;
			}
			lastIndex = index;
			i++;
		} while(true);
		// A single consecutive row still cannot be grouped.
		if(actGroup)
			actGroup = rows.length > 1;
		groupButton.setEnabled(actGroup);
		ungroupButton.setEnabled(actUngroup);
	}

	/**
	 * Uses the same test as updateGroupButtons: a selection that is not a run of siblings under
	 * one parent disables both move buttons. Otherwise Up is off only when the run starts at the
	 * parent's first child, and Down is off only when it ends at the last child. For example, with
	 * five children and indices 0–1 selected, Up is off and Down is on.
	 */
	final void updateMoveButtons()
	{
		if(table.getRowCount() == 0)
			return;

		boolean actMove = true;
		int i = table.getSelectedRow();

		if(i < 0)
			return;

		int rows[] = table.getSelectedRows();
		javax.swing.tree.TreeNode parentNode = null;
		int lastIndex = -1;
		for(i = 0; i < rows.length;i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(rows[i]);
			if(parentNode == null)
				parentNode = node.getParent();
			int index = parentNode.getIndex(node);
			if(lastIndex == -1)
				lastIndex = index - 1;
			if(parentNode != node.getParent() || index != lastIndex + 1)
			{
				actMove = false;
				break;
			}
			lastIndex = index;
		}

		if(!actMove)
		{
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			return;
		}
		DefaultMutableTreeNode firstNode = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(rows[0]);
		DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(rows[rows.length - 1]);
		javax.swing.tree.TreeNode node = firstNode.getParent();
		boolean upButtonEnable = node.getChildAt(0) != firstNode;
		boolean downButtonEnable = node.getChildAt(node.getChildCount() - 1) != lastNode;
		moveUpButton.setEnabled(upButtonEnable);
		moveDownButton.setEnabled(downButtonEnable);
	}

	/**
	 * Shows the width shared by all selected rows, taken from adapter column 2. A group row
	 * (column 3 is a GroupTableColumn) has no width of its own, so any group in the selection
	 * empties and disables the field. Widths 75 and 75 show "75"; 75 and 80 show an empty field
	 * that stays enabled, so a typed value sets both rows.
	 */
	private void updateWidthField()
	{
		int width = 0;
		boolean actWidth = false;
		String widthString = "";
		if(table.getRowCount() != 0)
		{
			int rows[] = table.getSelectedRows();
			if(rows.length != 0)
			{
				TreeTableModelAdapter model = table.getTreeTableModelAdapter();
				if(model.getValueAt(rows[0], 3) instanceof GroupTableColumn)
				{
					widthField.setText("");
					widthField.setEnabled(false);
					return;
				}
				int firstWidth = ((Integer)model.getValueAt(rows[0], 2)).intValue();
				widthString = String.valueOf(firstWidth);
				actWidth = true;
				for(int i = 1; i < rows.length; i++)
				{
					if(model.getValueAt(rows[i], 3) instanceof GroupTableColumn)
					{
						widthString = "";
						actWidth = false;
						break;
					}
					width = ((Integer)model.getValueAt(rows[i], 2)).intValue();
					// After a mismatch only the text is cleared; the loop goes on because a later
					// group row must still disable the field.
					if(width != firstWidth)
						widthString = "";
				}
			}
		}

		widthField.setText(widthString);
		widthField.setEnabled(actWidth);
	}

	/**
	 * Column 0 holds each row's visibility. If the first row is visible only Hide is enabled, and
	 * if it is hidden only Show is enabled. Any row that differs enables both. For example, a
	 * hidden row followed by a visible one: actShow is true and !visible is false, their XOR is
	 * true, so both buttons are enabled.
	 */
	final void updateShowHideButtons()
	{
		boolean actShow = false;
		boolean actHide = false;
		if(table.getRowCount() != 0)
		{
			int rows[] = table.getSelectedRows();
			if(rows.length != 0)
			{
				TreeTableModelAdapter model = table.getTreeTableModelAdapter();
				boolean firstVisible = ((Boolean)model.getValueAt(rows[0], 0)).booleanValue();
				actShow = !firstVisible;
				actHide = firstVisible;
				for(int i = 1; i < rows.length; i++)
				{
					boolean visible = ((Boolean)model.getValueAt(rows[i], 0)).booleanValue();
					if(actShow  ^ !visible || actHide  ^ visible)
					{
						actShow = true;
						actHide = true;
						break;
					}
				}
			}
		}

		showButton.setEnabled(actShow);
		hideButton.setEnabled(actHide);
	}

	/**
	 * The event parameter is not read, so both the focus-loss path and the Enter key path (which
	 * passes null) act the same way.
	 */
	private void applyWidth(FocusEvent focuslost)
	{
		int width;
		if(table.getRowCount() == 0)
			return;

		int columns[] = selectedRows;
		if(columns.length == 0)
			return;

		try
		{
			// Text that does not parse, including the empty text shown for mixed widths, leaves
			// every width unchanged.
			width = Integer.parseInt(widthField.getText());
		}
		catch(NumberFormatException numberformatexception)
		{
			return;
		}
		int mappedRows[] = columns;
		TreeTableModelAdapter model = table.getTreeTableModelAdapter();
		Integer widthInt = new Integer(width);
		// Group rows are skipped, so only real columns get the new width in adapter column 2.
		for(int i = 0; i < mappedRows.length; i++)
			if(!(model.getValueAt(mappedRows[i], 3) instanceof GroupTableColumn))
				model.setValueAt(widthInt, mappedRows[i], 2);

	}

	/**
	 * Returns the ColumnTreeModel, typed as the TreeTableModel interface.
	 */
	public TreeTableModel getTreeModel()
	{
		return treeModel;
	}

	public boolean isGroupingEnabled()
	{
		return groupingEnabled;
	}

	/**
	 * Selects the first row, sizes the two visible columns to their content and refreshes the
	 * buttons directly, because onSelectionChanged ignores changes while the table lacks focus.
	 */
	public void initSelection()
	{
		table.getSelectionModel().setSelectionInterval(0, 0);
		table.getTableAssistant().resizeColumnToContents(0);
		table.getTableAssistant().resizeColumnToContents(1);
		updateButtonStates(null);
	}

	/**
	 * Checks the same condition as updateGroupButtons and collects the selected nodes on the way.
	 * It then asks for a name; cancelling or entering an empty name stops. The new group node gets
	 * a four-slot row that matches the adapter columns: visible, header, width 0 and the group
	 * column. Each selected node is moved under it, and the group is put where the first node was.
	 * Example: children at 1 and 2 are removed, and the group is inserted at index 1.
	 */
	final void groupSelectedRows()
	{
		boolean actGroup = true;
		int rows[] = table.getSelectedRows();
		javax.swing.tree.TreeNode parentNode = null;
		int lastIndex = -1;
		ArrayList nodes = new ArrayList();
		for(int i = 0; i < rows.length;i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(rows[i]);
			if(parentNode == null)
				parentNode = node.getParent();
			int index = parentNode.getIndex(node);
			if(lastIndex == -1)
				lastIndex = index - 1;
			if(parentNode != node.getParent() || index != lastIndex + 1)
			{
				actGroup = false;
				break;
			}
			lastIndex = index;
			nodes.add(node);
		}
		if(actGroup)
			actGroup = rows.length > 1;
		if(!actGroup)
			return;
		int firstRow = rows[0];
		String groupName = JOptionPane.showInputDialog(this, TableResourceManager.getString("TABLE_ASSISTANT_GROUP_NAME"));
		if(groupName == null || groupName.equals(""))
			return;
		GroupTableColumn t = new GroupTableColumn(groupName);
		Vector actTableModelRow = new Vector();
		actTableModelRow.add(new Boolean(true));
		actTableModelRow.add(t.getHeaderValue());
		actTableModelRow.add(new Integer(0));
		actTableModelRow.add(t);
		DefaultMutableTreeNode groupTreeNode = new DefaultMutableTreeNode(actTableModelRow);
		int actIndex = -1;
		for(int i = 0; i < nodes.size(); i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.get(i);
			// Only the first node's index is recorded, and it is read before that node is removed;
			// later removals shift the indices but do not change this insertion point.
			if(actIndex == -1)
				actIndex = parentNode.getIndex(node);
			treeModel.removeNodeFromParent(node);
			TableColumn column = (TableColumn)((Vector)node.getUserObject()).get(3);
			// The group takes the model index of the first child column read while its own index
			// is still negative.
			if(t.getModelIndex() < 0)
				t.setModelIndex(column.getModelIndex());
			groupTreeNode.add(node);
		}

		treeModel.insertNodeInto(groupTreeNode, (MutableTreeNode)parentNode, actIndex);
		// The group now occupies the table row of the first selected node, so expanding that row
		// shows the grouped children.
		table.getTree().expandRow(firstRow);
		table.getTableAssistant().resizeColumnToContents(0);
		table.getTableAssistant().resizeColumnToContents(1);
	}

	/**
	 * Creates the buttons and the width field and wires their handlers, then builds the tree table
	 * with its renderers, reorder support, selection listeners and row style, and finally wraps it
	 * in a scroll pane. The button handlers are mouse listeners, not action listeners, so each one
	 * checks its button's enabled state first and a click on a disabled button does nothing.
	 */
	protected void initComponents()
    {
    	moveUpButton = createButton(TableResourceManager.getString("TABLE_ASSISTANT_MOVEUP_BUTTON"));
    	moveDownButton = createButton(TableResourceManager.getString("TABLE_ASSISTANT_MOVEDOWN_BUTTON"));
    	showButton = createButton(TableResourceManager.getString("TABLE_ASSISTANT_SHOW_BUTTON"));
    	hideButton = createButton(TableResourceManager.getString("TABLE_ASSISTANT_HIDE_BUTTON"));
    	widthField = ComponentFactory.createEmptyTextField(4, true);
    	groupButton = createButton(TableResourceManager.getString("TABLE_ASSISTANT_GROUP_BUTTON"));
    	ungroupButton = createButton(TableResourceManager.getString("TABLE_ASSISTANT_UNGROUP_BUTTON"));
    	groupButton.addMouseListener(new MouseAdapter()
    	{

    		public void mouseClicked(MouseEvent mouseevent)
    		{
    			if(!groupButton.isEnabled())
    				return;
    			int actRow = table.getSelectedRow();
    			if(actRow < 0 || table.getRowCount() == 0)
    				return;
                DefaultMutableTreeNode actNode = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(actRow);
    			groupSelectedRows();
    		}

    	});
    	ungroupButton.addMouseListener(new MouseAdapter()
    	{

    		public void mouseClicked(MouseEvent mouseevent)
    		{
                if(!ungroupButton.isEnabled())
                    return;
    			int actRow = table.getSelectedRow();
                if(actRow < 0 || table.getRowCount() == 0)
                    return;
                DefaultMutableTreeNode actNode = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(actRow);
    			ungroupNode(actNode);
    		}

    	});
    	showButton.addMouseListener(new MouseAdapter()
    	{

    		public void mouseClicked(MouseEvent mouseevent)
    		{
                if(!showButton.isEnabled())
                    return;
    			if(table.getSelectedRow() < 0 || table.getRowCount() == 0)
    				return;
    			int actRow[] = table.getSelectedRows();
    			TreeTableModelAdapter model = table.getTreeTableModelAdapter();
    			for(int m = 0; m < actRow.length; m++)
    			{
    				DefaultMutableTreeNode actNode = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(actRow[m]);
    				// Writes through the tree model, not through table.setValueAt, so the table
    				// override that refreshes Show and Hide is bypassed; the refresh below does
    				// that job.
    				treeModel.setValueAt(Boolean.TRUE, actNode, 0);
    			}
                updateShowHideButtons();
    		}

    	});
    	hideButton.addMouseListener(new MouseAdapter()
    	{

            public void mouseClicked(MouseEvent mouseevent)
            {
                if(!hideButton.isEnabled())
                    return;
            	if(table.getSelectedRow() < 0 || table.getRowCount() == 0)
                {
                    return;
                }
            	int actRow[] = table.getSelectedRows();
            	TreeTableModelAdapter model = table.getTreeTableModelAdapter();
            	for(int m = 0; m < actRow.length; m++)
                {
                    DefaultMutableTreeNode actNode = (DefaultMutableTreeNode)table.getTreeTableModelAdapter().nodeForRow(actRow[m]);
                    treeModel.setValueAt(Boolean.FALSE, actNode, 0);
                }
                updateShowHideButtons();
            }

    	});
    	moveUpButton.addMouseListener(new MouseAdapter()
    			{

    		public void mouseClicked(MouseEvent mouseevent)
    		{
                if(!moveUpButton.isEnabled())
                    return;
    			int actRow = table.getSelectedRow();
                if(actRow < 0 || table.getRowCount() == 0)
                    return;
    			int rows1[] = table.getSelectedRows();
    			// getSelectedRow returns the lowest selected row, so firstNode and lastNode bound
    			// the run. Both indices are read in the first node's parent, which is valid
    			// because this button is enabled only for a run of siblings.
    			Object firstNode = table.getTreeTableModelAdapter().nodeForRow(actRow);
    			Object lastNode = table.getTreeTableModelAdapter().nodeForRow(rows1[rows1.length - 1]);
    			MutableTreeNode firstChild = (MutableTreeNode)firstNode;
    			MutableTreeNode lastChild = (MutableTreeNode)lastNode;
    			int first = firstChild.getParent().getIndex(firstChild);
    			int last = firstChild.getParent().getIndex(lastChild);
    			treeModel.fireRowsMapped(null);
    			// Moves the block one place up: indices 2..3 give moveNode(parent, 2, 3, 1). The
    			// move buttons are then checked again, since the block may now sit at the edge.
    			treeModel.moveNode((MutableTreeNode)firstChild.getParent(), first, last, first - 1);
    			updateMoveButtons();
    		}

    			});
    	moveDownButton.addMouseListener(new MouseAdapter()
    	{

    		public void mouseClicked(MouseEvent mouseevent)
    		{
                if(!moveDownButton.isEnabled())
                    return;
    			int actRow = table.getSelectedRow();
    			if(actRow < 0 || table.getRowCount() == 0)
    				return;
    			int rows1[] = table.getSelectedRows();
    			Object firstNode = table.getTreeTableModelAdapter().nodeForRow(actRow);
    			Object lastNode = table.getTreeTableModelAdapter().nodeForRow(rows1[rows1.length - 1]);
    			MutableTreeNode firstChild = (MutableTreeNode)firstNode;
    			MutableTreeNode lastChild = (MutableTreeNode)lastNode;
    			int first = firstChild.getParent().getIndex(firstChild);
    			int last = firstChild.getParent().getIndex(lastChild);
    			treeModel.fireRowsMapped(null);
    			// Same as move up but with target first+1, for example indices 2..3 give
    			// moveNode(parent, 2, 3, 3).
    			treeModel.moveNode((MutableTreeNode)firstChild.getParent(), first, last, first + 1);
    			updateMoveButtons();
    		}

    	});
    	// A typed width is applied either when the field loses focus or when Enter is pressed.
    	widthField.addFocusListener(new FocusListener()
    	{

    		public void focusLost(FocusEvent focuslost)
    		{
    			applyWidth(focuslost);
    		}

    		public void focusGained(FocusEvent focusevent)
    		{
    		}

    	});
    	widthField.addKeyListener(new KeyAdapter()
    	{

    		public void keyTyped(KeyEvent keyEvent)
    		{
    			if(keyEvent.getKeyChar() == '\n')
    				applyWidth(null);
    		}

    	});
    	DefaultRenderer stringRenderer = new DefaultRenderer();
    	// Alignment 2 is SwingConstants.LEFT, which matches the left-aligned check boxes.
    	stringRenderer.setHorizontalAlignment(2);
        CheckBoxRenderer booleanRenderer = new CheckBoxRenderer(this);
        table = new TreeTable()
        {

            // Left-aligns check box editors so that a cell does not shift between rendering and
            // editing.
            public Component prepareEditor(TableCellEditor editor, int row, int column)
            {
                Component box = super.prepareEditor(editor, row, column);
                if(box instanceof JCheckBox)
                	((JCheckBox)box).setHorizontalAlignment(2);
                return box;
            }

            public void setValueAt(Object aValue, int row, int column)
            {
                Object oldValue = getValueAt(row, column);
                super.setValueAt(aValue, row, column);
                // Only a change in the visibility column (compared by reference with the old
                // value) refreshes Show and Hide.
                if(column == 0 && aValue != oldValue)
                {
                    getTreeTableModelAdapter().nodeForRow(row);
                    updateShowHideButtons();
                }
            }

        };
        // The Class objects are looked up once and cached in the static fields.
        table.setDefaultRenderer(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, stringRenderer);
        table.setDefaultRenderer(booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass, booleanRenderer);
        table.setDefaultAggregateRenderer(booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass, booleanRenderer);
        DefaultTreeTableReorder defaultTreeTableReorder = new DefaultTreeTableReorder(table);
        table.setTableReorder(defaultTreeTableReorder);
        // Expanding or collapsing changes which rows are shown, so the two visible columns are
        // resized again; invokeLater runs this after the expansion event has been handled.
        table.getTree().addTreeExpansionListener(new TreeExpansionListener()
        {

            public void treeExpanded(TreeExpansionEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        table.getTableAssistant().resizeColumnToContents(0);
                        table.getTableAssistant().resizeColumnToContents(1);
                    }

                });
            }

            public void treeCollapsed(TreeExpansionEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        table.getTableAssistant().resizeColumnToContents(0);
                        table.getTableAssistant().resizeColumnToContents(1);
                    }

                });
            }

        });
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 0));
        // Both selection changes and mouse clicks on the table go through onSelectionChanged; a
        // click passes null as the event.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {

            public void valueChanged(ListSelectionEvent e)
            {
                onSelectionChanged(e);
            }

        });
        table.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent e)
            {
                onSelectionChanged(null);
            }

        });
        table.getStyleModel().addStyle(new Style()
        {

            // Sets the colours on every render, so each cell in a selected row shows the selection
            // colours and every other cell the table's plain colours.
            public void apply(Component renderer, JTable table1, int row1, int column1)
            {
                if(table1.isRowSelected(row1))
                {
                    renderer.setBackground(table1.getSelectionBackground());
                    renderer.setForeground(table1.getSelectionForeground());
                } else
                {
                	renderer.setBackground(table1.getBackground());
                	renderer.setForeground(table1.getForeground());
                }
            }

        }
);
        // The same blank icon is used for leaf, closed and open nodes, so no tree icons are drawn.
        // The cast expects the tree's renderer to be a DefaultTreeCellRenderer.
        DefaultTreeCellRenderer defaulttreecellrenderer = (DefaultTreeCellRenderer)table.getTree().getCellRenderer();
        BlankIcon blankicon = new BlankIcon(null, 1);
        defaulttreecellrenderer.setLeafIcon(blankicon);
        defaulttreecellrenderer.setClosedIcon(blankicon);
        defaulttreecellrenderer.setOpenIcon(blankicon);
        scrollPane = new AdvancedJScrollPane()
        {

            // the column header is never shown
            public void setColumnHeaderView(Component component)
            {
            }

        };
        scrollPane.setPreferredSize(new Dimension(100, 140));
        scrollPane.setColumnHeaderView(null);
        scrollPane.setViewportView(table);
    }

    /**
     * Fixes the width at 100 for the current, preferred, minimum and maximum sizes so all buttons
     * in the vertical stack are the same width; the height comes from the label.
     */
    private JButton createButton(String text)
    {
    	JButton button = new JButton(text);
    	Dimension size = button.getPreferredSize();
    	size.width = 100;
    	button.setSize(size);
        button.setPreferredSize(size);
    	button.setMinimumSize(size);
    	button.setMaximumSize(size);
    	return button;
    }

	/**
	 * Installs the model, then removes view column 2 twice: after the first removal the next
	 * column shifts into place 2, so the columns that started at places 2 and 3 both go. Only
	 * visibility and header stay visible, while width and column remain readable through the
	 * adapter.
	 */
	public void setTreeModel(ColumnTreeModel treeModel1)
	{
		treeModel = treeModel1;
		table.setTreeTableModel(treeModel);
		table.removeColumn(table.getColumnModel().getColumn(2));
		table.removeColumn(table.getColumnModel().getColumn(2));
	}

	public void setGroupingEnabled(boolean enabled)
	{
		// The layout is rebuilt only when the setting really changes.
		if(enabled != groupingEnabled)
		{
			groupingEnabled = enabled;
			buildLayout();
		}
	}

	/**
	 * Only a node with children is dissolved: each child is reinserted into the group's parent at
	 * the group's own index, then the group is removed. The loop goes from the last child to the
	 * first so that the order is kept. Example: children A,B,C with the group at 1: C is inserted
	 * at 1, then B, then A, giving A,B,C at 1–3 and pushing the group to 4 before it is removed.
	 */
	private void ungroupNode(DefaultMutableTreeNode node)
	{
		if(node.getDepth() >= 1)
		{
			TreeNode parentNode = (TreeNode)node.getParent();
			int index = parentNode.getIndex(node);
			int childCount = treeModel.getChildCount(node);
			for(int count = childCount;count-- > 0;)
			{
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)treeModel.getChild(node, count);
				treeModel.insertNodeInto(childNode, (MutableTreeNode)parentNode, index);
			}
			treeModel.removeNodeFromParent(node);
		}
		table.getTableAssistant().resizeColumnToContents(0);
		table.getTableAssistant().resizeColumnToContents(1);
	}

    /**
     * Changes made while the table lacks focus, such as a selection set in code, are ignored here.
     */
    final void onSelectionChanged(ListSelectionEvent e)
    {
        if(table.hasFocus())
            updateButtonStates(e);
    }

    /**
     * With no rows or no selection, every control is disabled and the snapshot becomes an empty
     * array, so applyWidth returns early. Otherwise it stores the snapshot and refreshes the width
     * field and the move, group and show/hide buttons. The event argument is not used.
     */
    private void updateButtonStates(ListSelectionEvent e1)
    {
        if(table.getRowCount() == 0 || table.getSelectedRow() == -1)
        {
            showButton.setEnabled(false);
            hideButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            groupButton.setEnabled(false);
            ungroupButton.setEnabled(false);
            widthField.setText("");
            widthField.setEnabled(false);
            selectedRows = new int[0];
        } else
        {
            int actRow = table.getSelectedRow();
            int rows[] = table.getSelectedRows();
            selectedRows = rows;
            if(actRow < 0)
                return;
            updateWidthField();
            updateMoveButtons();
            updateGroupButtons();
            updateShowHideButtons();
        }
    }

    public void updateUI()
    {
        super.updateUI();
        // JPanel's constructor calls updateUI before initComponents has run, so the method returns
        // until the buttons exist.
        if(moveUpButton == null)
            return;
        // When the resource manager reports a change, the layout is rebuilt and every button label
        // is read again.
        if(TableResourceManager.updateComponents())
        {
            buildLayout();
            moveUpButton.setText(TableResourceManager.getString("TABLE_ASSISTANT_MOVEUP_BUTTON"));
            moveDownButton.setText(TableResourceManager.getString("TABLE_ASSISTANT_MOVEDOWN_BUTTON"));
            showButton.setText(TableResourceManager.getString("TABLE_ASSISTANT_SHOW_BUTTON"));
            hideButton.setText(TableResourceManager.getString("TABLE_ASSISTANT_HIDE_BUTTON"));
            groupButton.setText(TableResourceManager.getString("TABLE_ASSISTANT_GROUP_BUTTON"));
            ungroupButton.setText(TableResourceManager.getString("TABLE_ASSISTANT_UNGROUP_BUTTON"));
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the field
     * initialisers above need no try block.
     */
    static Class classForName(String name)
    {
    	try
    	{
    		return Class.forName(name);
    	}
    	catch(ClassNotFoundException e)
    	{
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }

    /**
     * Orders TableColumns by ascending model index, computed by subtracting one index from the
     * other.
     */
    private class ColumnComparator
	    implements Comparator
	{

		public int compare(Object o1, Object o2)
		{
			TableColumn c1 = (TableColumn)o1;
			TableColumn c2 = (TableColumn)o2;
			return c1.getModelIndex() - c2.getModelIndex();
		}

	}

	/**
	 * Boolean renderer whose check box is left-aligned; getTableCellRendererComponent returns the
	 * superclass component unchanged.
	 */
	private static class CheckBoxRenderer extends BooleanRenderer
	{

		private final TableAssistantPanel owner;

		CheckBoxRenderer(TableAssistantPanel owner1)
		{
			owner = owner1;
			getCheckBox().setHorizontalAlignment(2);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean flag, boolean flag1, int i, int j)
		{
			Component component = super.getTableCellRendererComponent(table, value, flag, flag1, i, j);
			return component;
		}

	}

}
