/*
 * Routes column filter requests between a TreeSelectionManager and a TreeFilterModel. Calls for
 * one column, such as attach and hasSelection, pick a source through sourceFor, where a per-column
 * override wins over the global mode. attach remembers the chosen source so that the following
 * saveSelection or release reaches that same source. Calls that span columns (writeSelections,
 * removeSelections, getSelectedKeys) go to both sources.
 */
package com.sysalor.f.tree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.FilterValue;
import com.sysalor.tree.CheckTree;
import com.sysalor.tree3.FilterableTreeTableModel;
import com.sysalor.tree3.TableTreeModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.util.IntList;

public class FilterSourceRouter implements FilterSource {
	protected TreeSelectionManager treeManager;
	protected TreeFilterModel filterModel;
	/**
	 * Global choice of source, MODE_SELECTION or MODE_MODEL; columns that have an entry in
	 * overrides ignore it.
	 */
	protected int mode;

	public static final int MODE_SELECTION = 0;
	public static final int MODE_MODEL = 1;

	/**
	 * Maps a column index (Integer) to a forced mode (Integer); a column with no key here uses the
	 * global mode.
	 */
	private java.util.Map overrides;
	/**
	 * Source picked by the last attach; it is null before that and again after saveSelection or
	 * release, so both of those need an attach first.
	 */
	private FilterSource activeSource;

	public FilterSourceRouter() {
		this(new TreeSelectionManager(), new TreeFilterModel());
	}

	public FilterSourceRouter(TreeFilterModel tfModel) {
		this(new TreeSelectionManager(), tfModel);
	}

	public FilterSourceRouter(TreeSelectionManager tsManager) {
		this(tsManager, new TreeFilterModel());
	}

	public FilterSourceRouter(TreeSelectionManager tsManager, TreeFilterModel tfModel) {
		LicenseChecker.ensureChecked();

		treeManager = tsManager;
		filterModel = tfModel;

		// New routers start in model mode.
		setMode(MODE_MODEL);

		overrides = new java.util.HashMap();
	}

	public void writeSelections(FilterableTreeTableModel treeModel, int[] columns) {
		treeManager.writeSelections(treeModel, columns);
		filterModel.writeSelections(treeModel, columns);
	}

	public void clearOverride(int column) {
		// The column falls back to the global mode.
		overrides.remove(new Integer(column));
	}

	public void saveSelection(FilterableTreeTableModel treeModel, FilterValue column, int columnIndex) {
		activeSource.saveSelection(treeModel, column, columnIndex);
		activeSource = null;
	}

	public void release() {
		activeSource.release();
		activeSource = null;
	}

	public void attach(int colKey, CheckTree tree, TableTreeModel model, TreeTable table) {
		activeSource = sourceFor(colKey);
		activeSource.attach(colKey, tree, model, table);
	}

	public int getMode() {
		return mode;
	}

	public int[] getSelectedKeys() {
		IntList list = new IntList();

		int[] keys = filterModel.getSelectedKeys();
		int[] keys2 = treeManager.getSelectedKeys();

		// Union of both sources' keys; a column selected in both sources appears once.
		list.addAllUnique(keys);
		list.addAllUnique(keys2);

		return list.toArray();
	}

	public TreeFilterModel getFilterModel() {
		return filterModel;
	}

	public FilterSource sourceFor(int colIndex) {
		AbstractFilterModel source = null;
		// The override is checked first, then the mode; any unknown mode value falls back to the
		// filter model, as MODE_MODEL does.
		if (isForceModel(colIndex))
			source = getFilterModel();
		else
			if (isForceSelection(colIndex))
				source = getTreeManager();
			else
				switch (mode) {
					case MODE_SELECTION :
						source = getTreeManager();
						break;
					case MODE_MODEL :
						source = getFilterModel();
						break;
					default :
						source = getFilterModel();
						break;
				}

		return source;
	}

	public TreeSelectionManager getTreeManager() {
		return treeManager;
	}

	public boolean hasSelection(int colIndex) {
		FilterSource source = sourceFor(colIndex);
		return source.hasSelection(colIndex);
	}

	public boolean isForceModel(int columnIndex) {
		boolean force = false;

		Integer mode = (Integer) overrides.get(new Integer(columnIndex));
		if (mode != null)
			force = mode.intValue() == MODE_MODEL;

		return force;
	}

	public boolean isForceSelection(int columnIndex) {
		boolean force = false;

		Integer mode = (Integer) overrides.get(new Integer(columnIndex));
		if (mode != null)
			force = mode.intValue() == MODE_SELECTION;

		return force;
	}

	public boolean removeSelections(
		FilterableTreeTableModel treeModel,
		int[] columns,
		boolean clearSelections) {

		// Both sources are called even when the first reports a change, so each one drops its own
		// entries.
		boolean a = treeManager.removeSelections(treeModel, columns, clearSelections);
		boolean b = filterModel.removeSelections(treeModel, columns, clearSelections);

		return a || b;
	}

	public void setMode(int newMode) {
		// Only affects columns without an override.
		mode = newMode;
	}

	public void forceModel(int columnIndex) {
		overrides.put(new Integer(columnIndex), new Integer(MODE_MODEL));
	}

	public void forceSelection(int columnIndex) {
		overrides.put(new Integer(columnIndex), new Integer(MODE_SELECTION));
	}
}
