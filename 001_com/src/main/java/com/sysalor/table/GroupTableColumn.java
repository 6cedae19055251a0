package com.sysalor.table;

import com.sysalor.util.JavaEnvironment;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * GroupTableColumn represents a table column that shows a side-to-side
 * combination of several columns. As it is derived from {@code TableColumn} a
 * header renderer as well as a cell editor can be specified for a
 * GroupTableColumn.
 * <p>
 * The columns contained in a GroupTableColumn are referred to as children. It is
 * possible to add a subtree of GroupTableColumns. Subtrees are organized in
 * {@code Vector}s.
 * </p>
 */

public class GroupTableColumn extends TableColumn {
	// static fields

	/**
	 * Marks whether a child column automatically adds a margin - up to JDK 1.3
	 * this is true.
	 */
	private static final boolean addsMargin =
		!JavaEnvironment.isJava14OrLater();

	/**
	 * Stateless, so one instance serves all columns.
	 */
	private static final Enumeration emptyEnumeration =
		new Enumeration() {
		// no values to enumerate

		public boolean hasMoreElements() {
			return false;
		}

		public Object nextElement() {
			throw new NoSuchElementException("No more elements");
		}
	};

	// instance fields

	/**
	 * Contains columns that are children of this column.
	 */
	protected Vector children;
	/**
	 * Reference to parent column if {@code null} this column is a root column
	 * otherwise this one is a sub column.
	 */
	protected GroupTableColumn parent;
	/**
	 * Contains the column margin. It is propagated to all child group columns.
	 */
	protected int margin;
	/**
	 * Determines whether to render this column's children or not.
	 */
	protected boolean showChildren;
	protected int height;

	// constructors

	/**
	 * This constructor sets just the header value of the group column. The
	 * width is set to {@code 0}, renderer and editor to {@code null}.
	 * Modelindex is set to {@code -1}.
	 * 
	 * @param headerValue the header value of this column
	 */
	public GroupTableColumn(Object headerValue) {
		this(headerValue, 0);
	}

	/**
	 * This constructor sets the header value and the width of the group
	 * column. Renderer and editor are set to {@code null}, the model index to
	 * {@code -1}.
	 * 
	 * @param headerValue the header value of this column
	 * @param width the width of this column
	 */
	public GroupTableColumn(Object headerValue, int width) {
		this(headerValue, width, null, null);
	}

	/**
	 * Creates a {@code GroupTableColumn} with all main arguments given. The
	 * model index is set to {@code -1}.
	 * 
	 * @param headerValue the header value of this column
	 * @param width the width of this column
	 * @param headerRenderer a {@code TableCellRenderer} that renders the header
	 *        of this column. If {@code null} the default header renderer is
	 *        used instead
	 * @param cellEditor a {@code TableCellEditor} for cells of this column
	 */
	public GroupTableColumn(Object headerValue, int width,
		TableCellRenderer headerRenderer, TableCellEditor cellEditor) {
		// Model index -1, since a group column has no model column of its own.
		super(-1, width, headerRenderer, cellEditor);
		com.sysalor.license.keys.LicenseChecker.ensureChecked();
		children = new Vector();
		setHeaderValue(headerValue);
		setShowChildren(true);
	}

	// methods

	public void addColumn(TableColumn column) {
		// Only group children get a parent link; plain TableColumns have none.
		if (column instanceof GroupTableColumn) {
			((GroupTableColumn) column).setParent(this);
		}
		children.addElement(column);
	}

	public void clear() {
		int childCount = getTableColumnCount();
		// Removing from the end keeps the remaining indexes valid. Group children get their parent
		// reset.
		while (childCount-- > 0) {
			removeColumn(childCount);
		}
	}

	public int getDepth() {
		// A plain child counts 1 and a group child its own depth plus one, so an empty group has
		// depth 0. Example: one plain child plus one group of plain columns gives 2.
		int depth = 0;
		for (int i = 0; i < children.size(); i++) {
			TableColumn column = (TableColumn) children.get(i);
			int current = column instanceof GroupTableColumn ?
				((GroupTableColumn) column).getDepth() + 1 : 1;
			depth = Math.max(depth, current);
		}
		return depth;
	}

	/**
	 * Internal use only!
	 */
	public int getHeight() {
		return height;
	}

	public int getLevel() {
		GroupTableColumn column = this;
		int level = 0;
		// Counts ancestors, so a root column has level 0.
		while ((column = column.parent) != null) {
			++level;
		}
		return level;
	}

	public GroupTableColumn getParent() {
		return parent;
	}

	public int getPreferredWidth() {
		// Sums child preferred widths the same way getWidth sums widths.
		int width = 0;
		for (int i = 0; i < children.size(); i++) {
			width += ((TableColumn) children.get(i)).getPreferredWidth();
			if (addsMargin) {
				width += margin;
			}
		}
		return width;
	}

