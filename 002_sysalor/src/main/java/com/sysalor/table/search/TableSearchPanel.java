/*
 * Implements a find bar over a table: a text field, next and previous buttons, a highlight toggle
 * and a case checkbox. Each search copies the text and case flag into one shared TextFilter, wraps
 * it in a new TableSearcher2 over all columns, and fires a SearchEvent through the inherited
 * notifier. Afterwards the field turns to the highlight colors and shows the not-found label when
 * the searcher reports column -1. Key releases drive it: Enter searches as onNext does, other keys
 * search only when autoSearch is on, and clearing the text resets the view.
 */
package com.sysalor.table.search;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.TextFilter;
import com.sysalor.popup.LibraryMessages;

public class TableSearchPanel extends SearchBar {
	protected boolean autoSearch;
	protected TextFilter filter;
	protected JTextField textField;
	protected JCheckBox caseSensitiveBox;
	protected boolean reverse;

	/**
	 * The navigation buttons and highlight toggle start disabled; the key listener enables them
	 * once the field holds text.
	 */
	public TableSearchPanel() {
		LicenseChecker.ensureChecked();
		setFilter(createFilter());
		this.nextButton.setEnabled(false);
		this.previousButton.setEnabled(false);
		this.highlightToggle.setEnabled(false);
		setReverse(true);
	}

	protected TextFilter createFilter() {
		final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		// Dates are compared by their medium-style formatted text.
		// Boolean cells never match, and all other values go through the filter's own matching.
		TextFilter filter = new TextFilter() {
			@Override
			public boolean matches(Object object) {
				if ((object instanceof Date))
					return super.accept(dateFormat.format(object));
				if ((object instanceof Boolean)) {
					return false;
				}
				return super.matches(object);
			}
		};
		// Starts with operator 1, the operator StringFilterPanel maps to its contains entries.
		filter.setOperator(1);

		return filter;
	}

	/**
	 * A new searcher is made for each search with no column fixed, so each result starts from a
	 * fresh column value of -1.
	 */
	protected SearchAlgorithm createSearcher() {
		TableSearcher2 searcher = new TableSearcher2(this.filter);
		searcher.setFixedColumn(TableSearcher2.ANY_COLUMN);
		return searcher;
	}

	public boolean isReverse() {
		return reverse;
	}

	public JTextField getTextField() {
		return textField;
	}

	public boolean isAutoSearch() {
		return autoSearch;
	}

	public TextFilter getFilter() {
		return filter;
	}

	/**
	 * Reruns from the start, highlighting only when the toggle is both selected and enabled, which
	 * makes the event carry mode 1 rather than 2.
	 */
	public void refresh() {
		search(true, true, (this.highlightToggle.isSelected()) && (this.highlightToggle.isEnabled()));
	}

	protected void initComponents() {
		super.initComponents();
		caseSensitiveBox = new JCheckBox(
				LibraryMessages.getMessage("SEARCH_TABLE_PANEL_CASE_SENSITIVE"));
		textField = new JTextField();
		// The field's own default colors become the found colors, so a successful search restores
		// its original look.
		setFoundColor(textField.getBackground());
		setTextColor(textField.getForeground());
	}

	protected void layoutComponents() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		Dimension preferredSize = this.textField.getPreferredSize();
		// Capping the width at 200 keeps BoxLayout from stretching the field across the bar.
		preferredSize.width = 200;
		this.textField.setMaximumSize(preferredSize);
		int spacing = 5;

