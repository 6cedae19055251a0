/*
 * Extends JTree with keyed node lookup, per-node and tree-wide icons, and check box or radio
 * button nodes, and it accepts only a DsTreeModel, which it links back to itself. Lookup by key or
 * by one-based index is handed to that model. Two CellRendererEditor instances draw each row: one
 * as renderer, one as editor. A click on a row's button ends editing, the editor writes the button
 * state into the node, and editingStopped then reports that node to the registered ItemListeners
 * as selected or deselected.
 */
package evvatix.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**	An extended JTree with keyed nodes, node icons and check boxes

	@see		JTree
**/
public class DsTree extends JTree implements CellEditorListener, ItemSelectable
{
	/**
	 * Positions passed to DsTreeModel.insertNodeAt: FIRST and LAST go to the start or end of the
	 * anchor's parent, NEXT and PREVIOUS go after or before the anchor, and CHILD appends under
	 * the anchor.
	 */
	public static final short FIRST		= 0;
	public static final short LAST		= 1;
	public static final short NEXT		= 2;
	public static final short PREVIOUS	= 3;
	public static final short CHILD		= 4;

	/**
	 * Slot indices into an icon array, used both for the tree's default icons and for per-node
	 * icons.
	 */
	public static final int LEAF_ICON = 0;
	public static final int OPENED_ICON = 1;
	public static final int CLOSED_ICON = 2;
	public static final int SELECTED_ICON = 3;
	public static final int TOGGLE_ICON = 4;
	public static final int TOGGLE_SEL_ICON = 5;

	/**
	 * Equals TOGGLE_SEL_ICON, so arrays get ICON_COUNT + 1 = 6 slots and any index above 5 is
	 * rejected.
	 */
	static final int ICON_COUNT = 5; // the index of the last icon

	/**
	 * Created by the first setIcon call; until then getIcon returns null for every slot.
	 */
	private Object[] icons = null;
	private DsTreeModel model;

	/**
	 * Passed to DsIconList.getIcon so that the stored icon values can be turned into Icons.
	 */
	protected IconList iconlist = null;
	private boolean	showingCheckBoxes = false;
	private boolean iconVisible = true;

	/**
	 * The node at the editor's row when editing last stopped; it is cleared on cancel and again at
	 * the start of each stop, and getSelectedObjects reports it.
	 */
	protected DsTreeNode lastNodeEdited = null;

	static
	{
		GraphicUtil.touchClass(DsTree.class);
	}

/**
	Constructs a tree with a default set of nodes
**/
	public DsTree()
	{
		this(getDefaultTree());
	}
/**
	Constructs a tree using the passed node as the root
**/
	public DsTree(DsTreeNode node)
	{
		// DsTreeModel puts a "Root" node in place of a null root, so that placeholder is hidden.
		this(new DsTreeModel(node));
		if (node == null)
			setRootVisible(false);
	}
/**
	Constructs a tree using the passed model
**/
	public DsTree(DsTreeModel model)
	{
		// JTree's constructor calls the overridden setModel, so a model that is not a DsTreeModel
		// is rejected here.
		super(model);

		this.model = (DsTreeModel)getModel();
		// Lets the renderer find this tree from a node via node.getModel().getTree() when the
		// JTree it is handed is not a DsTree.
		this.model.setTree(this);

		setShowsRootHandles(true);

		init();
	}

	/**
	 * JTree's constructor also calls this before init runs, when the renderer is still the look
	 * and feel's default; the instanceof checks skip that case.
	 */
	public void updateUI()
	{
		super.updateUI();
		// The renderer and editor cache UIManager colours and icons, so they are reloaded after a
		// look and feel change.
		if (getCellRenderer() instanceof CellRendererEditor)
			((CellRendererEditor)getCellRenderer()).loadDefaults();
		if (getCellEditor() instanceof CellRendererEditor)
			((CellRendererEditor)getCellEditor()).loadDefaults();
	}

