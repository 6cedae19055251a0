/*
 * Maps each PersonDetails row object onto eight typed columns for an ObjectTableModel, reading and
 * writing its fields directly. The header names, COLUMN_CLASSES and both switch statements share
 * one column order, so a change to one must be made in all four.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ObjectTableModel;

import java.util.Date;

/**
 * One PersonDetails per row, one column per field in declaration order.
 */
public class PersonTableModel extends ObjectTableModel
{
    /**
     * Indexed by column, so a column outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    private static final Class[] COLUMN_CLASSES = { String.class, String.class, String.class,
            Boolean.class, Integer.class, Date.class, Float.class, Integer.class };

    public PersonTableModel()
    {
        super(new String[] { "Name", "Country", "Telephone", "Married", "Weight",
                "Date of Birth", "Funds", "Capacity" });
        LicenseChecker.ensureChecked();
    }

    public Class getColumnClass(int column)
    {
        return COLUMN_CLASSES[column];
    }

    public Object getValueAt(Object row, int column)
    {
        PersonDetails p = (PersonDetails) row;
        switch (column)
        {
            case 0: return p.name;
            case 1: return p.country;
            case 2: return p.tel;
            case 3: return p.married;
            case 4: return p.weight;
            case 5: return p.dob;
            case 6: return p.funds;
            case 7: return p.capacity;
        }
        // A column outside 0 to 7 yields null.
        return null;
    }

    public void setValueAt(Object row, Object value, int column)
    {
        PersonDetails p = (PersonDetails) row;
        // Each value is cast to its column's class, so a String given for column 4 throws
        // ClassCastException; an unknown column changes nothing.
        switch (column)
        {
            case 0: p.name = (String) value; break;
            case 1: p.country = (String) value; break;
            case 2: p.tel = (String) value; break;
            case 3: p.married = (Boolean) value; break;
            case 4: p.weight = (Integer) value; break;
            case 5: p.dob = (Date) value; break;
            case 6: p.funds = (Float) value; break;
            case 7: p.capacity = (Integer) value; break;
        }
    }
}
