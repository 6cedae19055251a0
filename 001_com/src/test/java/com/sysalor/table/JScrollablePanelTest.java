package com.sysalor.table;

import static org.junit.Assert.assertEquals;

import com.sysalor.license.keys.LicenseTestSupport;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A JScrollablePanel as the view of a scroll pane, filled with rows.
 */
public class JScrollablePanelTest {

    @BeforeClass
    public static void licence() {
        LicenseTestSupport.pass();
    }

    @Test
    public void rowsAddedAfterLayoutCanBeScrolledTo() throws Exception {
        final int[] heights = new int[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JScrollablePanel panel = new JScrollablePanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                for (int i = 0; i < 5; i++) {
                    panel.add(new JLabel("MSCU" + i));
                }
                JFrame frame = new JFrame();
                frame.getContentPane().add(new JScrollPane(panel));
                frame.setSize(300, 200);
                frame.setVisible(true);
                // 40 more rows after the panel has been laid out once
                for (int i = 5; i < 45; i++) {
                    panel.add(new JLabel("MSCU" + i));
                }
                frame.validate();
                heights[0] = panel.getLayout().preferredLayoutSize(panel).height;
                heights[1] = panel.getHeight();
                frame.dispose();
            }
        });
        // the panel grows to its 45 rows, so the last ones can be scrolled to
        assertEquals(heights[0], heights[1]);
    }
}
