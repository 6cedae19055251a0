package com.sysalor.filter;

import com.sysalor.common.gui.TableResourceManager;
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

/**
*	Ein VisualFilter für numerische Objekte, der ein Panel
*	mit Vergleichsauswahl und Eingabefeld aufbaut
**/

public class NumericalVisualFilter extends VisualFilter {

	protected JComboBox fieldBoxOptions;
	protected NumberFilter numberFilter;
	protected JTextField expression;
	protected JLabel filterLabel;

	private JPanel panel;
	private NumericalExpressionKeyAdapter expressionKeyListener;
	private NumericalActionListener actionListener;
	private NumericalItemListener itemListener;

	/**
	* Der Konstruktor.
	*
	*	@param numberFilter Das zu bearbeitende FilterObjekt
	**/
	public NumericalVisualFilter(NumberFilter numberFilter) {

		this.fieldBoxOptions = null;
		this.numberFilter = null;
		this.expression = null;
		this.expressionKeyListener = new NumericalExpressionKeyAdapter(this);
		this.actionListener = new NumericalActionListener();
		this.itemListener = new NumericalItemListener();
		
		LicenseChecker.ensureChecked();
		
		// The given NumberFilter is kept by reference. getTableFilter and setTableFilter change
		// this same object.
		this.numberFilter = numberFilter;

	}
	
	/**
	* Das Expressionfeld wird für seine Abfragen benötigt
	*	@return JTextField
	**/
	public JTextField getExpression() {

		return expression;

	}
	
	/**
	* Das Fieldboxoptionsfeld wird für seine Abfragen benötigt
	*	@return JComboBox
	**/
	public JComboBox getFieldBoxOptions() {

		return fieldBoxOptions;

	}
	
	/**
	* Das NumberFilterobjekt wird für seine Abfragen benötigt
	*	@return NumberFilter NumberFilter
	**/
	public Filter getFilter() {

		return numberFilter;

	}
	
	/**
	* Das Filterlabel wird für seine Abfragen benötigt
	*	@return JLabel
	**/
	public JLabel getFilterLabel() {

		return filterLabel;

	}
	
	/**
	* Referenz auf den Panel beschaffen
	*	@return JPanel
	**/
	public JPanel getPanel(){
		// The panel is built on first request. Until then fieldBoxOptions and expression are null,
		// so the other methods need getPanel to have run first.
		if(panel == null)
			panel = buildPanel();
		
		return panel;
	}
	
	/**
	* Gibt einen TableFilter nach Menuauswahl zurück
	* @return TableFilter TableFilter for Selected numerical Values
	**/
	public TableFilter getTableFilter(){
		
		// Combo index i from 1 to 5 maps to comparison i-1. Index 0 keeps the previous comparison.
		// Any other index falls back to "=", which is comparison 2 at index 3.
		switch(fieldBoxOptions.getSelectedIndex()) {
			case 0: break;
			case 1: numberFilter.setComparison(0); break;
			case 2: numberFilter.setComparison(1); break;
			case 3: numberFilter.setComparison(2); break;
			case 4: numberFilter.setComparison(3); break;
			case 5: numberFilter.setComparison(4); break;
			default: numberFilter.setComparison(2);
				fieldBoxOptions.setSelectedIndex(3);
		}

		numberFilter.fromString(expression.getText());
		
		return new TableFilter(numberFilter);

	}
	
	/**
	*	Baut das Panel mit Vergleichsauswahl, Beschriftung und Eingabefeld auf
	*	@return JPanel
	**/
	private JPanel buildPanel(){

		
		fieldBoxOptions = ComponentFactory.createComboBox();
		fieldBoxOptions.setEditable(false);
		fieldBoxOptions.addItem("");
		fieldBoxOptions.addItem("<");
		fieldBoxOptions.addItem("<=");
		fieldBoxOptions.addItem("=");
		fieldBoxOptions.addItem(">=");
		fieldBoxOptions.addItem(">");
		Dimension maxSize = fieldBoxOptions.getPreferredSize();
		fieldBoxOptions.setMaximumSize(maxSize);
		fieldBoxOptions.setMinimumSize(maxSize);

		expression = new JTextField(5);
		expression.addKeyListener(expressionKeyListener);
		maxSize = expression.getPreferredSize();
		maxSize.width = 1000;
		expression.setMaximumSize(maxSize);
		
		// NumericalFilterPanel rereads the label text when the UI is updated.
		JPanel panel = new NumericalFilterPanel(this);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(fieldBoxOptions);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		filterLabel = new JLabel(TableResourceManager.getString("NUMERICAL_FILTER_LABEL"));
		panel.add(filterLabel);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(expression);
		
		// Comparison c selects index c+1. Values outside 0..4 leave the selection unchanged.
		switch(numberFilter.getComparison()) {
			case 0: fieldBoxOptions.setSelectedIndex(1); break;
			case 1: fieldBoxOptions.setSelectedIndex(2); break;
			case 2: fieldBoxOptions.setSelectedIndex(3); break;
			case 3: fieldBoxOptions.setSelectedIndex(4); break;
			case 4: fieldBoxOptions.setSelectedIndex(5); break;
		}
		
		// Registered last, so the initial selection above does not fire the filter.
		fieldBoxOptions.addItemListener(itemListener);
		
		return panel;

	}
	
