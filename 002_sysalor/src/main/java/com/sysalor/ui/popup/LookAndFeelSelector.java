/*
 * Lists the installed look and feels in a combo box, with the one now in use preselected. Choosing
 * another entry installs it and refreshes the UI of every open window.
 */
package com.sysalor.ui.popup;

import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.sysalor.license.keys.LicenseChecker;

/**
 * A combo box of the installed look and feels; choosing one sets it and updates every window.
 */
public class LookAndFeelSelector extends JPanel implements ActionListener {

	private JComboBox combo = new JComboBox();

	/**
	 * Read once at construction; combo index i names infos[i] because the items are added in the
	 * same order.
	 */
	private UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();

	public LookAndFeelSelector() {
		super(new FlowLayout(FlowLayout.LEFT));
		LicenseChecker.ensureChecked();
		String current = UIManager.getLookAndFeel().getClass().getName();
		for (int i = 0; i < infos.length; i++) {
			combo.addItem(infos[i].getName());
			// Matched by class name; if nothing matches, the combo keeps the selection it took
			// when the first item was added.
			if (infos[i].getClassName().equals(current)) {
				combo.setSelectedIndex(i);
			}
		}
		// Added after the loop, so the preselection above does not trigger actionPerformed and a
		// look-and-feel switch.
		combo.addActionListener(this);
		add(combo);
	}

	public void actionPerformed(ActionEvent e) {
		int i = combo.getSelectedIndex();
		// An index of -1 means nothing is selected, so there is nothing to install.
		if (i < 0) {
			return;
		}
		try {
			UIManager.setLookAndFeel(infos[i].getClassName());
		} catch (Exception ex) {
			System.out.println(ex);
			return;
		}
		// Window.getWindows covers every window of the application, dialogs included, so each one
		// is redrawn in the new look.
		Window[] windows = Window.getWindows();
		for (int j = 0; j < windows.length; j++) {
			SwingUtilities.updateComponentTreeUI(windows[j]);
		}
	}
}