	protected static DsTreeNode getDefaultTree()
	{
		DsTreeNode root = new DsTreeNode("DsTree");
		DsTreeNode node = new DsTreeNode("colors");
		root.add(node);
		node.add(new DsTreeNode("red"));
		node.add(new DsTreeNode("yellow"));
		node.add(new DsTreeNode("blue"));
		node = new DsTreeNode("sports");
		root.add(node);
		node.add(new DsTreeNode("basketball"));
		node.add(new DsTreeNode("soccer"));
		node.add(new DsTreeNode("football"));
		node = new DsTreeNode("food");
		root.add(node);
		node.add(new DsTreeNode("hot dogs"));
		node.add(new DsTreeNode("pizza"));
		node.add(new DsTreeNode("steak"));

		return root;
	}

	public DsTreeModel getNodes()
	{
		return model;
	}

	public void setModel(TreeModel model)
	{
		if (!(model instanceof DsTreeModel))
			throw new IllegalArgumentException("The model for a DsTree must be an instanceof DsTreeModel");
		super.setModel(model);
		this.model = (DsTreeModel)model;
	}
/**
	Gets the node with the key passed
	@param key The key to the node wanted
	@return the node
**/
	public DsTreeNode getNode(String key)
	{
		return model.getNode(key);
	}
/**
	Gets the node at the index passed
	@param index the index of the node
	@return the node
**/
	public DsTreeNode getNode(int index)
	{
		return model.getNode(index);
	}

	/**
	 * Returns the one-based position of the selected node's key in the model's key list. It gives
	 * 0 when nothing is selected and -1 when the key is not registered; for example, the node
	 * whose key was added third gives 3.
	 */
	public int getSelectedIndex()
	{
		DsTreeNode node = getSelectedNode();
		return node == null ? 0 : model.getIndex(node.getKey());
	}

	/**
	 * Index is one-based; 0 or a negative value makes getNode return null, and the selection is
	 * left unchanged.
	 */
	public void setSelectedIndex(int index)
	{
		DsTreeNode node = getNode(index);
		if (node != null)
			setSelectedNode(node);
	}

	public DsTreeNode getSelectedNode()
	{
		return (DsTreeNode)getLastSelectedPathComponent();
	}

	/**
	 * The node must be non-null, since its own tree path becomes the selection.
	 */
	public void setSelectedNode(DsTreeNode node)
	{
		setSelectionPath(node.getTreePath());
	}
/**
	Are the siblings (children of a node) sorted on the text in alphabetical order
	@return true if the siblings are sorted, otherwise false
**/
	public boolean isSorted()
	{
		// The sorted flag lives on the root node, so a tree without a root reports unsorted and
		// ignores setSorted.
		if (model.getRootNode() == null)
			return false;
		return model.getRootNode().isSorted();
	}

	public void setSorted(boolean sorted)
	{
		if (model.getRootNode() == null)
			return;
		model.getRootNode().setSorted(sorted);
	}
/**
	Gets the separator used between the parts of a node path
	@return the path separator as a single character string
**/
	public String getPathSeparator()
	{
		return "\\";
	}

	private static JScrollPane getEnclosingScrollPane(Component c)
	{
		// A tree inside a JScrollPane sits in its viewport, so the scroll pane is the grandparent;
		// no other nesting is recognised.
		Component parent = c.getParent();
		Container gp = parent == null ? null : parent.getParent();

		if (gp instanceof JScrollPane)
			return (JScrollPane)gp;
		return null;
	}
/** Sets the visibility of the enclosing scroll pane, or of the tree if there is none **/
	public void setVisible(boolean visible)
	{
		JScrollPane c = getEnclosingScrollPane(this);
		if (c == null)
			super.setVisible(visible);
		else
			c.setVisible(visible);
	}
/** Gets the icon list for the tree **/
	public IconList getIconList()
	{
		return iconlist;
	}
/** Set the icon list for the tree **/
	public void setIconList(IconList list)
	{
		iconlist = list;
	}

