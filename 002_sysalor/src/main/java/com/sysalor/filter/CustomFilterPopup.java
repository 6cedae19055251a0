/*
 * Adds a "custom" entry to a header filter combo box and, when it is chosen, opens a dialog around
 * a FilterChooser so the user can build a filter for that column. applyViewFilter and
 * applyModelFilter fill the chooser with the column's class, name and values, show the dialog,
 * then read the flags the dialog's OK and cancel listeners left in pendingFilter and cancelled.
 * Any other chosen value goes straight to the superclass. The dialog is created lazily, placed
 * under the header only the first time it is shown, and rebuilt after setChooser swaps the
 * chooser.
 */
package com.sysalor.filter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.sysalor.filter.chooser.FilterChooser;
import com.sysalor.table.FrozenTableScrollPane;

public class CustomFilterPopup extends HeaderPopupFilter {
    protected FilterChooser chooser;
    /**
     * Compared by reference (==) in the apply methods, so a chosen value counts as the custom
     * entry only if it is this very String object, the one addDefaultItems puts into the combo
     * box.
     */
    protected String customItemText = com.sysalor.popup.LibraryMessages.getMessage("POPUP_FILTER_CUSTOM");
    /**
     * Built on first use by getDialog; setChooser sets it back to null so the next call wraps the
     * new chooser.
     */
    protected JDialog dialog;

    /**
     * Set by the dialog's OK listener to the chooser's filter; a null value after OK means the
     * column filter is cleared.
     */
    private ColumnFilter pendingFilter = null;
    /**
     * Set only by the dialog's cancel listener, and reset at the start of each custom selection so
     * an earlier cancel does not carry over.
     */
    private boolean cancelled = false;
    /**
     * Once true, the dialog keeps its first screen position; later showPopup calls only pack and
     * show it.
     */
    private boolean positioned = false;

    public CustomFilterPopup() {
        com.sysalor.license.keys.LicenseChecker.ensureChecked();
        chooser = createChooser();
    }

    public void showPopup(int column) {
        if(!positioned) {
            positioned = true;
            Rectangle rect;
            try {
                // If the column index has no header rectangle, the dialog falls back to the
                // header's top-left corner.
                rect = header.getHeaderRect(column);
            }catch(Exception ex) {
                rect = new Rectangle();
            }
            int scrollx = rect.x;
            Component peer = header.getParent();
            if(peer!=null) {
                Container parent = peer.getParent();
                // Inside a FrozenTableScrollPane the column's x is converted with toScrolledX so
                // the dialog lines up with the visible column.
                if(parent!=null && parent instanceof FrozenTableScrollPane) {
                    FrozenTableScrollPane p2 = (FrozenTableScrollPane)parent;
                    scrollx = p2.toScrolledX(scrollx);
                }
            }
            
            // getLocationOnScreen needs the header to be showing on screen; otherwise AWT throws
            // IllegalComponentStateException.
            Point p = header.getLocationOnScreen();
            getDialog().setLocation(p.x+scrollx, p.y+rect.y);
        }
        getDialog().pack();
        // The apply methods read cancelled and pendingFilter right after this call, so they rely
        // on setVisible returning only once the dialog has closed.
        getDialog().setVisible(true);
    }

    protected FilterChooser createChooser() {
        return new FilterChooser();
    }

    public FilterChooser getChooser() {
        return chooser;
    }

    public String getCustomItemText() {
        return customItemText;
    }

    public JDialog getDialog() {
        if(dialog==null) {
            ActionListener okAction = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    pendingFilter = getChooser().getFilter();
                }
            };

