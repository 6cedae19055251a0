package evvatix.swing;

import evvatix.util.Obj;

import java.awt.Color;
import java.awt.Font;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree node that packs its boolean and small-integer properties into one int and keeps colors,
 * font and data in an array allocated on first use. Display changes reach the tree only when a
 * model can be found.
 */
public class DsTreeNode extends DefaultMutableTreeNode
{
    /**
     * Stays null until set or inherited from an ancestor on the first getModel call; most methods
     * return early or give a default while it is null.
     */
    private DsTreeModel model = null;

    /**
     *  flags
     */
    private int flags = 0;

    /**
     * Indexed by the *_ATTR constants; allocated by the first setAttribute call, so unset
     * attributes read as null.
     */
    private Object[] attributes = null;
    /**
     * One slot per icon level 0..MAX_ICON_INDEX, allocated by the first setIcon call.
     */
    private Object[] icons = null;

    private String key = null;

    // attributes
    private final static int BACKGROUND_ATTR = 0;
    private final static int FOREGROUND_ATTR = 1;
    private final static int FONT_ATTR = 2;
    private final static int ICON_ATTR_INDEX = 3;
    private final static int DATA_ATTR = 4;

    // icons indexes
    private final static int MAX_ICON_INDEX = 5;
    /**
     * Six slots, for levels 0 to 5.
     */
    private final static int ICON_COUNT = MAX_ICON_INDEX + 1;

    // flags
    private final static int HEIGHT_MASK = 0xff;
    /**
     * Layout of flags: bits 0-7 hold the height (0..255), bits 8-10 hold the sort order (0..7,
     * shift 8), and each constant from SORTED_FLAG up is a single bit above them. New fields must
     * not overlap these ranges.
     */
    private final static int SORT_ORDER_MASK = 0x700;
    private final static int SORTED_FLAG = 0x800;
    private final static int BOLD_FLAG = 0x1000;
    private final static int CHECKED_FLAG = 0x2000;
    private final static int TOGGLE_FLAG = 0x4000;
    private final static int EXCLUSIVE_FLAG = 0x8000;
    private final static int ICON_VISIBLE_FLAG = 0x10000;

    /**
     *  default constructor
     */
    public DsTreeNode()
    {
        this(null, true);
    }

    public DsTreeNode(Object userObject)
    {
        this(userObject, true);
    }

    public DsTreeNode(Object userObject, boolean allowsChildren)
    {
        super(userObject, allowsChildren);
        // Every constructor ends up here, so icons start out visible.
        setFlag(ICON_VISIBLE_FLAG, true);
    }

    public DsTreeNode(Object userObject, String key)
    {
        this(userObject, true);
        this.key = key;
    }

    /**
     * creates a new node for the model
     * @param userObject  the text of the node
     * @param model  the model
     * @param key
     */
    protected DsTreeNode(Object userObject, String key, DsTreeModel model)
    {
        // The model is assigned directly, without the registerNode call that setModel makes.
        this(userObject,true);
        this.key = key;
        this.model = model;
    }

    /**
     * Returns the model
     * @return DsTreeModel
     */
    public DsTreeModel getModel()
    {
        // Inherits the parent's model, which recursively asks its own parent. The result is kept
        // through setModel, which registers this node. A detached node with no model returns null.
        if (model == null)
        {
            DsTreeNode parent = getParentNode();
            if (parent != null)
                setModel(parent.getModel());
        }
        return model;
    }

    /**
     * Sets the model
     * @param model (DsTreeModel)
     */
    public void setModel(DsTreeModel model)
    {
        // The old model drops this node's current key before the new model registers it.
        if (this.model != null)
            this.model.remove(getKey());
        this.model = model;
        if (this.model != null)
            this.model.registerNode(this);
    }

    /**
     *  Gets the text associated with each list or tree item
     */
    public String getText()
    {
        // DefaultMutableTreeNode.toString gives the user object's text, or null when there is no
        // user object.
        return toString();
    }

