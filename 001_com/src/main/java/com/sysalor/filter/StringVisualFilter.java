/*
 * Builds a one-row Swing filter bar for text columns, made of a case checkbox, a nine-entry mode
 * combo, a label and a text field, and keeps it in step with a StringFilter. getPanel lazily
 * creates the widgets. getTableFilter copies their state into stringFilter and wraps it in a new
 * TableFilter, and setTableFilter pushes an existing filter back into the widgets. The three
 * listeners route checkbox toggles, combo selections and key releases to the inherited fireFilter,
 * which calls getTableFilter and shouldApplyFilter. getTableFilter, setTableFilter and
 * shouldApplyFilter dereference the widgets, so getPanel must run before them.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.swing.ComponentFactory;
import com.sysalor.util.ByteUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StringVisualFilter extends VisualFilter {

    protected JCheckBox caseSensitive = null;
    protected JComboBox fieldBoxOptions = null;
    /**
     * Single StringFilter instance reused by every getTableFilter call, so TableFilters returned
     * earlier see later widget changes; setTableFilter replaces it with the passed-in filter
     * object.
     */
    protected StringFilter stringFilter = new StringFilter();
    protected JTextField expression = null;

    /**
     * One listener instance of each kind, so updateUI can remove and re-add the same item listener
     * by reference.
     */
    private KeyFilterListener keyListener = new KeyFilterListener();
    private ActionFilterListener actionListener = new ActionFilterListener();
    private ItemFilterListener itemListener = new ItemFilterListener();

    // fuer Resource Management: der Filter Label kann sich aendern
    protected JLabel filterLabel;
    private JPanel panel;


    public StringVisualFilter() {
        super();
        LicenseChecker.ensureChecked();
    }


    public JCheckBox getCaseSensitive() {
        return caseSensitive;
    }


    public JTextField getExpression() {
        return expression;
    }


    public JComboBox getFieldBoxOptions() {
        return fieldBoxOptions;
    }


    /**
     * Returns the live stringFilter, not a copy; its state reflects the last getTableFilter or
     * setTableFilter call.
     */
    public com.sysalor.filter.Filter getFilter() {
        return stringFilter;
    }


    /**
     * Der Filter-Label kann sich dynamisch aendern; deshalb brauchen andere
     * Komponenten die Moeglichkeit, auf dessen Text zugreifen zu koennen
     */
    public JLabel getFilterLabel() {
        return filterLabel;
    }


    public JPanel getPanel() {
        // Widgets and panel are built once on first call; later calls return the same panel.
        if (panel == null)
            panel = createPanel();
        return panel;
    }


    public TableFilter getTableFilter() {
        stringFilter.setCaseSensitive(caseSensitive.isSelected());
        // Combo index to mode: 0 is the blank entry (mode -1), and the pairs (1,2), (3,4), (5,6),
        // (7,8) share one mode, the second of each being the negated variant.
        int si = fieldBoxOptions.getSelectedIndex();
        switch (si) {
            case 0:
                stringFilter.setMode(-1);
                break;
            case 1:
                stringFilter.setMode(StringFilter.EQUALS);
                break;
            case 2:
                stringFilter.setMode(StringFilter.EQUALS);
                break;
            case 3:
                stringFilter.setMode(StringFilter.CONTAINS);
                break;
            case 4:
                stringFilter.setMode(StringFilter.CONTAINS);
                break;
            case 5:
                stringFilter.setMode(StringFilter.BEGINS_WITH);
                break;
            case 6:
                stringFilter.setMode(StringFilter.BEGINS_WITH);
                break;
            case 7:
                stringFilter.setMode(StringFilter.ENDS_WITH);
                break;
            case 8:
                stringFilter.setMode(StringFilter.ENDS_WITH);
                break;
            // was fuer ein (ungewolltes) 9. Element ?
            default:
                // Any other index, including -1 when nothing is selected, falls back to mode 1
                // without negation and selects index 3. Once the item listener is attached, that
                // selection fires the filter again.
                stringFilter.setMode(StringFilter.CONTAINS);
                stringFilter.setNegate(false);
                fieldBoxOptions.setSelectedIndex(3);
        }
        // Negation comes from the index parity and is applied only for valid indices, so the
        // default branch keeps negate false; e.g. index 4 gives CONTAINS with negate true and
        // index 3 the same mode without it, matching createPanel's negate ? 4 : 3. Index 0 passes
        // this test too, but fireFilter then sends a null filter because shouldApplyFilter is
        // false.
        if ((si >= 0) && (si <= 8))
            stringFilter.setNegate(!ByteUtil.isOdd(si));
        // The pattern is the raw field text, used as typed; an empty field gives an empty pattern.
        stringFilter.setPattern(expression.getText());

        // A new wrapper on each call, using the one-argument constructor, so the filter tests
        // every column of a row.
        TableFilter tf = new TableFilter(stringFilter);
        return tf;
    }


    private JPanel createPanel() {
        caseSensitive = createCheckBox(LibraryMessages.getMessage("STRING_FILTER_CASE_SENSITIVE"), false);
        fieldBoxOptions = ComponentFactory.createComboBox();
        fieldBoxOptions.setEditable(false);
        fieldBoxOptions.addItem("");
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_EQUALS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_EQUALS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_CONTAINS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_CONTAINS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_BEGINS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_BEGINS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_ENDS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_ENDS"));
        // Fixes the combo at its preferred size so the X-axis BoxLayout gives it no extra width.
        Dimension dim = fieldBoxOptions.getPreferredSize();
        fieldBoxOptions.setMaximumSize(dim);
        fieldBoxOptions.setMinimumSize(dim);

        expression = new JTextField(5);
        expression.addKeyListener(keyListener);
        // das Textfeld darf in der Breite wachsen
        dim = expression.getPreferredSize();
        // Only the maximum width is raised; the height stays preferred, so the field takes the
        // spare horizontal room up to 1000 pixels.
        dim.width = 1000;
        expression.setMaximumSize(dim);

        filterLabel = new JLabel(LibraryMessages.getMessage("STRING_FILTER_LABEL"));

        // Mirrors the current stringFilter into the combo using the same index pairs as
        // getTableFilter; an unknown mode such as -1 leaves the combo's selection as it is.
        boolean filterNegate = stringFilter.isNegate();
        switch (stringFilter.getMode()) {
            case StringFilter.EQUALS:
                fieldBoxOptions.setSelectedIndex(filterNegate ? 2 : 1);
                break;
            case StringFilter.CONTAINS:
                fieldBoxOptions.setSelectedIndex(filterNegate ? 4 : 3);
                break;
            case StringFilter.BEGINS_WITH:
                fieldBoxOptions.setSelectedIndex(filterNegate ? 6 : 5);
                break;
            case StringFilter.ENDS_WITH:
                fieldBoxOptions.setSelectedIndex(filterNegate ? 8 : 7);
                break;
            default:
                break;
        }
        caseSensitive.setSelected(stringFilter.isCaseSensitive());

        // Listeners are attached only after the initial selections, so building the panel does not
        // fire a filter.
        caseSensitive.addActionListener(actionListener);
        fieldBoxOptions.addItemListener(itemListener);


        JPanel panel = new FilterPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(caseSensitive);
        panel.add(Box.createRigidArea(new Dimension(10, 0)));
        panel.add(fieldBoxOptions);
        panel.add(Box.createRigidArea(new Dimension(10, 0)));
        panel.add(filterLabel);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(expression);

        return panel;
    }


    /**
     * Existier Filter wird gesetzt, FilterModel bleibt gleich
     *
     * @param filter
     */
    public void setTableFilter(TableFilter filter) {
        // Null clears the filter by selecting the blank entry; if that changes the selection, the
        // item listener fires and shouldApplyFilter turns it into a null filter.
        if (filter == null) {
            fieldBoxOptions.setSelectedIndex(0);
            return;
        }
        // The TableFilter must wrap a StringFilter; any other Filter type throws
        // ClassCastException here.
        StringFilter sourceFilter = (StringFilter) filter.getFilter();
        caseSensitive.setSelected(sourceFilter.isCaseSensitive());
        stringFilter.setCaseSensitive(sourceFilter.isCaseSensitive());
        boolean filterNegate = sourceFilter.isNegate();
        stringFilter.setNegate(filterNegate);
        // Each setSelectedIndex here may fire the item listener, which runs getTableFilter against
        // the widgets as they are at that moment.
        switch (sourceFilter.getMode()) {
            case StringFilter.EQUALS:
                fieldBoxOptions.setSelectedIndex(filterNegate ? 2 : 1);
                stringFilter.setMode(StringFilter.EQUALS);
                break;
            case StringFilter.CONTAINS:
                fieldBoxOptions.setSelectedIndex(filterNegate ? 4 : 3);
                stringFilter.setMode(StringFilter.CONTAINS);
                break;
            case StringFilter.BEGINS_WITH:
                fieldBoxOptions.setSelectedIndex(filterNegate ? 6 : 5);
                stringFilter.setMode(StringFilter.BEGINS_WITH);
                break;
            case StringFilter.ENDS_WITH:
                fieldBoxOptions.setSelectedIndex(filterNegate ? 8 : 7);
                stringFilter.setMode(StringFilter.ENDS_WITH);
                break;
            default:
                fieldBoxOptions.setSelectedIndex(0);
                stringFilter.setMode(-1);
                break;
        }
        expression.setText(sourceFilter.getPattern());
        stringFilter.setPattern(sourceFilter.getPattern());

        // From here on, stringFilter is the passed filter's own object, so later getTableFilter
        // calls write widget state directly into it.
        stringFilter = sourceFilter;
    }


    public boolean shouldApplyFilter() {
        // Index 0, the blank entry, means no filter; fireFilter then sends a null filter.
        return (fieldBoxOptions.getSelectedIndex() != 0);
    }



    // A panel that should be used for building filter UI.


    private class FilterPanel extends JPanel {

        // Laedt die lokalisierten Texte neu, wenn sich die Ressourcen geaendert haben

        public void updateUI() {
            super.updateUI();
            if (StringVisualFilter.this == null)
                return;
            // updateUI can run before the outer widgets exist, since the JPanel constructor calls
            // it, so it returns early while fieldBoxOptions is still null.
            if (fieldBoxOptions == null)
                return;
            if (LibraryMessages.isBundleEnabled()) {
                caseSensitive.setText(LibraryMessages.getMessage("STRING_FILTER_CASE_SENSITIVE"));
                filterLabel.setText(LibraryMessages.getMessage("STRING_FILTER_LABEL"));

                // da durch die removeAllItems() ein Event ausgeloest wird und somit der
                // Filter applied wird, muss der Listener remove werden; sonst wird z.B.
                // der Filter auf leaf gesetzt (0-ter Item)

                int si = fieldBoxOptions.getSelectedIndex();

                fieldBoxOptions.removeItemListener(itemListener);
                fieldBoxOptions.removeAllItems();
                fieldBoxOptions.addItem("");
                fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_EQUALS"));
                fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_EQUALS"));
                fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_CONTAINS"));
                fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_CONTAINS"));
                fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_BEGINS"));
                fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_BEGINS"));
                fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_ENDS"));
                fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_ENDS"));
                Dimension dim = fieldBoxOptions.getPreferredSize();
                fieldBoxOptions.setMaximumSize(dim);
                fieldBoxOptions.setMinimumSize(dim);
                // Restores the previous index; the items are rebuilt in the same order, so the
                // index still names the same mode.
                fieldBoxOptions.setSelectedIndex(si);

                fieldBoxOptions.addItemListener(itemListener);
            }
        }

    }



    // Listeners


    private class KeyFilterListener extends KeyAdapter {

        public void keyReleased(KeyEvent e) {
            // Reacts to every key release when anyKey is set, otherwise only to Enter, whose key
            // char is '\n'.
            if (anyKey || e.getKeyChar() == '\n')
                fireFilter();
        }

    }


    private class ActionFilterListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // A checkbox toggle re-runs the filter so the case setting takes effect at once.
            fireFilter();
        }

    }


    private class ItemFilterListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            // A combo change sends DESELECTED for the old item and SELECTED for the new one;
            // reacting only to SELECTED fires the filter once per change.
            if (e.getStateChange() == ItemEvent.SELECTED)
                fireFilter();
        }

    }

}
