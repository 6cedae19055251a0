/*
 * Lets the user filter a tree table by checking values in a CheckTree, and turns those checks into
 * row filters on a FilterableTreeTableModel. attach points the inherited filterModel at a column,
 * sorts it through sortModel and shows it through ColumnTreeModel, which adds an all-items node
 * under each row; it then re-checks the saved values. While the user clicks, SelectionHandler
 * keeps the row, all-items and value checkboxes consistent. saveSelection turns the checks into a
 * ValueSetFilter per row and stores them in columnFilters, and writeSelections pushes them into
 * the target model, AND-combined across columns. release or saveSelection removes the listener and
 * the wrapping renderer.
 */
package com.sysalor.f.tree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.comparators.Comparators;
import com.sysalor.comparators.DateComparator;
import com.sysalor.filter.AndFilter;
import com.sysalor.filter.ColumnFilter;
import com.sysalor.filter.FilterValue;
import com.sysalor.filter.ValueSetFilter;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.tree.CheckTree;
import com.sysalor.tree.TriStateTreeSelectionModel;
import com.sysalor.tree3.FilterableTreeTableModel;
import com.sysalor.tree3.LevelSortModel;
import com.sysalor.tree3.ModelWrapper;
import com.sysalor.tree3.TableTreeModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.util.IntList;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import java.util.Date;

public class TreeFilterModel extends AbstractFilterModel {
	/**
	 * Set by attach; release and saveSelection use it, so both need an attach first.
	 */
	private CheckTree checkTree;
	private TreeTable table;

	/**
	 * Added in attach and removed in release and saveSelection; attach also detaches it while
	 * clearing the selection, so the clear fires no cascade.
	 */
	private javax.swing.event.TreeSelectionListener selectionListener;

	/**
	 * Tree shown in the table: sortModel plus an extra all-items node at child 0 under each
	 * non-root node, so below the root its child indices are one higher than sortModel's.
	 */
	private ModelWrapper model;
	private LevelSortModel sortModel;
	/**
	 * Re-entry guard read by SelectionHandler; while it is false, selection changes are not
	 * cascaded.
	 */
	private boolean selectionEnabled = true;

	/**
	 * Maps a Class to the Comparator used for columns of that class or of its subclasses.
	 */
	private transient Hashtable comparators;

	/**
	 * Maps a column key (Integer) to a map of row index (Integer) to ColumnFilter. After
	 * saveSelection, a column is present only if it has at least one non-null filter.
	 */
	private java.util.Map columnFilters;

	public TreeFilterModel() {
		LicenseChecker.ensureChecked();
		columnFilters = new java.util.HashMap();
		selectionListener = new SelectionHandler();

		registerDefaultComparators();
		// Comparators are registered before the models are built; attach later gives sortModel the
		// comparator for the column.
		sortModel = new LevelSortModel(filterModel, 0);
		model = new ColumnTreeModel(this, sortModel);
	}

