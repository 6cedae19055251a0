package com.sysalor.table;

/**
 * A (model) object that supplies names and types for data columns.
 *
 */
public interface ColumnSpec {

  /**
   * Returns the class of the column's data.
   *
   * @param column The column index.
   * @return The column data type.
   */
  public Class getColumnType(int column);

  /**
   * Returns the number of columns.
   *
   * @return the number of columns.
   */
  public int getColumnCount4();


  /**
   * Returns the name of the specified column in this model.
   *
   * @param i the column index (0 to getColumnCount()-1)
   * @return the column name
   */
  public String getColumnName4(int i);

}
