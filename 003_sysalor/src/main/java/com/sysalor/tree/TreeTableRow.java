package com.sysalor.tree;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * TreeTableRow
 *
 * @see DataRow
 * @see HeaderRow
 */
public abstract class TreeTableRow extends DefaultMutableTreeNode {
    
    /**
     * -1 for the root; headers and footers take the model index of a row in their group.
     */
    protected int modelIndex;
    
    /**
     * Creates a TreeTableRow for the given user object and model index.
     * The row allows children.
     */
    public TreeTableRow(Object userObject, int modelIndex) {
        // Children are allowed, so any row, a data row too, can become a parent.
        super(userObject, true);
        LicenseChecker.ensureChecked();
        this.modelIndex = modelIndex;
    }
    
    /**
     * Returns the index of this row in the underlying model.
     * 
     * @return the modelIndex
     */
    public int getModelIndex() {
        return modelIndex;
    }
    
    /**
     * A read past the end grows the array and returns null. column must not be negative.
     */
    public Object getAggregateValue(int column) {
        ensureAggregateCapacity(column + 1);
        return aggregateValues[column];
    }

    public void setAggregateValue(Object aggregateValue, int column) {
        ensureAggregateCapacity(column + 1);
        aggregateValues[column] = aggregateValue;
    }

    /**
     * @return the stored values by column, the array itself; null if none was stored yet
     */
    public Object[] getAggregateValues() {
        return aggregateValues;
    }

    /**
     * Keeps the given array itself as the values by column.
     */
    public void setAggregateValues(Object[] aggregateValues) {
        this.aggregateValues = aggregateValues;
    }

    /**
     * The first array has at least 5 slots; after that it grows to exactly minimumCapacity, e.g.
     * column 7 on a 5-slot array gives 8 slots. Old entries are copied, new ones are null.
     */
    protected void ensureAggregateCapacity(int minimumCapacity) {
        if (aggregateValues == null) {
            // currently no values - make a new array
            aggregateValues = new Object[Math.max(minimumCapacity, 5)];
        }
        else if (minimumCapacity > aggregateValues.length) {
            // resize array
            Object[] newAggregateValues = new Object[minimumCapacity];
            System.arraycopy(aggregateValues, 0, newAggregateValues, 0, aggregateValues.length);
            aggregateValues = newAggregateValues;
        }
    }

    /**
     * Cached values by column; for aggregates a null entry is computed on demand by an Aggregator.
     */
    protected Object[] aggregateValues = null;

    /**
     * Headers and footers are aggregates: they are not editable and getDataRow gives -1 for them.
     */
    public abstract boolean isAggregate();

    /**
     * @return true if this row is a footer (aggregate)
     */
    public abstract boolean isFooter();

    /**
     * @return true if this row is a header (aggregate)
     */
    public abstract boolean isHeader();
}
