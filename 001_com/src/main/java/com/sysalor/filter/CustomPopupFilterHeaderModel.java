package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.filter.auto.JAutoFilter;
import com.sysalor.table.AdvancedJScrollPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
   * An additional filtering option for {@link PopupFilterHeaderModel}:
   * a custom entry in the popup that opens a {@link com.sysalor.filter.auto.JAutoFilter}
   * dialog to build the filter applied to a column.
   *
   * @see PopupFilterHeaderModel
   * @see com.sysalor.filter.auto.JAutoFilter
   */

  public class CustomPopupFilterHeaderModel extends PopupFilterHeaderModel {

/**
 * A {@link String} field containing a translated version of {@code POPUP_FILTER_CUSTOM}
 * entry in {@link com.sysalor.popup.LibraryMessages}.
 *
 * @see com.sysalor.popup.LibraryMessages
 */
    protected String CUSTOM_STRING = LibraryMessages.getMessage("POPUP_FILTER_CUSTOM");

/**
 * A {@link JDialog} field holding the {@link com.sysalor.filter.auto.JAutoFilter}
 * for display.
 *
 * @see JAutoFilter#createDialog
 * @see JAutoFilter
 */
    protected JDialog dialog;

/**
 * The {@link com.sysalor.filter.auto.JAutoFilter} shown in the custom filter dialog.
 *
 * @see JAutoFilter#createDialog
 * @see com.sysalor.filter.auto.JAutoFilter
 */
    protected JAutoFilter autoFilter;

    /**
     * Set by the dialog buttons: OK stores the auto filter's result in pendingFilter, while Cancel
     * sets filterApplied so installFilter leaves the column as it is.
     */
    private TableFilter pendingFilter = null;
    private boolean filterApplied = false;

/**
 * Basic {@link CustomPopupFilterHeaderModel} constructor using method
 * {@link CustomPopupFilterHeaderModel#createAutoFilter}, to initialize
 * the {@link com.sysalor.filter.auto.JAutoFilter} for dialog creation.
 *
 * @see CustomPopupFilterHeaderModel#createAutoFilter()
 * @see com.sysalor.filter.auto.JAutoFilter
 */
    public CustomPopupFilterHeaderModel() {
      LicenseChecker.ensureChecked();
      autoFilter = createAutoFilter();
    }

    /**
     * Only the first opening positions the dialog; later openings keep the previous location,
     * whatever column is asked for.
     */
    private boolean dialogPositioned = false;

/**
 * Method to display the {@code JAutoFilter} dialog to the user.
 * Extending this method is a possibility to reposition the display
 * {@code JDialog}.
 *
 * @param column index of the column which should be filtered by the custom filter
 *
 * @see JAutoFilter
 */
    public void bringUpDialog(int column){
      Rectangle bounds;

      // make sure dialog is placed a little nicer ...
      if(! dialogPositioned){
        dialogPositioned = true;
        try{
          bounds = filterHeader.getHeaderRect(column);
        }catch(Exception e){
          // Without a header rectangle, the dialog goes to the header's own origin.
          bounds = new Rectangle();
        }
        int xOffset = bounds.x;

        // consider the scrollpane:
        Component parent = filterHeader.getParent();
        if(parent != null){
          Container table = parent.getParent();
          if (table != null && table instanceof AdvancedJScrollPane){
            // Converts the header x into scroll pane coordinates when the header sits inside an
            // AdvancedJScrollPane.
            xOffset = ((AdvancedJScrollPane)table).convertBackX(xOffset);
          }
        }

        // getLocationOnScreen throws IllegalComponentStateException if the header is not showing.
        // Example: a header at screen (100, 200) and a column rectangle at (150, 0) place the
        // dialog at (250, 200).
        Point origin = filterHeader.getLocationOnScreen();

        getDialog().setLocation(origin.x + xOffset, origin.y + bounds.y);
      }

      getDialog().pack();
      getDialog().setVisible(true);
    }

/**
 * Creates and returns a {@link JAutoFilter} available in {@link CustomPopupFilterHeaderModel}.
 * Extending this method is a possibility for using another {@link JAutoFilter} in
 * this {@link CustomPopupFilterHeaderModel}.
 *
 * @see JAutoFilter
 */
    protected JAutoFilter createAutoFilter(){
      return new JAutoFilter();
    }

    public JAutoFilter getAutoFilter() {
      return autoFilter;
    }

    public String getCUSTOM_String() {
      return CUSTOM_STRING;
    }

    public JDialog getDialog() {
      if (dialog == null) {
        ActionListener pushAutoFilter = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // May be null; installFilter then removes the column's filter.
            CustomPopupFilterHeaderModel.this.pendingFilter = getAutoFilter().getTableFilter();
            CustomPopupFilterHeaderModel.this.dialog.dispose();
          }
        };

        ActionListener cancel = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            CustomPopupFilterHeaderModel.this.filterApplied = true;
            CustomPopupFilterHeaderModel.this.dialog.dispose();
          }
        };

        dialog = JAutoFilter.createDialog(
            filterHeader, LibraryMessages.getMessage("POPUP_FILTER_CUSTOM_DLG_TITLE"), true, getAutoFilter(), pushAutoFilter, cancel);
      }
      return dialog;
    }

    public void installFilter(TableFilter tableFilter, Object sourcePattern, Object caller, int column){
      // Identity check: only the exact CUSTOM_STRING instance added by preparePopup takes this
      // path. An equal but separate String goes to the standard handling.
      if(sourcePattern == CUSTOM_STRING){

        // Reset before each opening so results from an earlier dialog are not reused.
        filterApplied = false;
        pendingFilter = null;

        Class type = inferColumnClass(column);
        String header = filterHeader.getTable().getColumnName(column);
        Collection values = getCollectionForColumn(column);

        getFilterValues(column, values);
        // Achtung Trick um values auch im Collections Fall zurückzubekommen.

        int modelIndex = filterHeader.getTable().convertColumnIndexToModel(column);

        // Type and header come from the view column, but the index passed on is the model column.
        getAutoFilter().prepareAutoFilter(type, header, modelIndex, values);

        // jetzt geht es an die uebernahme des aktuellen Filters
        TableFilter table = getTableFilter(column);

        // falls kein Filter gesetzt ist wird der uebergebene verwendet
        // toggle damit der pruefende Filter komplett auf null gesetzt ist
        if(table == null) {
          getAutoFilter().setTableFilter(tableFilter);
          getAutoFilter().setTableFilter(null);
        }
        else {
          getAutoFilter().setTableFilter(table);
        }

        // The checks below read state set by the dialog buttons, so they rely on setVisible
        // returning only once the dialog is closed. Closing the window without either button
        // leaves pendingFilter null and removes the filter.
        bringUpDialog(column);

        if(! filterApplied){
          if(pendingFilter == null){
            removeFilter(column);
          }else{
            // set
            tableFilter = pendingFilter;
            // standard weiterleitung
            super.installFilter(tableFilter, sourcePattern, null, column);
          }
        }

        filterHeader.repaint();
      }
      else{
        // standard weiterleitung

        super.installFilter(tableFilter, sourcePattern, caller, column);
      }
    }

    public void installFilterToModel(TableFilter tableFilter, Object sourcePattern, Object caller, int column){
      if(sourcePattern == CUSTOM_STRING){

        filterApplied = false;
        pendingFilter = null;

        Class type = inferColumnClassModel(column);
        String header = tableModel.getColumnName(column);
        Collection values = getCollectionForClass(type);

        getFilterValuesFromModel(column, values);
        // Achtung Trick um values auch im Collections Fall zurückzubekommen.

        getAutoFilter().prepareAutoFilter(type, header, column, values);

        // jetzt geht es an die uebernahme des aktuellen Filters
        TableFilter table = getTableFilterForModel(column);

        // falls kein Filter gesetzt ist wird der uebergebene verwendet
        // toggle damit der pruefende Filter komplett auf null gesetzt ist
        if(table == null) {
          getAutoFilter().setTableFilter(tableFilter);
          getAutoFilter().setTableFilter(null);
        }
        else {
          getAutoFilter().setTableFilter(table);
        }

        // The dialog is placed against view column 0, since only a model index is known here;
        // placement happens only on the first opening anyway.
        bringUpDialog(0);

        if(! filterApplied){
          if(pendingFilter == null){
            removeFilterFromModel(column);
          }else{
            // set
            tableFilter = pendingFilter;
            // standard weiterleitung
            super.installFilterToModel(tableFilter, sourcePattern, null, column);
          }
        }

        filterHeader.repaint();
      }
      else{
        // standard weiterleitung

        super.installFilterToModel(tableFilter, sourcePattern, caller, column);
      }
    }

    protected void preparePopup(int column){
      super.preparePopup(column);
      box.addItem(CUSTOM_STRING);
    }

