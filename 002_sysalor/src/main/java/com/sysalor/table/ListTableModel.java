package com.sysalor.table;

import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * ubersicht eines erweiterten TableModels
 *
*/
public interface ListTableModel extends TableModel {


    /**
     * Add a row to the table
     * @param o row object to add
     */
    public void addRow(Object o);

    /**
     * Add a List of rows to the table
     * 
     * @param rows List of rows to add
     */
    public void addRows(List rows);


    /**
     *  removes all rows from table.
     */
    public void clear();

    /**
     * Notifies all listeners that one cell has been updated.
     * @param row row index of the cell which has been updated
     * @param column column index of the cell which has been updated
     */
    public void fireTableCellUpdated(int row, int column);

    /**
     * Notifies all listeners that the table's data has changed.
     * @param e the TableModelEvent.
     */
    public void fireTableChanged(TableModelEvent e);


    /**
     * Notifies all listeners that the table's data has changed.
     */
    public void fireTableDataChanged();


    /**
     * Notifies all listeners that rows have been deleted.
     * @param firstRow first row index of the row which has been deleted
     * @param lastRow last row index of the row which has been deleted
     */
    public void fireTableRowsDeleted(int firstRow, int lastRow);

    /**
     * Notifies all listeners that rows have been inserted.
     * @param firstRow first row index of the row which has been inserted
     * @param lastRow last row index of the row which has been inserted
     */
    public void fireTableRowsInserted(int firstRow, int lastRow);

    /**
     * Notifies all listeners that rows have been updated.
     * @param firstRow first row index of the row which has been updated
     * @param lastRow last row index of the row which has been updated
     */
    public void fireTableRowsUpdated(int firstRow, int lastRow);


    /**
     * Notifies all listeners that the table's structure has changed,
     * ie. cols/rows added/removed
     */
    public void fireTableStructureChanged();

    /**
     *@param o row object
     *@param row row index
     *@return Object
     */
    public Object getCellValue(Object o, int row);

    /**
     *@return List of rows
     */
    public List getRows();

    /**
     * Remove a row from the table.
     * 
     * @param index row index 
     */
    public void removeRow(int index);


    /**
     * Remove rows from the table.
     * 
     * @param index row indices to remove 
     */
    public void removeRows(int[] index);


}
