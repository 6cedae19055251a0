/*
 * Acts as a CellFactory that hands back one shared CellPosition for every cell, ignoring table,
 * row and column; setRenderer swaps that shared instance.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.JTable;

public class RendererHolder
	implements CellFactory
{

	public RendererHolder()
	{
		LicenseChecker.ensureChecked();
		renderer = new CellPosition();
	}

	public CellPosition getRenderer()
	{
		return renderer;
	}

	public CellPosition createCell(JTable table, int row, int col)
	{
		return renderer;
	}

	public void setRenderer(CellPosition renderer)
	{
		this.renderer = renderer;
	}

	protected CellPosition renderer;
}
