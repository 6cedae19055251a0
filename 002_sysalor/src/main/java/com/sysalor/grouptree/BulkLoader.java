/*
 * Copies a page of fetched child entries into the model's child nodes. For each returned entry,
 * getRowValues takes the child at the matching position, starting at start and counting up, and
 * stores one value per model column, writing "" in place of null.
 */
package com.sysalor.grouptree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree3.CellValueProvider;
import com.sysalor.tree3.ValueNode;

import java.util.List;

public abstract class BulkLoader extends CellValueProvider implements TreeDataSource {

	protected DbTreeModel model;

	public BulkLoader(DbTreeModel model) {
		LicenseChecker.ensureChecked();
		this.model = model;

	}

	public List getRowValues(ValueNode parent, int start, int end) {
		int disposeAt = end - start;
		List retVal = getChildValues(parent, start, end);
		Object entry;
		int part = 0;
		while (part < retVal.size()) {
			entry = retVal.get(part);
			// The child index advances with start, so entry 0 goes to child start, entry 1 to
			// child start + 1, and so on.
			ValueNode child = (ValueNode) model.getChild(parent, start);
			for (int i = 0; i < model.getColumnCount2(); i++) {
				Object value = getValue(entry, i);
				child.setValue(value == null ? "" : value, i);
			}
			part++;
			start++;
		}
		return retVal;

	}

}
