package com.sysalor.table.search;

import com.sysalor.common.gui.TableResourceManager;
import com.sysalor.filter.StringFilter;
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
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A <code>StringVisualSeeker</code> allows the end user to specify a string
 * pattern by which the table will be searched. Searches are passed on to the
 * listeners of the SearchModel returned by getSearchModel().
 * @see com.sysalor.table.search.SearchModelEvent
 * @see com.sysalor.table.search.SearchModel
 *
 */
public class StringVisualSeeker extends VisualSeeker {
    /** The selection box for case sensitivity. */
    protected JCheckBox caseSensitive = null;

    /** Field drop down options. */
    protected JComboBox fieldBoxOptions = null;

    /** The class responsible for searching through the table
        using simple strings. */
    protected StringFilter stringFilter = new StringFilter();

    /** The TextField where the searching string will be located. */
    protected JTextField expression = null;

    /** Key listener. */
    private KeyReleaseListener keyListener = new KeyReleaseListener(this);

    /** Case listener. */
    private CaseSensitiveListener caseListener = new CaseSensitiveListener();

    /** Item listener. */
    private ItemChangeListener itemListener = new ItemChangeListener();

    /** Stores panel (not initialized in constructor). */
    private JPanel panel;

    /**
     * Constructs a StringVisualSeeker with all options set to their defaults.
     */
    public StringVisualSeeker ()
    {
        // check if license keys are ok
        LicenseChecker.ensureChecked();
    }

    /**
     * Returns the Case Sensitive <code>JCheckBox</code>.
     *
     * @return JCheckBox the case sensitive check box.
     */

    public JCheckBox getCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Returns the TextField where the user inputs the search expression.
     *
     * @return JTextField the field where the search pattern is located.
     */

    public JTextField getExpression() {
        return expression;
    }

    /**
     * Returns the JComboBox containing StringVisualSeeker's user options.
     *
     * @return JComboBox the combo box.
     */

    public JComboBox getFieldBoxOptions() {
        return fieldBoxOptions;
    }

    /**
     * Returns the panel which provides the graphical interface to the
     * end user for the StringVisualSeeker.
     * @return the panel
     */
    public JPanel getPanel() {
        // The panel is built only on the first call. Until then caseSensitive, fieldBoxOptions and
        // expression are null, and getTableSearch dereferences them, so getPanel must run before
        // any search is fired.
        if (panel == null)
            panel = buildPanel();

        return panel;
    }

    /**
     * Returns a <code>TableSearch</code> that provides the options and
     * filter required to execute a search.
     *
     * @return the TableSearch
     */

    public TableSearch getTableSearch() {
        // set up case sensitive aspect
        stringFilter.setCaseSensitive(caseSensitive.isSelected());

        // set up operations aspect
        int index = fieldBoxOptions.getSelectedIndex();
        // Maps the combo index to a filter mode. Each positive/negated pair shares one mode (0
        // equals, 1 contains, 2 begins, 3 ends), and negation is set separately below. Index 0,
        // the empty entry, leaves the mode as it was. getSelectedIndex returns -1 when nothing is
        // selected, which lands in the default branch.
        switch (index) {
          // empty entry keeps the current mode
          case 0: break;

          // equals
          case 1: stringFilter.setMode(0); break;

          // not equals
          case 2: stringFilter.setMode(0); break;

          // contains
          case 3: stringFilter.setMode(1); break;

          // not contains
          case 4: stringFilter.setMode(1); break;

          // begins with
          case 5: stringFilter.setMode(2); break;

          // not begins
          case 6: stringFilter.setMode(2); break;

          // ends with
          case 7: stringFilter.setMode(3); break;

          // not ends
          case 8: stringFilter.setMode(3); break;

          // any other selection falls back to the contains entry
          default:
            stringFilter.setMode(1);
            stringFilter.setNegate(false);
            // Changing the selection here notifies itemListener once it is attached, and that
            // listener fires another search.
            fieldBoxOptions.setSelectedIndex(3);
        }

        // set up negation
        if (index >= 0 && index <= 8)
            stringFilter.setNegate(!ComboIndexMapper.isPositiveOption(index));

        // set up expression
        stringFilter.setPattern(expression.getText());

        // return search
        return new TableSearch(stringFilter);
    }