	public void writeSelections(FilterableTreeTableModel m_treeModel, int[] excludeColumns) {
		// Regroups columnFilters from column to row to filter into row to column to filter, so
		// each row gets one combined filter. Example: column 2 with row 0 filter A, and column 5
		// with rows 0 and 1 filters B and C, give row 0 AndFilter(A, B) and row 1 C; with
		// excludeColumns {5}, row 0 gets only A and row 1 is not written.
		java.util.Map toMerge = new java.util.HashMap();

		Iterator it = columnFilters.entrySet().iterator();

		while (it.hasNext()) {
			java.util.Map.Entry ent = (java.util.Map.Entry) it.next();
			Integer colIdx = (Integer) ent.getKey();

			// skip column being filtered against.
			if (excludeColumns != null) {
				// binarySearch needs excludeColumns sorted ascending, or a listed column may not
				// be found.
				int ndx = java.util.Arrays.binarySearch(excludeColumns, colIdx.intValue());
				if (ndx >= 0)
					continue;
			}

			java.util.Map colFilters = (java.util.Map) ent.getValue();
			Iterator colIt = colFilters.entrySet().iterator();
			while (colIt.hasNext()) {
				java.util.Map.Entry colEnt = (java.util.Map.Entry) colIt.next();
				Object key = colEnt.getKey();
				ColumnFilter rowFilter = (ColumnFilter) colEnt.getValue();

				java.util.Map mergerow = (java.util.Map) toMerge.get(key);
				if (mergerow == null) {
					mergerow = new java.util.HashMap();
					toMerge.put(key, mergerow);
				}
				mergerow.put(colIdx, rowFilter);
			}
		}

		it = toMerge.entrySet().iterator();
		while (it.hasNext()) {
			java.util.Map.Entry ent = (java.util.Map.Entry) it.next();

			int rowIdx = ((Integer) ent.getKey()).intValue();
			java.util.Map filters = (java.util.Map) ent.getValue();

			ArrayList filterList = new ArrayList();

			Iterator cit = filters.entrySet().iterator();
			while (cit.hasNext()) {
				java.util.Map.Entry sub = (java.util.Map.Entry) cit.next();
				ColumnFilter filter = (ColumnFilter) sub.getValue();
				// Null entries come from saveSelection and removeSelections and mark rows whose
				// filter must be cleared.
				if (filter != null)
					filterList.add(filter);
			}

			int size = filterList.size();
			// A row whose filters are all null gets null, which clears it; a single filter is
			// passed as is, and two or more are combined with AndFilter.
			if (size == 0) {
				m_treeModel.insertNodeAt(null, rowIdx);
			} else
				if (size == 1) {
					ColumnFilter filter = (ColumnFilter) filterList.get(0);
					m_treeModel.insertNodeAt(filter, rowIdx);
				} else {
					ColumnFilter[] filterArray = new ColumnFilter[size];
					filterList.toArray(filterArray);
					AndFilter af = new AndFilter(filterArray);
					m_treeModel.insertNodeAt(af, rowIdx);
				}
		}
	}

	/**
	 * Checks the first child of node, then recurses into later children that have children of
	 * their own. At the root, child 0 is the first row, so that row's path is checked directly;
	 * deeper down, child 0 is the all-items node, and a value leaf reports a count of 1, so it is
	 * not visited.
	 */
	private void selectSubtree(Object node, TriStateTreeSelectionModel selMod, TreePath basePath) {
		selMod.addSelectionPath(basePath.pathByAddingChild(model.getChild(node, 0)));
		int count = model.getChildCount(node);
		for (int i = 1; i < count; i++) {
			Object child = model.getChild(node, i);
			if (model.getChildCount(child) > 1)
				selectSubtree(child, selMod, basePath.pathByAddingChild(child));
		}
	}

	/**
	 * Stores one row's filter into dest under rIndex. A row with no values gets no entry and a
	 * checked all-items node stores null, meaning no filter. Otherwise a ValueSetFilter holds the
	 * column-0 values of the checked children, possibly none. Example: for values a, b and c with
	 * a and c checked, the filter holds {a, c}.
	 */
	private void collectSelections(
		int rIndex,
		FilterValue col,
		FilterableTreeTableModel treeModel,
		int colKey,
		Object parent,
		TreePath basePath,
		java.util.Map dest) {

		TriStateTreeSelectionModel selMod = checkTree.getCheckSelectionModel();
		// Real values are counted through sortModel; the all-items node exists only in model,
		// which is why model is used for child 0.
		int count = sortModel.getChildCount(parent);

		if (count == 0)
			return;

		Integer rowKey = new Integer(rIndex);

		if (selMod.isPathSelected(basePath.pathByAddingChild(model.getChild(parent, 0)))) {
			//	Put a null to mark 'no filter'.
			dest.put(rowKey, null);
		} else {
			ArrayList list = new ArrayList();
			for (int i = 0; i < count; i++) {
				Object child = sortModel.getChild(parent, i);
				TreePath cpath = basePath.pathByAddingChild(child);

				if (selMod.isPathSelected(cpath)) {
					Object value = sortModel.getValueAt2(child, 0);
					list.add(value);
				}
			}
			Object[] arry = new Object[list.size()];
			list.toArray(arry);

			ValueSetFilter filter = new ValueSetFilter(arry, col, colKey);
			dest.put(rowKey, filter);
		}
	}

