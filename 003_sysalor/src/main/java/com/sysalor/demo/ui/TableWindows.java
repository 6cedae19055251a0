/*
 * Static helpers that put a table or tree table on screen for demos. Each add method wraps a table
 * in an AdvancedJScrollPane inside a BorderLayout JPanel, adds that panel to a caller's container,
 * and returns the table. Each show method tries to set the Windows look and feel, creates a titled
 * frame, fills it (mostly through the matching add method), sizes it to three quarters of the
 * screen, centres it and makes it visible. Any failure while building is printed, and the method
 * then returns null.
 */
package com.sysalor.demo.ui;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.ui.ComponentFactory;
import com.sysalor.table.AdvancedJScrollPane;
import com.sysalor.table.AdvancedJTable;
import com.sysalor.treetable.TreeTable;
import com.sysalor.treetable.TreeTableModel;
import com.sysalor.treetable.TreeTableModelAdapter;
import com.sysalor.version.TableLibVersion;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

public class TableWindows {

	/**
	 * Private, so no code outside this class can create an instance and the class is used only
	 * through its static methods.
	 */
	private TableWindows() {
        LicenseChecker.ensureChecked();
    }

	/**
	 * Passes expandRoot as false, so no row is expanded and column 0 is not resized here.
	 */
	public static TreeTable showTreeTable(TreeTableModel tableModel)
	{
		return showTreeTableFrame(tableModel, false);
	}

	/**
	 * Builds the panel but shows nothing, so the caller must make the container visible; the table
	 * is returned so the caller can keep working with it.
	 */
	public static TreeTable addTreeTable(TreeTableModel tableModel, Container container, boolean expandRoot)
	{
		JPanel treeTablePanel = new JPanel();
		treeTablePanel.setLayout(new BorderLayout());
		AdvancedJScrollPane scrollPane = new AdvancedJScrollPane();
		TreeTable treeTable = new TreeTable(tableModel);
		// The row-count check keeps expandRow(0) off an empty model, but the column-0 resize runs
		// even when there are no rows.
		if ( expandRoot ) {
			if (treeTable.getRowCount()>0) {
				treeTable.getTree().expandRow(0);
			}
			treeTable.getTableAssistant().resizeColumnToContents(0);
		}
		scrollPane.setViewportView(treeTable);
		// Adding to a BorderLayout with no constraint places the scroll pane in the centre, so it
		// fills the panel.
		treeTablePanel.add(scrollPane);
		container.add(treeTablePanel);
		return treeTable;
	}

	public static TreeTable showTreeTableFrame(TreeTableModel tableModel, boolean expandRoot)
	{
		// If the look and feel cannot be set, for example where that class is absent, the error is
		// only printed and the frame is built with the current look and feel.
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
			System.out.println(e);
		}
		JFrame frame = ComponentFactory.createTestFrame();

