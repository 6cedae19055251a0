/*
 * Month-calendar panel for picking a date and a time of day. It has a header with a month combo
 * box, a year field and a step spinner, a 7x7 grid of weekday letters and 42 day buttons, and a
 * time field. Header edits go through commitInput, which reads header and time into a calendar via
 * getInputCalendar and redraws the grid with showCalendar. Day-button presses store the picked day
 * in selected, and updateSelection highlights it and writes its time back. The suppressEvents flag
 * keeps showCalendar's own header updates from re-entering commitInput through MonthListener.
 */
package com.sysalor.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.layout.ComponentFactory;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.util.ByteUtil;

public class DateChooser extends JPanel {
	private JComboBox monthBox;
	JTextField yearField;
	private boolean showSeconds;
	/**
	 * One shared UI instance; DayButton.setUI installs it on every grid button in place of the
	 * look-and-feel UI.
	 */
	static ComponentUI buttonUi = TextButtonUI.createUI(null);
	protected boolean showTime;
	protected boolean showDate;
	protected boolean autoUpdate;
	private JPanel dayPanel;
	private JPanel timePanel;
	private JPanel headerPanel;
	private StepButtonPanel spinner;
	private JButton[] dayButtons;
	/**
	 * True except for the brief span inside showCalendar where the header is set from code;
	 * MonthListener reads it.
	 */
	private boolean suppressEvents = true;
	/**
	 * Null means no day is picked; otherwise holds the picked day plus the time last applied to
	 * it.
	 */
	private Calendar selected;
	private TimeTextField timeField;
	private ActionListener actionListener = null;
	private KeyHandler keyHandler = new KeyHandler(this);
	private DayMouseHandler mouseHandler = new DayMouseHandler(this);
	private DayMotionHandler motionHandler = new DayMotionHandler(this);

	/**
	 * The header, day and time panels are built before setToday because showCalendar writes to
	 * monthBox, yearField, dayButtons and the time field.
	 */
	public DateChooser() {
		LicenseChecker.ensureChecked();
		setLayout(new BorderLayout());
		showDate = true;
		showTime = true;
		setAutoUpdate(false);
		getHeaderPanel();
		getDayPanel();
		getTimePanel();
		refreshLayout();
		setToday();
	}

	/**
	 * Applies to all 42 grid buttons. With textReset, labels become "", and the mouse handlers and
	 * fireOnDoubleClick read "" as a cell with no day. Clearing "extra" removes the second line
	 * that TextButtonUI.paintText draws.
	 */
	private void resetButtons(boolean textReset, boolean colorReset) {
		for (int i = 0; i < this.dayButtons.length; ++i) {
			JButton btn = this.dayButtons[i];
			btn.getModel().setPressed(false);
			if (colorReset) {
				btn.setBackground(Color.lightGray);
				btn.setIcon(null);
			}

			if (textReset) {
				btn.setText("");
			}

			btn.setBorderPainted(true);
			btn.putClientProperty("extra", (Object) null);
			btn.setEnabled(false);
		}

	}

	public void clearSelection() {
		// The highlight is only undone when the selected day's month and year are the ones on
		// screen; selected is nulled either way.
		if (this.selected != null) {
			Calendar cal = this.getInputCalendar();
			if (cal.get(Calendar.YEAR) == this.selected.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == this.selected.get(Calendar.MONTH)) {
				String selDay = String.valueOf(this.selected.get(Calendar.DAY_OF_MONTH));

				// Buttons are matched by label, so with the selected day 5 only the cell reading
				// "5" loses its green background.
				for (int i = 0; i < this.dayButtons.length; ++i) {
					JButton btn = this.dayButtons[i];
					if (btn.getText().equals(selDay)) {
						btn.setBackground(Color.lightGray);
						btn.setBorderPainted(true);
						break;
					}
				}
			}

			this.selected = null;
		}
	}