	public void saveSelection(FilterableTreeTableModel treeModel, FilterValue column, int colKey) {
		// Rows are keyed by their index among the root's children, the same index that
		// restoreSelection reads back.
		java.util.Map rowFilterMap = new java.util.HashMap();
		Object root = model.getRoot();

		TreePath base = new TreePath(model.getRoot());
		int count = sortModel.getChildCount(root);
		for (int i = 0; i < count; i++) {
			Object rowNode = sortModel.getChild(root, i);
			collectSelections(i, column, treeModel, colKey, rowNode, base.pathByAddingChild(rowNode), rowFilterMap);
		}

		java.util.Map filterMap = new java.util.HashMap();
		Iterator it = rowFilterMap.entrySet().iterator();
		while (it.hasNext()) {
			java.util.Map.Entry ent = (java.util.Map.Entry) it.next();
			Object key = ent.getKey();
			ColumnFilter filter = (ColumnFilter) ent.getValue();
			if (filter != null)
				filterMap.put(key, filter);
		}

		// The map is stored with its null entries first, so that writeSelections clears the
		// model's filter for rows now set to all items; after that, only the non-null filters are
		// kept, or the column is dropped.
		columnFilters.put(new Integer(colKey), rowFilterMap);

		writeSelections(treeModel, null);

		if (filterMap.size() != 0) {
			columnFilters.put(new Integer(colKey), filterMap);
		} else
			columnFilters.remove(new Integer(colKey));

		// Ends the session: cascading stops and the column's original renderer is put back.
		checkTree.getCheckSelectionModel().removeTreeSelectionListener(selectionListener);
		restoreRenderer();
	}

	/**
	 * Registers comparators by exact class; getComparator walks superclasses, so a
	 * java.sql.Timestamp column uses the Date comparator and an Integer column falls through
	 * Number to the Object one.
	 */
	protected void registerDefaultComparators() {
		comparators = new java.util.Hashtable();

		// Object is registered so any class resolves through getComparator.
		setComparator(
			Object.class,
			com.sysalor.comparators.Comparators.generalComparator());

		setComparator(
			Boolean.class,
			Comparators.booleanComparator());

		setComparator(
			String.class,
			Comparators.caseInsensitiveStringComparator());

		setComparator(
			Date.class,
			new DateComparator());
	}

	public void release() {
		checkTree.getCheckSelectionModel().removeTreeSelectionListener(selectionListener);
		restoreRenderer();
	}

	/**
	 * The steps run in order: the listener is added after the clear, the comparator and model are
	 * in place before restoreSelection reads the child order, and the renderer is installed last.
	 */
	public void attach(int colKey, CheckTree tree, TableTreeModel model, TreeTable table) {
		checkTree = tree;
		this.table = table;

		// The inherited filterModel now supplies the values of column colKey from model.
		filterModel.setModel(model);
		filterModel.setColumnIndex(colKey);

		// Temporarily disable the selection listener while we adjust
		//  the selection.
		tree.getCheckSelectionModel().removeTreeSelectionListener(selectionListener);
		tree.getCheckSelectionModel().clearSelection();
		tree.getCheckSelectionModel().addTreeSelectionListener(selectionListener);

		Class colClass = filterModel.getColumnClass(colKey);
		Comparator comparator = getComparator(colClass);
		// getComparator returns null when no class in the column class's superclass chain is
		// registered, e.g. for an interface type, so the general comparator is used then.
		if (comparator == null)
			comparator = Comparators.generalComparator();
		// Value nodes are sorted by their colKey values in the source model.
		sortModel.setComparator(new ColumnValueComparator(colKey, model, comparator));

		table.setTreeTableModel(this.model);

		// restoreSelection runs with the listener active, so its row-level checks cascade through
		// SelectionHandler.
		restoreSelection(colKey, model);
		installRenderer();

		// Expands the first tree row so its children are visible.
		if (tree.getRowCount() > 0)
			tree.expandRow(0);
	}

	private TreePath findPath(Object target, Object match, TriStateTreeSelectionModel selMod, TreePath base) {
		if (target == match)
			return base;

		int count = filterModel.getChildCount(target);
		for (int i = 0; i < count; i++) {
			Object child = filterModel.getChild(target, i);
			if (child == match)
				return base.pathByAddingChild(child);
		}

		return null;
	}

