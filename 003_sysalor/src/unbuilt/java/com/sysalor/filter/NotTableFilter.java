/*
 * Inverts another TableFilter: both filter forms return the opposite of the wrapped filter's
 * answer. setColumn is passed down, so the inner filter reads the same column as this one.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import javax.swing.table.TableModel;

public class NotTableFilter extends TableFilter {
	protected TableFilter tableFilter;

	public NotTableFilter(TableFilter tf) {
		// Reads tf.getFilter() before the field is set, so tf must not be null.
		super(tf.getFilter());
        LicenseChecker.ensureChecked();
        tableFilter = tf;
	}
    
  /**
   * Exceptions from the wrapped filter pass through, e.g. the unsupported object form of
   * ListTableFilter.
   */
  public boolean filter(ListTableModel ltm, Object o) {
    return(!tableFilter.filter(ltm,o));
  }

	public TableFilter getTableFilter() {
		return(tableFilter);	
	}

	public void setColumn(int i) {
		super.setColumn(i);
		tableFilter.setColumn(i);
	}

  public boolean filter(TableModel tm, int rowIndex) {
    return(!tableFilter.filter(tm,rowIndex));
  }
}