    /**
     *  Sets the text associated with each list or tree item
     */
    public void setText(String text)
    {
        // Replaces the user object; the tree is not notified here.
        setUserObject(text);
    }

    public Icon getIcon(int level)
    {
        Icon icon = null;
        // This node's own icons are tried first through lookupIcon, then the tree's icon for the
        // level. Without a model the result is null.
        if (getModel() != null)
        {
            if (icons != null)
                icon = model.getTree().lookupIcon(level, icons);
            if (icon == null)
                icon = model.getTree().getIcon(level);
        }
        return icon;
    }

    public void setIcon(int level, Object icon)
    {
        // Levels outside 0..5 are ignored.
        if (level < 0 || level > MAX_ICON_INDEX)
            return;

        if (icons == null)
            icons = new Object[ICON_COUNT];
        icons[level] = icon;
    }

    /**
     *  gets the node's attribute
     */
    Object getAttribute(int attr)
    {
        if (attributes == null)
            return null;
        return attributes[attr];
    }

    /**
     *  sets the node's attribute
     */
    void setAttribute(int attr, Object value)
    {
        // Seven slots (DATA_ATTR + 3), so indexes 0..6 are accepted.
        if (attributes == null)
            attributes = new Object[DATA_ATTR + 3];
        attributes[attr] = value;
    }

    /**
     *  Gets the font for the grid cell text
     */
    public Font getFont()
    {
        return (Font) getAttribute(FONT_ATTR);
    }

    /**
     *  Sets the font for this node's text
     */
    public void setFont(Font font)
    {
        // Unlike the color setters, this does not refresh the view.
        setAttribute(FONT_ATTR, font);
    }

    /**
     *  Gets the color of this node's text
     */
    public Color getForeground()
    {
        return (Color) getAttribute(FOREGROUND_ATTR);
    }

    /**
     *  Sets the color of this node's text
     */
    public void setForeground(Color color)
    {
        setAttribute(FOREGROUND_ATTR, color);
        refreshView();
    }

    /**
     *  Gets the background color of this node
     */
    public Color getBackground()
    {
        return (Color) getAttribute(BACKGROUND_ATTR);
    }

    /**
     *  Sets the background color of this node
     */
    public void setBackground(Color color)
    {
        setAttribute(BACKGROUND_ATTR, color);
        refreshView();
    }

    /**
     *  gets the data associated with this node
     */
    public Object getData()
    {
        return getAttribute(DATA_ATTR);
    }

    /**
     *  Sets the data associated with this node
     */
    public void setData(Object data)
    {
        setAttribute(DATA_ATTR, data);
    }

    /**
     * Returns the key
     *
     * @return String
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @param key
     */
    public void setKey(String key)
    {
        // Null and empty keys are ignored, so a key cannot be cleared through this method.
        if (key == null || key.equals(""))
            return;
        // The model learns of the change only when an old key existed. A first key set on a node
        // that already has a model is stored only here.
        if (this.key != null && getModel() != null)
            model.changeKey(this.key, key);
        this.key = key;
    }

    /**
     * Returns the height
     * @return int
     */
    public int getHeight()
    {
        return flags & HEIGHT_MASK;
    }

    /**
     *  Sets the height for all the cells of this node
     */
    public void setHeight(int newValue)
    {
        // Clamped to 0..255 so the value fits the low eight bits without touching the sort-order
        // bits; for example, 300 is stored as 255.
        if (newValue < 0)
            newValue = 0;
        if (newValue > HEIGHT_MASK)
            newValue = HEIGHT_MASK;

        flags &= ~HEIGHT_MASK;
        flags |= newValue;
        // call to revalidate if node is added to model
        if (newValue > 0 && getModel() != null)
            model.getTree().setRowHeight(0);
    }

    /**
     * Gets bit
     * @param flag (int)
     * @return boolean
     */
    private final boolean hasFlag(int flag)
    {
        // True when any bit of flag is set.
        return (flags & flag) != 0;
    }