/**
 * Replaces the {@link JAutoFilter} used by this {@link CustomPopupFilterHeaderModel}.
 *
 * @param aAutoFilter the new {@link JAutoFilter}
 *
 * @see JAutoFilter
 */
    public void setAutoFilter(JAutoFilter aAutoFilter) {
      if(aAutoFilter != autoFilter){
        // Dropped so that the next getDialog builds a dialog around the new auto filter.
        dialog = null;
        autoFilter = aAutoFilter;
      }
    }

/**
 * Updates the dialog's look and feel and, if needed, its localized texts.
 *
 * @see PopupFilterHeaderModel#updateUI
 */
    public void updateUI() {
      super.updateUI();

      // getDialog creates the dialog if it does not exist yet.
      SwingUtilities.updateComponentTreeUI(getDialog());

      if(LibraryMessages.isBundleEnabled()){
        // A new instance replaces CUSTOM_STRING, so from now on the identity checks match only
        // entries that preparePopup adds afterwards.
        CUSTOM_STRING = LibraryMessages.getMessage("POPUP_FILTER_CUSTOM");
        getDialog().setTitle(LibraryMessages.getMessage("POPUP_FILTER_CUSTOM_DLG_TITLE"));
      }
    }

/**
 * Routes the custom entry to {@link #installFilter(Object, Object, int)}.
 *
 * @see PopupFilterHeaderModel#installFilter(Object sourcePattern, int column)
 */
    public void installFilter(Object sourcePattern, int column){
      // anworten auf den aufruf aus der alten klasse
      if(sourcePattern == CUSTOM_STRING){
        installFilter(sourcePattern, null, column);
      }
      else{
        super.installFilter(sourcePattern, column);
      }
    }

/**
 * Drops the caller for the custom entry before delegating.
 *
 * @see PopupFilterHeaderModel#installFilter(Object sourcePattern, Object caller, int column)
 */
    public void installFilter(Object sourcePattern, Object caller, int column){
      // anworten auf den aufruf aus der alten klasse
      if(sourcePattern == CUSTOM_STRING){
        // The custom entry is handled without a caller.
        caller = null;
      }
      super.installFilter(sourcePattern, caller, column);
    }
  }
