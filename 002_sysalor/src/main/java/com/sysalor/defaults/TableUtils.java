/*
 * Static helpers that each forward to exactly one Swing or Runtime call, so callers can reach
 * these operations through one class; none of them holds any state.
 */
package com.sysalor.defaults;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Static helpers that delegate to Swing and runtime methods.
 */
public class TableUtils {

	private TableUtils() {
		LicenseChecker.ensureChecked();
	}

	public static Process execInDirectory(Runtime rt, String command, File workingDir)
			throws IOException {
		// Passing null as the environment makes the child process inherit this process's
		// environment; the command string is split on whitespace into arguments.
		return rt.exec(command, null, workingDir);
	}

	public static TableCellRenderer getDefaultHeaderRenderer(JTableHeader th) {
		return th.getDefaultRenderer();
	}

	public static Icon getSystemIcon(File f, FileSystemView fileSystemView) {
		return fileSystemView.getSystemIcon(f);
	}

	public static int getRowHeight(JTable table, int row) {
		return table.getRowHeight(row);
	}

	public static void setDefaultHeaderRenderer(JTableHeader header, TableCellRenderer renderer) {
		header.setDefaultRenderer(renderer);
	}

	public static void setRowHeight(JTable table, int row, int height) {
		// This sets the height of one row only, unlike the table-wide row height.
		table.setRowHeight(row, height);
	}

	public static void setScrollMode(JViewport viewport, int mode) {
		// Mode should be one of JViewport's BLIT, BACKINGSTORE or SIMPLE scroll-mode constants.
		viewport.setScrollMode(mode);
	}
}
