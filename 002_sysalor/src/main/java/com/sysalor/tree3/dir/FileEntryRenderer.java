/*
 * Draws a FileEntry cell as the base renderer's label, with the entry's name as its text and the
 * entry's icon beside it.
 */
package com.sysalor.tree3.dir;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.DefaultRenderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;

public class FileEntryRenderer extends DefaultRenderer {

	public FileEntryRenderer() {
		LicenseChecker.ensureChecked();
	}

	public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// Cells must hold FileEntry values; anything else fails this cast.
		FileEntry entry = (FileEntry) object;
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, entry.toString(), isSelected, hasFocus, row, column);
		Icon icon = entry.getIcon();
		// A null icon leaves the label's icon as the base renderer set it.
		if (icon != null) {
			label.setIcon(icon);
		}
		return label;
	}

}
