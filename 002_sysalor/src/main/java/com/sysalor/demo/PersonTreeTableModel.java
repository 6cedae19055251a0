/*
 * Tree table model whose column names, classes and cell reads and writes are borrowed from a
 * PersonTableModel; it can start with random rows from a PersonDataFeeder.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree3.UserObjectTreeTableModel;

public class PersonTreeTableModel extends UserObjectTreeTableModel
{
    public PersonTreeTableModel()
    {
        this(0);
    }

    public PersonTreeTableModel(int count)
    {
        super();
        LicenseChecker.ensureChecked();
        personTableModel = new PersonTableModel();

        // Names and classes are copied once here, so getColumnClass answers from these arrays
        // afterwards.
        columnNames = new String[personTableModel.getColumnCount()];
        columnClasses = new Class[personTableModel.getColumnCount()];

        for (int i = 0; i < personTableModel.getColumnCount(); i++)
        {
            columnNames[i] = personTableModel.getColumnName(i);
            columnClasses[i] = personTableModel.getColumnClass(i);
        }

        // random rows
        if (count > 0)
            addRows(new PersonDataFeeder().createObjects(count));
    }

    public Class getColumnClass(int column)
    {
        return columnClasses[column];
    }

    public Object getObjectAt(Object obj, int column)
    {
        return personTableModel.getValueAt(obj, column);
    }

    public boolean isCellEditable(Object obj, int column)
    {
        return true;
    }

    public void setObjectAt(Object obj, Object newVal, int column)
    {
        // The delegate takes its arguments in a different order: the new value first, then the row
        // object.
        personTableModel.setValueAt(newVal, obj, column);
    }

    PersonTableModel personTableModel;
}