	/**
	 * Returns null for an index outside 0..ICON_COUNT or when no icon array has been created,
	 * otherwise the slot's value resolved against this tree's icon list.
	 */
	Icon lookupIcon(int icon, Object[] icons)
	{
		if (icon < 0 || icon > ICON_COUNT)
			return null;
		if (icons == null)
			return null;
		return DsIconList.getIcon(icons[icon], getIconList());
	}
/** Gets a default icon for the tree ***/
	public Icon getIcon(int index)
	{
		if (icons == null)
			return null;
		return lookupIcon(index, icons);
	}
/** Set a default icon for the tree ***/
	public void setIcon(int icon, Object value)
	{
		// Out-of-range slots are ignored silently rather than growing the array.
		if (icon < 0 || icon > ICON_COUNT)
			return;
		if (icons == null)
			icons = new Object[ICON_COUNT + 1];
		icons[icon] = value;
	}

	public boolean isIconVisible()
	{
		return iconVisible;
	}

	public void setIconVisible(boolean vis)
	{
		iconVisible = vis;
		// The renderer checks this flag each time it prepares a row, so a repaint is enough to
		// apply it.
		repaint();
	}

	public boolean isShowingCheckBoxes()
	{
		return showingCheckBoxes;
	}

	public void setShowingCheckBoxes(boolean showingCheckBoxes)
	{
		this.showingCheckBoxes = showingCheckBoxes;
		model.nodeStructureChanged(null);
		repaint();	// This makes the tree redraw properly.
	}

