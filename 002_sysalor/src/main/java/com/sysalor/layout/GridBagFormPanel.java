/*
 * Lays out label/field pairs in a GridBagLayout by reusing one mutable GridBagConstraints template
 * and tracking the last pair added. A new row puts the label on one grid row and its field on the
 * row below, both spanning the rest of the width. SAME_ROW puts a pair to the right of the last
 * one and narrows the earlier pairs so they share the row. Each placement reads the cell of the
 * last field or label back from the layout, so rows must be added in order, and SAME_ROW needs an
 * earlier row to exist.
 */
package com.sysalor.layout;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 *  Panel with a GridBag layout, a label column and a field column. Modify the
 *  {@link java.awt.GridBagConstraints} instance if you want something different
 *  (eg, to modify the insets).
 *
 */

public class GridBagFormPanel extends FormPanel {

    //  FIELDS  -----------------------------------------------------
    private GridBagLayout layout = null;
    /**
     * One template reused for every add and changed in place between them.
     */
    private GridBagConstraints constraints = null;

    /**
     * The most recently added field and label, whose cells decide where the next row goes; after a
     * field-only row, lastLabel is an unattached blank label.
     */
    private Component lastField = null;
    private JLabel lastLabel = null;

    /**
     * The pair before the last one, set on each SAME_ROW add; the next SAME_ROW add cuts its width
     * to one cell.
     */
    private Component previousField = null;
    private JLabel previousLabel = null;

    //  CONSTRUCTOR  ---------------------------------------------------------
    public GridBagFormPanel() {
        LicenseChecker.ensureChecked();
        layout = new GridBagLayout();

        constraints = new GridBagConstraints();
        // Cells hug the top-left and stretch across, weightx 1.0 on every cell shares spare width
        // among columns, and insets.right 5 keeps a gap between columns.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 0;
        constraints.insets.right = 5;
        constraints.weightx = 1.0;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        setLayout(layout);
    }

    //  PUBLIC METHODS  ------------------------------------------------------
    /**
     *  Adds a label/field combination to the panel.
     *
     * @param  labelText text for the label, or null to add the field alone
     * @param  field field to add
     * @param  position intended location of label/field combination
     */
    public void addRow(String labelText, JComponent field, int position) {

        // A null label routes to addFieldOnly, which gives the field one grid row with no label
        // row above it.
        if (labelText == null) {
            addFieldOnly(field, position);
            return;
        }

        JLabel label = null;
        if (htmlLabels) {
            label = ComponentFactory.createLabel(labelText);
        } else {
            label = ComponentFactory.createLabel2(labelText);
        }
        label.setAlignmentX(Component.RIGHT_ALIGNMENT);
        label.setAlignmentY(Component.BOTTOM_ALIGNMENT);

        field.setAlignmentX(Component.LEFT_ALIGNMENT);
        field.setAlignmentY(Component.BOTTOM_ALIGNMENT);

        // Add components based on position
        if (position == NEW_ROW_ALT) {
            // REMAINDER makes each of the two components end its grid row, so it spans the full
            // width until a SAME_ROW pair narrows it.
            constraints.gridwidth = GridBagConstraints.REMAINDER;

            // Only the first add sees a null lastField; with the constructor's defaults the label
            // lands in row 0, column 0 and the field in row 1.
            if (lastField == null) {
                addComponent(label);
                constraints.gridy = 1;
                addComponent(field);
            } else {
                // getConstraints returns a copy, read here only for the last field's row: if that
                // field is in row 3, the label goes to row 4 and its field to row 5.
                GridBagConstraints lastFieldConstraints =
                        layout.getConstraints(lastField);
                constraints.gridx = 0;
                constraints.gridy = lastFieldConstraints.gridy + 1;
                addComponent(label);
                constraints.gridy++;
                addComponent(field);
            }

        } else if (position == NEW_ROW) {
            constraints.gridwidth = GridBagConstraints.REMAINDER;

            if (lastField == null) {
                addComponent(label);
                constraints.gridy = 1;
                addComponent(field);
            } else {
                GridBagConstraints lastFieldConstraints =
                        layout.getConstraints(lastField);
                constraints.gridx = 0;
                constraints.gridy = lastFieldConstraints.gridy + 1;
                addComponent(label);
                constraints.gridy++;
                addComponent(field);
            }

        } else if (position == SAME_ROW) {
            // Reads the last label's cell, so at least one row must already exist; the new label
            // goes one column to its right on the same grid row.
            GridBagConstraints lastLabelConstraints =
                    layout.getConstraints(lastLabel);
            constraints.gridx = lastLabelConstraints.gridx + 1;
            constraints.gridy = lastLabelConstraints.gridy;
            // RELATIVE marks the old label as next-to-last in its row, and the edited copy has to
            // be written back with setConstraints to take effect.
            lastLabelConstraints.gridwidth = GridBagConstraints.RELATIVE;
            layout.setConstraints(lastLabel, lastLabelConstraints);

            constraints.gridwidth = GridBagConstraints.REMAINDER;
            addComponent(label);

            GridBagConstraints lastFieldConstraints =
                    layout.getConstraints(lastField);
            constraints.gridx = lastFieldConstraints.gridx + 1;
            // The field goes in the row under its label, also beside a field added without a label.
            constraints.gridy = lastLabelConstraints.gridy + 1;
            lastFieldConstraints.gridwidth = GridBagConstraints.RELATIVE;
            layout.setConstraints(lastField, lastFieldConstraints);

            addComponent(field);

            // previous components of this row now span a single cell
            if (previousLabel != null) {
                GridBagConstraints previousLabelConstraints =
                        layout.getConstraints(previousLabel);
                // Width 1 on the pair two back leaves only the newest two pairs as RELATIVE and
                // REMAINDER: with three pairs in a row, columns 0, 1 and 2 get widths 1, RELATIVE
                // and REMAINDER.
                previousLabelConstraints.gridwidth = 1;
                layout.setConstraints(previousLabel, previousLabelConstraints);

                GridBagConstraints previousFieldConstraints =
                        layout.getConstraints(previousField);
                previousFieldConstraints.gridwidth = 1;
                layout.setConstraints(previousField, previousFieldConstraints);
            }

            previousLabel = lastLabel;
            previousField = lastField;
        } else {
            // Any other position value throws before anything is added and before lastField and
            // lastLabel change.
            throw new IllegalArgumentException();
        }

        lastField = field;
        lastLabel = label;
    }