		frame.setTitle("Table Libary v" + TableLibVersion.getVersion() + " Demo");
		// Unlike showTree and showTableInPanel, closing this frame does not call System.exit.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
            }
        });
		try {
			TreeTable treeTable = addTreeTable(tableModel, frame.getContentPane(), expandRoot);
			// The frame takes 75% of each screen dimension, e.g. 1920x1080 gives 1440x810; the 700
			// and 500 values apply only when a product truncates to zero or less.
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			int h = (int) (d.width * .75);
			int v = (int) (d.height * .75);
			if (h <= 0)
				h = 700;
			if (v <= 0)
				v = 500;
			frame.setSize(h, v);
			Dimension fsize = frame.getSize();
			// Centres using the size read back from the frame, e.g. (1920-1440)/2 = 240 and
			// (1080-810)/2 = 135.
			frame.setLocation( (d.width - fsize.width) / 2, (d.height - fsize.height) / 2);
			frame.setVisible(true);
			return treeTable;
		} catch (Throwable t) {
			System.out.println(t);
		}
		return null;
	}

	/**
	 * Each element must be a TableColumn or the cast throws ClassCastException, e.g. the
	 * enumeration returned by TableColumnModel.getColumns(); each header value is printed on its
	 * own line.
	 */
	public static void printColumnHeaders(Enumeration en)
	{
		while ( en.hasMoreElements() ) {
			TableColumn column = (TableColumn) en.nextElement();
			System.out.println(column.getHeaderValue());
		}
	}

	/**
	 * Adds the tree straight to the content pane with no scroll pane, and returns null whether or
	 * not showing succeeds; closing the frame ends the JVM with System.exit(0).
	 */
	public static TreeTable showTree(JTree tree)
	{
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception e) {
            System.out.println(e);
        }
        JFrame frame = new JFrame();

        frame.setTitle("Table Libary v" + TableLibVersion.getVersion() + " Demo");
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        try {
            frame.getContentPane().add(tree);

            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            int h = (int) (d.width * .75);
            int v = (int) (d.height * .75);
            if (h <= 0)
                h = 700;
            if (v <= 0)
                v = 500;
            frame.setSize(h, v);
            Dimension fsize = frame.getSize();
            frame.setLocation( (d.width - fsize.width) / 2, (d.height - fsize.height) / 2);
            frame.setVisible(true);
            return null;
        } catch (Throwable t) {
            System.out.println(t);
        }
        return null;
    }

	/**
	 * Same wrapping as addTreeTable, but with an AdvancedJTable over a plain TableModel and no
	 * expansion step.
	 */
	public static AdvancedJTable addTable(javax.swing.table.TableModel model, Container container)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		AdvancedJScrollPane scrollPane = new AdvancedJScrollPane();
		AdvancedJTable table = new AdvancedJTable(model);
		scrollPane.setViewportView(table);
		panel.add(scrollPane);
		container.add(panel);
		return table;
	}

	/**
	 * Same sequence as showTreeTableFrame, but built through addTable, and null is returned on
	 * failure.
	 */
	public static AdvancedJTable showTable(javax.swing.table.TableModel model)
	{
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
			System.out.println(e);
		}
		JFrame frame = ComponentFactory.createTestFrame();

		frame.setTitle("Table Libary v" + TableLibVersion.getVersion() + " Demo");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
            }
        });
		try {
			AdvancedJTable table = addTable(model, frame.getContentPane());
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			int h = (int) (d.width * .75);
			int v = (int) (d.height * .75);
			if (h <= 0)
				h = 700;
			if (v <= 0)
				v = 500;
			frame.setSize(h, v);
			Dimension fsize = frame.getSize();
			frame.setLocation( (d.width - fsize.width) / 2, (d.height - fsize.height) / 2);
			frame.setVisible(true);
			return table;
		} catch (Throwable t) {
			System.out.println(t);
		}
		return null;
	}

	/**
	 * Same steps as addTreeTable; the TreeTable constructor is chosen at compile time from the
	 * TreeTableModelAdapter argument type.
	 */
	public static TreeTable addTreeTableAdapter(TreeTableModelAdapter tableModel, Container container, boolean expandRoot)
	{
		JPanel treeTablePanel = new JPanel();
		treeTablePanel.setLayout(new BorderLayout());
		AdvancedJScrollPane scrollPane = new AdvancedJScrollPane();
		TreeTable treeTable = new TreeTable(tableModel);
		if ( expandRoot ) {
			if (treeTable.getRowCount()>0) {
				treeTable.getTree().expandRow(0);
			}
			treeTable.getTableAssistant().resizeColumnToContents(0);
		}
		scrollPane.setViewportView(treeTable);
		treeTablePanel.add(scrollPane);
		container.add(treeTablePanel);
		return treeTable;
	}

	/**
	 * Same sequence as showTreeTableFrame, but built through addTreeTableAdapter.
	 */
	public static TreeTable showTreeTableAdapterFrame(TreeTableModelAdapter tableModel, boolean expandRoot)
	{
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
			System.out.println(e);
		}
		JFrame frame = ComponentFactory.createTestFrame();

		frame.setTitle("Table Libary v" + TableLibVersion.getVersion() + " Demo");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
			}
		});
		try {
			TreeTable treeTable = addTreeTableAdapter(tableModel, frame.getContentPane(), expandRoot);
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			int h = (int) (d.width * .75);
			int v = (int) (d.height * .75);
			if (h <= 0)
				h = 700;
			if (v <= 0)
				v = 500;
			frame.setSize(h, v);
			Dimension fsize = frame.getSize();
			frame.setLocation( (d.width - fsize.width) / 2, (d.height - fsize.height) / 2);
			frame.setVisible(true);
			return treeTable;
		} catch (Throwable t) {
			System.out.println(t);
		}
		return null;
	}

	/**
	 * Shows a table the caller already built and returns the wrapping panel rather than the table.
	 */
	public static JPanel showTableInPanel(JTable table)
	{
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
			System.out.println(e);
		}
		JFrame frame = new JFrame();

		frame.setTitle("Table Libary v" + TableLibVersion.getVersion() + " Demo");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		try {
			Container container = frame.getContentPane();
			JPanel panel = new JPanel(new BorderLayout());
			// The table is passed to the scroll pane's constructor instead of being set with
			// setViewportView.
			AdvancedJScrollPane scrollPane = new AdvancedJScrollPane(table);
			panel.add(scrollPane);

			container.add(panel);
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			int h = (int) (d.width * .75);
			int v = (int) (d.height * .75);
			if (h <= 0)
				h = 700;
			if (v <= 0)
				v = 500;
			frame.setSize(h, v);
			Dimension fsize = frame.getSize();
			frame.setLocation( (d.width - fsize.width) / 2, (d.height - fsize.height) / 2);
			frame.setVisible(true);
			return panel;
		} catch (Throwable t) {
			System.out.println(t);
		}
		return null;
	}

}
