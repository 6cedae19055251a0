/*
 * Builds a one-row panel for text filtering: a case-sensitivity check box, an operator combo box,
 * a label and a text field, all feeding one TextFilter. The combo box holds an empty entry at
 * index 0 followed by four operators, each listed before its negation, and createTableFilter and
 * setTableFilter translate between that index and the TextFilter's operator code 0 to 3 plus its
 * inversion flag. Typing, ticking the box or selecting an operator calls notifyFilterChanged.
 * getPanel must run before createTableFilter, setTableFilter or isActive, since the controls are
 * only created when the panel is built.
 */
package com.sysalor.filter;

import java.awt.Dimension;
import java.awt.event.ActionListener;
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

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.ByteUtil;
import com.sysalor.layout.ComponentFactory;

public class StringFilterPanel extends AbstractFilter {
    /**
     * The filter that createTableFilter configures and wraps; setTableFilter replaces it with the
     * filter it is given.
     */
    protected TextFilter condition = new TextFilter();
    protected JCheckBox caseSensitiveBox = null;
    protected JComboBox operatorBox = null;
    protected JTextField valueField = null;
    protected JLabel label;

    /**
     * Built once, on the first getPanel call.
     */
    private JPanel panel;

    private FilterKeyListener keyListener = new FilterKeyListener(this);
    private CheckBoxListener checkListener = new CheckBoxListener();
    private ComboItemListener itemListener = new ComboItemListener();

    public StringFilterPanel() {
        LicenseChecker.ensureChecked();
    }

    /**
     * Kann verwendet werden, um auf die "Case Sensitive"-Checkbox
     * zuzugreifen.
     */
    public JCheckBox getCaseBox() {
        return caseSensitiveBox;
    }

    /**
     * Erlaubt den Zugriff auf das TextField für den zu filternden Text.
     */
    public JTextField getValueField() {
        return valueField;
    }

    /**
     * Kann verwendet werden, um auf die Auswahlbox der Operatoren
     * zuzugreifen.
     */
    public JComboBox getOperatorBox() {
        return operatorBox;
    }

    public FilterValue getValue() {
        return condition;
    }

    public JLabel getLabel() {
        return label;
    }

    public JPanel getPanel() {
        if(panel==null) {
            panel = buildPanel();
        }
        return panel;
    }

    public ColumnFilter createTableFilter() {
        condition.setCaseSensitive(caseSensitiveBox.isSelected());
        // Index mapping: 0 (empty) gives operator -1, then 1/2 give 0, 3/4 give 1, 5/6 give 2 and
        // 7/8 give 3; the two entries of each pair differ only in the inversion flag set after the
        // switch.
        int operator = operatorBox.getSelectedIndex();
        //Eintraege 1-8: je ein Operator, gefolgt von seiner Negation
        switch(operator) {
            case 0:
                condition.setOperator(-1);
                break;
            case 1:
                condition.setOperator(0);
                break;
            case 2:
                condition.setOperator(0);
                break;
            case 3:
                condition.setOperator(1);
                break;
            case 4:
                condition.setOperator(1);
                break;
            case 5:
                condition.setOperator(2);
                break;
            case 6:
                condition.setOperator(2);
                break;
            case 7:
                condition.setOperator(3);
                break;
            case 8:
                condition.setOperator(3);
                break;
            // Any other index, such as -1 with nothing selected, falls back to the non-inverted
            // operator 1 and selects combo entry 3 to match.
            default:
                condition.setOperator(1);
                condition.setInverted(false);
                operatorBox.setSelectedIndex(3);
        }
        // For indexes 0 to 8 the inversion flag comes from ByteUtil.isOdd on the index, which
        // tells each pair's two entries apart; the default branch keeps its explicit false.
        if(operator>=0 && operator<=8) condition.setInverted(!ByteUtil.isOdd(operator));
        // The text is taken as typed, also when empty, and the same condition object is passed to
        // each new ColumnFilter.
        condition.setValue(valueField.getText());
        return new ColumnFilter(condition);
    }

