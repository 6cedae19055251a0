/*
 * Builds a tree of table columns for grouped headers: a ColumnGroup is a TableColumn with model
 * index -1 whose children are leaf columns or further groups. Adding or inserting a group sets its
 * parent link and removing it clears the link, so getDepth can walk upward. Width, preferred
 * width, leaf count and the leaf list are recomputed on each call by recursing through the
 * children.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.JavaVersion;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ColumnGroup extends TableColumn
{

	public ColumnGroup(Object headerValue)
	{
		this(headerValue, 0);
	}

	public ColumnGroup(Object headerValue, int width)
	{
		this(headerValue, width, null, null);
	}

	public ColumnGroup(Object headerValue, int width, TableCellRenderer cellRenderer, TableCellEditor cellEditor)
	{
		super(-1, width, cellRenderer, cellEditor);
		LicenseChecker.ensureChecked();
		children = new Vector();
		setHeaderValue(headerValue);
		setExpanded(true);
	}

	/**
	 * Only ColumnGroup children get a parent link; plain TableColumn objects carry none.
	 */
	public void addColumn(TableColumn column)
	{
		if (column instanceof ColumnGroup)
			((ColumnGroup)column).setParentGroup(this);
		children.addElement(column);
	}

	public void removeAllColumns()
	{
		int index = getChildCount();
		// Removes from the last index down, so the remaining indexes stay valid while each removed
		// group has its parent link cleared.
		for (; index-- > 0; removeChild(index));
	}

	/**
	 * Counts levels below this group: a leaf child counts 1 and a group child 1 plus its own
	 * depth. A group holding a leaf and a group of two leaves gives max(1, 1 + 1) = 2; an empty
	 * group gives 0.
	 */
	public int getMaxDepth()
	{
		int result = 0;
		for (int i = 0; i < children.size(); i++)
		{
			TableColumn c = (TableColumn)children.get(i);
			int val = 1;
			if (c instanceof ColumnGroup)
			{
				ColumnGroup cg = (ColumnGroup)c;
				val = 1 + cg.getMaxDepth();
			}
			result = Math.max(result, val);
		}

		return result;
	}

	public int getLevel()
	{
		return level;
	}

	/**
	 * Counts ancestors by following parentGroup, so a top-level group returns 0. Unlike getLevel,
	 * which returns whatever setLevel stored, this is derived on each call.
	 */
	public int getDepth()
	{
		int d = 0;
		ColumnGroup columnGroup;
		ColumnGroup parent;
		for (columnGroup = this; (parent = columnGroup.parentGroup) != null;)
		{
			d++;
			columnGroup = parent;
		}

		return d;
	}

	public ColumnGroup getParentGroup()
	{
		return parentGroup;
	}

	/**
	 * Sums the children's preferred widths, adding gap once per child when USE_GAPS holds:
	 * children of 50 and 70 with gap 1 give 122, or 120 without gaps.
	 */
	public int getPreferredWidth()
	{
		int bwidth = 0;
		for (int i = 0; i < children.size(); i++)
		{
			TableColumn c = (TableColumn)children.get(i);
			bwidth += c.getPreferredWidth();
			if (USE_GAPS)
				bwidth += gap;
		}

		return bwidth;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public TableColumn getChildColumn(int index)
	{
		if (children == null)
			throw new ArrayIndexOutOfBoundsException("node has no children");
		else
			return (TableColumn)children.elementAt(index);
	}

	public int getChildCount()
	{
		return children != null ? children.size() : 0;
	}

	public Enumeration getChildrenEnumeration()
	{
		return children != null ? children.elements() : EMPTY_ENUMERATION;
	}

	public int getLeafCount()
	{
		int count = 0;
		for (int i = 0; i < children.size(); i++)
		{
			TableColumn c = (TableColumn)children.get(i);
			if (c instanceof ColumnGroup)
			{
				ColumnGroup cg = (ColumnGroup)c;
				count += cg.getLeafCount();
			} else
			{
				count++;
			}
		}

		return count;
	}

	public Enumeration enumerateLeaves()
	{
		Vector all = getLeaves();
		return all.elements();
	}

	/**
	 * Collects leaves depth-first in child order into a new Vector on each call.
	 */
	public Vector getLeaves()
	{
		Vector all = new Vector();
		for (int i = 0; i < children.size(); i++)
		{
			TableColumn c = (TableColumn)children.get(i);
			if (c instanceof ColumnGroup)
			{
				ColumnGroup cg = (ColumnGroup)c;
				all.addAll(cg.getLeaves());
			} else
			{
				all.add(c);
			}
		}

		return all;
	}

	public int getWidth()
	{
		int bwidth = 0;
		for (int i = 0; i < children.size(); i++)
		{
			TableColumn c = (TableColumn)children.get(i);
			bwidth += c.getWidth();
			if (USE_GAPS)
				bwidth += gap;
		}

		return bwidth;
	}

	/**
	 * An index past the end simply sums every child.
	 */
	public int getWidthBefore(int index)
	{
		int bwidth = 0;
		for (int i = 0; i < children.size() && i < index; i++)
		{
			TableColumn c = (TableColumn)children.get(i);
			bwidth += c.getWidth();
			if (USE_GAPS)
				bwidth += gap;
		}

		return bwidth;
	}

	public int indexOfChild(TableColumn column)
	{
		return children.indexOf(column);
	}

	public void insertColumn(TableColumn column, int index)
	{
		if (column instanceof ColumnGroup)
			((ColumnGroup)column).setParentGroup(this);
		children.insertElementAt(column, index);
	}

	/**
	 * Removing first and then inserting at to leaves the child at index to in the final list:
	 * moving 0 to 2 in [a, b, c] gives [b, c, a].
	 */
	public void moveChild(int from, int to)
	{
		if (from < 0 || from >= getChildCount())
			throw new ArrayIndexOutOfBoundsException(from);
		if (to < 0 || to >= getChildCount())
			throw new ArrayIndexOutOfBoundsException(to);
		if (from == to)
		{
			return;
		} else
		{
			Object obj = children.elementAt(from);
			children.removeElementAt(from);
			children.insertElementAt(obj, to);
			return;
		}
	}

	public void removeChild(int index)
	{
		TableColumn col = getChildColumn(index);
		children.removeElementAt(index);
		if (col instanceof ColumnGroup)
			((ColumnGroup)col).setParentGroup(null);
	}

	/**
	 * indexOf compares with equals, so the first child equal to the argument is the one removed.
	 */
	public void removeChild(TableColumn column)
	{
		if (column == null)
		{
			throw new IllegalArgumentException("argument is null");
		} else
		{
			int index = children.indexOf(column);
			if (index < 0)
				throw new IllegalArgumentException("argument is not a child column");
			removeChild(index);
			return;
		}
	}

	/**
	 * Pushes the same gap down to every nested group so the sums at each level use one value.
	 */
	public void setGap(int gap)
	{
		this.gap = gap;
		for (int i = 0; i < children.size(); i++)
		{
			TableColumn c = (TableColumn)children.get(i);
			if (c instanceof ColumnGroup)
				((ColumnGroup)c).setGap(gap);
		}

	}

	void setLevel(int level)
	{
		this.level = level;
	}

	public void setParentGroup(ColumnGroup parentNode)
	{
		parentGroup = parentNode;
	}

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	protected Vector children;
	protected ColumnGroup parentGroup;
	private static final boolean USE_GAPS;
	protected int gap;
	protected boolean expanded;
	protected int level;
	private static final Enumeration EMPTY_ENUMERATION = new Enumeration() {

		public boolean hasMoreElements()
		{
			return false;
		}

		public Object nextElement()
		{
			throw new NoSuchElementException("No more elements");
		}

	};

	/**
	 * Gaps enter the width sums only when JavaVersion reports a runtime older than 1.4.
	 */
	static 
	{
		USE_GAPS = !JavaVersion.isJava14OrLater();
	}
}
