/*
 * Orders two rows of a DynamicTreeTableModel by the value in one column, fetched with getCellValue
 * and compared with the model's default comparator for the first value's class. Null values sort
 * after non-null ones. Also holds the grouping settings: the column, which setColumn changes
 * before refreshing the model, and the alwaysCreateGroup flag.
 */
package com.sysalor.treetable;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree.TreeTableComparator;

import java.io.Serializable;
import java.util.Comparator;

public class DefaultTreeTableComparator extends TreeTableComparator implements Serializable {
    protected int column;
    /**
     * Transient, so it is null after deserialization until setModel is called.
     */
    protected transient DynamicTreeTableModel model;
    protected boolean alwaysCreateGroup;

    public DefaultTreeTableComparator(DynamicTreeTableModel model, int column) {
        this(model, column, true);
    }

    public DefaultTreeTableComparator(DynamicTreeTableModel model, int column, boolean alwaysCreateGroup) {
        super(model);
        LicenseChecker.ensureChecked();
        this.model = model;
        this.column = column;
        this.alwaysCreateGroup = alwaysCreateGroup;
    }

    public int compare(Object first, Object second) {
        Object firstValue = this.model.getModel().getCellValue(first, this.column);
        Object secondValue = this.model.getModel().getCellValue(second, this.column);
        int result;
        if(firstValue == null) {
            // E.g. null against "a" gives 1, "a" against null gives -1, and two nulls give 0.
            result = secondValue == null?0:1;
        } else if(secondValue == null) {
            result = -1;
        } else {
            // The comparator is chosen only from the first value's class, and the second value is
            // passed as it is.
            Comparator comparator = this.model.getDefaultComparator(firstValue.getClass());
            result = comparator.compare(firstValue, secondValue);
        }

        return result;
    }

    public boolean getAlwaysCreateGroup() {
        return this.alwaysCreateGroup;
    }

    public int getColumn() {
        return this.column;
    }

    public DynamicTreeTableModel getModel() {
        return this.model;
    }

    public boolean isGroupedByColumn(int column) {
        return this.column == column;
    }

    public void setAlwaysCreateGroup(boolean alwaysCreateGroup) {
        this.alwaysCreateGroup = alwaysCreateGroup;
    }

    /**
     * Refreshes the model only when the column actually changes.
     */
    public void setColumn(int column) {
        if(this.column != column) {
            this.column = column;
            this.model.refresh();
        }

    }

    public void setModel(DynamicTreeTableModel model) {
        this.model = model;
    }

    /**
     * The text is just the column number, e.g. "3".
     */
    public String toString() {
        return String.valueOf(this.column);
    }
}
