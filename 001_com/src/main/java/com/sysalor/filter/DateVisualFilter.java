/*
 * Builds a date-criterion filter editor as a horizontal panel with an ignore-time check box, a
 * comparison combo box and a read-only text field. Clicking the field opens a modal date chooser,
 * and its OK action stores the picked date in the text field and in the shared DateFilter, then
 * calls fireFilter. Combo indices and DateFilter comparison codes are translated in both
 * directions: getTableFilter goes from the combo to the filter, while createPanel and
 * setTableFilter go the other way. getPanel must be called before getTableFilter, setTableFilter
 * or shouldApplyFilter, because those methods read the components that createPanel builds.
 */
package com.sysalor.filter;

import com.sysalor.swing.ComponentFactory;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.editors.JDateChooser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * DateVisualFilter is a visual form of DateFilter. It allows a user to build a
 * criteria based on a Date object. The user has a choice of comparison operators
 * and dates from which to base to criteria on. 
 */
public class DateVisualFilter extends VisualFilter 
{
	/**
	 * Constructor for DateVisualFilter.
	 */
	public DateVisualFilter() {
		com.sysalor.license.keys.LicenseChecker.ensureChecked();	
		// By default, a filter with no date opens the chooser with no day selected.
		setSelectCurrentDateIfNull(false);
	}

	/**
	 * bringUp dialog.
	 */
	protected void bringUpDialog() {
		// The calendar pages to the shown date and selects it; with no date it pages to today and
		// either selects today or clears the selection, depending on the flag.
		if (dateShown != null) {
			getDateChooser().loadDate(dateShown);
			getDateChooser().setSelectedDate(dateShown);
		}
		else {
			getDateChooser().loadCurrentDate();
			if (selectCurrentDateIfNull)
				getDateChooser().setSelectedDate(new Date());
			else
				getDateChooser().clearSelectionDate();
		}
		getDialog().setVisible(true);
	}

	private void updateDateFormat() {
		// Picks the format to match the check box and re-renders the current date with it, so
		// toggling ignore-time changes the text immediately; setDate also writes the same date
		// back into dateFilter.
		if (ignoreTime.isSelected())
			df = dateFormat;
		else
			df = dateTimeFormat;
		setDate(dateShown);
	}

	/**
	 * @return JDateChooser
	 */
	public JDateChooser getDateChooser() {
		if (dateChooser == null) {
			dateChooser = new JDateChooser();
		}
		return dateChooser;
	}

	/**
	 * @return DateFormat
	 */
	public DateFormat getDateFormat() {
		return df;
	}

	/**
	 * Lazily creates the date chooser dialog.
	 */
	private JDialog getDialog() {
		if (dialog == null) {
			// A null selection (no day picked) clears the criterion date instead of failing on
			// getTime.
			ActionListener okListener = new ActionListener() {
				public void actionPerformed(ActionEvent evt) 
				{
					Calendar date = getDateChooser().getSelectedDate();
					setDate(date == null ? null : date.getTime());
					fireFilter();
				}
			};
			// The dialog is created once, is modal (true), and is positioned relative to the combo
			// box.
			dialog =
				JDateChooser.createDialog(
					fieldBoxOptions,
					LibraryMessages.getMessage("DATE_FILTER_DLG_TITLE"),
					true,
					getDateChooser(),
					okListener,
					null);
		}
		return dialog;
	}

	/**
	 * @return JTextField
	 */
	public JTextField getExpression() {
		return expression;
	}

	/**
	 * @return JComboBox
	 */
	public JComboBox getFieldBoxOptions() {
		return fieldBoxOptions;
	}

	/**
	 * @return Filter
	 */
	public Filter getFilter() {
		return dateFilter;
	}

	/**
	 * @return JLabel
	 */
	public JLabel getFilterLabel() {
		return filterLabel;
	}

	/**
	 * @return JCheckBox
	 */
	public JCheckBox getIgnoreTime() {
		return ignoreTime;
	}

	/**
	 * @see VisualFilter#getPanel()
	 */
	public JPanel getPanel() {
		if (panel == null) {
			panel = createPanel();
		}
		return panel;
	}

	/**
	 * @return boolean
	 */
	public boolean getSelectCurrentDateIfNull() {
		return selectCurrentDateIfNull;
	}

