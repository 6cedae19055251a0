package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.FilterModelEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Basisklasse fuer alle visuellen Filter-Komponenten.
 *
 * @see com.sysalor.filter.FilterModel
 * @see StringVisualFilter
 */

public abstract class VisualFilter {

    /**
     * Each component has its own FilterModel, and fireFilter sends its events there.
     */
    protected FilterModel filterModel;

    protected boolean anyKey; // Filter bereits bei jeder Taste im Textfeld starten, nicht nur bei ENTER


    public VisualFilter() {
        super();
        LicenseChecker.ensureChecked();
        filterModel = new FilterModel();
        anyKey = false;
    }



    // Helpers


    static JCheckBox createCheckBox(String text, boolean selected) {
        // Sized to its preferred size and drawn without a focus ring.
        JCheckBox cb = new JCheckBox(text, selected);
        cb.setSize(cb.getPreferredSize());
        cb.setFocusPainted(false);
        return cb;
    }



    // Methods


    /**
     * Der FilterModel feuer an alle FilterModelListener ein Event, dass ein Filter gesetzt wurde. Dadurch wird der
     * Filter gestartet.
     */
    public void fireFilter() {
        // getTableFilter runs first, so the subclass syncs its filter from the widgets (and may
        // adjust them) before shouldApplyFilter is checked. An event is sent every time; a null
        // filter in it means filtering is turned off.
        TableFilter tf = getTableFilter();
        FilterModelEvent fme;
        if (shouldApplyFilter() && tf.getFilter() != null)
            fme = new FilterModelEvent(this, tf);
        else
            fme = new FilterModelEvent(this, null);
        filterModel.fireApplyFilter(fme);
    }


    /**
     * Liefert den aktuellen Filter dieser Komponente
     */
    public abstract Filter getFilter();


    public FilterModel getFilterModel() {
        return filterModel;
    }


    /**
     * Inwiefern beziehen die Filter auch andere Tasten außer ENTER ein
     *
     * @return anyKey
     */
    public boolean getFilterOnKey() {
        return anyKey;
    }



    /**
     * @return das Panel der Filterkomponente
     */
    public abstract JPanel getPanel();


    public abstract TableFilter getTableFilter();


    /**
     * Der Filter soll auch auf andere Tasten, als nur auf ENTER, reagieren
     *
     * @param anyKey
     */
    public void setFilterOnKey(boolean anyKey) {
        this.anyKey = anyKey;
    }


    public abstract void setTableFilter(TableFilter filter);


    /**
     * Stellt fest, ob die Filterbedingung gueltig ist und angewendet werden soll
     *
     * @return ob der Filter angewendet werden soll
     */
    public abstract boolean shouldApplyFilter();

}