	/**
	* Setzten eines neuen Filters
	*	@param aFilter Der neue Filter
	**/
	public void setTableFilter(TableFilter aFilter){

		
		NumberFilter filter;
		int comparison;
		Number number;
		
		// Without a filter the default is "=" with the number 0.
		if(aFilter == null) {
			filter = null;
			comparison = 2;
			number = new Integer(0);
		}
		else {
			// The cast requires the TableFilter to hold a NumberFilter.
			filter = (NumberFilter)aFilter.getFilter();
			comparison = filter.getComparison();
			number = filter.getNumber();
		}
		
		// The number must be non-null, or toString throws NullPointerException. It is written
		// first, as a changed selection below fires fireFilter at once.
		expression.setText(number.toString());
		numberFilter.setNumber(number);
		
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
				fieldBoxOptions.setSelectedIndex(4);
				numberFilter.setComparison(3);
				break;
			case 4:
				fieldBoxOptions.setSelectedIndex(5);
				numberFilter.setComparison(4);
				break;
			default:
				fieldBoxOptions.setSelectedIndex(3);
				numberFilter.setComparison(2);
		}

	}

	public boolean shouldApplyFilter() {

		// Calls fromString on the shared numberFilter each time. The result is true only when a
		// comparison is chosen and fromString accepts the text.
		boolean fromString = numberFilter.fromString(expression.getText());
		return !((fieldBoxOptions.getSelectedIndex() == 0) || !fromString);

	}
	
	/**
	* Führt den Filter bei Enter oder, falls anyKey gesetzt ist, bei jeder Taste aus
	**/
	private static class NumericalExpressionKeyAdapter extends KeyAdapter {
		private final NumericalVisualFilter owner;
		private NumericalExpressionKeyAdapter(NumericalVisualFilter owner) {

			this.owner = owner;

		}
		public void keyReleased(KeyEvent event){

			// Fires on Enter, or on every key release while anyKey is set.
			if((owner.anyKey) || (event.getKeyChar() == '\n'))
				owner.fireFilter();

		}

	}

	/**
	* Veranlasst das filtern nachdem sich die Comboboxauswahl geändert hat
	**/
	private class NumericalItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent event){

			if(event.getStateChange() == ItemEvent.SELECTED)
				fireFilter();

		}

	}
	
	/**
	* Panel, das bei updateUI die Beschriftung des Filters aktualisiert
	**/
	private static class NumericalFilterPanel extends JPanel {
		private final NumericalVisualFilter owner;

		NumericalFilterPanel(NumericalVisualFilter owner) {
			this.owner = owner;
		}

		public void updateUI() {
			super.updateUI();
			try {
				// JPanel's constructor calls updateUI before owner is assigned, so owner is null
				// during that first call. The NullPointerException catch below covers that case.
				if(owner.fieldBoxOptions == null) // Object not (yet) fully initialized, no need to update components
					return;
			
				// The label is only rewritten when TableResourceManager.updateComponents() returns
				// true.
				if(TableResourceManager.updateComponents()) {
					owner.filterLabel.setText(TableResourceManager.getString("NUMERICAL_FILTER_LABEL"));
				}
			} catch (NullPointerException e) {
				// ignore: updateUI may run before the panel is fully constructed
			}
		}
	}
	
	/**
	* Der Listener für neue Filterstatuse
	**/
	private class NumericalActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			fireFilter();
		}
	}

}
