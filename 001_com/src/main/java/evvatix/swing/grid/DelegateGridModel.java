package evvatix.swing.grid;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Lets a DsGrid show any TableModel. Sorting only changes the order in which the rows of the
 * model are shown; a change in the model shows them in its own order again. Rows and columns are
 * added and removed only in a DefaultTableModel.
 */
public class DelegateGridModel extends AbstractTableModel implements GridModel, TableModelListener {
	private TableModel model;
	/** The model row shown in each row, or null for the model's order. */
	private Integer[] rows = null;

	public DelegateGridModel(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
	}

	public TableModel getModel() {
		return model;
	}

	private int modelRow(int row) {
		return (rows == null) ? row : rows[row].intValue();
	}

	public void tableChanged(TableModelEvent e) {
		rows = null;
		fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(modelRow(row), column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(modelRow(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, modelRow(row), column);
	}

	private DefaultTableModel resizable() {
		if (model instanceof DefaultTableModel) {
			return (DefaultTableModel)model;
		}
		throw new UnsupportedOperationException("the rows and columns of " + model.getClass().getName() + " are fixed");
	}

	public void setRowCount(int rowCount) {
		resizable().setRowCount(rowCount);
	}

	public void setColumnCount(int columnCount) {
		resizable().setColumnCount(columnCount);
	}

	public void addColumn(Object columnName) {
		resizable().addColumn(columnName);
	}

	public void insertRow(int row, Vector rowData) {
		resizable().insertRow(row < getRowCount() ? modelRow(row) : row, rowData);
	}

	public void removeRow(int row) {
		resizable().removeRow(modelRow(row));
	}

	public void sort(int column, int order) {
		if (column < 0 || column >= getColumnCount()) {
			return;
		}
		Integer[] order2 = new Integer[getRowCount()];
		for (int i = 0; i < order2.length; i++) {
			order2[i] = Integer.valueOf(i);
		}
		Arrays.sort(order2, DefaultGridModel.rowComparator(model, column, order));
		rows = order2;
		fireTableDataChanged();
	}
}
