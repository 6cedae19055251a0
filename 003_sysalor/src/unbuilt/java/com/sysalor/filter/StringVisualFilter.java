/*
 * Builds a Swing filter row (a case-sensitivity check box, a match-type combo, a label and a text
 * field) and keeps it in step with one StringFilter. The panel is built lazily by getPanel, and
 * getTableFilter and setTableFilter use the component fields it creates, so getPanel must run
 * before either. getTableFilter copies the UI state into stringFilter, and setTableFilter copies a
 * given filter into both the UI and stringFilter. Key releases, check-box clicks and combo
 * selections all call fireFilter, which pulls the current filter through getTableFilter and
 * publishes it.
 */
package com.sysalor.filter;

import com.sysalor.common.gui.TableResourceManager;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.ui.ComponentFactory;
import com.sysalor.util.ComboIndexMapper;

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
     * The single filter instance this UI edits; each getTableFilter call wraps this same object,
     * so every returned TableFilter sees later edits.
     */
    protected StringFilter stringFilter = new StringFilter();
    protected JTextField expression = null;
    protected JLabel filterLabel;
    /**
     * Handler instances are kept in fields so updateUI can remove and re-add the exact same item
     * listener.
     */
    private KeyReleaseHandler keyListener = new KeyReleaseHandler(this);
    private ActionChangeHandler actionListener = new ActionChangeHandler();
    private ItemChangeHandler itemListener = new ItemChangeHandler();
    /**
     * Cached result of buildPanel, so the components are created once per instance.
     */
    private JPanel panel;

    public StringVisualFilter() {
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

    public Filter getFilter() {
        return stringFilter;
    }

    public JLabel getFilterLabel() {
        return filterLabel;
    }

    public JPanel getPanel() {
        if (panel == null) {
            panel = buildPanel();
        }
        return panel;
    }

    /**
     * Syncs stringFilter from the current UI state and returns a new wrapper around it; the panel
     * must already be built or the component fields are null.
     */
    public TableFilter getTableFilter() {
        stringFilter.setCaseSensitive(caseSensitive.isSelected());
        int idx = fieldBoxOptions.getSelectedIndex();
        // Combo indexes come in pairs: 1–2 map to mode 0, 3–4 to mode 1, 5–6 to mode 2 and 7–8 to
        // mode 3, the second of each pair being the "NOT" item; index 0 (the blank item) leaves
        // the mode as it was.
        switch (idx) {
            case 1:
                stringFilter.setMode(0);
                break;
            case 2:
                stringFilter.setMode(0);
                break;
            case 3:
                stringFilter.setMode(1);
                break;
            case 4:
                stringFilter.setMode(1);
                break;
            case 5:
                stringFilter.setMode(2);
                break;
            case 6:
                stringFilter.setMode(2);
                break;
            case 7:
                stringFilter.setMode(3);
                break;
            case 8:
                stringFilter.setMode(3);
                break;
            case 0:
                break;
            // Reached for -1 (no selection) or an index above 8; it falls back to mode 1, not
            // negated, and selects index 3, which with the item listener attached can run
            // fireFilter again.
            default:
                stringFilter.setMode(1);
                stringFilter.setNegate(false);
                fieldBoxOptions.setSelectedIndex(3);
        }
        // Negation is set here only for indexes 0 to 8, from ComboIndexMapper; for example index 4
        // takes mode 1 from the switch and its negation from isNonNegated(4), while the default
        // case keeps the false set above.
        if ((idx >= 0) && (idx <= 8)) {
            stringFilter.setNegate(!ComboIndexMapper.isNonNegated(idx));
        }
        // The pattern is taken from the field as typed, including an empty string.
        stringFilter.setPattern(expression.getText());
        return new TableFilter(stringFilter);
    }

    private JPanel buildPanel() {
        caseSensitive = createCheckBox(TableResourceManager.getString("STRING_FILTER_CASE_SENSITIVE"), false);
        fieldBoxOptions = ComponentFactory.createComboBox();
        fieldBoxOptions.setEditable(false);
        // Item order is load-bearing: the index pairs in getTableFilter, setTableFilter and
        // FilterPanel.updateUI all assume this exact sequence.
        fieldBoxOptions.addItem("");
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_EQUALS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_EQUALS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_CONTAINS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_CONTAINS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_BEGINS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_BEGINS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_ENDS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_ENDS"));

        // Fixing minimum and maximum to the preferred size keeps BoxLayout from stretching the
        // combo.
        Dimension preferredSize = fieldBoxOptions.getPreferredSize();
        fieldBoxOptions.setMaximumSize(preferredSize);
        fieldBoxOptions.setMinimumSize(preferredSize);
        expression = new JTextField(5);
        expression.addKeyListener(this.keyListener);

        Dimension textPreferredSize = expression.getPreferredSize();
        // A maximum width of 1000 with the preferred height lets the text field take spare
        // horizontal space without growing taller.
        textPreferredSize.width = 1000;
        expression.setMaximumSize(textPreferredSize);

        // FilterPanel rather than a plain JPanel, so a look-and-feel update can relabel these
        // components.
        JPanel panel = new FilterPanel(this);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(caseSensitive);
        panel.add(Box.createRigidArea(new Dimension(10, 0)));
        panel.add(fieldBoxOptions);
        panel.add(Box.createRigidArea(new Dimension(10, 0)));
        filterLabel = new JLabel(TableResourceManager.getString("STRING_FILTER_LABEL"));
        panel.add(filterLabel);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(expression);

        // Preselects the combo from the filter's current mode and negation; an unknown mode leaves
        // the combo's selection untouched.
        boolean not = stringFilter.isNegate();
        switch (stringFilter.getMode()) {
            case 0:
                fieldBoxOptions.setSelectedIndex(not ? 2 : 1);
                break;
            case 1:
                fieldBoxOptions.setSelectedIndex(not ? 4 : 3);
                break;
            case 2:
                fieldBoxOptions.setSelectedIndex(not ? 6 : 5);
                break;
            case 3:
                fieldBoxOptions.setSelectedIndex(not ? 8 : 7);
                break;
            default:
                break;
        }
        caseSensitive.setSelected(stringFilter.isCaseSensitive());
        // Listeners are attached only after the initial selection and check state are set, so
        // building the panel does not fire a filter.
        caseSensitive.addActionListener(this.actionListener);
        fieldBoxOptions.addItemListener(this.itemListener);

        return panel;
    }

    /**
     * Copies a filter into the UI and into stringFilter; null resets to a new StringFilter's
     * defaults, and a non-null wrapper must hold a StringFilter or the cast throws
     * ClassCastException.
     */
    public void setTableFilter(TableFilter filter) {
        StringFilter newFilter = null;
        if (filter == null) {
            newFilter = new StringFilter();
        } else {
            newFilter = (StringFilter) filter.getFilter();
        }
        caseSensitive.setSelected(newFilter.isCaseSensitive());
        stringFilter.setCaseSensitive(newFilter.isCaseSensitive());

        boolean not = newFilter.isNegate();
        stringFilter.setNegate(not);
        switch (newFilter.getMode()) {
            case 0:
                // Changing the selection can raise an item event and run fireFilter, which happens
                // before the pattern below is copied.
                fieldBoxOptions.setSelectedIndex(not ? 2 : 1);
                stringFilter.setMode(0);
                break;
            case 1:
                fieldBoxOptions.setSelectedIndex(not ? 4 : 3);
                stringFilter.setMode(1);
                break;
            case 2:
                fieldBoxOptions.setSelectedIndex(not ? 6 : 5);
                stringFilter.setMode(2);
                break;
            case 3:
                fieldBoxOptions.setSelectedIndex(not ? 8 : 7);
                stringFilter.setMode(3);
                break;
            // An unknown mode falls back to mode 1 at index 3 or 4, keeping the incoming negation.
            default:
                fieldBoxOptions.setSelectedIndex(not ? 4 : 3);
                stringFilter.setMode(1);
        }
        expression.setText(newFilter.getPattern());
        stringFilter.setPattern(newFilter.getPattern());
    }

    /**
     * The blank item at index 0 means no filtering; fireFilter then publishes a null filter.
     */
    public boolean shouldApplyFilter() {
        return fieldBoxOptions.getSelectedIndex() != 0;
    }

    private static class KeyReleaseHandler extends KeyAdapter {
        private final StringVisualFilter owner;

        private KeyReleaseHandler(StringVisualFilter owner) {
            this.owner = owner;
        }

        public void keyReleased(KeyEvent evt) {
            // With anyKey set every key release refilters; otherwise only Enter ('\n') does.
            if (this.owner.anyKey || (evt.getKeyChar() == '\n')) {
                this.owner.fireFilter();
            }
        }
    }

    private class ItemChangeHandler implements ItemListener {
        public void itemStateChanged(ItemEvent evt) {
            // 1 is ItemEvent.SELECTED; deselection events are ignored so one combo change fires
            // once.
            if (evt.getStateChange() == 1) {
                StringVisualFilter.this.fireFilter();
            }
        }
    }

    private static class FilterPanel extends JPanel {
        private final StringVisualFilter owner;

        FilterPanel(StringVisualFilter owner) {
            this.owner = owner;
        }

        /**
         * Swing's JPanel constructor calls updateUI before owner is assigned, and the resulting
         * NullPointerException is caught and ignored; later calls rebuild the translated labels
         * and combo items when TableResourceManager reports an update.
         */
        public void updateUI() {
            super.updateUI();
            try {
                if (this.owner.fieldBoxOptions == null) {
                    return;
                }
                if (TableResourceManager.updateComponents()) {
                    this.owner.caseSensitive.setText(TableResourceManager.getString("STRING_FILTER_CASE_SENSITIVE"));
                    this.owner.filterLabel.setText(TableResourceManager.getString("STRING_FILTER_LABEL"));
                    int idx = this.owner.fieldBoxOptions.getSelectedIndex();
                    // The listener is detached while items are removed, re-added and reselected,
                    // so the rebuild does not fire a filter.
                    this.owner.fieldBoxOptions.removeItemListener(this.owner.itemListener);
                    this.owner.fieldBoxOptions.removeAllItems();
                    this.owner.fieldBoxOptions.addItem("");
                    this.owner.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_EQUALS"));
                    this.owner.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_EQUALS"));
                    this.owner.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_CONTAINS"));
                    this.owner.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_CONTAINS"));
                    this.owner.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_BEGINS"));
                    this.owner.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_BEGINS"));
                    this.owner.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_ENDS"));
                    this.owner.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_ENDS"));

                    Dimension preferredSize = this.owner.fieldBoxOptions.getPreferredSize();
                    this.owner.fieldBoxOptions.setMaximumSize(preferredSize);
                    this.owner.fieldBoxOptions.setMinimumSize(preferredSize);
                    // Restores the previous index, which stays meaningful only because items are
                    // re-added in the same order as in buildPanel.
                    this.owner.fieldBoxOptions.setSelectedIndex(idx);
                    this.owner.fieldBoxOptions.addItemListener(this.owner.itemListener);
                }
            } catch (NullPointerException ex) {
            }
        }
    }

    private class ActionChangeHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            StringVisualFilter.this.fireFilter();
        }
    }
}
