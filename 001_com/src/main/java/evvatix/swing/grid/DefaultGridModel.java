package evvatix.swing.grid;

import evvatix.script.CellFormula;
import evvatix.swing.DsCell;
import evvatix.util.Obj;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A grid model that keeps its values in vectors.
 */
public class DefaultGridModel extends DefaultTableModel implements GridModel {

	public DefaultGridModel(int rowCount, int columnCount) {
		super(rowCount, columnCount);
	}

	/**
	 * The value a cell sorts by: a cell's value, a formula's result.
	 */
	static Object sortValue(Object value) {
		if (value instanceof DsCell) {
			value = ((DsCell)value).getValue();
		}
		if (value instanceof CellFormula) {
			value = ((CellFormula)value).getValue();
		}
		return value;
	}

	/**
	 * A comparator of rows (each a Vector or a row index looked up in the model) by one column.
	 */
	static Comparator rowComparator(final javax.swing.table.TableModel model, final int column, int order) {
		final boolean descending = (order & 3) != 2;
		final boolean caseSensitive = (order & 4) != 0;
		return new Comparator() {
			public int compare(Object a, Object b) {
				Object v1 = (a instanceof Vector) ? ((Vector)a).get(column) : model.getValueAt(((Integer)a).intValue(), column);
				Object v2 = (b instanceof Vector) ? ((Vector)b).get(column) : model.getValueAt(((Integer)b).intValue(), column);
				int result = Obj.compare(sortValue(v1), sortValue(v2), caseSensitive);
				return descending ? -result : result;
			}
		};
	}

	public void sort(int column, int order) {
		if (column < 0 || column >= getColumnCount()) {
			return;
		}
		Collections.sort(dataVector, rowComparator(this, column, order));
		fireTableDataChanged();
	}
}
