/*
 * Tells the grouping model how many footer rows each tree node gets, based only on the node's
 * level.
 */
package com.sysalor.demo;

import com.sysalor.tree3.FooterProvider;
import com.sysalor.tree3.ValueNode2;

public class DemoFooter implements FooterProvider
{
    /**
     * show 1 footer on each level > 0
     *
     */
    public int getFooterSize(ValueNode2 node)
    {
        if (node.getLevel() == 0)
            return 0;

        return 1;
    }
}
