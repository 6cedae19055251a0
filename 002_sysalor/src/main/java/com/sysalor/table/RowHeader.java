/*
 * Lets a row header supply the component that shows it and be bound to the table it labels.
 */
package com.sysalor.table;

import java.awt.Component;

import javax.swing.JTable;

public interface RowHeader {

    Component getView();

    void setTable(JTable table);
}