		add(this.closeButton);
		add(Box.createRigidArea(new Dimension(spacing, 0)));
		add(this.findLabel);
		add(Box.createRigidArea(new Dimension(spacing, 0)));
		add(this.textField);
		add(Box.createRigidArea(new Dimension(spacing, 0)));
		add(this.nextButton);
		add(Box.createRigidArea(new Dimension(spacing, 0)));
		add(this.previousButton);
		add(Box.createRigidArea(new Dimension(spacing, 0)));
		add(this.highlightToggle);
		add(Box.createRigidArea(new Dimension(spacing, 0)));
		add(this.caseSensitiveBox);
		add(Box.createRigidArea(new Dimension(spacing, 0)));
		add(this.notFoundLabel);
		this.notFoundLabel.setVisible(false);
		add(Box.createHorizontalBox());
	}

	/**
	 * Next passes true and previous passes false; with the searcher's default direction 0, true
	 * scans toward later columns and rows.
	 */
	public void onNext() {
		searchInDirection(true);
	}

	public void onPrevious() {
		searchInDirection(false);
	}

	protected void addListeners() {
		super.addListeners();
		this.textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent event) {
				// Empty text disables navigation and highlighting, reruns from the start without
				// highlight and restores the normal colors.
				boolean hasText = !textField.getText().equals("");
				nextButton.setEnabled(hasText);
				previousButton.setEnabled(hasText);
				TableSearchPanel.this.highlightToggle.setEnabled(hasText);
				if (!hasText) {
					search(true, true, false);
					notFoundLabel.setVisible(false);
					textField.setBackground(TableSearchPanel.this.foundColor);
					textField.setForeground(TableSearchPanel.this.textColor);
				} else if ((autoSearch) || (event.getKeyChar() == '\n')) {
					if (event.getKeyChar() == '\n') {
						searchInDirection(true);
					} else {
						// Other typed characters search with start codes chosen by reverse, which
						// the constructor sets to true, then refresh when highlighting is on so
						// the highlights follow the new text.
						int row = reverse ? -30 : -50;
						int column = reverse ? -40 : -60;
						searchFrom(true, false, false, row, column);

						if (highlightToggle.isSelected())
							refresh();
					}
				}
			}
		});
		this.caseSensitiveBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
	}

	final void searchInDirection(boolean backward) {
		search(backward, false, false);
	}

	final void search(boolean backward, boolean fromStart, boolean highlight) {
		// Plain searches use start codes -10 and -20; in searchFrom, fromStart replaces any given
		// codes with -30 and -40.
		searchFrom(backward, fromStart, highlight, -10, -20);
	}

	final void searchFrom(boolean backward, boolean fromStart, boolean highlight, int row,
			int column) {
		// The filter is updated before the searcher is made, because the searcher matches through
		// this same filter instance.
		this.filter.setCaseSensitive(this.caseSensitiveBox.isSelected());
		this.filter.setValue(this.textField.getText());

		SearchAlgorithm searcher = createSearcher();

		int startRow = row;
		int startColumn = column;

		if (fromStart) {
			startRow = -30;
			startColumn = -40;
		}

		SearchEvent event;
		// Only from-start events carry a highlight mode, 1 with highlight and 2 without.
		if (fromStart) {
			event = new SearchEvent(this, searcher, startRow, startColumn, backward,
					highlight ? 1 : 2);
		} else {
			event = new SearchEvent(this, searcher, startRow, startColumn, backward);
		}
		this.notifier.fireSearch(event);

		// Color feedback applies only to non-empty searches that are not from the start, so
		// refresh and clearing leave the field's colors alone.
		if ((!this.textField.getText().equals("")) && (!fromStart)) {
			// The searcher began with column -1 and only a successful find changes it, so -1 here
			// means no match was found through it during the event.
			if (searcher.getColumn() == -1) {
				this.notFoundLabel.setVisible(true);
				this.textField.setBackground(this.highlightColor);
				this.textField.setForeground(this.backgroundColor);
			} else {
				this.notFoundLabel.setVisible(false);
				this.textField.setBackground(this.foundColor);
				this.textField.setForeground(this.textColor);
			}
		}
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public void setAutoSearch(boolean autoSearch) {
		this.autoSearch = autoSearch;
	}

	public void setFilter(TextFilter filter) {
		this.filter = filter;
	}
}