	public boolean getShowChildren() {
		return showChildren;
	}

	public TableColumn getTableColumnAt(int childIndex) {
		if (children == null) {
			throw new ArrayIndexOutOfBoundsException("node has no children");
		}
		return (TableColumn) children.elementAt(childIndex);
	}

	public int getTableColumnCount() {
		return (children == null) ? 0 : children.size();
	}

	public Enumeration getTableColumns() {
		return (children == null) ? emptyEnumeration
			: children.elements();
	}

	public int getTrueTableColumnCount() {
		int result = 0;
		// Counts the leaf columns of the whole subtree; empty groups add nothing.
		for (int i = 0; i < children.size(); i++) {
			TableColumn column = (TableColumn) children.get(i);
			if (column instanceof GroupTableColumn) {
				result +=
					((GroupTableColumn) column).getTrueTableColumnCount();
			} else {
				result += 1;
			}
		}
		return result;
	}

	public Enumeration getTrueTableColumns() {
		return getTrueTableColumnsArray().elements();
	}

	public Vector getTrueTableColumnsArray() {
		// Leaves come in depth-first, left-to-right order, in a new Vector on each call.
		Vector childArray = new Vector();
		for (int i = 0; i < children.size(); i++) {
			TableColumn column = (TableColumn) children.get(i);
			if (column instanceof GroupTableColumn) {
				childArray.addAll(((GroupTableColumn) column).getTrueTableColumnsArray());
			} else {
				childArray.add(column);
			}
		}
		return childArray;
	}

	public int getWidth() {
		// Sum of child widths, plus one margin per child only where addsMargin holds. Three
		// children of 50 with margin 1 give 153, otherwise 150. The width passed to the
		// constructor is not used.
		int totalWidth = 0;
		for (int i = 0; i < children.size(); i++) {
			totalWidth += ((TableColumn) children.get(i)).getWidth();
			if (addsMargin) {
				totalWidth += margin;
			}
		}
		return totalWidth;
	}

	public int getWidth(int numColumns) {
		int totalWidth = 0;
		// Only the first numColumns children count, so zero or less gives 0.
		for (int i = 0; i < children.size() && i < numColumns; i++) {
			totalWidth += ((TableColumn) children.get(i)).getWidth();
			if (addsMargin) {
				totalWidth += margin;
			}
		}
		return totalWidth;
	}

	public int indexOfColumn(TableColumn c) {
		return children.indexOf(c);
	}

	public void insertColumn(TableColumn childColumn, int atIndex) {
		if (childColumn instanceof GroupTableColumn) {
			((GroupTableColumn) childColumn).setParent(this);
		}
		children.insertElementAt(childColumn, atIndex);
	}

	public void moveColumn(int first, int destination) {
		// Both indexes are checked against the count before removal, and destination is the final
		// index: A, B, C with move(0, 2) gives B, C, A.
		if (first < 0 || first >= getTableColumnCount()) {
			throw new ArrayIndexOutOfBoundsException(first);
		}
		if (destination < 0 || destination >= getTableColumnCount()) {
			throw new ArrayIndexOutOfBoundsException(destination);
		}
		if (first == destination) {
			return;
		}
		Object column = children.elementAt(first);
		children.removeElementAt(first);
		children.insertElementAt(column, destination);
	}

	public void removeColumn(int childIndex) {
		// Fails on a bad index before the child list changes.
		TableColumn column = getTableColumnAt(childIndex);
		children.removeElementAt(childIndex);
		if (column instanceof GroupTableColumn) {
			((GroupTableColumn) column).setParent(null);
		}
	}

	public void removeColumn(TableColumn column) {
		if (column == null) {
			throw new IllegalArgumentException("argument is null");
		}
		int index = children.indexOf(column);
		if (index < 0) {
			throw new IllegalArgumentException(
			"argument is not a child column");
		}
		removeColumn(index);
	}

	/**
	 * Sets the column margin and propagates it to all child group columns.
	 */
	public void setColumnMargin(int newMargin) {
		margin = newMargin;
		// Recurses, so the margin reaches every group column of the subtree.
		for (int i = 0; i < children.size(); i++) {
			// propagate margin value if child is of group type
			TableColumn column = (TableColumn) children.get(i);
			if (column instanceof GroupTableColumn) {
				((GroupTableColumn) column).setColumnMargin(margin);
			}
		}
	}

	/**
	 * Internal use only!
	 */
	void setHeight(int height) {
		this.height = height;
	}

	public void setParent(GroupTableColumn column) {
		parent = column;
	}

	/**
	 * Sets the value of {@code showChildren} property. If set to {@code false}
	 * this group column shows no side-to-side combination of children, but
	 * rather the appearance of a common column.
	 * 
	 * @param show {@code true} to show the children of this column
	 */
	public void setShowChildren(boolean show) {
		showChildren = show;
	}
}
