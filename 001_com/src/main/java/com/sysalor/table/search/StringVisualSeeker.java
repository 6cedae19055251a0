/*
 * Builds a one-row search panel for string columns, with a case-sensitivity check box, a combo box
 * of match modes and a text field for the expression. getPanel creates these widgets once. It
 * preselects the combo box and the check box from the current state of the shared stringFilter,
 * then attaches listeners that call fireSearch. getTableSearch reads the widgets back into that
 * same stringFilter and wraps it in a TableSearch, so getPanel must have run first. After a blank
 * first entry, the combo index encodes mode and negation in pairs.
 */
package com.sysalor.table.search;

import com.sysalor.swing.ComponentFactory;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.ByteUtil;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.filter.StringFilter;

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
 *  Specialized {@link VisualSeeker} for {@link String} objects. Presents to the
 *  user a panel with which to made string search optins.
 */
public class StringVisualSeeker extends VisualSeeker{
    protected JCheckBox caseSensitive = null;
    /**
     * Holds nine entries: a blank at index 0, then one positive/negated pair for each mode.
     * getTableSearch and createOptionsPanel both depend on this order.
     */
    protected JComboBox fieldBoxOptions = null;   //A bit of misnomer!
    /**
     * One instance serves for the seeker's whole life: createOptionsPanel reads it to preselect
     * the widgets, and every getTableSearch call mutates it and passes it on.
     */
    protected StringFilter stringFilter = new StringFilter();
    protected JTextField expression = null;
    /**
     * The listeners are kept as fields so that the very same objects can be removed and re-added
     * when OptionsPanel.updateUI rebuilds the combo box.
     */
    private ExpressionKeyListener keyListener = new ExpressionKeyListener();
    private CaseSensitiveListener actionListener = new CaseSensitiveListener();
    private OptionsItemListener itemListener = new OptionsItemListener();
    /**
     * Built lazily by getPanel and then reused, so every caller shares one set of widgets.
     */
    private JPanel optionsPanel;

    public StringVisualSeeker(){
        LicenseChecker.ensureChecked();
    }

    /**
     *  Returns the case sensitive flag.
     *  @return the case sensitive flag.
     */
    public JCheckBox getCaseSensitive(){
        return caseSensitive;
    }

    /**
     *  Returns the expression field.
     *  @return the expression field.
     */
    public JTextField getExpression()
    {
        return expression;
    }

    /**
     *  Returns the {@link JComboBox} containing the matching options.
     *  @return the {@link JComboBox} containing the matching options.
     */
    public JComboBox getFieldBoxOptions(){
        return fieldBoxOptions;
    }

    /**
     *  Provides a visual interface for creating a {@link TableSearch}
     *  predicate.
     *  <br />
     *  Returns a panel with the all the options and that will create
     *  a {@link StringFilter} which will do STARTING, ENDING, EXACT, or
     *  MATCHING search according to the selected option.
     *  @return a panel with the all the options and that will create
     *      a {@link StringFilter}.
     *  @see com.sysalor.filter.StringFilter
     */
    public JPanel getPanel(){
        // The first call builds the widgets; later calls return the cached panel.
        if(optionsPanel == null){
            optionsPanel = createOptionsPanel();
        }
        return optionsPanel;
    }

    public TableSearch getTableSearch() {
        // caseSensitive, fieldBoxOptions and expression are created only in createOptionsPanel, so
        // calling this before getPanel dereferences null.
        stringFilter.setCaseSensitive(caseSensitive.isSelected());
        int index = fieldBoxOptions.getSelectedIndex();
        switch(index) {
            // Index 0 leaves the filter's mode as it was set by an earlier call.
            case 0:
                // The blank one ...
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

            // Covers -1 (no selection) and any index above 8. It falls back to a positive CONTAINS
            // and moves the combo box to that entry so the display agrees.
            default:
                stringFilter.setMode(StringFilter.CONTAINS);
                stringFilter.setNegate(false);
                fieldBoxOptions.setSelectedIndex(3);
                break;
        }
        // Negation follows the parity reported by ByteUtil.isOdd, which matches the layout in
        // createOptionsPanel, where 2, 4, 6 and 8 are the negated entries. For example, index 4
        // gives CONTAINS and index 3 gives a positive CONTAINS.
        if(index >= 0 && index <= 8) {
            stringFilter.setNegate(!ByteUtil.isOdd(index));
        }
        stringFilter.setPattern(expression.getText());
        // Each call hands the same stringFilter object to the new TableSearch.
        return new TableSearch(stringFilter);
    }

