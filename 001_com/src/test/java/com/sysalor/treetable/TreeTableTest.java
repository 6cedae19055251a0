/*
 * Builds small DefaultMutableTreeNode trees under the one-column Model and checks what a
 * TreeTable, a CheckBoxTree and a TreeTableModelMask report for them. Tests that create Swing
 * components run their work through SwingUtilities.invokeAndWait on the event dispatch thread.
 * They store each result in a final array that the anonymous Runnable can fill, and they assert
 * only after it has returned.
 */
package com.sysalor.treetable;

import static org.junit.Assert.assertEquals;

import com.sysalor.component.CheckBoxTree;
import com.sysalor.component.CheckBoxTreeSelectionModel;
import com.sysalor.license.keys.LicenseTestSupport;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rows of a TreeTable are the visible rows of its tree, under a hidden root.
 */
public class TreeTableTest {

    /**
     * Runs once before any test, so LicenseTestSupport.pass comes before every model and component
     * the tests create.
     */
    @BeforeClass
    public static void licence() {
        LicenseTestSupport.pass();
    }

    /**
     * One column: the node's user object.
     */
    static class Model extends ObjectTreeTableModel {
        Model(DefaultMutableTreeNode root) {
            super(root);
            addColumn("Name", String.class);
        }

        /**
         * The column index is ignored, and the single column yields the user object as is, so the
         * row for the node made from "bays" reads back as "bays".
         */
        public Object getObjectAt(Object userObject, int column) {
            return userObject;
        }
    }

    @Test
    public void rowsFollowExpansionAndMoves() throws Exception {
        final Object[] result = new Object[6];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
                DefaultMutableTreeNode bays = new DefaultMutableTreeNode("bays");
                bays.add(new DefaultMutableTreeNode("01"));
                bays.add(new DefaultMutableTreeNode("03"));
                root.add(bays);
                root.add(new DefaultMutableTreeNode("ports"));
                Model model = new Model(root);
                TreeTable table = new TreeTable(model);
                // The hidden root gives no row and nothing is expanded yet, so only root's two
                // children, bays and ports, are rows.
                result[0] = Integer.valueOf(table.getRowCount());
                result[1] = table.getValueAt(0, 0);
                // Expanding bays inserts its children after it, so the rows become bays, 01, 03,
                // ports: a count of 4, with "03" at row 2.
                table.getTree().expandRow(0);
                result[2] = Integer.valueOf(table.getRowCount());
                result[3] = table.getValueAt(2, 0);
                // Right after this call the assertions expect ports at row 0, both as the table's
                // value and as the adapter's node, with no other call made to refresh the table.
                model.moveNode(root, 1, 1, 0);
                result[4] = table.getValueAt(0, 0);
                result[5] = table.getTreeTableModelAdapter().nodeForRow(0);
            }
        });
        assertEquals(Integer.valueOf(2), result[0]);
        assertEquals("bays", result[1]);
        assertEquals(Integer.valueOf(4), result[2]);
        assertEquals("03", result[3]);
        assertEquals("ports", result[4]);
        assertEquals("ports", ((DefaultMutableTreeNode) result[5]).getUserObject());
    }

    @Test
    public void pressOnTheBoxChecksTheNodeAndItsChildren() throws Exception {
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
                DefaultMutableTreeNode group = new DefaultMutableTreeNode("group");
                DefaultMutableTreeNode leaf = new DefaultMutableTreeNode("leaf");
                group.add(leaf);
                root.add(group);
                CheckBoxTree tree = new CheckBoxTree();
                tree.setModel(new Model(root));
                tree.setPartialSelection(true);
                // The tree is never put in a window, so it is given a size here so that the press
                // below falls inside its bounds.
                tree.setSize(200, 100);
                Rectangle r = tree.getRowBounds(1);
                // The test expects a left-button press two pixels in from the left edge of row 1,
                // at half its height, to hit the check box.
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                                  MouseEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
                CheckBoxTreeSelectionModel checks = tree.getCheckBoxSelectionModel();
                // The leaf was never pressed itself, so its SELECTED state must come from the
                // check spreading down from the pressed row, and the root reads checked as well.
                result[0] = Integer.valueOf(checks.getPathSelectionState(new TreePath(new Object[] {root, group, leaf})));
                result[1] = Integer.valueOf(checks.getPathSelectionState(new TreePath(root)));
            }
        });
        assertEquals(Integer.valueOf(CheckBoxTreeSelectionModel.SELECTED), result[0]);
        assertEquals(Integer.valueOf(CheckBoxTreeSelectionModel.SELECTED), result[1]);
    }

    @Test
    public void maskShowsTheRowsOfANewModel() {
        DefaultMutableTreeNode bays = new DefaultMutableTreeNode("bays");
        bays.add(new DefaultMutableTreeNode("01"));
        bays.add(new DefaultMutableTreeNode("03"));
        TreeTableModelMask mask = new TreeTableModelMask(new Model(bays));
        assertEquals(2, mask.getChildCount(mask.getRoot()));
        DefaultMutableTreeNode ports = new DefaultMutableTreeNode("ports");
        ports.add(new DefaultMutableTreeNode("NLRTM"));
        ports.add(new DefaultMutableTreeNode("DEHAM"));
        ports.add(new DefaultMutableTreeNode("SGSIN"));
        // After a model whose root has three children is swapped in, getRoot and getChildCount
        // answer for it, so the mask follows the current model rather than the old tree.
        mask.setTreeTableModel(new Model(ports));
        assertEquals(3, mask.getChildCount(mask.getRoot()));
    }
}