	/**
	 * Looks up colClass, then each superclass in turn. It returns null when the chain ends without
	 * a match, as it does for interfaces and primitive types, whose getSuperclass is null.
	 */
	public Comparator getComparator(Class colClass) {
		if (colClass == null)
			return null;

		final Object value = comparators.get(colClass);
		if (value != null)
			return (Comparator) value;
		else
			return getComparator(colClass.getSuperclass());

	}

	/**
	 * Lists the column keys that have stored filters.
	 */
	public int[] getSelectedKeys() {
		IntList list = new IntList();

		Iterator it = columnFilters.keySet().iterator();
		while (it.hasNext()) {
			Integer key = (Integer) it.next();
			list.addUnique(key);
		}

		return list.toArray();
	}

	/**
	 * True only for columns with at least one non-null row filter, since saveSelection removes any
	 * column without one.
	 */
	public boolean hasSelection(int colIdx) {
		return columnFilters.get(new Integer(colIdx)) != null;
	}

	/**
	 * Wraps the renderer column 0 currently uses, after unwrapping any TableCellRendererWrapper. The
	 * column's own renderer is kept so restoreRenderer can put it back.
	 */
	private void installRenderer() {
		TableColumn column = table.getColumnModel().getColumn(0);
		TableCellRenderer colRenderer = table.getCellRenderer(0, 0);

		if (colRenderer instanceof TableCellRendererWrapper)
			colRenderer = ((TableCellRendererWrapper) colRenderer).getRenderer();

		TableCellRenderer oldRen = column.getCellRenderer();
		column.setCellRenderer(new ValueRenderer(this, colRenderer, oldRen));
		table.repaint();
	}

	/**
	 * With clearSelections, every row filter of the listed columns is first set to null and
	 * writeSelections pushes the result, so rows filtered only by those columns lose their filter
	 * and other columns' filters are rewritten. The columns are removed in either case; the result
	 * is true if any of them had stored filters.
	 */
	public boolean removeSelections(
		FilterableTreeTableModel treeModel,
		int[] columns,
		boolean clearSelections) {

		boolean changed = false;

		if (clearSelections) {
			for (int i = 0; i < columns.length; i++) {
				java.util.Map map = (java.util.Map) columnFilters.get(new Integer(columns[i]));
				if (map == null)
					continue;
				Iterator it = map.entrySet().iterator();
				while (it.hasNext()) {
					java.util.Map.Entry ent = (java.util.Map.Entry) it.next();
					// setValue replaces the value in place, so the map's keys do not change during
					// iteration.
					ent.setValue(null);
				}
			}

			writeSelections(treeModel, null);
		}

		for (int i = 0; i < columns.length; i++) {
			changed |= (columnFilters.remove(new Integer(columns[i])) != null);
		}

		return changed;
	}

	/**
	 * Keeps the three checkbox levels consistent after a user change. Paths start at the root, so
	 * a path count of 2 means a row node; any other node is either the all-items node or a value.
	 */
	private void handleSelectionChanged(javax.swing.event.TreeSelectionEvent ev) {
		TreePath path = ev.getPath();
		Object last = path.getLastPathComponent();
		int pathCount = path.getPathCount();

		TriStateTreeSelectionModel selMod = checkTree.getCheckSelectionModel();

		if (pathCount == 2) {
			TreePath parentPath = path.getParentPath();
			Object parent = parentPath.getLastPathComponent();
			int idx = model.getIndexOfChild(parent, last);
			Object child = model.getChild(last, 0);
			boolean state = ev.isAddedPath(path);

			// Re-enabling the guard lets the all-items change below re-enter this handler, whose
			// all-items branch then checks or unchecks every value of the row.
			selectionEnabled = true;
			TreePath allSelectionItemPath = path.pathByAddingChild(child);
			if (state)
				selMod.addSelectionPath(allSelectionItemPath);
			else
				selMod.removeSelectionPath(allSelectionItemPath);
		} else if (model.getValueAt2(last, 0) == allItemsLabel) {
			TreePath parentPath = path.getParentPath();
			Object parentObj = parentPath.getLastPathComponent();
			boolean isAdded = ev.isAddedPath(path);

			int count = sortModel.getChildCount(parentObj);

			TreePath _paths[] = new TreePath[count + 1];
			for (int i = 0; i < count; i++)
				_paths[i] = parentPath.pathByAddingChild(sortModel.getChild(parentObj, i));

			_paths[count] = path.getParentPath();
			if (isAdded)
				selMod.addSelectionPaths(_paths);
			else
				selMod.removeSelectionPaths(_paths);
		} else {
			// A single value changed: the row and its all-items node stay checked only while every
			// value of the row is checked. Example: with a, b and c checked, unchecking b unchecks
			// both; checking b again checks both.
			TreePath parentPath = path.getParentPath();
			Object parent = parentPath.getLastPathComponent();
			int count = sortModel.getChildCount(parent);
			boolean allSelected = true;

			for (int i = 0; i < count; i++) {
				TreePath childPath = parentPath.pathByAddingChild(sortModel.getChild(parent, i));
				allSelected &= selMod.isPathSelected(childPath);

				// Stops at the first unchecked value.
				if (!allSelected)
					break;
			}

			TreePath childPath = parentPath.pathByAddingChild(model.getChild(parent, 0));
			if (allSelected) {
				selMod.addSelectionPath(childPath);
				selMod.addSelectionPath(parentPath);
			} else {
				selMod.removeSelectionPath(childPath);
				selMod.removeSelectionPath(parentPath);
			}
		}

		table.repaint();
	}

