/*
 * Mutable row and column pair for a table cell, with negative constants for special positions;
 * each constructor runs the license check before storing.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

public class CellPosition {
	protected int row;
	protected int column;
	public static final int NONE = -1;
	public static final int UNDEFINED = -2;
	public static final int DEFAULT = -3;

	public CellPosition() {
		// Starts as row DEFAULT, column UNDEFINED.
		this(-3, -2);
	}

	public CellPosition(int row, int column) {
		LicenseChecker.ensureChecked();
		this.row = row;
		this.column = column;
	}

	public int getColumn() {
		return this.column;
	}

	public int getRow() {
		return this.row;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void setRow(int row) {
		this.row = row;
	}
}
