package com.sysalor.grouptree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree3.ValueNode;
import com.sysalor.tree3.ValueNode2;

import java.util.List;

/**
 * Array based table data source
 */
public class ArrayTreeDataSource extends BulkLoader {

    public ArrayTreeDataSource(DbTreeModel model) {
        super(model);
        LicenseChecker.ensureChecked();
    }

    /**
     * Return single values from the (array based) user object
     * 
     * @param userObject The (array based) user object
     * @param column The column of the requested value
     * @return Object from the array of the given column index 
     */
    public Object getValue(Object userObject, int column) {
        // The user object must be an Object[]. Any other type throws ClassCastException, and a
        // column past its length throws ArrayIndexOutOfBoundsException.
        return ((Object[]) userObject)[column];
    }

    public Object getAggregateValue(ValueNode node, int columnIndex) {
        // Only group columns have an aggregate. Its value comes from the first row of the node's
        // single-row level range [column, column + 1), and an empty range gives null.
        if (model.isGroupValue(node, columnIndex)) {
            List values = model.fetchLevelValues(
                node.getParent(), node.getColumn(), node.getColumn() + 1);
            if (values.size() > 0) {
                return (getValue(values.get(0), columnIndex));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public List getChildValues(
        ValueNode parent, int index, int length) {

        // The child at index decides which columns count as group columns. Array entries for the
        // other columns stay null when passed on.
        ValueNode2 child = (ValueNode2) model.getChild(parent, index);
        String[] groupColumns = new String[model.getColumnCount2()];

        // collect the names of the columns that hold group values
        for (int i = 0; i < model.getColumnCount2(); i++) {
            if (model.isGroupValue(child, i)) {
                groupColumns[i] = model.getColumnModel2().getColumnName(i);
            }
        }

        return model.fetchGroupValues(parent, index, length, groupColumns);
    }
}