	/**
	 * A null comparator removes the entry, so the class falls back to its superclass's comparator.
	 */
	public void setComparator(Class cls, Comparator cmp) {
		if (cmp != null)
			comparators.put(cls, cmp);
		else
			comparators.remove(cls);
	}

	/**
	 * Starts with everything checked, which stands for no filter. Then, for each row saved for the
	 * column, it unchecks the row and re-checks only the values in that row's filter.
	 */
	private void restoreSelection(int column, TableTreeModel tableModel) {
		TriStateTreeSelectionModel selMod = checkTree.getCheckSelectionModel();
		selMod.clearSelection();

		if (model.getChildCount(model.getRoot()) == 0)
			return;

		selectSubtree(model.getRoot(), selMod, new TreePath(model.getRoot()));

		java.util.Map ent_map = (java.util.Map) columnFilters.get(new Integer(column));
		// With no stored filters every box stays checked, meaning no filter.
		if (ent_map == null)
			return;

		Iterator it = ent_map.entrySet().iterator();
		while (it.hasNext()) {
			java.util.Map.Entry ent = (java.util.Map.Entry) it.next();
			Object key = ent.getKey();
			// Entries for a column come from saveSelection, which stores only ValueSetFilters.
			ValueSetFilter filter = (ValueSetFilter) ent.getValue();

			Object[] values = filter.getValues();

			int row = ((Integer) key).intValue();
			// Skips saved row indices beyond the current number of rows.
			if (row >= sortModel.getChildCount(sortModel.getRoot()))
				continue;

			Object child = sortModel.getChild(sortModel.getRoot(), row);

			TreePath childPath = new TreePath(new Object[] { sortModel.getRoot(), child });

			// Unchecking the row cascades through SelectionHandler to its all-items node and
			// values, clearing them before the matching values are checked.
			selMod.removeSelectionPath(childPath);
			int cnt = sortModel.getChildCount(child);
			for (int i = 0; i < cnt; i++) {
				Object valChld = sortModel.getChild(child, i);

				Object val = sortModel.getValueAt2(valChld, 0);
				boolean found = false;

				// Values are matched by equals, so equal objects the tree returns are re-checked.
				for (int j = 0; j < values.length; j++)
					if (val == null ? values[j] == null : val.equals(values[j])) {
						found = true;
						break;
					}

				if (found) {
					// The guard is off so that checking a value does not re-check its row and
					// all-items node, even when every value matches.
					selectionEnabled = false;
					selMod.addSelectionPath(childPath.pathByAddingChild(valChld));
					selectionEnabled = true;
				}
			}
		}

	}

	/**
	 * Acts only when the column still shows a ValueRenderer, so calling it again, or without
	 * installRenderer, changes nothing.
	 */
	private void restoreRenderer() {
		TableColumn column = table.getColumnModel().getColumn(0);
		TableCellRenderer colRenderer = table.getCellRenderer(0, 0);

		if (colRenderer instanceof TableCellRendererWrapper)
			colRenderer = ((TableCellRendererWrapper) colRenderer).getRenderer();

		if (colRenderer instanceof ValueRenderer) {
			column.setCellRenderer(((ValueRenderer) colRenderer).savedRenderer);
		}
	}