    /**
     * Constructs the panel that will be returned to the calling class.
     * Contains various panel configuration code - i.e layouts etc.
     * @return the string visual seeker panel
     */
    private JPanel buildPanel() {
        // construct the various search options

        // Case Sensitive checkbox
        caseSensitive = createCheckBox(TableResourceManager.getString("STRING_FILTER_CASE_SENSITIVE"), false);

        // search operations
        fieldBoxOptions = ComponentFactory.createComboBox();
        fieldBoxOptions.setEditable(false);
        // The order of these items is the index contract used by the switch in getTableSearch, by
        // the mode switch below and by the rebuild in OptionsPanel.updateUI. Keep all four in the
        // same order.
        fieldBoxOptions.addItem("");
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_EQUALS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_EQUALS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_CONTAINS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_CONTAINS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_BEGINS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_BEGINS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_ENDS"));
        fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_ENDS"));

        // The size is measured after the items are added, so it fits the longest label. Pinning
        // minimum and maximum to it stops BoxLayout from stretching or squeezing the combo.
        Dimension fieldBoxSize = fieldBoxOptions.getPreferredSize();
        fieldBoxOptions.setMaximumSize(fieldBoxSize);
        fieldBoxOptions.setMinimumSize(fieldBoxSize);


        // expression.. search pattern
        expression = new JTextField(5);
        expression.addKeyListener(keyListener);
        // The height stays at the preferred value. A maximum width of 1000 lets BoxLayout give the
        // text field the spare horizontal space.
        Dimension expressionSize = expression.getPreferredSize();
        expressionSize.width = 1000;
        expression.setMaximumSize(expressionSize);

        // OptionsPanel relabels the checkbox and the combo when the look and feel or the resources
        // change.
        JPanel p = new OptionsPanel(this);
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));

        // add components
        p.add(caseSensitive);
        p.add(Box.createRigidArea(new Dimension(10, 0)));
        p.add(fieldBoxOptions);
        p.add(Box.createRigidArea(new Dimension(10, 0)));
        p.add(expression);

        // select the entry matching the filter's current settings
        boolean s = stringFilter.isNegate();
        // Shows the filter's existing state. Mode m selects index 2m+1, or 2m+2 when negated; for
        // example, mode 2 negated selects 6. Any other mode leaves the combo on its first item.
        switch (stringFilter.getMode()) {
          // equals
          case 0:
            fieldBoxOptions.setSelectedIndex(s ? 2 : 1);
            break;

          // contains
          case 1:
            fieldBoxOptions.setSelectedIndex(s ? 4 : 3);
            break;

          // begins with
          case 2:
            fieldBoxOptions.setSelectedIndex(s ? 6 : 5);
            break;

          // ends with
          case 3:
            fieldBoxOptions.setSelectedIndex(s ? 8 : 7);
            break;
        }
        caseSensitive.setSelected(stringFilter.isCaseSensitive());

        // The listeners are attached only after the initial selection and checkbox state are set,
        // so building the panel fires no search.
        caseSensitive.addActionListener(caseListener);

        fieldBoxOptions.addItemListener(itemListener);

        // return result
        return p;
    }

    /**
     * Listener
     */
    private static class KeyReleaseListener extends KeyAdapter
    {
        /** Reference to outer class. */
        private final StringVisualSeeker outer;

        /**
         * Constructor
         * @param outer the outer
         */
        private KeyReleaseListener (final StringVisualSeeker outer) {
            super();
            this.outer = outer;
        }

        /**
         * Key released
         * @param event the key event
         */
        public void keyReleased(KeyEvent event) {
            // Only Enter triggers a search unless setSearchOnKey(true) was called. The flag is
            // read on every release, so a change takes effect at once.
            if (outer.anyKey || event.getKeyChar() == '\n')
                outer.fireSearch();
        }
    }

    /**
     * Inner class to update everything when the preference is changed
     */
    private class ItemChangeListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // Changing the combo selection sends a DESELECTED event for the old item and a
            // SELECTED event for the new one. Reacting only to SELECTED gives one search per
            // change.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                fireSearch();
            }
        }
    }

    /**
     * Panel that refreshes the localized texts of the seeker when its UI is updated.
     */
    private static class OptionsPanel extends JPanel
    {
        /**
         * Constructor
         * @param outer the outer string visual seeker
         */
        OptionsPanel (final StringVisualSeeker outer) {
            super();
            this.outer = outer;
        }

        private final StringVisualSeeker outer;

        /**
         * JPanel's constructor calls updateUI before outer is assigned. The NullPointerException
         * that results is swallowed by the catch below.
         */
        public void updateUI() {
            super.updateUI();

            try {
                if (outer.fieldBoxOptions == null)
                    return;

                if (TableResourceManager.updateComponents()) {
                    outer.caseSensitive.setText(TableResourceManager.getString("STRING_FILTER_CASE_SENSITIVE"));
                    // The index is saved and the listener detached, because removeAllItems and
                    // addItem change the selection and would otherwise fire searches mid-rebuild.
                    int previousSetting = outer.fieldBoxOptions.getSelectedIndex();
                    outer.fieldBoxOptions.removeItemListener(outer.itemListener);

                    outer.fieldBoxOptions.removeAllItems();
                    outer.fieldBoxOptions.addItem("");
                    outer.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_EQUALS"));
                    outer.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_EQUALS"));
                    outer.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_CONTAINS"));
                    outer.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_CONTAINS"));
                    outer.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_BEGINS"));
                    outer.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_BEGINS"));
                    outer.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_ENDS"));
                    outer.fieldBoxOptions.addItem(TableResourceManager.getString("STRING_FILTER_NOT_ENDS"));


                    // The size is measured again because relabelled items can change the combo's
                    // preferred width.
                    Dimension fieldBoxSize = outer.fieldBoxOptions.getPreferredSize();
                    outer.fieldBoxOptions.setMaximumSize(fieldBoxSize);
                    outer.fieldBoxOptions.setMinimumSize(fieldBoxSize);

                    // Restoring by index is valid only because the items are re-added in the same
                    // order as in buildPanel.
                    outer.fieldBoxOptions.setSelectedIndex(previousSetting);
                    outer.fieldBoxOptions.addItemListener(outer.itemListener);
                }
            }
            catch (NullPointerException e) { /* do nothing */ }
        }
    }

    /**
     * Case Sensitive Listener
     */
    private class CaseSensitiveListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            fireSearch();
        }
    }
}