	/**
	 * @see VisualFilter#getTableFilter()
	 */
	public TableFilter getTableFilter() {
		// The check box state is copied into the comparator on every call, so the returned filter
		// reflects the current UI rather than the last setTableFilter.
		dateFilter.getDateComparator().setIgnoreTime(ignoreTime.isSelected());
		int op = fieldBoxOptions.getSelectedIndex();
		// Combo items 1 to 6 ("<", "<=", "=", "<>", ">=", ">") map to codes 0, 1, 2, 5, 3, 4, the
		// same numbering DoubleFilter.accept uses. For example, index 4 "<>" becomes code 5. Index
		// 0, the blank item, leaves the comparison unchanged.
		switch (op) {
			case 0 :
				break;
			case 1 :
				dateFilter.setComparison(0);
				break;
			case 2 :
				dateFilter.setComparison(1);
				break;
			case 3 :
				dateFilter.setComparison(2);
				break;
			case 4 :
				dateFilter.setComparison(5);
				break;
			case 5 :
				dateFilter.setComparison(3);
				break;
			case 6 :
				dateFilter.setComparison(4);
				break;
			// An index of -1 (nothing selected) falls back to "=" and also selects "=" in the
			// combo, which can fire the item listener.
			default :
				dateFilter.setComparison(2);
				fieldBoxOptions.setSelectedIndex(3);
				break;
		}
		// Each call wraps the same dateFilter instance, so later UI changes alter filters that
		// were returned earlier.
		return new TableFilter(dateFilter);
	}

