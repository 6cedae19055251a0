package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Defines activities that all concrete visual seekers should perform.
 *
 */
public abstract class VisualSeeker {
    /** The search model used for searching through the table. */
    protected SearchModel searchModel;

    /**
     * Specifies whether any key release, rather than only an <code>ENTER</code>
     * key event, should prompt a search to be performed with the <code>VisualSeeker</code>.
     */
    protected boolean anyKey;

    /**
     * Creates a default <code>VisualSeeker</code> configuration.
     */
    public VisualSeeker() {
        // check if license keys are ok
        LicenseChecker.ensureChecked();
        // Each seeker owns its search model. Listeners must register on getSearchModel() to
        // receive its searches.
        searchModel = new DefaultSearchModel();

        // by default only react to enter
        anyKey = false;
    }

    /**
     * Forces the search model to prompt anyone in
     * the search list.
     */
    public void fireSearch() {
        // A new TableSearch is built from the current panel state on every fire, so edits take
        // effect on the next search.
        TableSearch search = getTableSearch();
        SearchModelEvent search_model_event = new SearchModelEvent(this, search);
        searchModel.performSearch(search_model_event);
    }

    /**
     * Returns the GUI panel that allows the user to specify what they
     * want to search for and how they want to search.
     * @return The search panel for this <code>VisualSeeker</code>.
     */
    public abstract JPanel getPanel();

    /**
     * Gets the SearchModel to which any instantiation of <code>VisualSeeker</code>
     * should be associated.
     * @return The search model to be associated.
     */
    public SearchModel getSearchModel() {
        return searchModel;
    }

    /**
     * Determines whether any key or only hitting ENTER
     * in a text field triggers a search.
     * @return True means to search on any key.
     * False means to search only when ENTER is pressed.
     */
    public boolean getSearchOnKey() {
        return anyKey;
    }

    /**
     * Abstract method to return the <code>TableSearch</code> that will be used
     * when a <code>SearchEvent</code> is fired.
     * @return The <code>TableSearch</code> this <code>VisualSeeker</code>
     * wants to perform.
     */
    public abstract TableSearch getTableSearch();

    /**
     * Creates a new JCheckBox.
     * @param label The name displayed on the JCheckBox.
     * @param isSelected The initial selected state of the CheckBox.
     * @return The SysaLorTable's JCheckBox
     */
    static JCheckBox createCheckBox(String label, boolean isSelected) {
        JCheckBox m = new JCheckBox(label, isSelected);
        // The size is set to the preferred size so the checkbox has a usable size even before a
        // layout manager lays it out.
        m.setSize(m.getPreferredSize());
        m.setFocusPainted(false);

        return m;
    }

    /**
     * Indicates whether any key or only hitting ENTER
     * in the visual seeker triggers searches.
     *<P>
     *<B>Example:</B><BR>
     *<TT>
     *<PRE>
     * StringVisualSeeker statusSeeker = new StringVisualSeeker();
     * TableSearch statusSearch = statusSeeker.getTableSearch();
     * statusSeeker.setSearchOnKey(true);
     * statusSearch.setDefaultColumn(status_column);
     *</PRE>
     *</TT>
     * @param v If <code>true</code>, search for any key events
     * when in the visual seeker.  By default it is <code>false</code>.
     */
    public void setSearchOnKey(boolean v) {
        anyKey = v;
    }
}