    /**
     * Sets bit
     * @param flag (int)
     * @param newValue (boolean)
     */
    private final void setFlag(int flag, boolean newValue)
    {
        // Clearing first lets one call handle both true and false.
        flags &= ~flag;
        if (newValue)
            flags |= flag;
    }

    /**
     * Gets bit
     * @param mask (int)
     * @param shift (int)
     * @return int
     */
    private final int getFlagBits(int mask, int shift)
    {
        // For example, flags 0x300 with mask 0x700 and shift 8 give 3.
        return  (flags & mask) >> shift;
    }

    /**
     * Sets bit
     * @param mask (int)
     * @param shift (int)
     * @param newValue (int)
     */
    private final void setFlagBits(int mask, int shift, int newValue)
    {
        flags &= ~mask;
        // The shift binds tighter than &, so the value is shifted and then masked, and bits beyond
        // the field are dropped. A sort order of 9 gives 0x900 & 0x700 = 0x100, so 1 is stored.
        flags |= newValue << shift & mask;
    }

    /**
     *  Gets whether the children of this node are sorted
     */
    public boolean isSorted()
    {
        return hasFlag(SORTED_FLAG);
    }

    /**
     *  Sets whether the children of this node are sorted
     *
     */
    public void setSorted(boolean sorted)
    {
        // Turning sorting on sorts at once; turning it off keeps the current order.
        setFlag(SORTED_FLAG, sorted);
        if (sorted)
            sort();
    }

    /**
     *  Gets the order the children are sorted
     */
    public int getSortOrder()
    {
        return getFlagBits(SORT_ORDER_MASK, 8);
    }

    /**
     *  Sets the order the children are sorted
     *
     */
    public void setSortOrder(int newValue)
    {
        // Only values 0..7 fit; higher bits are dropped.
        setFlagBits(SORT_ORDER_MASK, 8, newValue);
        if (isSorted())
            sort();
    }

    /**
     *  sorts the children based on the sort order
     */
    public void sort()
    {
        int sortOrder = getSortOrder();
        sort(sortOrder);
    }

    /**
     *  sorts the children by the sort order request
     */

    public void sort(int sortOrder)
    {
        // A node that never had children has a null list, so nothing happens.
        if (children != null)
        {
            NodeSorter nodeSorter = new NodeSorter(sortOrder);
            Collections.sort(children, nodeSorter);
            // Reads the field, not getModel, so a node that has not yet inherited a model sorts
            // without notifying anyone.
            if (model != null)
                model.nodeStructureChanged(this);
        }
    }

    /**
     *  Gets whether the text in the grid cell is bold
     */
    public boolean isFontBold()
    {
        return hasFlag(BOLD_FLAG);
    }

    /**
     *  Sets whether the text in the grid cell is bold
     */
    public void setFontBold(boolean newValue)
    {
        setFlag(BOLD_FLAG, newValue);
        refreshView();
    }

    /**
     *  Gets whether the the grid cell is checked when in checkbox mode
     */
    public boolean isChecked()
    {
        return hasFlag(CHECKED_FLAG);
    }

    /**
     *  Sets whether the the grid cell is checked when in checkbox mode
     */
    public void setChecked(boolean newValue)
    {
        setFlag(CHECKED_FLAG, newValue);
        refreshView();
    }

    /**
     *  Gets whether the grid cell is in toggle button mode
     */
    public boolean isToggleButton()
    {
        return hasFlag(TOGGLE_FLAG);
    }

    /**
     *  Sets whether the grid cell is in toggle button mode
     */
    public void setToggleButton(boolean newValue)
    {
        setFlag(TOGGLE_FLAG, newValue);
        // Button modes hide the icon; clearing the mode does not show it again.
        if (newValue)
            setIconVisible(false);
        refreshView();
    }

    /**
     *  Gets whether the column's button is exclusive (nonsticky)
     */
    public boolean isExclusiveButton()
    {
        return hasFlag(EXCLUSIVE_FLAG);
    }

