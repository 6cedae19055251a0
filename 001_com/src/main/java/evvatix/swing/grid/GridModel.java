package evvatix.swing.grid;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * The data model of a DsGrid: a table model that can grow, shrink and sort its rows.
 */
public interface GridModel extends TableModel {

	void setRowCount(int rowCount);

	void setColumnCount(int columnCount);

	void addColumn(Object columnName);

	void insertRow(int row, Vector<?> rowData);

	void removeRow(int row);

	/**
	 * Sorts the rows by the values of a column.
	 * @param order 2 ascending, 3 descending; with 4 added, text compares case-sensitively
	 */
	void sort(int column, int order);
}