	/**
	 * Creates the panel with the ignore-time check box, the comparison box
	 * and a read-only text field that pops up a DateChooser when clicked.
	 *
	 * @return the filter panel.
	 */
	private JPanel createPanel() {
		ignoreTime = createCheckBox(LibraryMessages.getMessage("DATE_FILTER_IGNORE_TIME"), false);
		fieldBoxOptions = ComponentFactory.createComboBox();
		fieldBoxOptions.setEditable(false);
		fieldBoxOptions.addItem("");
		fieldBoxOptions.addItem("<");
		fieldBoxOptions.addItem("<=");
		fieldBoxOptions.addItem("=");
		fieldBoxOptions.addItem("<>");
		fieldBoxOptions.addItem(">=");
		fieldBoxOptions.addItem(">");
		// The minimum and maximum sizes are pinned to the preferred size so BoxLayout does not
		// stretch the combo. The text field's maximum width of 1000 lets it absorb the spare width
		// instead.
		Dimension dim = fieldBoxOptions.getPreferredSize();
		fieldBoxOptions.setMaximumSize(dim);
		fieldBoxOptions.setMinimumSize(dim);
		// read-only: key events are swallowed and the caret removed
		expression = new JTextField(5) {
			protected void processKeyEvent(KeyEvent e) {
			}
		};
		expression.getCaret().deinstall(expression);
		dim = expression.getPreferredSize();
		dim.width = 1000;
		expression.setMaximumSize(dim);
		filterLabel = new JLabel(LibraryMessages.getMessage("DATE_FILTER_LABEL"));

		JPanel panel = new DatePanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(ignoreTime);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(fieldBoxOptions);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(filterLabel);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(expression);

		// The initial selection is set before the item listener is added, so building the panel
		// does not call fireFilter. The check box at 277 follows the same order.
		switch (dateFilter.getComparison()) {
			case 0 :
				fieldBoxOptions.setSelectedIndex(1);
				break;
			case 1 :
				fieldBoxOptions.setSelectedIndex(2);
				break;
			case 2 :
				fieldBoxOptions.setSelectedIndex(3);
				break;
			case 3 :
				fieldBoxOptions.setSelectedIndex(5);
				break;
			case 4 :
				fieldBoxOptions.setSelectedIndex(6);
				break;
			case 5 :
				fieldBoxOptions.setSelectedIndex(4);
				break;
		}

		fieldBoxOptions.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					fireFilter();
				}
			}
		});
		expression.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				bringUpDialog();
			}
		});

		ignoreTime.setSelected(dateFilter.getDateComparator().getIgnoreTime());
		updateDateFormat();
		ignoreTime.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				updateDateFormat();
				fireFilter();
			}
		});

		// The dialog is restyled on a look-and-feel change only if it already exists; otherwise it
		// will be built with the new UI later.
		panel.addPropertyChangeListener("UI", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) 
			{
				if (dialog == null) {
					return;
				}
				SwingUtilities.updateComponentTreeUI(getDialog());
				getDialog().pack();
			}
		});
		return panel;
	}

	/**
	 * @param date
	 */
	protected void setDate(Date date) {
		// dateShown is kept so that bringUpDialog and updateDateFormat can reuse the last date. A
		// null date shows empty text.
		if (date == null)
			expression.setText("");
		else {
			String s = df.format(date);
			expression.setText(s);
		}
		dateFilter.setDate(date);
		dateShown = date;
	}

	/**
	 * Set the dateformat to be used by this field. It can be any java.text.DateFormat.
	 * By default, the DateFormat.getDateInstance(DateFormat.MEDIUM) is used.
	 * To provide for more flexibility, you can use the java.text.SimpleDateFormat class
	 * which is a subclass of java.text.DateFormat.
	 *
	 * @param df java.text.DateFormat
	 * @see java.text.SimpleDateFormat
	 */
	public void setDateFormat(DateFormat df) {
		// The new format is used from the next setDate, but updateDateFormat replaces it whenever
		// ignore-time is toggled or setTableFilter runs.
		this.df = df;
	}

	/**
	 * setSelectCurrentDateIfNull.
	 * @param selectCurrentDateIfNull
	 */
	public void setSelectCurrentDateIfNull(boolean selectCurrentDateIfNull) {
		this.selectCurrentDateIfNull = selectCurrentDateIfNull;
	}

	/**
	 * @see VisualFilter#setTableFilter(TableFilter)
	 */
	public void setTableFilter(TableFilter tableFilter) {
		// A null filter selects the blank item, which makes shouldApplyFilter return false.
		if (tableFilter == null) {
			fieldBoxOptions.setSelectedIndex(0);
			return;
		}

		DateFilter filter = (DateFilter) tableFilter.getFilter();
		boolean hideTime = filter.getDateComparator().getIgnoreTime();
		ignoreTime.setSelected(hideTime);
		dateFilter.getDateComparator().setIgnoreTime(hideTime);

		// This is the reverse of the mapping in getTableFilter. Unknown codes fall back to "="
		// (index 3).
		switch (filter.getComparison()) {
			case 0 :
				fieldBoxOptions.setSelectedIndex(1);
				dateFilter.setComparison(0);
				break;
			case 1 :
				fieldBoxOptions.setSelectedIndex(2);
				dateFilter.setComparison(1);
				break;
			case 2 :
				fieldBoxOptions.setSelectedIndex(3);
				dateFilter.setComparison(2);
				break;
			case 3 :
				fieldBoxOptions.setSelectedIndex(5);
				dateFilter.setComparison(3);
				break;
			case 4 :
				fieldBoxOptions.setSelectedIndex(6);
				dateFilter.setComparison(4);
				break;
			case 5 :
				fieldBoxOptions.setSelectedIndex(4);
				dateFilter.setComparison(5);
				break;
			default :
				fieldBoxOptions.setSelectedIndex(3);
				dateFilter.setComparison(2);
				break;
		}
		// Steps 379 to 381 run in order: the format is chosen and the incoming date is shown (and
		// written to the current dateFilter) before the incoming filter replaces dateFilter as the
		// live criterion.
		updateDateFormat();
		setDate(filter.getDate());
		dateFilter = filter;
	}

	/**
	 * @see VisualFilter#shouldApplyFilter()
	 */
	public boolean shouldApplyFilter() 
	{
		// Index 0 is the blank item and means no criterion.
		return fieldBoxOptions.getSelectedIndex() != 0;
	}

	protected boolean selectCurrentDateIfNull;

	//used if the user chooses to hide the time
	private static final transient DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

	//used if the user chooses not to hide the time
	private static final transient DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

	/* Actual filter */
	protected DateFilter dateFilter = new DateFilter();

	/* Helper ui objects */
	protected JCheckBox ignoreTime = null;
	protected JComboBox fieldBoxOptions = null;
	protected JDateChooser dateChooser;
	protected JDialog dialog;
	protected JLabel filterLabel;
	protected JTextField expression = null;
	protected Date dateShown;

	/**
	 * This starts as the date-only format and is swapped by updateDateFormat.
	 */
	protected DateFormat df = dateFormat;

	private JPanel panel;

	/**
	 * The panel re-reads the localized texts whenever its look and feel is updated.
	 */
	private class DatePanel extends JPanel {
		/**
		 * @see JComponent#updateUI()
		 */
		public void updateUI() {
			super.updateUI();
			// The JPanel constructor calls updateUI. The combo check below makes the method return
			// early until the components exist.
			if (DateVisualFilter.this == null) {
				return;
			}
			if (DateVisualFilter.this.fieldBoxOptions == null) {
				return;
			}
			// getDialog creates the dialog here if it does not exist yet.
			if (LibraryMessages.isBundleEnabled()) {
				ignoreTime.setText(LibraryMessages.getMessage("DATE_FILTER_IGNORE_TIME"));
				filterLabel.setText(LibraryMessages.getMessage("DATE_FILTER_LABEL"));
				getDialog().setTitle(LibraryMessages.getMessage("DATE_FILTER_DLG_TITLE"));
				SwingUtilities.updateComponentTreeUI(getDialog());
			}
		}
	}
}
