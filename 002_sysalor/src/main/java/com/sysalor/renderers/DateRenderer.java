package com.sysalor.renderers;

import java.text.DateFormat;

import com.sysalor.license.keys.LicenseChecker;

/**
 * <b>Title: </b>DateRenderer<br>
 * <br>
 * <b>Description: </b>Render dates as Strings to the default date/time<br>
 * format.<br>
 * <br>
 *
 */
public class DateRenderer extends DefaultRenderer {
    // == Fields ===========================================================
    /**
     * the formatter used for output
     */
    protected DateFormat dateFormat;

    // ------------------------------------------------------------- Constructor

    /**
     * Constructs an instance of <code>DateRenderer</code>.
     */
    public DateRenderer() {
        // Uses the default date and time styles of the default locale.
        this(DateFormat.getDateTimeInstance());
    }

    /**
     * formatter style can be one of the following or others
     * which are found there. <br>
     * <br>
     * DateFormat.getDateTimeInstance (int dateStyle, int timeStyle)
     * <br>SHORT, MEDIUM, LONG, FULL, DEFAULT
     * <br>
     */
    public DateRenderer(DateFormat dateFormat) {
        LicenseChecker.ensureChecked();
        // Dates are left-aligned, unlike the right-aligned numeric renderers.
        super.setHorizontalAlignment(LEFT);

        this.dateFormat = dateFormat;
    }

    // --------------------------------------------------------------- Methods

    /**
     * Gets the date formatter.
     */
    public DateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * Sets the date formatter.
     */
    public void setDateFormat(DateFormat df) {
        dateFormat = df;
    }

    /**
     * Sets value and forwards to the JLabel's
     * setText() method for output.
     */
    protected void setValue(Object value) {
        // DateFormat also accepts a Number, read as milliseconds since the epoch. Other types
        // throw IllegalArgumentException, and a null format throws NullPointerException.
        setText((value == null) ? "" : dateFormat.format(value));
    }
    // end class
}