    /**
     *  Sets whether the column's button is exclusive (nonsticky)
     */
    public void setExclusiveButton(boolean newValue)
    {
        setFlag(EXCLUSIVE_FLAG, newValue);
        if (newValue)
            setIconVisible(false);
        refreshView();
    }

    /**
     * Returns true if the node icon is visible
     * @return boolean
     */
    public boolean isIconVisible()
    {
        return hasFlag(ICON_VISIBLE_FLAG);
    }

    /**
     * Sets whether the icon is visible
     * @param newValue (boolean)
     */
    public void setIconVisible(boolean newValue)
    {
        setFlag(ICON_VISIBLE_FLAG, newValue);
        refreshView();
    }

    /**
     *  Gets whether the node is expanded
     */
    public boolean isExpanded()
    {
        TreePath treePath = getTreePath();
        if (getModel() == null)
            return false;
        return model.getTree().isExpanded(treePath);
    }

    /**
     * Expands the node
     * @param newValue (boolean)
     */
    public void setExpanded(boolean newValue)
    {
        if (getModel() == null)
            return;
        if (newValue)
            model.getTree().expandPath(getTreePath());
        else
            model.getTree().collapsePath(getTreePath());
    }

    /**
     *  Gets whether the node is selected

     */
    public boolean isSelected()
    {
        if (getModel() == null)
            return false;
        TreePath treePath = getTreePath();
        return model.getTree().isPathSelected(treePath);
    }

    /**
     *  Selects the node
     */
    public void setSelected(boolean newValue)
    {
        if (getModel() == null)
            return;
        // Selecting replaces the tree's whole selection with this node's path; deselecting removes
        // only this node's path.
        if (newValue)
            model.getTree().setSelectionPath(getTreePath());
        else
            model.getTree().removeSelectionPath(getTreePath());
    }

    /**
     * Returns true if the node is visible (ie, it is not scrolled)
     */
    public boolean isVisible()
    {
        // Without a model the node counts as visible.
        if (getModel() == null)
            return true;
        TreePath treePath = getTreePath();
        return model.getTree().isVisible(treePath);
    }

    /**
     * Scrolls the node into view
     * @return true if the node is visible and no scrolling is required
     */
    public boolean ensureVisible()
    {
        // don't scroll if the node isn't ready yet
        if (getModel() == null)
            return false;
        TreePath treePath = getTreePath();
        // Read before scrolling, so the result reports the state before any scroll.
        boolean visible = model.getTree().isVisible(treePath);
        model.getTree().scrollPathToVisible(treePath);
        return visible;
    }

    // navigation

    /**
     *  Gets the index of this node among its siblings
     */
    public int getIndex()
    {
        if (getModel() == null)
            return 0;
        // The index comes from the model's key lookup, not from the parent's child list.
        return model.getIndex(getKey());
    }