    private JPanel buildPanel() {
        // The controls are created here, before the LocalizedPanel, so its updateUI finds them
        // once owner is set.
        caseSensitiveBox = createCheckBox(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_CASE_SENSITIVE"),false);

        operatorBox = ComponentFactory.createComboBox();
        operatorBox.setEditable(false);
        operatorBox.addItem("");
        operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_EQUALS"));
        operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_NOT_EQUALS"));
        operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_CONTAINS"));
        operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_NOT_CONTAINS"));
        operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_BEGINS"));
        operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_NOT_BEGINS"));
        operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_ENDS"));
        operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_NOT_ENDS"));
        // Preferred, minimum and maximum size are equal, so BoxLayout keeps the combo box at its
        // natural width.
        Dimension d = operatorBox.getPreferredSize();
        operatorBox.setMaximumSize(d);
        operatorBox.setMinimumSize(d);

        valueField = new JTextField(5);
        valueField.addKeyListener(keyListener);
        d = valueField.getPreferredSize();
        // A wide maximum lets BoxLayout stretch the text field over the remaining width while its
        // height stays at the preferred value.
        d.width = 1000;
        valueField.setMaximumSize(d);
        label = new JLabel(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_LABEL"));

        //Operator der Bedingung auswaehlen
        boolean inv = condition.isInverted();
        // The box starts from the current condition: operator k selects entry 2k+1, or 2k+2 when
        // inverted, so operator 2 inverted selects 6; other codes, such as -1, leave the selection
        // unchanged.
        switch(condition.getOperator()) {
            case 0:
                operatorBox.setSelectedIndex(inv?2:1);
                break;
            case 1:
                operatorBox.setSelectedIndex(inv?4:3);
                break;
            case 2:
                operatorBox.setSelectedIndex(inv?6:5);
                break;
            case 3:
                operatorBox.setSelectedIndex(inv?8:7);
                break;
        }
        caseSensitiveBox.setSelected(condition.isCaseSensitive());

        // Listeners are added after the initial selection, so building the panel does not call
        // notifyFilterChanged.
        caseSensitiveBox.addActionListener(checkListener);
        operatorBox.addItemListener(itemListener);

        JPanel panel = new LocalizedPanel(this);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(caseSensitiveBox);
        panel.add(Box.createRigidArea(new Dimension(10,0)));
        panel.add(operatorBox);
        panel.add(Box.createRigidArea(new Dimension(10,0)));
        panel.add(label);
        panel.add(Box.createRigidArea(new Dimension(5,0)));
        panel.add(valueField);
        return panel;
    }

    public void setTableFilter(ColumnFilter condition) {
        // A null filter only resets the box to the empty entry; the condition and the text field
        // keep their values.
        if(condition==null) {
            operatorBox.setSelectedIndex(0);
            return;
        }
        // Only TextFilter conditions are expected; any other filter type makes this cast throw
        // ClassCastException.
        TextFilter filter = (TextFilter)condition.getFilter();
        caseSensitiveBox.setSelected(filter.isCaseSensitive());
        this.condition.setCaseSensitive(filter.isCaseSensitive());
        boolean inv = filter.isInverted();
        this.condition.setInverted(inv);
        switch(filter.getOperator()) {
            case 0: //entspricht
                operatorBox.setSelectedIndex(inv?2:1);
                this.condition.setOperator(0);
                break;
            case 1: //enthält
                operatorBox.setSelectedIndex(inv?4:3);
                this.condition.setOperator(1);
                break;
            case 2: //beginnt mit
                operatorBox.setSelectedIndex(inv?6:5);
                this.condition.setOperator(2);
                break;
            case 3: //endet mit
                operatorBox.setSelectedIndex(inv?8:7);
                this.condition.setOperator(3);
                break;
            default:
                operatorBox.setSelectedIndex(0);
                this.condition.setOperator(-1);
                break;
        }
        // After copying its settings into the old condition, the panel adopts the given TextFilter
        // itself, so later createTableFilter calls modify and wrap that same instance.
        valueField.setText(filter.getValue2());
        this.condition.setValue(filter.getValue2());
        this.condition = filter;
    }

    public boolean isActive() {
        // Index 0 is the empty entry, which means no text filter.
        return operatorBox.getSelectedIndex()!=0;
    }

    private static class FilterKeyListener extends KeyAdapter {
        private final StringFilterPanel owner;

        private FilterKeyListener(StringFilterPanel owner) {
            this.owner = owner;
        }

        public void keyReleased(KeyEvent e) {
            // While enabled every key release reports a change; otherwise only Enter does.
            if(owner.enabled || e.getKeyChar()=='\n') owner.notifyFilterChanged();
        }
    }
    

    private class CheckBoxListener implements ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
            notifyFilterChanged();
        }

    }

    private class ComboItemListener implements ItemListener {
        public void itemStateChanged(java.awt.event.ItemEvent itemEvent) {
            // Only the SELECTED half of a selection change reports, so one change notifies once
            // rather than twice.
            if(itemEvent.getStateChange()==java.awt.event.ItemEvent.SELECTED) {
                notifyFilterChanged();
            }
        }

    }

    /**
     * Panel that reloads its texts from the message bundle whenever Swing updates its UI, such as
     * after a look-and-feel change.
     */
    private static class LocalizedPanel extends JPanel {
        private final StringFilterPanel owner;

        LocalizedPanel(StringFilterPanel owner) {
            this.owner = owner;
        }

        public void updateUI() {
            super.updateUI();
            //Wird bereits vom JPanel-Konstruktor aufgerufen, bevor owner gesetzt ist
            if(owner==null) return;
            // Before buildPanel has made the controls there is nothing to relabel.
            if(owner.operatorBox==null) return;
            if(com.sysalor.popup.LibraryMessages.isBundleEnabled()) {
                owner.caseSensitiveBox.setText(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_CASE_SENSITIVE"));
                owner.label.setText(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_LABEL"));
                int index = owner.operatorBox.getSelectedIndex();
                // The item listener is detached while the items are rebuilt, so clearing,
                // refilling and restoring the selection do not call notifyFilterChanged; the saved
                // index selects the same operator because the order of the items is unchanged.
                owner.operatorBox.removeItemListener(owner.itemListener);
                owner.operatorBox.removeAllItems();
                owner.operatorBox.addItem("");
                owner.operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_EQUALS"));
                owner.operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_NOT_EQUALS"));
                owner.operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_CONTAINS"));
                owner.operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_NOT_CONTAINS"));
                owner.operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_BEGINS"));
                owner.operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_NOT_BEGINS"));
                owner.operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_ENDS"));
                owner.operatorBox.addItem(com.sysalor.popup.LibraryMessages.getMessage("STRING_FILTER_NOT_ENDS"));
                Dimension d = owner.operatorBox.getPreferredSize();
                owner.operatorBox.setMaximumSize(d);
                owner.operatorBox.setMinimumSize(d);
                owner.operatorBox.setSelectedIndex(index);
                owner.operatorBox.addItemListener(owner.itemListener);
            }
        }
    }
}
