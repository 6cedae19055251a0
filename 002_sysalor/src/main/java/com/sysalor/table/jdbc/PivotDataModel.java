/*
 * Table model that can also count pivot rows and fetch them by range.
 */
package com.sysalor.table.jdbc;

import java.util.List;

import javax.swing.table.TableModel;

public interface PivotDataModel extends TableModel {
    int getPivotRowCount();

    List fetchPivotRows(int startRow, int endRow);
}
