/*
 * Keeps an ordered, growable list of column definitions as three parallel arrays of names, types
 * and labels, with size counting the entries in use. addColumn fills in defaults, Object for a
 * missing type and the name for a missing label, and grows all three arrays together. The getters
 * read the entry at an index, valid from 0 to getColumnCount4()-1.
 */
package com.sysalor.table.jdbc;

import com.sysalor.license.keys.LicenseChecker;

public class ColumnInfo implements ColumnSource {
    protected String[] columnNames;
    protected Class[] columnTypes;
    protected String[] columnLabels;
    /**
     * Number of columns in use; array slots at or beyond it are spare capacity.
     */
    private int size;

    public ColumnInfo() {
        this(new String[0]);
    }

    public ColumnInfo(String[] strings) {
        this(strings, (Class[]) null);
    }

    public ColumnInfo(String[] strings, Class[] classArray) {
        this(strings, classArray, (String[]) null);
    }

    /**
     * The class and label arrays may be null, in which case every column gets addColumn's
     * defaults. When given, they must be at least as long as the names array, or the loop throws
     * ArrayIndexOutOfBoundsException. The arrays start at length 1 and grow as columns are added.
     */
    public ColumnInfo(String[] strings, Class[] classArray, String[] strings1) {
        LicenseChecker.ensureChecked();
        this.columnNames = new String[1];
        this.columnTypes = new Class[1];
        this.columnLabels = new String[1];
        if (classArray == null) {
            classArray = new Class[strings.length];
        }
        if (strings1 == null) {
            strings1 = new String[strings.length];
        }
        for (int i = 0; i < strings.length; i++) {
            addColumn(strings[i], classArray[i], strings1[i]);
        }
    }

    /**
     * Appends at position size; duplicate names are accepted.
     */
    public void addColumn(String name, Class columnClass, String label) {
        ensureCapacity(size + 1);
        columnNames[size] = name;
        Class[] array = columnTypes;
        int index = size;
        Class columnType = columnClass;
        if (columnClass == null) {
            columnType = Object.class;
        }
        array[index] = columnType;
        columnLabels[size] = label == null ? name : label;
        size++;
    }

    /**
     * Resets only the count; the arrays keep their capacity and old entries, which later addColumn
     * calls overwrite.
     */
    protected void clear() {
        size = 0;
    }

    /**
     * All three arrays are replaced together so they keep the same length. The new length is
     * len*3/2+1, or minCapacity if that is larger, so adding columns one at a time gives lengths
     * 1, 2, 4, 7, 11. Only the first size entries are copied.
     */
    private void ensureCapacity(int minCapacity) {
        int len = columnNames.length;
        if (minCapacity > len) {
            int newLen = (len * 3) / 2 + 1;
            if (newLen < minCapacity) {
                newLen = minCapacity;
            }
            String[] oldStrings = columnNames;
            columnNames = new String[newLen];
            System.arraycopy(oldStrings, 0, columnNames, 0, size);
            Class[] oldClasses = columnTypes;
            columnTypes = new Class[newLen];
            System.arraycopy(oldClasses, 0, columnTypes, 0, size);
            String[] oldLabels = columnLabels;
            columnLabels = new String[newLen];
            System.arraycopy(oldLabels, 0, columnLabels, 0, size);
        }
    }

    public Class getColumnType(int index) {
        return columnTypes[index];
    }

    public int getColumnCount4() {
        return size;
    }

    public String getColumnName4(int index) {
        return columnNames[index];
    }

    public String getColumnLabel(int index) {
        return columnLabels[index];
    }
}
