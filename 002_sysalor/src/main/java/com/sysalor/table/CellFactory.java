package com.sysalor.table;

import javax.swing.JTable;

/**
 * Provides a {@link CellPosition} for a given {@link JTable} cell.
 */
public interface CellFactory
{

    /**
     * Returns the requested {@link CellPosition}.
     * 
     * @param table the {@link JTable} in question.
     * @param row the table cell row of the requested cell position.
     * @param column  the table cell column of the requested cell position.
     * @return  the {@link CellPosition} for the given table cell.
     */
    public CellPosition createCell(JTable table, int row, int column);
}