	private void init()
	{
		// Separate renderer and editor instances are needed because prepareComponent stores the
		// row and node; if one instance did both, painting other rows would overwrite the state of
		// the row being edited.
		setEditable(true); // the editor handles clicks on the node buttons
		setCellRenderer(new CellRendererEditor());
		CellRendererEditor cellEditor = new CellRendererEditor();
		setCellEditor(cellEditor);
		// The tree hears stop and cancel through this registration; editingStopped relies on it to
		// raise item events.
		cellEditor.addCellEditorListener(this); // listen to the editor events
	}
/**
	Invoked when editing is canceled
**/
	public void editingCanceled(ChangeEvent e)
	{
		lastNodeEdited = null;
	}
/**
	Invoked when editing is finished
**/
	public void editingStopped(ChangeEvent ce)
	{
		lastNodeEdited = null;

		// The source is the editor, whose row is the one it last prepared, so the node found is
		// the one whose button was clicked.
		CellRendererEditor cellEditor = (CellRendererEditor) ce.getSource();
		if (cellEditor != null)
		{
			TreePath p = getPathForRow(cellEditor.getRow());
			if (p == null)
				System.out.println("DsTree.editingStopped: null path for row: " + cellEditor.getRow() + " of " + getRowCount());
			else
				lastNodeEdited = (DsTreeNode)p.getLastPathComponent();

			Object[] listeners = listenerList.getListenerList();
			// EventListenerList stores class and listener pairs, so this walks pairs from the end
			// and notifies the most recently added ItemListener first. Each listener gets SELECTED
			// or DESELECTED according to the checked state that stopCellEditing has just written
			// into the node.
			for (int i = listeners.length - 2; i >= 0; i -=2)
				if (listeners[i] == ItemListener.class && lastNodeEdited != null)
				{
					int state = lastNodeEdited.isChecked() ? ItemEvent.SELECTED : ItemEvent.DESELECTED;
					((ItemListener)listeners[i + 1]).itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, lastNodeEdited, state));
				}
		}
	}

	public void addItemListener(ItemListener l)
	{
		listenerList.add(ItemListener.class, l);
	}

	public void removeItemListener(ItemListener l)
	{
		listenerList.remove(ItemListener.class, l);
	}

	/**
	 * Returns a one-element array holding the last node whose editing stopped, or null if there is
	 * none or editing was cancelled.
	 */
	public Object[] getSelectedObjects()
	{
		if (lastNodeEdited == null)
			return null;
		Object[] items = new Object[1];
		items[0] = lastNodeEdited;
		return items;
	}

	/**
	* A renderer/editor combination to display the nodes of a DsTree.
	*
	*/
	private static class CellRendererEditor extends AbstractCellEditor implements TreeCellRenderer, TreeCellEditor, ActionListener
	{
		private JCheckBox checkBox;
		/**
		 * The button currently placed in the panel: either the shared check box or an exclusive
		 * node's own radio button.
		 */
		private AbstractButton activeButton;
		private JLabel label;
		private JPanel panel;
		/**
		 * The node last prepared, or null for values that are not DsTreeNodes; stopCellEditing
		 * writes the checked state into it.
		 */
		private DsTreeNode node = null;
		private int row;
		/**
		 * For DsTreeNodes this is the user object, so JTree's commit through
		 * DefaultTreeModel.valueForPathChanged leaves the node's user object unchanged.
		 */
		private Object value = null;
		private boolean initialized = false;

		protected Color selectionForeground = null, selectionBackground = null;
		protected Icon leafIcon = null, openIcon = null, closedIcon = null;

		public CellRendererEditor()
		{
			checkBox = new JCheckBox();
			activeButton = null;
			label = new JLabel();
			// Opaque so that the selection background colour is painted behind the text.
			label.setOpaque(true);
			loadDefaults();

			checkBox.addActionListener(this);
			checkBox.setBorderPaintedFlat(true);

			activeButton = checkBox;

			panel = new JPanel();
			panel.setLayout(new BorderLayout(0, 0));
			panel.setOpaque(false);
			// The label takes the BorderLayout centre; a button, when one is needed, is added on
			// the WEST side for each row.
			panel.add(label);
		}

		public void loadDefaults()
		{
			selectionForeground = UIManager.getColor("Tree.selectionForeground");
			selectionBackground = UIManager.getColor("Tree.selectionBackground");
			leafIcon = UIManager.getIcon("Tree.leafIcon");
			openIcon = UIManager.getIcon("Tree.openIcon");
			closedIcon = UIManager.getIcon("Tree.closedIcon");
			// The check box is never in a shown component tree, so a look and feel change would
			// not reach it without this call.
			checkBox.updateUI();
			checkBox.setOpaque(false);
			checkBox.setBorderPaintedFlat(true);
			// A transparent, borderless button with no margin keeps the row no taller than the
			// label.
			checkBox.setMargin(new Insets(0, 0, 0, 0));
			initialized = true;
		}

		/**
		* Returns the row last prepared for rendering or editing.
		*/
		public int getRow()
		{
			return row;
		}
		/**
		* Returns true if the event is appropriate to begin editing
		* the cell.
		*/
		public boolean isCellEditable(EventObject e)
		{
			// Any event starts editing, which is how a click on a row reaches that row's check box
			// or radio button.
			return true;
		}

		/**
		* Returns true to indicate that the item can be selected.
		*/
		public boolean shouldSelectCell(EventObject anEvent)
		{
			return true;
		}

		public Component prepareComponent(JTree tree, Object value, int row, boolean selected, boolean expanded, boolean leaf)
		{
			this.row = row;

			label.setText(value.toString());
			// start again from the check box
			if (activeButton != checkBox)
			{
				panel.remove(activeButton);
				activeButton = checkBox;
			}
			else
				panel.remove(checkBox);
			boolean needButton = false;
			this.value = value;
			String text = null;
			boolean checked = false;

			Font font = tree.getFont();
			Color background = tree.getBackground();
			Color foreground = tree.getForeground();
			Icon icon = null;
			node = null;
			DsTree dstree = (tree instanceof DsTree) ? (DsTree)tree : null;

			if (value instanceof DsTreeNode)
			{
				node = (DsTreeNode)value;

				DsTreeModel model = node.getModel();
				if (dstree == null && model != null)
					dstree = model.getTree();

				// Node icons are chosen by priority: selected, then opened when expanded, then
				// leaf, then closed.
				if (selected && (node.getIcon(DsTree.SELECTED_ICON) != null))
					icon = node.getIcon(DsTree.SELECTED_ICON);
				else if (expanded && (node.getIcon(DsTree.OPENED_ICON) != null))
					icon = node.getIcon(DsTree.OPENED_ICON);
				else if (leaf && (node.getIcon(DsTree.LEAF_ICON) != null))
					icon = node.getIcon(DsTree.LEAF_ICON);
				else
					icon = node.getIcon(DsTree.CLOSED_ICON);

				if (node.getForeground() != null)
					foreground = node.getForeground();
				if (node.getBackground() != null)
					background = node.getBackground();
				if (node.getFont() != null)
					font = node.getFont();
				if (node.isFontBold())
					font = GraphicUtil.deriveStyledFont(font, Font.BOLD, true);
				if (node.isToggleButton())
					needButton = true;
				if (node.isExclusiveButton())
				{
					needButton = true;
					DsTreeNode parent = node.getParentNode();
					if (parent != null)
					{
						// Attribute 5 of the parent holds the ButtonGroup shared by its exclusive
						// children; attribute 6 of the node keeps the node's own radio button.
						// Both persist across renders, so the group's mutual exclusion holds.
						ButtonGroup group = (ButtonGroup)parent.getAttribute(5);
						if (group == null)
						{
							group = new ButtonGroup();
							parent.setAttribute(5, group);
						}
						activeButton = (AbstractButton)node.getAttribute(6);
						if (activeButton == null)
						{
							activeButton = new JRadioButton();
							activeButton.setOpaque(false);
							activeButton.setMargin(new Insets(0, 0, 0, 0));
							activeButton.addActionListener(this);
							node.setAttribute(6, activeButton);
							group.add(activeButton);
						}
						else if (initialized)
						{
							activeButton.updateUI();
							activeButton.setOpaque(false);
							activeButton.setMargin(new Insets(0, 0, 0, 0));
						}

						panel.remove(checkBox);
						// Added right away, so the later needButton step finds the button already
						// parented and does not add it again.
						panel.add(activeButton, BorderLayout.WEST);
					}
				}
				if (dstree != null)
					if (dstree.isShowingCheckBoxes())
						needButton = true;
				checked = node.isChecked();
				text = node.getText();
				this.value = node.getUserObject();
			}
			else if (value != null)
				text = value.toString();

			// Selection colours override any node colours.
			if (selected)
			{
				foreground = selectionForeground;
				background = selectionBackground;
			}

			// allow the renderer to substitute an icon if necessary
			if (icon == null && node != null)
			{
				if (leaf)
					icon = leafIcon;
				else if (expanded)
					icon = openIcon;
				else
					icon = closedIcon;
			}

			if (node != null)
				if (!node.isIconVisible() || !dstree.isIconVisible())
					icon = null;

			if (icon == null)
			{
				label.setIcon(null);
				label.setDisabledIcon(null);
			}
			else if (tree.isEnabled())
				label.setIcon(icon);
			else
				label.setDisabledIcon(icon);

			if (activeButton != null)
			{
				activeButton.setSelected(checked);
				activeButton.setEnabled(tree.isEnabled());
			}
			label.setForeground(foreground);
			label.setBackground(background);
			label.setFont(font);
			label.setText(text);
			// A positive node height keeps the preferred width but fixes the height; for example,
			// 80x16 with height 24 becomes 80x24. Otherwise null restores the computed size.
			if (node != null && node.getHeight() > 0)
			{
				Dimension d = label.getPreferredSize();
				d.height = node.getHeight();
				label.setPreferredSize(d);
			}
			else
				label.setPreferredSize(null);
			if (needButton)
				if (activeButton.getParent() == null)
					panel.add(activeButton, BorderLayout.WEST);
			return panel;
		}

		/**
		* Invoked when actionPerformed occurs
		*/
		public void actionPerformed(ActionEvent e)
		{
			// Clicking a button ends editing at once, so its new state is committed without any
			// further click.
			stopCellEditing();
		}

		public Object getCellEditorValue()
		{
			return value;
		}

		public boolean stopCellEditing()
		{
			// The button state is copied into the node before super fires editingStopped, so the
			// tree's item events see the new checked state.
			if (activeButton != null && node != null)
				node.setChecked(activeButton.isSelected());
			return super.stopCellEditing();
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			return prepareComponent(tree, value, row, selected, expanded, leaf);
		}

		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row)
		{
			// The editor always prepares the row as selected, so the row being edited shows
			// selection colours and the selected icon.
			return prepareComponent(tree, value, row, true, expanded, leaf);
		}
	}
}