    /**
     *  Returns the first sibling of this node
     */
    public DsTreeNode getFirstSibling()
    {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) getParent();
        // A node without a parent is its own first and last sibling.
        if (parent == null)
            return (DsTreeNode) getRoot();
        return (DsTreeNode) parent.getFirstChild();
    }

    /**
     *  Returns the last sibling of this node
     */
    public DsTreeNode getLastSibling()
    {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) getParent();
        if (parent == null)
            return (DsTreeNode) getRoot();
        return (DsTreeNode) parent.getLastChild();
    }

    /**
     *  Returns the first child of this node
     */
    public DsTreeNode getChild()
    {
        return (DsTreeNode) getFirstChild();
    }

    /**
     *  Returns the next node or sibling node at the same level as this node or
     *  null if at end of list
     */
    public DsTreeNode getNext()
    {
        return (DsTreeNode) getNextSibling();
    }

    /**
     *  Returns the previous node or sibling node at the same level as this
     *  node or null if this is the first node
     */
    public DsTreeNode getPrevious()
    {
        return (DsTreeNode) getPreviousSibling();
    }


    /**
     *  Returns this node's parent node
     */
    public DsTreeNode getParentNode()
    {
        return (DsTreeNode) getParent();
    }

    /**
     *  Returns this node's root node
     */
    public DsTreeNode getRootNode()
    {
        return (DsTreeNode) getRoot();
    }

    /**
     *  Gets the fully qualified path to the node
     */
    public String getFullPath()
    {
        TreePath treePath = getTreePath();
        StringBuffer sb = new StringBuffer();
        int count = treePath.getPathCount();
        // Starts at 1 to skip the root and joins the rest with a backslash: root > A > B gives
        // "A\B", and the root alone gives "".
        for (int i = 1; i < count; i++)
        {
            if (i > 1)
                sb.append("\\");
            sb.append(treePath.getPathComponent(i));
        }
        return sb.toString();
    }

    /**
      *  Returns the path from the root to this node
      */

    public TreePath getTreePath()
    {
        return buildTreePath(this);
    }

    private TreePath buildTreePath(TreeNode node)
    {
        // Recursion depth equals the node's depth in the tree.
        if (node.getParent() == null)
            return new TreePath(node);
        else
            return buildTreePath(node.getParent()).pathByAddingChild(node);
    }

    /**
     * Inserts the specified child node to the receiver's set of children at the index specified.
     * If the argument, newChild, is an instance of DsTreeNode, it's model is set automatically,
     * and is must not be null.  If newChild is null, nothing is done.
     * The default tree model does not check the type of the node parameter.
     * @param newChild the node to insert -- must be a DsTreeNode instance (non-null)
     * @param index the index of the node to be inserted in the receiver's set of children
     */
    public void insert(MutableTreeNode newChild, int index)
    {
        // Other node types are rejected. A null child is ignored here instead of reaching the
        // superclass, which throws on null.
        if (newChild != null && (!(newChild instanceof DsTreeNode)))
            throw new IllegalArgumentException("argument, newChild, must be of type DsTreeNode");
        if(newChild == null)
            return;
        super.insert(newChild, index);
        // picks up the model from this node
        ((DsTreeNode)newChild).getModel();
        // Each insert into a sorted node re-sorts all children, so the new child may not end up at
        // index.
        if (isSorted())
            sort();
    }

    /**
     * Sets the parent of this node.
     * The argument, newParent, must be a DsTreeNode instance or null.
     * @param newParent the new parent node
     */
    public void setParent(MutableTreeNode newParent)
    {
        // Null is allowed, which detaches the node.
        if (newParent != null && (!(newParent instanceof DsTreeNode)))
            throw new IllegalArgumentException("argument, newParent, must be of type DsTreeNode");
        super.setParent(newParent);
    }

    private void refreshView()
    {
        // Without a model, the changed value is kept but nothing is repainted.
        if (getModel() == null)
            return;
        model.nodeChanged(this);
        model.getTree().repaint();
    }

    // class NodeSorter is used as a helper for sorting Nodes
    static private class NodeSorter implements Comparator
    {
        private int sortOrder = 0;

        public NodeSorter(int sortOrder)
        {
            this.sortOrder = sortOrder;
        }

        public int compare(Object o1, Object o2)
        {
            // Identical references are equal, and a null first argument sorts first.
            if (o1 == o2)
                return 0;
            else if (o1 == null)
                return -1;
            Object s1 = ((DsTreeNode) o1).getUserObject();
            Object s2 = ((DsTreeNode) o2).getUserObject();
            // The third argument is true when sortOrder exceeds 3. When the low two bits are both
            // set the result is reversed: orders 3 and 7 reverse, while 1, 2, 5 and 6 do not.
            int result = Obj.compare(s1, s2, sortOrder > 3);
            if ((sortOrder & 3) == 3)
                result = -result;
            return result;
        }

        /**
         * Sorters are equal exactly when their sort orders match.
         */
        public boolean equals(Object o)
        {
            if (o instanceof NodeSorter)
                return sortOrder == ((NodeSorter) o).sortOrder;
            return false;
        }
    }

}
