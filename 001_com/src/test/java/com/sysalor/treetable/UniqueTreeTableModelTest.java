/*
 * Groups a three-row port list by column 0 in a DynamicTreeTableModel, wraps it in a
 * UniqueTreeTableModel, and reads each level node's children through values. The values helper
 * joins the children's column-0 values with single spaces. The same model is checked first with
 * sorting off, then with sorting on and a comparator set.
 */
package com.sysalor.treetable;

import static org.junit.Assert.assertEquals;

import com.sysalor.license.keys.LicenseTestSupport;
import com.sysalor.table.DefaultListTableModel;

import java.util.Comparator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The level model under the level filters: one child of the root per level of the grouped rows,
 * holding that level's values once each, in the order first met unless sorted.
 */
public class UniqueTreeTableModelTest {

    @BeforeClass
    public static void licence() {
        LicenseTestSupport.pass();
    }

    @Test
    public void listsEachLevelsValuesOnce() {
        DynamicTreeTableModel ports = new DynamicTreeTableModel(new DefaultListTableModel(
            new Object[][] {{"NLRTM", "MSCU1"}, {"DEHAM", "MSCU2"}, {"NLRTM", "MSCU3"}},
            new Object[] {"Port", "Container"}));
        ports.addRowComparator(new DefaultTreeTableComparator(ports, 0));

        UniqueTreeTableModel levels = new UniqueTreeTableModel(ports, 0);
        levels.setSorted(false);
        Object root = levels.getRoot();
        assertEquals(2, levels.getChildCount(root));
        // With sorting off, values keep the order first met: NLRTM from row 0, then DEHAM from row
        // 1, and the third row's NLRTM adds no second entry.
        assertEquals("NLRTM DEHAM", values(levels, levels.getChild(root, 0)));
        assertEquals("NLRTM", values(levels, levels.getChild(root, 1)));

        final DynamicTreeTableModel model = ports;
        levels.setSorted(true);
        levels.setNodeComparator(new Comparator() {
            public int compare(Object node1, Object node2) {
                // Casts both column-0 values to String, so that column must hold strings, and
                // natural String order puts DEHAM before NLRTM.
                return ((String) model.getValueAt(node1, 0))
                    .compareTo((String) model.getValueAt(node2, 0));
            }
        });
        assertEquals("DEHAM NLRTM", values(levels, levels.getChild(levels.getRoot(), 0)));
    }

    private static String values(TreeTableModel model, Object level) {
        StringBuffer values = new StringBuffer();
        for (int i = 0; i < model.getChildCount(level); i++) {
            values.append(i == 0 ? "" : " ").append(model.getValueAt(model.getChild(level, i), 0));
        }
        return values.toString();
    }
}