    /**
     * Places a field without a label in a single grid row: new rows go one row below the last
     * field, while SAME_ROW puts it one column right of the last field.
     */
    private void addFieldOnly(JComponent field, int position) {
        field.setAlignmentX(Component.LEFT_ALIGNMENT);
        field.setAlignmentY(Component.BOTTOM_ALIGNMENT);

        // Add components based on position
        if (position == NEW_ROW_ALT) {
            constraints.gridwidth = GridBagConstraints.REMAINDER;

            if (lastField == null) {
                addComponent(field);
            } else {
                GridBagConstraints lastFieldConstraints =
                        layout.getConstraints(lastField);
                constraints.gridx = 0;
                constraints.gridy = lastFieldConstraints.gridy + 1;

                addComponent(field);
            }

        } else if (position == NEW_ROW) {
            constraints.gridwidth = GridBagConstraints.REMAINDER;

            if (lastField == null) {
                addComponent(field);
            } else {
                GridBagConstraints lastFieldConstraints =
                        layout.getConstraints(lastField);
                constraints.gridx = 0;
                constraints.gridy = lastFieldConstraints.gridy + 1;

                addComponent(field);
            }

        } else if (position == SAME_ROW) {
            // Unlike a labelled pair, the field shares the last field's own grid row: a field at
            // column 0, row 1 gets its neighbour at column 1, row 1.
            GridBagConstraints lastFieldConstraints =
                    layout.getConstraints(lastField);
            constraints.gridx = lastFieldConstraints.gridx + 1;
            constraints.gridy = lastFieldConstraints.gridy;
            lastFieldConstraints.gridwidth = GridBagConstraints.RELATIVE;

            layout.setConstraints(lastField, lastFieldConstraints);

            addComponent(field);

            // previous components of this row now span a single cell
            if (previousLabel != null) {
                GridBagConstraints previousLabelConstraints =
                        layout.getConstraints(previousLabel);
                previousLabelConstraints.gridwidth = 1;
                layout.setConstraints(previousLabel, previousLabelConstraints);

                GridBagConstraints previousFieldConstraints =
                        layout.getConstraints(previousField);
                previousFieldConstraints.gridwidth = 1;
                layout.setConstraints(previousField, previousFieldConstraints);
            }

            previousLabel = lastLabel;
            previousField = lastField;
        } else {
            throw new IllegalArgumentException();
        }

        lastField = field;
        // A blank label that is never added to the panel. It keeps lastLabel from pointing at the
        // label of an earlier row. It takes the field's cell, so a later pair lines up beside it.
        lastLabel = new JLabel();
        layout.setConstraints(lastLabel, layout.getConstraints(field));
    }

    /**
     * setConstraints stores a copy of the template, so later edits to the template affect only
     * components added afterwards.
     */
    private void addComponent(Component comp) {
        layout.setConstraints(comp, constraints);
        add(comp);
    }

    //  ACCESSORS  ----------------------------------------------------------
    public GridBagConstraints getConstraints() {
        // Returns the live template; edits apply to every component added from then on, not to
        // those already placed.
        return constraints;
    }

    public Insets getInsets() {
        // The panel reports the template's insets object as its own, so the cell padding (right 5
        // by default) also pads the panel's edges, and editing either one changes both.
        return constraints.insets;
    }
}
