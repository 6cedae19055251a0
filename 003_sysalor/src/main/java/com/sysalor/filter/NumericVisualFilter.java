/*
 * Provides a Swing panel for filtering table rows by comparing a number: a combo box picks the
 * comparison and a text field holds the integer. getPanel builds the components lazily, so
 * getTableFilter, setTableFilter and shouldApplyFilter need it to have run first. Combo indices 1
 * to 5 map to comparison codes 0 to 4 of one shared NumericFilter, which each method reads or
 * updates in place. A new selection, or a key release that is Enter (or any key when the inherited
 * anyKey is set), calls the inherited fireFilter.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.ui.ComponentFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NumericVisualFilter extends VisualFilter
{
	protected JComboBox fieldBoxOptions;
	protected NumericFilter numericFilter;
	protected JTextField expression;
	protected JLabel filterLabel;
	private JPanel panel;
	private ExpressionKeyAdapter keyListener;
	private FilterActionListener actionListener;

	public NumericVisualFilter()
	{
		this.fieldBoxOptions = null;
		this.numericFilter = new NumericFilter();
		this.expression = null;
		// The listeners are created here, before any component exists; the key adapter is attached
		// to the text field only when buildPanel runs.
		this.keyListener = new ExpressionKeyAdapter(this);
		this.actionListener = new FilterActionListener();
	
		LicenseChecker.ensureChecked();
	}
	
	public Filter getFilter()
	{
		return numericFilter;
	}
	
	public JPanel getPanel()
	{
		if(panel == null)
			panel = buildPanel();
		
		return panel;
	}
	
	public TableFilter getTableFilter()
	{
		// Combo index maps to comparison code minus one, e.g. "<=" at index 2 sets comparison 1.
		// Index 0 (blank) leaves the current comparison as it is.
		switch(fieldBoxOptions.getSelectedIndex())
		{
			case 0: break;
			case 1: numericFilter.setComparison(0); break;
			case 2: numericFilter.setComparison(1); break;
			case 3: numericFilter.setComparison(2); break;
			case 4: numericFilter.setComparison(3); break;
			case 5: numericFilter.setComparison(4); break;
			default: numericFilter.setComparison(2);
				fieldBoxOptions.setSelectedIndex(3);
		}

		int number = -1;
		boolean valid=false;
		try
		{
			// If the text does not parse, e.g. "abc", number stays -1 and -1 is still stored in
			// the filter below.
			number = Integer.parseInt(expression.getText());
			valid=true;
		}
		catch (NumberFormatException e)
		{
		}
		
		
		numericFilter.setNumber(number);
		
		// The returned TableFilter wraps the shared numericFilter, so later edits in this panel
		// change it too.
		return new TableFilter(numericFilter);
	}
	
	private JPanel buildPanel()
	{
		fieldBoxOptions = ComponentFactory.createComboBox();
		fieldBoxOptions.setEditable(false);
		fieldBoxOptions.addItem("");
		fieldBoxOptions.addItem("<");
		fieldBoxOptions.addItem("<=");
		fieldBoxOptions.addItem("=");
		fieldBoxOptions.addItem(">=");
		fieldBoxOptions.addItem(">");
		Dimension maxSize = fieldBoxOptions.getPreferredSize();
		// Pinning both maximum and minimum size to the preferred size keeps the combo box from
		// stretching in the BoxLayout.
		fieldBoxOptions.setMaximumSize(maxSize);
		fieldBoxOptions.setMinimumSize(maxSize);

		expression = new JTextField(5);
		expression.addKeyListener(keyListener);
		maxSize = expression.getPreferredSize();
		// Only the width is widened to 1000, so the field grows sideways with the panel but keeps
		// its preferred height.
		maxSize.width = 1000;
		expression.setMaximumSize(maxSize);
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(fieldBoxOptions);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		filterLabel = new JLabel("Filter:");
		panel.add(filterLabel);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(expression);
		
		// A comparison outside 0 to 4 leaves the blank entry at index 0 selected.
		switch(numericFilter.getComparison())
		{
			case 0: fieldBoxOptions.setSelectedIndex(1); break;
			case 1: fieldBoxOptions.setSelectedIndex(2); break;
			case 2: fieldBoxOptions.setSelectedIndex(3); break;
			case 3: fieldBoxOptions.setSelectedIndex(4); break;
			case 4: fieldBoxOptions.setSelectedIndex(5); break;
		}
		
		// The listener is added after the initial selection, so building the panel does not call
		// fireFilter.
		fieldBoxOptions.addItemListener(
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					if(event.getStateChange() == ItemEvent.SELECTED)
						fireFilter();
				}
			}
		);
		
		return panel;
	}
	
	public void setTableFilter(TableFilter aFilter)
	{
		NumericFilter filter;
		if(aFilter == null)
			filter = new NumericFilter();
		else
			filter = (NumericFilter)aFilter.getFilter();
		
		switch(filter.getComparison())
		{
			case 0:
				// If this changes the selection, the item listener calls fireFilter at once,
				// before the number below is written.
				fieldBoxOptions.setSelectedIndex(1);
				numericFilter.setComparison(0);
				break;
			case 1:
				fieldBoxOptions.setSelectedIndex(2);
				numericFilter.setComparison(1);
				break;
			case 2:
				fieldBoxOptions.setSelectedIndex(3);
				numericFilter.setComparison(2);
				break;
			case 3:
				fieldBoxOptions.setSelectedIndex(4);
				numericFilter.setComparison(3);
				break;
			case 4:
				fieldBoxOptions.setSelectedIndex(5);
				numericFilter.setComparison(4);
				break;
			default:
				fieldBoxOptions.setSelectedIndex(3);
				numericFilter.setComparison(2);
		}
		
		int number = filter.getNumber();
		
		expression.setText(String.valueOf(number));
		numericFilter.setNumber(number);
	}

	public boolean shouldApplyFilter()
	{
		boolean fromString = true;
		try
		{
			int num = Integer.parseInt(expression.getText());
		}
		catch (NumberFormatException e)
		{
			fromString = false;
		}
		// True only when a comparison other than the blank entry is chosen and the text parses as
		// an int, e.g. "<" with "12".
		return !((fieldBoxOptions.getSelectedIndex() == 0) || !fromString);
	}
	
	private static class ExpressionKeyAdapter extends KeyAdapter
	{
		private final NumericVisualFilter owner;
		private ExpressionKeyAdapter(NumericVisualFilter owner) {

			this.owner = owner;

		}
		public void keyReleased(KeyEvent event)
		{
			// A key release triggers filtering when the inherited anyKey flag is set, otherwise
			// only when the key char is the newline sent by Enter.
			if((owner.anyKey) || (event.getKeyChar() == '\n'))
				owner.fireFilter();
		}
	}
	
	private class FilterActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			fireFilter();
		}
	}
}
