package com.sysalor.render;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.DefaultRenderer;

/**
 *
 * <b>Title: </b>ProgressBarCellRenderer<br>
 * <br>
 * <b>Description: </b>Enables a JTable renderer to paint JProgressBars which<br>
 * represent an integer fill value instead of a String value.<br>
 * 
 */
public class ProgressBarCellRenderer extends DefaultRenderer implements TableCellRenderer 
{
    // == Fields =============================================================
    /** the progress bar used for painting */
    protected JProgressBar progressBar;

    // == Constructors ======================================================
    /**
     * Constructs an instance of <code>ProgressBarCellRenderer</code>.
     *
     */
    public ProgressBarCellRenderer() {
        // Only this constructor enables the percentage string, but updateUI enables it on a
        // supplied bar as well.
        this(new JProgressBar());
        progressBar.setStringPainted(true);
    }

    /**
     * Constructs an instance of <code>ProgressBarCellRenderer</code>.
     *
     * @param p the progress bar used for painting
     */
    public ProgressBarCellRenderer(JProgressBar p) {
        LicenseChecker.ensureChecked();
        this.progressBar = p;
    }

    // == Methods ======================================================

    /**
     * Returns the <code>JProgressBar</code> used to display
     * fill values.
     *
     * @return <code>JProgressBar</code>
     */
    public JProgressBar getProgressBar() {
        return (progressBar);
    }

    /**
     * Assigns backgrounds and sets the progress bar value from the
     * cell value. Returns the progressBar which performs the actual
     * rendering.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasDimensions, int row, int col) {
        // Run for its effect on the label state. The progress bar is what gets painted.
        super.getTableCellRendererComponent(table,
            value,
            isSelected,
            hasDimensions,
            row,
            col);

        if (isSelected) {
            java.awt.Color bcolor = table.getSelectionBackground();

            if (bcolor != null) {
                // The darker shade of the selection background is used. A null selection
                // background leaves the bar's previous background.
                progressBar.setBackground(bcolor.darker());
            }
        } else {
            progressBar.setBackground(table.getBackground());
        }

        // null and non-integer values reset the bar to zero
        if (value != null) {
            try {
                // The value is parsed from its toString(): Integer 42 and "42" both give 42, while
                // 42.0 fails. The bar clamps results to its range, so with the default 0–100
                // range, 150 shows as 100.
                int val = Integer.parseInt(value.toString());
                progressBar.setValue(val);
            } catch (NumberFormatException ne) {
                progressBar.setValue(0);
            }
        } else {
            progressBar.setValue(0);
        }

        return progressBar;
    }

    /**
     * Updates the progress bar to the current look and feel.
     */
    public void updateUI() {
        // The JLabel constructor calls this before progressBar is assigned, hence the null check.
        if (progressBar != null) {
            SwingUtilities.updateComponentTreeUI(progressBar);
            progressBar.setStringPainted(true);
        }
    }
    // end class
}
