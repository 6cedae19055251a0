/*
 * Lays out form rows in a GridBagLayout, each label in one grid row and its component in the row
 * below. One GridBagConstraints object is reused for every add: each call changes some of its
 * fields and keeps the rest from the previous row. Because setConstraints stores a copy, later
 * edits do not move components already added. lastLabel and lastComponent remember the latest pair
 * so that a SIDE_BY_SIDE row can go to its right, and prevLabel and prevComponent remember the
 * pair before that.
 */
package com.sysalor.swing;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class GridBagFormPanel extends FormPanel {

    //
    // private
    //
    private GridBagLayout layout = null;
    private GridBagConstraints constraints = null;
    private Component lastComponent = null;
    private JLabel lastLabel = null;
    private Component prevComponent = null;
    private JLabel prevLabel = null;

    //
    // public
    //
    public GridBagFormPanel() {
        // Right insets of 5 leave 5 pixels after each cell. weightx 1 with HORIZONTAL fill makes
        // every component share extra width and stretch across its cell.
        LicenseChecker.ensureChecked();
        layout = new GridBagLayout();
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 0;
        constraints.insets.right = 5;
        constraints.weightx = 1.0;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        setLayout( layout );
    }

    /**
     * Here rightAlignLabels picks a bold label when true and a plain one when false; the label's
     * alignment is 1.0 either way. A null text adds the component alone through addComponent.
     */
    public void addRow( String text, JComponent component, int format ) {
        if ( text == null ) {
            addComponent( component, format );
            return;
        }
        JLabel label = null;
        if ( rightAlignLabels ) {
            label = ComponentFactory.createBoldLabel( text );
        } else {
            label = ComponentFactory.createLabel( text );
        }
        label.setAlignmentX( 1.0f );
        label.setAlignmentY( 1.0f );
        component.setAlignmentX( 0.0f );
        component.setAlignmentY( 1.0f );
        // Needs an earlier row, because it reads the constraints of lastLabel and lastComponent.
        // After a STACKED_FULL row with its label at 0,0 and component at 0,1, the new label goes
        // to 1,0 and its component to 1,1, each as REMAINDER, while the earlier pair becomes
        // RELATIVE and ends just before them. The pair before that, if any, gets width 1.
        if ( format == SIDE_BY_SIDE ) {
            // getConstraints returns a copy, so a change takes effect only once it is written back
            // with setConstraints.
            GridBagConstraints lastConstraints = layout.getConstraints( lastLabel );
            constraints.gridx = lastConstraints.gridx + 1;
            constraints.gridy = lastConstraints.gridy;
            lastConstraints.gridwidth = GridBagConstraints.RELATIVE;
            layout.setConstraints( lastLabel, lastConstraints );
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            addToLayout( label );
            lastConstraints = layout.getConstraints( lastComponent );
            constraints.gridx = lastConstraints.gridx+1;
            // The component goes in the row under its label, also beside a component without a label.
            constraints.gridy++;
            lastConstraints.gridwidth = GridBagConstraints.RELATIVE;
            layout.setConstraints( lastComponent, lastConstraints );
            addToLayout( component );
            if ( prevLabel != null ) {
                lastConstraints = layout.getConstraints( prevLabel );
                lastConstraints.gridwidth = 1;
                layout.setConstraints( prevLabel, lastConstraints );
                lastConstraints = layout.getConstraints( prevComponent );
                lastConstraints.gridwidth = 1;
                layout.setConstraints( prevComponent, lastConstraints );
            }
            prevLabel = lastLabel;
            prevComponent = lastComponent;
        } else if ( format == STACKED ) {
            // A gridwidth of 0 is REMAINDER, so the label and the component each take the rest of
            // their row. The first row uses the starting constraints, 0,0 and then 0,1. Later rows
            // start just under the last component, e.g. a component at gridy 3 puts the label at 4
            // and the new component at 5.
            constraints.gridwidth = 0;
            if ( lastComponent == null) {
                addToLayout( label );
                constraints.gridy = 1;
                addToLayout( component );
            } else {
                GridBagConstraints lastConstraints = layout.getConstraints( lastComponent );
                constraints.gridx = 0;
                constraints.gridy = lastConstraints.gridy+1;
                addToLayout( label );
                constraints.gridy++;
                addToLayout( component );
            }
        } else if ( format == STACKED_FULL ) {
            constraints.gridwidth = 0;
            if ( lastComponent == null) {
                addToLayout( label );
                constraints.gridy = 1;
                addToLayout( component );
            } else {
                GridBagConstraints lastConstraints = layout.getConstraints( lastComponent );
                constraints.gridx = 0;
                constraints.gridy = lastConstraints.gridy+1;
                addToLayout( label );
                constraints.gridy++;
                addToLayout( component );
            }
        } else {
            throw new IllegalArgumentException();
        }
        lastComponent = component;
        lastLabel  = label;
    }

    /**
     * A row without a label: the component alone takes the cell a label would have. Stacked
     * formats put it right under the last component; SIDE_BY_SIDE puts it in the next column of
     * the last component's row.
     */
    private void addComponent( JComponent component, int format ) {
        component.setAlignmentX( 0.0f );
        component.setAlignmentY( 1.0f );
        if ( format == SIDE_BY_SIDE ) {
            GridBagConstraints lastConstraints = layout.getConstraints( lastComponent );
            constraints.gridx = lastConstraints.gridx + 1;
            constraints.gridy = lastConstraints.gridy;
            lastConstraints.gridwidth = GridBagConstraints.RELATIVE;
            layout.setConstraints( lastComponent, lastConstraints );
            addToLayout( component );
            if ( prevLabel != null ) {
                lastConstraints = layout.getConstraints( prevLabel );
                lastConstraints.gridwidth = 1;
                layout.setConstraints( prevLabel, lastConstraints );
                lastConstraints = layout.getConstraints( prevComponent );
                lastConstraints.gridwidth = 1;
                layout.setConstraints( prevComponent, lastConstraints );
            }
            prevLabel = lastLabel;
            prevComponent = lastComponent;
        } else if ( format == STACKED ) {
            constraints.gridwidth = 0;
            if ( lastComponent == null) {
                addToLayout( component );
            } else {
                GridBagConstraints lastConstraints = layout.getConstraints( lastComponent );
                constraints.gridx = 0;
                constraints.gridy = lastConstraints.gridy+1;
                addToLayout( component );
            }
        } else if ( format == STACKED_FULL ) {
            constraints.gridwidth = 0;
            if ( lastComponent == null) {
                addToLayout( component );
            } else {
                GridBagConstraints lastConstraints = layout.getConstraints( lastComponent );
                constraints.gridx = 0;
                constraints.gridy = lastConstraints.gridy+1;
                addToLayout( component );
            }
        } else {
            throw new IllegalArgumentException();
        }
        lastComponent = component;
        // A new label that is never added to the panel, so lastLabel stays non-null after a row
        // without a label. It takes the component's cell, so a later pair lines up beside it.
        lastLabel = new JLabel();
        layout.setConstraints( lastLabel, layout.getConstraints( component ) );
    }

    private void addToLayout( Component component ) {
        layout.setConstraints( component, constraints );
        add( component );
    }

    /**
     * Returns the live constraints, not a copy, so changes apply to every row added afterwards.
     */
    public GridBagConstraints getConstraints() {
        return constraints;
    }

    /**
     * The panel's insets are the same Insets object the constraints carry, with top 0 and right 5
     * from the constructor, so a change to one is a change to the other and affects rows added
     * later.
     */
    public Insets getInsets() {
        return constraints.insets;
    }

}
