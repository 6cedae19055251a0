/*
 * A Swing table cell editor built on a combo box whose reported screen x is shifted by the
 * horizontal scroll of an enclosing FrozenTableScrollPane. Every constructor ends in the JComboBox
 * one, which hands the box to DefaultCellEditor and then runs LicenseChecker.ensureChecked. Only
 * boxes built by the no-argument and String[] constructors get the shifted location; a box passed
 * in directly is used as it is.
 */
package com.sysalor.editor;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.FrozenTableScrollPane;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class ComboCellEditor extends DefaultCellEditor
{
    public ComboCellEditor()
    {
        this(new LocationComboBox());
    }


    public ComboCellEditor(String[] items)
    {
        this(new LocationComboBox(items));
    }


    public ComboCellEditor(JComboBox comboBox)
    {
        super(comboBox);

        LicenseChecker.ensureChecked();
    }


    /**
     * Casts the component DefaultCellEditor holds; every constructor passes a JComboBox, so the
     * cast holds.
     */
    public JComboBox getComboBox()
    {
        return (JComboBox)getComponent();
    }


    private static class LocationComboBox extends JComboBox
    {
        private LocationComboBox()
        {
            super();
        }


        private LocationComboBox(String[] items)
        {
            super(items);
        }


        /**
         * Walks up the parents to the first FrozenTableScrollPane; with none above, the normal
         * screen location is returned unchanged.
         */
        public Point getLocationOnScreen()
        {
            Point location = super.getLocationOnScreen();

            for (Component component = this; component != null; )
            {
                if (!(component instanceof FrozenTableScrollPane))
                {
                    component = component.getParent();
                }
                else
                {
                    FrozenTableScrollPane scrollPane = (FrozenTableScrollPane)component;

                    Rectangle bounds = getBounds();
                    Rectangle paneBounds = scrollPane.getBounds();

                    int originalX = location.x;
                    // Sums the box's and the pane's x offsets, and the gap between that sum and
                    // toScrolledX of it is taken off the screen x. For example, bounds.x 100 and
                    // pane x 10 give 110, and if toScrolledX returns 80 the location moves 30
                    // pixels left.
                    int x = bounds.x + paneBounds.x;
                    int scrolledX = scrollPane.toScrolledX(x);

                    location.x = originalX - (x - scrolledX);

                    break;
                }
            }
            return location;
        }
    }
}