	/**
	 * Passing a null mouse listener makes a disabled, non-clickable cell; buildGrid uses this for
	 * the weekday header row.
	 */
	private JButton createDayButton(String label, MouseListener mouse, MouseMotionListener mouseMovement) {
		JButton b = new DayButton(this, label);
		if (mouse != null) {
			b.addMouseListener(mouse);
		}

		if (mouseMovement != null) {
			b.addMouseMotionListener(mouseMovement);
		}

		if (mouse == null) {
			b.setEnabled(false);
		}

		b.setMargin(new Insets(2, 2, 2, 2));
		return b;
	}

	private void buildGrid() {
		this.dayPanel.removeAll();
		// Looks up the look-and-feel's ButtonUI entry; the result is not used.
		UIManager.get("ButtonUI").toString();
		// 42 cells give six rows of seven. Six weeks always hold a month: a 31-day month starting
		// on Sunday ends at index 6 + 30 = 36.
		this.dayButtons = new JButton[42];
		DateFormatSymbols symbols = new DateFormatSymbols();
		// getShortWeekdays is indexed by Calendar.SUNDAY (1) through SATURDAY (7); each entry is
		// cut to its first character.
		String[] weekdays = symbols.getShortWeekdays();

		int i;
		for (i = 0; i < weekdays.length; ++i) {
			if (weekdays[i].length() > 1) {
				weekdays[i] = weekdays[i].substring(0, 1);
			}
		}

		// Headers use indexes 2..7 and then 1, so the first grid row reads Monday through Sunday,
		// matching showCalendar's column mapping.
		JButton monBtn = this.createDayButton(weekdays[2], (MouseListener) null, (MouseMotionListener) null);
		this.dayPanel.add(monBtn);
		JButton tueBtn = this.createDayButton(weekdays[3], (MouseListener) null, (MouseMotionListener) null);
		this.dayPanel.add(tueBtn);
		JButton wedBtn = this.createDayButton(weekdays[4], (MouseListener) null, (MouseMotionListener) null);
		this.dayPanel.add(wedBtn);
		JButton thuBtn = this.createDayButton(weekdays[5], (MouseListener) null, (MouseMotionListener) null);
		this.dayPanel.add(thuBtn);
		JButton friBtn = this.createDayButton(weekdays[6], (MouseListener) null, (MouseMotionListener) null);
		this.dayPanel.add(friBtn);
		JButton satBtn = this.createDayButton(weekdays[7], (MouseListener) null, (MouseMotionListener) null);
		this.dayPanel.add(satBtn);
		JButton sunBtn = this.createDayButton(weekdays[1], (MouseListener) null, (MouseMotionListener) null);
		this.dayPanel.add(sunBtn);

		for (i = 0; i < 42; ++i) {
			// Labels 0..41 are placeholders; showCalendar clears them and writes the real day
			// numbers.
			JButton b = this.createDayButton(String.valueOf(i), this.mouseHandler, this.motionHandler);
			b.setVerticalTextPosition(SwingConstants.TOP);
			b.setHorizontalTextPosition(SwingConstants.CENTER);
			b.setHorizontalAlignment(SwingConstants.LEFT);
			b.setVerticalAlignment(SwingConstants.TOP);
			this.dayButtons[i] = b;
			this.dayPanel.add(b);
		}

	}

	public static JDialog createDialog(Component owner, String title, boolean modal, DateChooser dateChooser,
			ActionListener ok, ActionListener cancel) {
		// Sets the listener that fireOnDoubleClick calls, so double-clicking a day acts like the
		// dialog's OK action.
		dateChooser.actionListener = ok;
		return new CalendarDialog(owner, title, modal, dateChooser, ok, cancel);
	}

	private void refreshLayout() {
		// Rebuilds from scratch so the day and time panels can be hidden or shown again; the
		// header is always present.
		this.removeAll();
		this.add(this.getHeaderPanel(), "North");
		if (this.showDate) {
			this.add(this.getDayPanel(), "Center");
		}

		if (this.showTime) {
			this.add(this.getTimePanel(), "South");
		}

	}