	/**
	 * Draws row nodes (path count 2) and the all-items label with the default renderer, and value
	 * rows with the renderer the column had before; savedRenderer is what restoreRenderer puts
	 * back.
	 */
	private static class ValueRenderer extends DefaultTableCellRenderer {
		TableCellRenderer delegate;
		TableCellRenderer savedRenderer;
		private final TreeFilterModel owner;

		ValueRenderer(TreeFilterModel filterModel, TableCellRenderer delegate, TableCellRenderer saved) {
			owner = filterModel;
			this.delegate = delegate;
			savedRenderer = saved;
		}

		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
			// Table row numbers are taken as check tree row numbers.
			TreePath path = owner.checkTree.getPathForRow(row);

			if (value == owner.allItemsLabel || path.getPathCount() == 2)
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			else
				return delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * Drops events raised while a change is being handled or while the guard is off; the finally
	 * block re-arms the guard even if handling throws.
	 */
	private class SelectionHandler implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent ev) {
			if (!selectionEnabled)
				return;

			selectionEnabled = false;
			try {
				handleSelectionChanged(ev);
			} finally {
				selectionEnabled = true;
			}
		}
	}

	/**
	 * Orders tree nodes by their values in the given column of the source model and delegates the
	 * comparison to comparator.
	 */
	private static class ColumnValueComparator implements java.util.Comparator {
		TableTreeModel model;
		int column;
		java.util.Comparator comparator;

		public ColumnValueComparator(int columnIndex, TableTreeModel tmodel) {
			this(columnIndex, tmodel, com.sysalor.comparators.Comparators.generalComparator());
		}

		public ColumnValueComparator(int column, TableTreeModel tmodel, java.util.Comparator comparator) {
			this.column = column;
			this.model = tmodel;
			this.comparator = comparator;
		}

		public void setColumn(int column) {
			this.column = column;
		}

		public int compare(Object l, Object r) {
			Object left = model.getValueAt2(l, column);
			Object right = model.getValueAt2(r, column);

			return comparator.compare(left, right);
		}
	}

	protected static class ColumnTreeModel extends ModelWrapper {
		private PlaceholderNode allItemsNode;
		private final TreeFilterModel owner;

		public ColumnTreeModel(TreeFilterModel owner, TableTreeModel tm) {
			super(tm);
			this.owner = owner;
			// One node is shared by every parent; getChild rewrites its parentValue and label on
			// each call.
			allItemsNode = new PlaceholderNode(this, "");
		}

		public int getColumnCount2() {
			return 1;
		}

		public boolean isCellEditable(Object obj, int col) {
			return false;
		}

		public Object getValueAt2(Object target, int col) {
			// The all-items node shows its label, which getChild sets from allItemsLabel.
			if (target instanceof PlaceholderNode)
				return ((PlaceholderNode) target).getUserObject();
			else
				return wrappedModel.getValueAt2(target, col);
		}

		// Below the root, child 0 is the shared "all items" node; the real children follow it.
		public Object getChild(Object parent, int index) {
			// The root's children are the rows, and the root gets no all-items node.
			if (parent == getRoot())
				return super.getChild(parent, index);
			if (index == 0) {
				allItemsNode.parentValue = parent;
				allItemsNode.setUserObject(owner.allItemsLabel);
				return allItemsNode;
			} else {
				// Shifts back to the wrapped model's index; for example, index 3 returns wrapped
				// child 2.
				index--;
				return super.getChild(parent, index);
			}
		}

		/**
		 * Below the root the count is one higher than the wrapped count, for the all-items node; a
		 * leaf value reports 1.
		 */
		public int getChildCount(Object parent) {
			if (parent == getRoot())
				return super.getChildCount(parent);
			else
				return super.getChildCount(parent) + 1;
		}

		static class PlaceholderNode extends DefaultMutableTreeNode {
			Object parentValue;
			private final ColumnTreeModel columnModel;

			PlaceholderNode(ColumnTreeModel m, Object label) {
				super(label);
				columnModel = m;
			}
		}
	}
}
