package com.sysalor.renderers;

import java.text.NumberFormat;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.util.StringList;

/**
 * <b>Title: </b>SizeRenderer<br>
 * <br>
 * <b>Description: </b>Renders long values representing file size to<br>
 * a format more readable on the desktop such as "4 MB" instead of<br>
 * its full format: 4,123,032<br>
 * <br>
 * <b>Usage: </b>
 * <p><blockquote>
 * table.setDefaultRenderer(Long.class, new SizeRenderer());
 * </blockquote><p>
 *
 */
public class SizeRenderer extends DefaultRenderer {
    // == Fields ========================================================
    /** cached unit-labels */
    private static final String[] unitLabelCache = new String[5];

    /** unit labels ( bytes, kb, mb, gb, tb )*/
    private static final StringList unitLabels = new StringList(5);

    static {
        // Insertion order must match the counter in formatSize: index 0 is bytes, 1 KB, 2 MB, 3
        // GB, 4 TB.
        unitLabels.add(LibraryMessages.getMessage("SIZE_BYTES"));
        unitLabels.add(LibraryMessages.getMessage("SIZE_KB"));
        unitLabels.add(LibraryMessages.getMessage("SIZE_MB"));
        unitLabels.add(LibraryMessages.getMessage("SIZE_GB"));
        unitLabels.add(LibraryMessages.getMessage("SIZE_TB"));
    }

    // ---------------------------------------------------------- Constructors

    /**
     * create a SizeRenderer with default alignment
     */
    public SizeRenderer() {
        LicenseChecker.ensureChecked();
        super.setHorizontalAlignment(RIGHT);
    }

    /**
     * Format the file size to a readable string
     */
    private static String formatSize(long totalBytes) {
        // Divide by 1024 until the amount drops below 1024, counting the steps. For example,
        // 4,123,032 bytes becomes 4026.4 and then 3.93, giving counter 2, which prints "3.93" with
        // the SIZE_MB label.
        int counter = 0;

        float amt = (float) totalBytes;
        while (amt >= 1024f) {
            amt = amt / 1024f;
            ++counter;
        }

        String label;
        // A new NumberFormat is made on each call, because the fraction digits set below differ
        // per unit.
        NumberFormat nf = NumberFormat.getNumberInstance();

        label = getUnitLabel(counter);

        switch (counter) {
        case 0:
            // "bytes" - zero decimal places for bytes
            nf.setMaximumFractionDigits(0);
            break;

        case 1:
            // "KBytes" - floating point value, to 1 place
            nf.setMaximumFractionDigits(1);
            break;

        case 2:
            // "MBytes" - floating point value, to 2 places
            nf.setMaximumFractionDigits(2);
            break;

        case 3:
            // "GBytes" - floating point value, to 2 places
            nf.setMaximumFractionDigits(2);
            break;

        case 4:
            // "TBytes" - floating point value, to 2 places
            nf.setMaximumFractionDigits(2);
            break;

        default:
            // fallback - full byte count with zero decimal places
            nf.setMaximumFractionDigits(0);
            // Counter 5 or more (at least 1024^5 bytes) prints the raw byte count. getUnitLabel
            // maps that position to the bytes label.
            return nf.format(totalBytes) + " " + label;
        }

        return nf.format(amt) + " " + label;
    }

    /**
     * Returns a cached unit label, or a non-cached
     * <br>unit label if none is cached.  The cache
     * <br>must be populated seperately from usage
     * <br>in the calling method.
     */
    private static String getUnitLabel(int pos) {
        // out-of-range positions fall back to the bytes label
        if (pos < 0 || pos > 4)
            pos = 0;

        // A null cache slot falls through to unitLabels, so labels refetched by updateUI take
        // effect.
        return (unitLabelCache[pos] == null)
            ? unitLabels.get(pos) : unitLabelCache[pos];
    }

    // ---------------------------------------------------------------- Methods

    /**
     * Sets value and forwards to the JLabel's
     * setText() method for output.
     */
    protected void setValue(Object value) {
        // null handling...
        if (value == null) {
            // Zero and negative sizes render blank. A non-Number value fails the cast with
            // ClassCastException.
            setText("");

            // non-positive values return blank string
        } else if (((Number) value).longValue() <= 0)
            setText("");

        // happy path - preconditions met..
        else
            setText(formatSize(((Number) value).longValue()));
    }

    /**
     * Refreshes the unit labels from the message bundle.
     */
    public void updateUI() {
        // unitLabels is static, so refreshing from any one instance changes the labels for every
        // instance.
        super.updateUI();

        // not initialized
        if (unitLabels == null)
            return;

        // only bother refetching strings if the message bundle is enabled
        if (LibraryMessages.isBundleEnabled()) {
            // The list is cleared and refilled in the same order, so each index keeps its unit.
            unitLabels.clear();

            unitLabels.add(LibraryMessages.getMessage("SIZE_BYTES"));
            unitLabels.add(LibraryMessages.getMessage("SIZE_KB"));
            unitLabels.add(LibraryMessages.getMessage("SIZE_MB"));
            unitLabels.add(LibraryMessages.getMessage("SIZE_GB"));
            unitLabels.add(LibraryMessages.getMessage("SIZE_TB"));
        }
    }
    // end class
}
