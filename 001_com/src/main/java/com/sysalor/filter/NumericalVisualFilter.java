/*
 * Swing editor for a numeric table filter, made of a comparison-operator combo, a label and a text
 * field that are built when getPanel is first called. getTableFilter copies the chosen operator
 * and the parsed text into the wrapped NumberFilter and returns it inside a TableFilter.
 * setTableFilter does the reverse and shows an existing filter in the widgets. Key releases and
 * combo selections call fireFilter. The combo index and the filter's comparison code use different
 * orders, and three switches translate between them.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.swing.ComponentFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NumericalVisualFilter extends VisualFilter {
	/**
	 * Receives the comparison and the number. setTableFilter can replace it with the filter it is
	 * given.
	 */
	protected NumberFilter numberFilter;
	protected JComboBox fieldBoxOptions = null;
	protected JTextField expression = null;
	
	// label whose text comes from the LibraryMessages
	protected JLabel filterLabel;
   
	protected NumberFormat nf;
	
	/**
	 * Each visual filter creates its own listener instances once, and they are attached when the
	 * panel is built.
	 */
	private ExpressionKeyListener keyListener = new ExpressionKeyListener();
	private FireFilterListener actionListener = new FireFilterListener();
	private ComparisonListener itemListener = new ComparisonListener();
	private JPanel panel;
	
	
	public NumericalVisualFilter(NumberFilter filter) {
		super();
		LicenseChecker.ensureChecked();
		
		numberFilter = filter;
		
		//Use this to avoid thousand separators.
		nf = NumberFormat.getNumberInstance();
		nf.setGroupingUsed(false); 
	}
	
	public JTextField getExpression() {
		return expression;
	}

	public JComboBox getFieldBoxOptions() {
		return fieldBoxOptions;
	}

	public Filter getFilter() {
		return numberFilter;
	}

	public JLabel getFilterLabel() {
		return filterLabel;
	}

	public NumberFormat getNumberFormat() {
		return nf;
	}

	/**
	 * The widgets are created here on the first call, so getTableFilter, setTableFilter, setNumber
	 * and shouldApplyFilter need getPanel to have run first.
	 */
	public JPanel getPanel() {
		if(panel == null) {
			panel = buildPanel();
		}
		return panel;
	}

	public TableFilter getTableFilter() {
		// Combo index maps to comparison code as follows: 1 '<' to 0, 2 '<=' to 1, 3 '=' to 2, 4
		// '<>' to 5, 5 '>=' to 3 and 6 '>' to 4. Index 0, the blank entry, keeps the filter's
		// current comparison.
		switch(this.fieldBoxOptions.getSelectedIndex()) {
		case 0:
			break;
		case 1:
			numberFilter.setComparison(0);
			break;
		case 2:
			numberFilter.setComparison(1);
			break;
		case 3:
			numberFilter.setComparison(2);
			break;
		case 4:
			numberFilter.setComparison(5);
			break;
		case 5:
			numberFilter.setComparison(3);
			break;
		case 6:
			numberFilter.setComparison(4);
			break;
		default:
			
			//If some item not supported is selected, filter defaults to =
			numberFilter.setComparison(2);
			fieldBoxOptions.setSelectedIndex(3);
			break;
		}
		
		// The parse result is ignored here, and shouldApplyFilter is the method that reports it.
		numberFilter.fromString(expression.getText());
		
		return new TableFilter(numberFilter);
	}

	private JPanel buildPanel() {
		fieldBoxOptions = ComponentFactory.createComboBox();
		fieldBoxOptions.setEditable(false);
		fieldBoxOptions.addItem("");
		fieldBoxOptions.addItem("<");
		fieldBoxOptions.addItem("<=");
		fieldBoxOptions.addItem("=");
		fieldBoxOptions.addItem("<>");
		fieldBoxOptions.addItem(">=");
		fieldBoxOptions.addItem(">");
		// The combo is pinned to its preferred size and the text field gets a 1000-pixel maximum
		// width, so BoxLayout gives spare width to the text field.
		Dimension dim = fieldBoxOptions.getPreferredSize();
		fieldBoxOptions.setMaximumSize(dim);
		fieldBoxOptions.setMinimumSize(dim);
		
		expression = new JTextField(5);
		expression.addKeyListener(keyListener);
		dim = expression.getPreferredSize();
		dim.width = 1000;
		expression.setMaximumSize(dim);
		
		filterLabel = new JLabel(LibraryMessages.getMessage("NUMERICAL_FILTER_LABEL"));
		
		JPanel panel = new FilterPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(fieldBoxOptions);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(filterLabel);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(expression);
		
		// This is the reverse of the mapping in getTableFilter. An unknown code leaves the combo
		// on the blank first entry.
		switch(numberFilter.getComparison()) {
		case 0:
			fieldBoxOptions.setSelectedIndex(1);
			break;
		case 1:
			fieldBoxOptions.setSelectedIndex(2);
			break;
		case 2:
			fieldBoxOptions.setSelectedIndex(3);
			break;
		case 3:
			fieldBoxOptions.setSelectedIndex(5);
			break;
		case 4:
			fieldBoxOptions.setSelectedIndex(6);
			break;
		case 5:
			fieldBoxOptions.setSelectedIndex(4);
			break;
		}
		
		// The listener is added after the initial selection, so preselecting the operator does not
		// fire the filter.
		fieldBoxOptions.addItemListener(itemListener);

		return panel;
	}

	/**
	 * A null value only clears the text, and the filter keeps its previous number.
	 */
	protected void setNumber(Number value) {
		if(value == null) {
			expression.setText("");
		} else {
			String newText = nf.format(value);
			expression.setText(newText);
			numberFilter.setNumber(value);
		}
	}

	public void setNumberFormat(NumberFormat format) {
		nf = format;
	}

	public void setTableFilter(TableFilter tablefilter) {
		NumberFilter filter = null;
		// A null argument resets the combo to blank and clears both the text and the filter's
		// number.
		if(tablefilter == null) {
			fieldBoxOptions.setSelectedIndex(0);
			expression.setText(null);
			numberFilter.setNumber(null);
			return;
		}
		
		filter = (NumberFilter)tablefilter.getFilter();
		int comparison = filter.getComparison();
		Number value = filter.getNumber();
		
		// The number is written first, as a changed combo selection fires the filter at once.
		expression.setText(value.toString());
		numberFilter.setNumber(value);
		
		// Each case mirrors the buildPanel mapping. For example, code 5 selects index 4 ('<>').
		switch(comparison) {
			case 0:
				fieldBoxOptions.setSelectedIndex(1);
				numberFilter.setComparison(0);
				break;
			case 1:
				fieldBoxOptions.setSelectedIndex(2);
				numberFilter.setComparison(1);
				break;
			case 2:
				fieldBoxOptions.setSelectedIndex(3);
				numberFilter.setComparison(2);
				break;
			case 3:
				fieldBoxOptions.setSelectedIndex(5);
				numberFilter.setComparison(3);
				break;
			case 4:
				fieldBoxOptions.setSelectedIndex(6);
				numberFilter.setComparison(4);
				break;
			case 5:
				fieldBoxOptions.setSelectedIndex(4);
				numberFilter.setComparison(5);
				break;
			default:
				//Unknown comparison defaults to =
				fieldBoxOptions.setSelectedIndex(3);
				numberFilter.setComparison(2);
				break;
		}
		
		// From here on, numberFilter is the object read from tablefilter, so later getFilter and
		// getTableFilter calls work on it.
		if(filter != null) {
			numberFilter = filter;
		}
	}
	
	public boolean shouldApplyFilter() {
		// Parsing runs even when the blank operator is chosen, so the text always ends up in the
		// filter. The method returns false for blank or unparsable input.
		boolean couldParse = numberFilter.fromString(expression.getText());
		return fieldBoxOptions.getSelectedIndex() != 0 && couldParse;
	}
	
	// *********** Private listener ***********
	
	// Listen to key input.
	private class ExpressionKeyListener extends KeyAdapter {
		public void keyReleased(KeyEvent e) {
			// When anyKey is set, every key release fires the filter. Otherwise only Enter does.
			if(anyKey || e.getKeyChar() == '\n') {
				fireFilter();
			}
		}
	}
	
	private class FireFilterListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			fireFilter();
		}
	}
	
	private class ComparisonListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// A selection change raises both a DESELECTED and a SELECTED event, so reacting only
			// to SELECTED fires the filter once per change.
			if(e.getStateChange() == ItemEvent.SELECTED) {
				fireFilter();
			}
		}
	}
	
	// private inner class that supports the LibraryMessages
	private class FilterPanel extends JPanel {
		/**
		 * JPanel calls this on construction and on look-and-feel changes. When a message bundle is
		 * enabled, the label text is read again so a changed bundle shows.
		 */
		public void updateUI() {
			super.updateUI();
			
			if(NumericalVisualFilter.this == null) {
				return;
			}
			
			if(NumericalVisualFilter.this.fieldBoxOptions == null) {
				return;
			}
			
			if(LibraryMessages.isBundleEnabled() == true) {
				NumericalVisualFilter.this.filterLabel.setText(LibraryMessages.getMessage("NUMERICAL_FILTER_LABEL"));
				
			}
		}
	}
}
