package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import java.util.Arrays;

import javax.swing.table.TableModel;

/**
 * A row matches when its index is one of the given indices.
 */
public class IndexSetFilter extends ColumnFilter {
	protected int[] indices;

	/**
	 * The indices are sorted in place.
	 */
	public IndexSetFilter(int[] indices) {
		super(null);
		LicenseChecker.ensureChecked();
		Arrays.sort(indices);
		this.indices = indices;
	}

	public boolean matches(ListTableModel model, Object rowObject) {
		throw new UnsupportedOperationException("Rows are matched by index");
	}

	public boolean matches(TableModel model, int row) {
		return Arrays.binarySearch(indices, row) >= 0;
	}

	public int[] getIndices() {
		return indices;
	}
}