            ActionListener cancelAction = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    cancelled = true;
                }
            };

            dialog = FilterChooser.createDialog(header,com.sysalor.popup.LibraryMessages.getMessage("POPUP_FILTER_CUSTOM_DLG_TITLE"), true, getChooser(), okAction, cancelAction);
        }
        return dialog;
    }

    public void applyViewFilter(ColumnFilter filter, Object value, Object oldValue, int column) {
        // Reference comparison with customItemText; every other value, including an equal but
        // distinct String, takes the superclass path.
        if(value==customItemText) {
            cancelled = false;
            pendingFilter = null;
            Class cls = getViewColumnClass(column);
            String columnName = header.getTable().getColumnName(column);

            // Values are gathered from the view column, while the chooser receives the model
            // index, because view and model column order can differ after columns are moved.
            Collection allValues = collectValues(column);
            collectColumnValues(column,allValues);
            int modelColumn = header.getTable().convertColumnIndexToModel(column);
            getChooser().setColumn(cls,columnName, modelColumn, allValues);
            ColumnFilter existingFilter = getColumnFilter(column);
            // With no filter on the column the chooser ends up with a null filter; otherwise it
            // starts from the current filter so the user edits that one.
            if(existingFilter==null) {
                getChooser().setFilter(filter);
                getChooser().setFilter((ColumnFilter)null);
            }else {
                getChooser().setFilter(existingFilter);
            }

            showPopup(column);
            // If neither listener ran, cancelled stays false and pendingFilter null, so the column
            // filter is cleared; a non-null result is applied with oldValue null.
            if(!cancelled) {
                if(pendingFilter==null) {
                    clearFilter(column);
                }else {
                    super.applyViewFilter(pendingFilter,value,null,column);
                }
            }
            // Repaint so the header's filter button reflects the new state, also after a cancel.
            header.repaint();
        }else {
            super.applyViewFilter(filter, value, oldValue, column);
        }
    }

    public void applyModelFilter(ColumnFilter filter, Object value, Object oldValue, int column) {
        if(value==customItemText) {
            cancelled = false;
            pendingFilter = null;
            // Same flow as applyViewFilter, but on a model column: no index conversion, and values
            // come from the model into a collection chosen by the column class.
            Class cls = getColumnClass(column);
            String columnName = listModel.getColumnName(column);
            Collection allValues = createValueCollection(cls);
            
            collectModelValues(column, allValues);
            getChooser().setColumn(cls,columnName, column, allValues);
            ColumnFilter existingFilter = getModelColumnFilter(column);
            if(existingFilter==null) {
                getChooser().setFilter(filter);
                getChooser().setFilter((ColumnFilter)null);
            }else {
                getChooser().setFilter(existingFilter);
            }
            // The column passed here only matters on the first showing, when the dialog is placed
            // at the first header column; afterwards positioned is true.
            showPopup(0);
            if(!cancelled) {
                if(pendingFilter==null) {
                    clearModelFilter(column);
                }else {
                    super.applyModelFilter(pendingFilter,value,null,column);
                }
            }
            header.repaint();
        }else {
            super.applyModelFilter(filter, value, oldValue, column);
        }
    }

    protected void addDefaultItems(int column) {
        super.addDefaultItems(column);
        // Appended after the default items, so the custom entry is the last item.
        comboBox.addItem(customItemText);
    }

    public void setChooser(FilterChooser fc) {
        // Replacing the chooser drops the dialog so getDialog builds a new one around fc; passing
        // the current chooser changes nothing.
        if(fc!=chooser) {
            dialog = null;
            chooser = fc;
        }
    }

    public void onUIChanged() {
        super.onUIChanged();
        // getDialog creates the dialog here if it does not exist yet, so the dialog also picks up
        // the new look and feel.
        SwingUtilities.updateComponentTreeUI(getDialog());
        if(com.sysalor.popup.LibraryMessages.isBundleEnabled()) {
            // Only with the message bundle enabled are the item text and the dialog title
            // reloaded.
            customItemText = com.sysalor.popup.LibraryMessages.getMessage("POPUP_FILTER_CUSTOM");
            getDialog().setTitle(com.sysalor.popup.LibraryMessages.getMessage("POPUP_FILTER_CUSTOM_DLG_TITLE"));
        }
    }


    public void applyViewValue(Object value, int column) {
        // The custom entry is routed through applyViewValueWithFilter with no previous value.
        if(value==customItemText) applyViewValueWithFilter(value,null,column);
        else super.applyViewValue(value, column);
    }

    public void applyViewValueWithFilter(Object value, Object oldValue, int column) {
        // A previous value is never carried into the custom entry.
        if(value==customItemText) oldValue=null;
        super.applyViewValueWithFilter(value, oldValue, column);
    }
}
