/*
 * Base for filter editors that pair a Swing panel with a Filter and report changes through a
 * FilterModel. Subclasses supply the panel, read and write the filter, and decide whether it
 * applies. fireFilter ties these together by pulling the current filter and passing it to the
 * model's listeners in an event.
 */
package com.sysalor.filter;

import com.sysalor.event.FilterModelEvent;
import com.sysalor.license.keys.LicenseChecker;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public abstract class VisualFilter {

    /**
     * False by default, so subclasses that check it refilter only on Enter.
     */
    protected boolean anyKey;
    protected FilterModel filterModel;

    public VisualFilter() {
        LicenseChecker.ensureChecked();
        this.filterModel = new FilterModel();
        this.anyKey = false;
    }

    /**
     * Calls getTableFilter first, which in subclasses may also sync the filter from the UI, then
     * publishes an event carrying either that filter or null.
     */
    public void fireFilter() {
        TableFilter fl = getTableFilter();
        FilterModelEvent evt;
        // A null filter is sent when the subclass says not to apply or when the wrapper holds no
        // filter.
        if ((shouldApplyFilter()) && (fl.getFilter() != null)) {
            evt = new FilterModelEvent(this, fl);
        } else {
            evt = new FilterModelEvent(this, null);
        }
        this.filterModel.fireApplyFilter(evt);
    }

    public abstract Filter getFilter();

    public FilterModel getFilterModel() {
        return this.filterModel;
    }

    public boolean getFilterOnKey() {
        return this.anyKey;
    }

    public abstract JPanel getPanel();

    public abstract TableFilter getTableFilter();

    /**
     * Sizes the check box to its preferred size and turns off focus painting.
     */
    static JCheckBox createCheckBox(String text, boolean selected) {
        JCheckBox checkBox = new JCheckBox(text, selected);

        Dimension d = checkBox.getPreferredSize();
        checkBox.setSize(d);
        checkBox.setFocusPainted(false);
        return checkBox;
    }

    public void setFilterOnKey(boolean anyKey) {
        this.anyKey = anyKey;
    }

    public abstract void setTableFilter(TableFilter paramTableFilter);

    public abstract boolean shouldApplyFilter();
}