    private JPanel createOptionsPanel() {
        caseSensitive
            = createCheckBox(LibraryMessages.getMessage("STRING_FILTER_CASE_SENSITIVE"), false);
        fieldBoxOptions = ComponentFactory.createComboBox();

        fieldBoxOptions.setEditable(false);
        // The blank first item keeps the remaining indices aligned with the case numbers used in
        // getTableSearch.
        fieldBoxOptions.addItem("");
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_EQUALS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_EQUALS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_CONTAINS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_CONTAINS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_BEGINS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_BEGINS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_ENDS"));
        fieldBoxOptions.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_ENDS"));
        // Pinning the maximum and minimum size to the preferred size stops BoxLayout from
        // stretching the combo box.
        Dimension dimension = fieldBoxOptions.getPreferredSize();
        fieldBoxOptions.setMaximumSize(dimension);
        fieldBoxOptions.setMinimumSize(dimension);
        expression = new JTextField(5);
        expression.addKeyListener(keyListener);
        Dimension preferredSize = expression.getPreferredSize();
        // A wide maximum with the preferred height lets the expression field take up the spare
        // horizontal space without growing taller.
        preferredSize.width = 1000;
        expression.setMaximumSize(preferredSize);

        // Add to the panel create
        JPanel options = new OptionsPanel();
        options.setLayout(new BoxLayout(options, BoxLayout.X_AXIS));
        options.add(caseSensitive);
        options.add(Box.createRigidArea(new Dimension(10, 0)));
        options.add(fieldBoxOptions);
        options.add(Box.createRigidArea(new Dimension(10, 0)));
        options.add(expression);

        // Set field to match StringFilter
        boolean negate = stringFilter.isNegate();
        // This maps the filter's current mode back to its combo entry, using the even entry when
        // negated. An unknown mode leaves the selection untouched.
        switch(stringFilter.getMode()) {
            case StringFilter.EQUALS:
                fieldBoxOptions.setSelectedIndex(negate ? 2 : 1);
                break;

            case StringFilter.CONTAINS:
                fieldBoxOptions.setSelectedIndex(negate ? 4 : 3);
                break;

            case StringFilter.BEGINS_WITH:
                fieldBoxOptions.setSelectedIndex(negate ? 6 : 5);
                break;

            case StringFilter.ENDS_WITH:
                fieldBoxOptions.setSelectedIndex(negate ? 8 : 7);
                break;

            default:
                 break;
        }
        caseSensitive.setSelected(stringFilter.isCaseSensitive());

        // Add listeners
        caseSensitive.addActionListener(actionListener);
        // Listeners are attached only after the preselection above, so the initial sync does not
        // trigger fireSearch.
        fieldBoxOptions.addItemListener(itemListener);

        return options;
    }

    private class OptionsPanel extends JPanel {
        /**
         * On a look-and-feel change, this reloads the label texts from LibraryMessages and
         * rebuilds the combo box in the same order. The old selected index is restored, and the
         * fixed size is recalculated for the new texts.
         */
        public void updateUI() {
            super.updateUI();
            try{
                // Returns early if the combo box has not been created yet.
                if(fieldBoxOptions == null) {
                    return;
                }
                if(LibraryMessages.isBundleEnabled()){
                    caseSensitive.setText(LibraryMessages.getMessage("STRING_FILTER_CASE_SENSITIVE"));
                    int index = fieldBoxOptions.getSelectedIndex();
                    // The item listener is detached while the items are removed, re-added and
                    // reselected, so the rebuild fires no searches.
                    fieldBoxOptions.removeItemListener(getItemListener(StringVisualSeeker.this));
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
                    Dimension width = fieldBoxOptions.getPreferredSize();
                    fieldBoxOptions.setMaximumSize(width);
                    fieldBoxOptions.setMinimumSize(width);
                    fieldBoxOptions.setSelectedIndex(index);
                    fieldBoxOptions.addItemListener(getItemListener(StringVisualSeeker.this));
                }
            }catch(NullPointerException e){
            }
        }
    }

    /**
     * Gives OptionsPanel access to the outer instance's item listener so that it removes and
     * re-adds the same object.
     */
    static OptionsItemListener getItemListener(StringVisualSeeker seeker) {
        return seeker.itemListener;
    }


    private class CaseSensitiveListener implements ActionListener {
        /**
         * Every toggle of the check box starts a new search.
         */
        public void actionPerformed(ActionEvent e) {
            fireSearch();
        }
    }

    private class OptionsItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // A selection change sends a DESELECTED event followed by a SELECTED event. Reacting
            // only to SELECTED gives one search per change.
            if(e.getStateChange() == ItemEvent.SELECTED)
                fireSearch();
        }
    }

    private class ExpressionKeyListener extends KeyAdapter{
        public void keyReleased(KeyEvent e){
            // When anyKey is set, every key release searches; otherwise only Enter does.
            if(anyKey || e.getKeyChar() == KeyEvent.VK_ENTER)
                fireSearch();
        }
    }
}
