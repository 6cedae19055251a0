package com.sysalor.grouptree;

import com.sysalor.tree3.ValueNode;
import com.sysalor.tree3.ValueProvider;

import java.util.List;

/**
 * Extends the {@link com.sysalor.tree3.ValueProvider} interface with methods
 * that fetch the values of a tree level.
 */
public interface TreeDataSource extends ValueProvider {

    /**
     * Reads one column value from a row user object that this source produced.
     */
    public Object getValue(Object userObject, int column);

    /**
     * Returns values for the children of node, starting at child index and covering length
     * children.
     */
    public List getChildValues(ValueNode node, int index, int length);

    /**
     * Return the row values of a range of a sorted level.
     * 
     * @param node The parent node of the requested level
     * @param startIndex The start index of the range
     * @param endIndex The end index of the range
     * @return Row values of the requested range
     */
    public List getRowValues(ValueNode node, int startIndex, int endIndex);

}
