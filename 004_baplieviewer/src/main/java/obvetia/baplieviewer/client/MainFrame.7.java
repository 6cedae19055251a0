package obvetia.baplieviewer.client;

import com.sysalor.tree.TreeTable;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Hashtable;
import obvetia.baplieviewer.client.reports.ReportJDlg;

public class MainFrame extends javax.swing.JFrame {

	Hashtable HashContainerData = new Hashtable();
	private TreeTable MainGrid;

	/**
	 * Nothing happens unless a row is selected.
	 */
	private void jMenuItem16ActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			String ModuleId = "Container-Data";
			ArrayList Array = new ArrayList();
			int row = MainGrid.getSelectedRow();
			if ((MainGrid != null) & (MainGrid.getRowCount() > 0)) {
				if (row > -1) {
					// The key is column 4's trimmed text and must match the keys in
					// HashContainerData; a missing key yields null.
					Array = (ArrayList) HashContainerData.get(MainGrid.getValueAt(row, 4).toString().trim());
					ReportJDlg fJdlg = new ReportJDlg(this, true, Array, ModuleId);
					try {
						Toolkit.getDefaultToolkit().getScreenSize();
						fJdlg.setLocation(100, 100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					fJdlg.show(true);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jMenuItem24ActionPerformed(java.awt.event.ActionEvent evt) {
		Clear();
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(final String args[]) {
		if ((args != null) && (args.length > 0) && (args[0] != null) && ((args[0]).length() > 0)) {
			final String FileName = args[0].trim();
			System.out.println("FileName is ===> +" + FileName);

			// A first argument of only spaces passes the check above but trims to empty, so no
			// frame opens at all.
			if (FileName.length() > 0) {
				try {
					// The frame is built on the event dispatch thread, as Swing requires.
					java.awt.EventQueue.invokeLater(new Runnable() {
						public void run() {
							new MainFrame(FileName).setVisible(true);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			java.awt.EventQueue.invokeLater(new Runnable() {
				public void run() {
					new MainFrame().setVisible(true);
				}
			});
		}
	}
}