	private Calendar toCalendar(Date date) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		return cal;
	}

	private JPanel getDayPanel() {
		if (this.dayPanel == null) {
			this.dayPanel = new JPanel(new GridLayout(7, 7));
			this.dayPanel.setBorder(new TitledBorder(LibraryMessages.getMessage("DATE_CHOOSER_DATE_TITLE")));
			this.buildGrid();
		}

		return this.dayPanel;
	}

	/**
	 * Uses the default locale's SHORT date format and returns null instead of throwing when the
	 * text does not parse.
	 */
	private Date parseDate(String date) {
		DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT);

		try {
			return fmt.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Builds a calendar for day 1 of the month chosen in the header. For example, month index 1
	 * gives Calendar.FEBRUARY, since combo indexes match Calendar.MONTH.
	 */
	public Calendar getInputCalendar() {
		int month = this.monthBox.getSelectedIndex();
		int year = ByteUtil.parseInt(this.yearField.getText());
		Calendar cal = new GregorianCalendar();
		// clear() resets every field, so day defaults to 1 and any time part the field does not
		// supply stays 0.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		int hour = this.timeField.getHour();
		int min = this.timeField.getMinute();
		int seconds = this.timeField.getSecond();
		// -1 from the time field means that part is not set; it is left at 0 rather than applied.
		if (hour != -1) {
			cal.set(Calendar.HOUR_OF_DAY, hour);
		}

		if (min != -1) {
			cal.set(Calendar.MINUTE, min);
		}

		// Seconds are taken only when shown; otherwise the second stays 0.
		if (seconds != -1 && this.showSeconds) {
			cal.set(Calendar.SECOND, seconds);
		}

		return cal;
	}

	public boolean isAutoUpdate() {
		return this.autoUpdate;
	}

	/**
	 * Writes the current time-field values into selected itself and returns that same instance,
	 * not a copy, so callers share the internal state.
	 */
	public Calendar getSelectedCalendar() {
		if (this.selected == null) {
			return this.selected;
		} else {
			int hour = this.timeField.getHour();
			int min = this.timeField.getMinute();
			int seconds = this.timeField.getSecond();
			if (hour != -1) {
				this.selected.set(Calendar.HOUR_OF_DAY, hour);
			}

			if (min != -1) {
				this.selected.set(Calendar.MINUTE, min);
			}

			if (seconds != -1 && this.showSeconds) {
				this.selected.set(Calendar.SECOND, seconds);
			}

			return this.selected;
		}
	}

	private JPanel getHeaderPanel() {
		if (this.headerPanel == null) {
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
			DateFormatSymbols symbols = new DateFormatSymbols();
			String[] monthNames = symbols.getMonths();
			// When the locale's month array ends in a blank name, only the first 12 names are
			// kept, so combo index i matches Calendar.MONTH i.
			if (monthNames[monthNames.length - 1].trim().equals("")) {
				String[] newNames = new String[12];
				System.arraycopy(monthNames, 0, newNames, 0, 12);
				monthNames = newNames;
			}

			this.monthBox = ComponentFactory.createComboBox(monthNames);
			this.monthBox.addItemListener(new MonthListener());
			this.yearField = ComponentFactory.createTextField(10, "", true, this.keyHandler);
			this.yearField.setDocument(new YearDocument(this));
			// Leaving the year field commits it, redrawing the grid for the typed year.
			this.yearField.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}

				public void focusLost(FocusEvent e) {
					DateChooser.this.commitInput();
				}
			});
			this.spinner = new StepButtonPanel();
			this.spinner.addStepListener(new SpinHandler());
			Dimension monthSize = this.monthBox.getPreferredSize();
			this.monthBox.setMaximumSize(this.monthBox.getPreferredSize());
			Dimension yearSize = this.yearField.getPreferredSize();
			// The year field takes the month box's height so both sit level in the horizontal
			// BoxLayout.
			yearSize.height = monthSize.height;
			this.yearField.setPreferredSize(yearSize);
			this.yearField.setMaximumSize(yearSize);
			mainPanel.add(this.monthBox);
			mainPanel.add(Box.createRigidArea(new Dimension(10, 10)));
			mainPanel.add(this.yearField);
			mainPanel.add(this.spinner);
			mainPanel.add(Box.createHorizontalGlue());
			this.headerPanel = mainPanel;
		}

		return this.headerPanel;
	}

	public boolean isShowDate() {
		return this.showDate;
	}

	public boolean isShowSeconds() {
		return this.showSeconds;
	}

	public boolean isShowTime() {
		return this.showTime;
	}

	private JPanel getTimePanel() {
		if (this.timePanel == null) {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.setBorder(new TitledBorder(LibraryMessages.getMessage("DATE_CHOOSER_TIME_TITLE")));
			this.timeField = new TimeTextField();
			Dimension dim = this.timeField.getPreferredSize();
			// A width of 10 is set as preferred, current and maximum size.
			dim.width = 10;
			this.timeField.setPreferredSize(dim);
			this.timeField.setSize(dim);
			this.timeField.setMaximumSize(dim);
			panel.add(this.timeField);
			panel.add(Box.createHorizontalBox());
			panel.add(Box.createHorizontalGlue());
			this.timePanel = panel;
		}

		return this.timePanel;
	}

	public void setToday() {
		this.showDate(new Date());
	}

	private void setDateText(String date) {
		// Input that does not parse is ignored and leaves the display unchanged; otherwise the
		// grid moves to the parsed month.
		DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT);

		Date parsed;
		try {
			parsed = fmt.parse(date);
		} catch (ParseException e) {
			return;
		}

		this.showDate(parsed);
	}

	/**
	 * Temporarily sets the caller's calendar to day 1 to find the first weekday and the month
	 * length, then restores the original day.
	 */
	public void showCalendar(Calendar cal) {
		int day = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int numDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		this.resetButtons(true, true);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Grid columns start on Monday.
		byte startIndex = -1;
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			startIndex = 6;
			break;
		case Calendar.MONDAY:
			startIndex = 0;
			break;
		case Calendar.TUESDAY:
			startIndex = 1;
			break;
		case Calendar.WEDNESDAY:
			startIndex = 2;
			break;
		case Calendar.THURSDAY:
			startIndex = 3;
			break;
		case Calendar.FRIDAY:
			startIndex = 4;
			break;
		case Calendar.SATURDAY:
			startIndex = 5;
		}

		// Day n goes into cell startIndex + n - 1. At most 6 + 30 = 36 is used, within the 42
		// cells.
		for (int i = 0; i < numDays; ++i) {
			this.dayButtons[i + startIndex].setText((i + 1) + "");
		}

		// Clearing the flag while setting the header keeps MonthListener from calling commitInput
		// and re-entering this method.
		this.suppressEvents = false;
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		this.monthBox.setSelectedIndex(month);
		this.yearField.setText(String.valueOf(year));
		this.suppressEvents = true;
		cal.set(Calendar.DAY_OF_MONTH, day);
		// Runs after the labels exist because it finds the selected day's cell by its text.
		this.updateSelection();
	}

	public void showDate(Date date) {
		// A fresh calendar per call, so the caller's Date is never turned into shared state.
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		this.showCalendar(cal);
	}

	/**
	 * Redraws the grid from the header and time field. With autoUpdate on, it also moves the
	 * current selection into the newly shown month and year.
	 */
	private void commitInput() {
		Calendar inputCal = this.getInputCalendar();
		this.showCalendar(inputCal);
		if (this.autoUpdate && this.selected != null) {
			int selectedDay = this.selected.get(Calendar.DAY_OF_MONTH);
			int selectedMonth = this.selected.get(Calendar.MONTH);
			int selectedYear = this.selected.get(Calendar.YEAR);
			int inputDay = inputCal.get(Calendar.DAY_OF_MONTH);
			int inputMonth = inputCal.get(Calendar.MONTH);
			int inputYear = inputCal.get(Calendar.YEAR);
			// Day 1 is set before the month or year changes; otherwise a lenient calendar would
			// roll day 31 into the following month.
			this.selected.set(Calendar.DAY_OF_MONTH, 1);
			if (selectedYear != inputYear) {
				this.selected.set(Calendar.YEAR, inputYear);
			}

			if (selectedMonth != inputMonth) {
				this.selected.set(Calendar.MONTH, inputMonth);
			}

			int maxDays = this.selected.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Clamps the old day to the new month's length. For example, day 31 moved into a
			// 30-day month becomes 30.
			int choice = Math.min(maxDays, selectedDay);
			this.selected.set(Calendar.DAY_OF_MONTH, choice);
			// setSelectedDate builds a new calendar from this time and repaints the highlight.
			this.setSelectedDate(this.selected.getTime());
		}

	}

	private void fireOnDoubleClick(MouseEvent evt) {
		Object src = evt.getSource();
		if (src instanceof JButton) {
			JButton btn = (JButton) src;
			// Only a double click on a cell holding a day fires, and only after createDialog has
			// set a listener. The event carries the command "OK".
			if (evt.getClickCount() == 2 && !btn.getText().equals("") && this.actionListener != null) {
				ActionEvent a = new ActionEvent(evt.getSource(), evt.getID(), "OK");
				this.actionListener.actionPerformed(a);
				// The listener runs before this panel is handed to
				// ComponentFactory.disposeParentWindow.
				ComponentFactory.disposeParentWindow(this);
			}
		}

	}

	private void updateSelection() {
		if (this.selected != null) {
			Calendar inputCal = this.getInputCalendar();
			// Highlighting and time-field updates happen only when the shown month and year equal
			// the selection's.
			if (inputCal.get(Calendar.YEAR) == this.selected.get(Calendar.YEAR) && inputCal.get(Calendar.MONTH) == this.selected.get(Calendar.MONTH)) {
				String selDay = String.valueOf(this.selected.get(Calendar.DAY_OF_MONTH));

				for (int i = 0; i < this.dayButtons.length; ++i) {
					JButton btn = this.dayButtons[i];
					if (btn.getText().equals(selDay)) {
						btn.setBackground(Color.green);
						btn.setBorderPainted(false);
						break;
					}
				}

				Date time = this.selected.getTime();
				int hour = this.selected.get(Calendar.HOUR_OF_DAY);
				int min = this.selected.get(Calendar.MINUTE);
				int sec = this.selected.get(Calendar.SECOND);
				// Zero-pads each part, so 9:05:07 becomes "09:05" or, with seconds shown,
				// "09:05:07".
				String hourString = hour >= 0 && hour < 10
						? "0" + hour : String.valueOf(hour);
				String minString = min >= 0 && min < 10
						? "0" + min : String.valueOf(min);
				String secString = sec >= 0 && sec < 10
						? "0" + sec : String.valueOf(sec);
				String timeString = hourString + ":" + minString;
				if (this.showSeconds) {
					timeString = timeString + ":" + secString;
				}

				this.timeField.setText(timeString);
			}
		}

	}

	public void setTimeText(String text) {
		// The text goes straight to the time field's setValue; the selection and grid are not
		// updated here.
		this.timeField.setValue(text);
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	private void applyText(String text) {
		// Text that does not parse leaves the current selection unchanged.
		Date date = this.parseDate(text);
		if (date != null) {
			this.setSelectedDate(date);
		}

	}

	public void setSelectedDate(Date date) {
		// The old highlight is removed first; a null date therefore clears the selection and
		// highlights nothing.
		this.clearSelection();
		if (date != null) {
			this.selected = this.toCalendar(date);
		}

		this.updateSelection();
	}

	public void setShowDatePanel(boolean showDatePanel) {
		this.showDate = showDatePanel;
		this.refreshLayout();
	}

	public void setShowSeconds(boolean show) {
		this.showSeconds = show;
		// Also changes whether getInputCalendar and getSelectedCalendar apply seconds and whether
		// updateSelection writes them.
		this.timeField.setShowSeconds(show);
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
		this.refreshLayout();
	}

	/**
	 * Swing's JPanel constructor calls updateUI before this class's fields are set, so the
	 * monthBox null check skips the rebuild until the header exists.
	 */
	public void updateUI() {
		super.updateUI();
		if (this.monthBox != null) {
			Dimension dim = this.monthBox.getPreferredSize();
			this.monthBox.setMaximumSize(dim);
			this.monthBox.setMinimumSize(dim);
			dim = this.yearField.getPreferredSize();
			this.yearField.setMaximumSize(dim);
			this.yearField.setMinimumSize(dim);
			if (LibraryMessages.isBundleEnabled()) {
				Border datePanelBorder = this.getDayPanel().getBorder();
				if (datePanelBorder instanceof TitledBorder) {
					((TitledBorder) datePanelBorder).setTitle(LibraryMessages.getMessage("DATE_CHOOSER_DATE_TITLE"));
				}

				Border timePanelBorder = this.getTimePanel().getBorder();
				if (timePanelBorder instanceof TitledBorder) {
					((TitledBorder) timePanelBorder).setTitle(LibraryMessages.getMessage("DATE_CHOOSER_TIME_TITLE"));
				}
			}

			// The shown month is read before buildGrid wipes the labels, then redrawn with the
			// rebuilt buttons and month names.
			Calendar shown = this.getInputCalendar();
			this.buildGrid();
			DateFormatSymbols symbols = new DateFormatSymbols();
			String[] monthNames = symbols.getMonths();
			if (monthNames[monthNames.length - 1].trim().equals("")) {
				String[] newNames = new String[12];
				System.arraycopy(monthNames, 0, newNames, 0, 12);
				monthNames = newNames;
			}

			// Month names are reloaded with the same 12-name trim as getHeaderPanel, keeping combo
			// indexes in line with Calendar.MONTH.
			this.monthBox.setModel(new DefaultComboBoxModel(monthNames));
			this.showCalendar(shown);
		}

	}

	private class SpinHandler implements ValueChangeListener {
		private SpinHandler() {
		}

		/**
		 * Direction 0 steps the year up and 1 steps it down; other directions do nothing.
		 */
		public void valueChanged(StepEvent evt) {
			if (evt.getDirection() == 0) {
				int num = ByteUtil.parseInt(DateChooser.this.yearField.getText());
				// A year below zero counts as 0 before the step, so "-5" becomes "1" going up or
				// "-1" going down.
				if (num < 0) {
					num = 0;
				}

				++num;
				DateChooser.this.yearField.setText(String.valueOf(num));
				DateChooser.this.commitInput();
			} else if (evt.getDirection() == 1) {
				int num = ByteUtil.parseInt(DateChooser.this.yearField.getText());
				if (num < 0) {
					num = 0;
				}

				--num;
				DateChooser.this.yearField.setText(String.valueOf(num));
				DateChooser.this.commitInput();
			}

		}
	}

	private static class TextButtonUI extends BasicButtonUI {
		/**
		 * Stateless singleton: createUI returns it for any component, so all grid buttons share
		 * it.
		 */
		private static final TextButtonUI INSTANCE = new TextButtonUI();

		public TextButtonUI() {
		}

		public static ComponentUI createUI(JComponent c) {
			return INSTANCE;
		}

		protected void installDefaults(AbstractButton b) {
			super.installDefaults(b);
			b.setFocusPainted(false);
		}

		/**
		 * Left empty so a pressed cell shows no pressed fill and keeps its own background, such as
		 * the selection's green.
		 */
		protected void paintButtonPressed(Graphics g, AbstractButton b) {
		}

		protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
			AbstractButton b = (AbstractButton) c;
			ButtonModel model = b.getModel();
			FontMetrics fm = g.getFontMetrics();
			Insets insets = c.getInsets();
			Rectangle viewRect = new Rectangle();
			viewRect.x = insets.left;
			viewRect.y = insets.top;
			viewRect.width = b.getWidth() - (insets.right + viewRect.x);
			viewRect.height = b.getHeight() - (insets.bottom + viewRect.y);
			if (model.isEnabled()) {
				g.setColor(b.getForeground());
				BasicGraphicsUtils.drawString(g, text, model.getMnemonic(),
						textRect.x + this.getTextShiftOffset(),
						textRect.y + fm.getAscent() + this.getTextShiftOffset());
			} else {
				g.setColor(b.getForeground());
				BasicGraphicsUtils.drawString(g, text, model.getMnemonic(),
						textRect.x + this.getTextShiftOffset(),
						textRect.y + fm.getAscent() + this.getTextShiftOffset());
			}

			// Draws the "extra" client property as a second, clipped text line below the day
			// number. layoutCompoundLabel runs first and rewrites textRect, so the x and y that
			// follow come from the recomputed rectangle.
			Object extra = b.getClientProperty("extra");
			if (extra != null) {
				BasicGraphicsUtils.drawString(g,
						SwingUtilities.layoutCompoundLabel(c, fm, extra.toString(), b.getIcon(),
								b.getVerticalAlignment(), b.getHorizontalAlignment(), b.getVerticalTextPosition(),
								b.getHorizontalTextPosition(), viewRect, new Rectangle(), textRect, 0),
						model.getMnemonic(), textRect.x,
						textRect.y + fm.getAscent() + 2 * textRect.height + 6);
			}

		}
	}

	private static class DayMouseHandler extends MouseAdapter {
		private final DateChooser chooser;

		private DayMouseHandler(DateChooser chooser) {
			this.chooser = chooser;
		}

		public void mouseClicked(MouseEvent evt) {
			this.chooser.fireOnDoubleClick(evt);
		}

		/**
		 * The time text is saved and restored around commitInput because committing can overwrite
		 * the time field through updateSelection.
		 */
		public void mousePressed(MouseEvent evt) {
			String time = this.chooser.timeField.getText();
			this.chooser.commitInput();
			this.chooser.timeField.setText(time);
			JButton b = (JButton) evt.getSource();
			if (b.getText().equals("")) {
				return;
			}

			Calendar cal = this.chooser.getInputCalendar();
			int day = ByteUtil.parseInt(b.getText());
			cal.set(Calendar.DAY_OF_MONTH, day);
			// With seconds hidden, getInputCalendar leaves the second at 0, so the previous
			// selection's second is carried over.
			if (!this.chooser.showSeconds && this.chooser.selected != null) {
				int seconds = this.chooser.selected.get(Calendar.SECOND);
				cal.set(Calendar.SECOND, seconds);
			}

			// The old highlight is cleared before selected is replaced; otherwise it could not be
			// found by its day label.
			this.chooser.clearSelection();
			this.chooser.selected = cal;
			this.chooser.updateSelection();
		}

		/**
		 * Recomputes the selection for the cell the press began on, without committing header
		 * input or clearing the old highlight.
		 */
		public void mouseReleased(MouseEvent e) {
			JButton b = (JButton) e.getSource();
			if (b.getText().equals("")) {
				return;
			}

			Calendar cal = this.chooser.getInputCalendar();
			int day = ByteUtil.parseInt(b.getText());
			cal.set(Calendar.DAY_OF_MONTH, day);
			if (!this.chooser.showSeconds && this.chooser.selected != null) {
				int seconds = this.chooser.selected.get(Calendar.SECOND);
				cal.set(Calendar.SECOND, seconds);
			}

			this.chooser.selected = cal;
			this.chooser.updateSelection();
		}

		public void mouseExited(MouseEvent e) {
			JButton b = (JButton) e.getSource();
		}
	}

	private static class KeyHandler extends KeyAdapter {
		private final DateChooser chooser;

		private KeyHandler(DateChooser chooser) {
			this.chooser = chooser;
		}

		public void keyTyped(KeyEvent e) {
			Object src = e.getSource();
			// Only key char 10 commits the header input; other keys are left to the field.
			if (e.getKeyChar() == 10) {
				this.chooser.commitInput();
			}

		}
	}

	private class MonthListener implements ItemListener {
		private MonthListener() {
		}

		public void itemStateChanged(ItemEvent e) {
			// Only changes made while suppressEvents is true, that is
			// not from showCalendar, are acted on.
			if (e.getStateChange() == ItemEvent.SELECTED && DateChooser.this.suppressEvents && e.getSource() == DateChooser.this.monthBox) {
				DateChooser.this.commitInput();
			}

		}
	}

	private static class DayMotionHandler extends MouseMotionAdapter {
		private final DateChooser chooser;

		private DayMotionHandler(DateChooser chooser) {
			this.chooser = chooser;
		}

		public void mouseDragged(MouseEvent evt) {
			JButton b = (JButton) evt.getSource();
		}
	}
}
