package com.sysalor.renderers;

import java.text.NumberFormat;

import com.sysalor.license.keys.LicenseChecker;

/**
 * 
 * <b>Title: </b>NumberRenderer<br>
 * <br>
 * <b>Description: </b>Renders all Numbers as a String to the<br>
 * configured number format.<br>
 * <br>
 *
 */
public class NumberRenderer extends DefaultRenderer {
    /**
     * the formatter used for output
     */
    protected NumberFormat numberFormat;

    // --------------------------------------------------------- Constructors

    /**
     * Uses the default NumberFormat with grouping disabled.
     */
    public NumberRenderer() {
        // Grouping is switched off after delegation, so 1234567 shows as "1234567" instead of
        // "1,234,567" in a locale that groups thousands.
        this(NumberFormat.getInstance());
        numberFormat.setGroupingUsed(false);
    }

    /**
     * Supply your own number format for customized number display,
     * for example one configured with setMaximumFractionDigits(),
     * setMinimumFractionDigits() or setGroupingUsed().
     */
    public NumberRenderer(NumberFormat numberFormat) {
        LicenseChecker.ensureChecked();
        // Right alignment keeps the digits of a numeric column lined up.
        super.setHorizontalAlignment(RIGHT);

        this.numberFormat = numberFormat;
    }

    // ---------------------------------------------------------- Public Methods    

    /**
     *
     * @return the NumberFormat object used in
     * <br>rendering output.
     */
    public NumberFormat getNumberFormat() {
        return numberFormat;
    }

    /**
     * Replace the default NumberFormat object
     * <br>with one of your own.
     */
    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    /**
     * Formats the number and sends it on its way to the
     * label's setText() method for display. Without a
     * NumberFormat the value's toString() is used.
     */
    protected void setValue(Object value) {
        // A null format falls back to toString(). Values NumberFormat cannot format, such as a
        // String, make format() throw IllegalArgumentException.
        if (value == null)
            setText("");
        else if (numberFormat != null)
            setText(numberFormat.format(value));
        else
            setText(value.toString());
    }
    //end class
}
