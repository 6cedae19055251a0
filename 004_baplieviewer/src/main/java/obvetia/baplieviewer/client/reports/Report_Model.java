package obvetia.baplieviewer.client.reports;

import com.sysalor.table.ObjectTableModel;

import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Read-only table model whose rows are ArrayLists, one element per column.
 */
public class Report_Model extends ObjectTableModel {

    private JFrame objFrame;

    String type = "";

    /**

     * Used to set the table header

     * @param Header

     */

    public Report_Model(String[] Header) {

        super(Header);

    }

    /**

     * Checks the cell is editable or not

     * @return boolean

     */

    public boolean isCellEditable(int iRow, int iCol) {

        // No cell can be edited from the table.
        return false;

    }

    /**

     * Used to get the value of the cell

     * @param o

     * @return Object

     */

    public Object getValueAt(Object o, int index) {

        java.util.ArrayList td = (java.util.ArrayList) o;

        Object ret = null;

        if (td != null && td.size() != 0) {

            try {

                if (td.get(index) != null) {

                    ret = td.get(index);

                } else {

                    ret = "";

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        return ret;

    }

    /**
     * Writes into the row list itself; an index past its end throws, since nothing catches it
     * here.
     */
    public void setValueAt(Object o, Object value, int index) {

        java.util.ArrayList td = (java.util.ArrayList) o;

        if (td != null && td.size() != 0) {

            td.set(index, value);

        }

    }



}
