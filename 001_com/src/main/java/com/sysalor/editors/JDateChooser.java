/*
 * Swing panel for choosing a date and time: a month combo box, a digits-only year field with spin
 * arrows, a 7x7 grid of weekday headers and 42 day buttons, and a time field below. loadDate fills
 * the grid for one month and sets the month and year controls. Any change to those controls (combo
 * selection, Enter, focus loss or a spin) goes through syncSelectedDate, which reads them back
 * with getDateFromGUI and reloads. The chosen date is kept in selectedDate; clearSelectionDate and
 * refreshSelectedDisplay remove and paint its highlight, so the old one must be cleared before
 * selectedDate is replaced. A double-click on a day can fire the OK listener that createDialog
 * installs.
 */
package com.sysalor.editors;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.swing.ComponentFactory;
import com.sysalor.util.ByteUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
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
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JDateChooser extends JPanel
{

	/**
	 * Turns presses and double-clicks on day buttons into a selected date. Blank cells, whose
	 * label is "", are ignored.
	 */
	private class DayMouseListener extends MouseAdapter
	{

		public void mouseClicked(MouseEvent e)
		{
			handleDayClick(e);
		}

		/**
		 * Syncs first so the grid and controls match any year still being typed, then builds the
		 * date from the shown month plus the clicked label. When seconds are hidden it keeps the
		 * old seconds, and it clears the old highlight before storing the new date.
		 */
		public void mousePressed(MouseEvent e)
		{
			syncSelectedDate();
			JButton dayButton = (JButton)e.getSource();
			if (dayButton.getText().equals(""))
				return;
			Calendar clickedDate = getDateFromGUI();
			clickedDate.set(Calendar.DAY_OF_MONTH, ByteUtil.parseInt(dayButton.getText()));
			if (!showSeconds && selectedDate != null)
				clickedDate.set(Calendar.SECOND, selectedDate.get(Calendar.SECOND));
			clearSelectionDate();
			selectedDate = clickedDate;
            refreshSelectedDisplay();
		}

		/**
		 * Repeats the press logic without clearing, so the highlight stays on the button the mouse
		 * was released over.
		 */
		public void mouseReleased(MouseEvent e)
		{
			JButton dayButton = (JButton)e.getSource();
			if (dayButton.getText().equals(""))
				return;
			Calendar clickedDate = getDateFromGUI();
			clickedDate.set(Calendar.DAY_OF_MONTH, ByteUtil.parseInt(dayButton.getText()));
			if (!showSeconds && selectedDate != null)
				clickedDate.set(Calendar.SECOND, selectedDate.get(Calendar.SECOND));
			selectedDate = clickedDate;
			refreshSelectedDisplay();
		}

		public void mouseExited(MouseEvent e)
		{
			JButton dayButton = (JButton)e.getSource();
		}

	}

	private class EnterKeyListener extends KeyAdapter
	{

		/**
		 * Enter in the year field applies the typed year immediately, the same as losing focus.
		 */
		public void keyTyped(KeyEvent e)
		{
			e.getSource();
			if (e.getKeyChar() == '\n')
				syncSelectedDate();
		}
	}
	
	private class DayMouseMotionListener extends MouseMotionAdapter
	{

		public void mouseDragged(MouseEvent e)
		{
			JButton dayButton = (JButton)e.getSource();
		}
	}
	
	private class MonthItemListener
		implements ItemListener
	{

		public void itemStateChanged(ItemEvent e)
		{
			// Each month change causes one sync and the deselect
			// event is ignored.
			if (e.getStateChange() == ItemEvent.SELECTED && adjusting == true && e.getSource() == monthComboBox)
				syncSelectedDate();
		}
	}

	private class SpinListenerAdapter
		implements SpinListener
	{

		/**
		 * Steps the year by one. A negative parsed value is first raised to 0, so stepping down
		 * from "-5" gives "-1". It then resyncs so the grid follows the new year, e.g. "2023" up
		 * becomes "2024".
		 */
		public void onSpin(SpinEvent evt)
		{
			if (evt.getDirection() == SpinEvent.DIRECTION_UP)
			{
				int i = ByteUtil.parseInt(yearField.getText());
				if (i < 0)
					i = 0;
				i++;
				yearField.setText(String.valueOf(i));
				syncSelectedDate();
			} else
			if (evt.getDirection() == SpinEvent.DIRECTION_DOWN)
			{
				int i = ByteUtil.parseInt(yearField.getText());
				if (i < 0)
					i = 0;
				i--;
				yearField.setText(String.valueOf(i));
				syncSelectedDate();
			}
		}
	}

	/**
	 * Look for day buttons, shared by all of them: no focus ring, no pressed fill, and an optional
	 * second text line.
	 */
	private static class DayButtonUI extends BasicButtonUI
	{

		public static ComponentUI createUI(JComponent c)
		{
			// Every caller gets the same instance, so it must hold no per-button state.
			return sharedInstance;
		}

		protected void installDefaults(AbstractButton b)
		{
			super.installDefaults(b);
			b.setFocusPainted(false);
		}

		protected void paintButtonPressed(Graphics g, AbstractButton b)
		{
		}

		protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text)
		{
			AbstractButton btn = (AbstractButton)c;
			ButtonModel model = btn.getModel();
			FontMetrics fm = g.getFontMetrics();
			Insets i = c.getInsets();
			Rectangle aSide = new Rectangle();
			aSide.x = i.left;
			aSide.y = i.top;
			aSide.width = btn.getWidth() - (i.right + aSide.x);
			aSide.height = btn.getHeight() - (i.bottom + aSide.y);
			if (model.isEnabled())
			{
				g.setColor(btn.getForeground());
				BasicGraphicsUtils.drawString(g, text, model.getMnemonic(), textRect.x + getTextShiftOffset(), textRect.y + fm.getAscent() + getTextShiftOffset());
			} else
			{
				g.setColor(btn.getForeground());
                BasicGraphicsUtils.drawString(g, text, model.getMnemonic(), textRect.x + getTextShiftOffset(), textRect.y + fm.getAscent() + getTextShiftOffset());
            }
            // optional second line of text stored in the "extra" client property
            Object extra = btn.getClientProperty("extra");
            if(extra != null)
            {
            	String eString = extra.toString();

            	// Clips the extra text to the area inside the insets. The call writes its layout
            	// into textRect, so the next line measures from the extra text's own rectangle.
            	String clippedText1 = SwingUtilities.layoutCompoundLabel(
					    c, fm, eString, btn.getIcon(),
					    btn.getVerticalAlignment(), btn.getHorizontalAlignment(),
					    btn.getVerticalTextPosition(), btn.getHorizontalTextPosition(),
					    aSide, new Rectangle(), 
					    textRect,
					    0);
		    	// Baseline is the top plus ascent plus two text heights plus 6 pixels. For
		    	// example, top 2, ascent 12 and height 15 give a baseline at 50.
		    	BasicGraphicsUtils.drawString(g,
		    			clippedText1, 
					    model.getMnemonic(),
					    textRect.x,
					    
					    textRect.y + fm.getAscent() + textRect.height + textRect.height + 3 + 3);
		    }
		}

		private static final DayButtonUI sharedInstance = new DayButtonUI();

		public DayButtonUI()
		{
		}

	}


	/**
	 * Created once and installed by every day button's setUI override.
	 */
	private static ComponentUI dayButtonUI = DayButtonUI.createUI(null);
	// false while loadDate updates the month and year controls
	private boolean adjusting;
	/**
	 * Decide which of the date and time panels rebuildLayout adds.
	 */
	protected boolean showTimePanel;
	protected boolean showDatePanel;
	/**
	 * When true, changing the shown month moves the selection into it instead of leaving it
	 * behind.
	 */
	protected boolean keepSelectedDate;
	/**
	 * When false, seconds are not read from the time field or shown.
	 */
	private boolean showSeconds;
	private JPanel datePanel;
	private JPanel timePanel;
	private JPanel monthYearPanel;
	/**
	 * 42 cells (six weeks of seven days), filled by loadDate. Unused cells get the label "", which
	 * the listeners test for.
	 */
	private JButton dayButtons[];
	private JComboBox monthComboBox;
	JTextField yearField;
	private SpinnerArrowPanel spinnerPanel;
	/**
	 * Null means nothing is selected. Its day highlight is only painted while its month and year
	 * are shown.
	 */
	private Calendar selectedDate;
	private TimeField timeField;
	/**
	 * Fired on a double-click on a day; set only by createDialog.
	 */
	private ActionListener dayClickListener;
	private EnterKeyListener enterKeyListener;
	private DayMouseListener dayMouseListener;
	private DayMouseMotionListener dayMouseMotionListener;

	/**
	 * Order matters here. The listeners must exist before the panels are built, because they are
	 * passed to the year field and the day buttons. The time field must exist before
	 * loadCurrentDate, which reads it through getDateFromGUI.
	 */
	public JDateChooser()
	{
		adjusting = true;
		dayClickListener = null;
		enterKeyListener = new EnterKeyListener();
		dayMouseListener = new DayMouseListener();
		dayMouseMotionListener = new DayMouseMotionListener();
		LicenseChecker.ensureChecked();
		setLayout(new BorderLayout());
		showDatePanel = true;
		showTimePanel = true;
		setKeepSelectedDate(false);
		getMonthYearPanel();
		getDatePanel();
		getTimePanel();
		rebuildLayout();
		loadCurrentDate();
	}

    /**
     * Resets every day cell: unpressed, border on, no extra text and disabled. It optionally also
     * resets the grey background, icon and label.
     */
    private void clearDayButtons(boolean clearLabels, boolean clearColor)
	{
		for (int i = 0; i < dayButtons.length; i++)
		{
			JButton button = dayButtons[i];
			button.getModel().setPressed(false);
			if(clearColor)
			{
                button.setBackground(Color.lightGray);
                button.setIcon(null);
			}
			if(clearLabels)
			    button.setText("");
			
			button.setBorderPainted(true);
			button.putClientProperty("extra", null);
			button.setEnabled(false);
		}

	}

	/**
	 * If the selection is in another month there is no highlight to remove, so it is just dropped.
	 * Day labels are unique within a month, so the first matching button is the only one.
	 */
	public void clearSelectionDate()
	{
        if(selectedDate == null)
            return;
        Calendar cur = getDateFromGUI();
        if(cur.get(Calendar.YEAR) != selectedDate.get(Calendar.YEAR) || cur.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH))
        {
        	selectedDate = null;
            return;
        }
        String selText = String.valueOf(selectedDate.get(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < dayButtons.length; i++)
        {
            JButton button = dayButtons[i];
            if(!button.getText().equals(selText))
                continue;
            button.setBackground(Color.lightGray);
            button.setBorderPainted(true);
            break;
        }

        selectedDate = null;
	}

	private JButton createDayButton(String text, MouseListener ml, MouseMotionListener mml)
	{
		// setUI is overridden so that look-and-feel changes always install the shared day UI and
		// not the default button UI.
		JButton p = new JButton(text) {

			public void setUI(ButtonUI ui)
			{
				super.setUI(dayButtonUI);
			}
	
		};
		if (ml != null)
			p.addMouseListener(ml);
		if (mml != null)
			p.addMouseMotionListener(mml);
		
		// Buttons with no mouse listener are the weekday headers, which stay disabled.
		if(ml == null)
			p.setEnabled(false);
		
		p.setMargin(new Insets(2, 2, 2, 2));
		return p;
	}

	private void initDayButtons()
	{
		datePanel.removeAll();
		UIManager.get("ButtonUI").toString();
		dayButtons = new JButton[42];
		DateFormatSymbols d = new DateFormatSymbols();
		// The array is indexed by the Calendar day constants 1 to 7, and index 0 is empty. Each
		// name is cut to its first letter.
		String weekdays[] = d.getShortWeekdays();
		for (int i = 0; i < weekdays.length; i++)
		{
			if (weekdays[i].length() > 1)
				weekdays[i] = weekdays[i].substring(0, 1);
		}

		// Headers run Monday to Saturday, then Sunday (index 1), matching the Monday-first columns
		// that loadDate uses.
		JButton dl = createDayButton(weekdays[2], null, null);
		datePanel.add(dl);
		dl = createDayButton(weekdays[3], null, null);
		datePanel.add(dl);
		dl = createDayButton(weekdays[4], null, null);
		datePanel.add(dl);
		dl = createDayButton(weekdays[5], null, null);
		datePanel.add(dl);
		dl = createDayButton(weekdays[6], null, null);
		datePanel.add(dl);
		dl = createDayButton(weekdays[7], null, null);
		datePanel.add(dl);
		dl = createDayButton(weekdays[1], null, null);
		datePanel.add(dl);
		for (int i = 0; i < 42; i++)
		{
			// The initial label is only a placeholder; loadDate clears and relabels every cell.
			JButton b = createDayButton(String.valueOf(i), dayMouseListener, dayMouseMotionListener);
			b.setVerticalTextPosition(SwingConstants.TOP);
			b.setHorizontalTextPosition(SwingConstants.CENTER);
			b.setHorizontalAlignment(SwingConstants.LEFT);
			b.setVerticalAlignment(SwingConstants.TOP);
			dayButtons[i] = b;
			datePanel.add(b);
		}

	}

	/**
	 * Uses the OK action as the double-click listener as well, so double-clicking a day acts like
	 * pressing OK.
	 */
	public static JDialog createDialog(Component parent, String title, boolean modal, JDateChooser datePicker, ActionListener okBtnAction,
                                       ActionListener cancelBtnAction)
	{
		datePicker.dayClickListener = okBtnAction;
		return new DatePickerDialog(parent, title, modal, datePicker, okBtnAction, cancelBtnAction);
	}

	/**
	 * Month and year stay in the north. The date and time panels are added only when their flags
	 * are set.
	 */
	private void rebuildLayout()
	{
		removeAll();
		add(getMonthYearPanel(), "North");
		if (showDatePanel)
			add(getDatePanel(), "Center");
		if (showTimePanel)
			add(getTimePanel(), "South");
	}

	private Calendar toCalendar(Date d)
	{
		Calendar c = new GregorianCalendar();
		c.setTime(d);
		return c;
	}

	private JPanel getDatePanel()
	{
		if (datePanel == null)
		{
			// Seven rows: one of weekday headers and six of days.
			datePanel = new JPanel(new GridLayout(7, 7));
			datePanel.setBorder(new TitledBorder(LibraryMessages.getMessage("DATE_CHOOSER_DATE_TITLE")));
			initDayButtons();
		}
		return datePanel;
	}

	/**
	 * Uses the locale's SHORT date format.
	 */
	private Date parseDate(String s)
	{
		try
		{
			// Unparsable text gives null.
			DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT);
			return formatter.parse(s);
		}
		catch (ParseException pe)
		{
			return null;
		}
	}

	/**
	 * The calendar is cleared, so the day is 1 and unread fields are zero. A time part of -1 from
	 * the time field is left at zero; seconds are applied only when shown. Example: March
	 * selected, "2024" typed, 14:30 gives 1 March 2024 14:30:00.
	 */
	public Calendar getDateFromGUI()
	{
		int month = monthComboBox.getSelectedIndex();
		int year = ByteUtil.parseInt(yearField.getText());
		Calendar cal = new GregorianCalendar();
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		int hour = timeField.getHour();
		int minute = timeField.getMinute();
		int second = timeField.getSecond();
		if (hour != -1)
			cal.set(Calendar.HOUR_OF_DAY, hour);
		if (minute != -1)
			cal.set(Calendar.MINUTE, minute);
		if (second != -1 && showSeconds)
			cal.set(Calendar.SECOND, second);
		return cal;
	}

	public boolean getKeepSelectedDate()
	{
		return keepSelectedDate;
	}

	/**
	 * Copies the current time field into selectedDate itself and returns that same object, not a
	 * copy.
	 */
	public Calendar getSelectedDate()
	{
		if (selectedDate == null)
			return selectedDate;
		int hour = timeField.getHour();
		int minute = timeField.getMinute();
		int second = timeField.getSecond();
		if (hour != -1)
			selectedDate.set(Calendar.HOUR_OF_DAY, hour);
		if (minute != -1)
			selectedDate.set(Calendar.MINUTE, minute);
		if (second != -1 && showSeconds)
			selectedDate.set(Calendar.SECOND, second);
		return selectedDate;
	}

	private JPanel getMonthYearPanel()
	{
		if (monthYearPanel == null)
		{
			JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			DateFormatSymbols d = new DateFormatSymbols();
			String months[] = d.getMonths();
			// Calendar month-name arrays can have a 13th empty entry. It is dropped so that the
			// combo index equals Calendar.MONTH.
			if (months[months.length - 1].trim().equals(""))
			{
				String temp[] = new String[12];
				System.arraycopy(months, 0, temp, 0, 12);
				months = temp;
			}
			monthComboBox = ComponentFactory.createComboBox(months);
			monthComboBox.addItemListener(new MonthItemListener());
			yearField = ComponentFactory.createTextField(10, "", true, enterKeyListener);
			// Every character must be a digit. Anything else, including '-' and '.', rejects the
			// whole insertion with a beep.
			yearField.setDocument(new PlainDocument() {


				public void insertString(int offs, String str, AttributeSet a)
					throws BadLocationException
				{
					if (str == null)
						return;
					char chars[] = str.toCharArray();
					int numDots = 0;
					int allowedDots = 0;
					for (int i = 0; i < chars.length; i++)
					{
						if (offs > 0 && chars[i] == '-')
						{
							Toolkit.getDefaultToolkit().beep();
							return;
						}
						if (!Character.isDigit(chars[i]) && chars[i] != '.')
						{
							Toolkit.getDefaultToolkit().beep();
							return;
						}
						if (chars[i] == '.' && ++numDots > allowedDots)
						{
							Toolkit.getDefaultToolkit().beep();
							return;
						}
						chars[i] = Character.toUpperCase(chars[i]);
					}

					int length = getLength();
					if (length > 0)
					{
						char nchars[] = getText(0, length).toCharArray();
						for (int i = 0; i < nchars.length; i++)
							if (nchars[i] == '.')
								numDots++;

						if (numDots > allowedDots)
						{
							Toolkit.getDefaultToolkit().beep();
							return;
						}
					}
					super.insertString(offs, new String(chars), a);
				}

			});
			yearField.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
					// Leaving the field applies the typed year.
					syncSelectedDate();
				}
				
			});
			spinnerPanel = new SpinnerArrowPanel();
			spinnerPanel.addSpinListener(new SpinListenerAdapter());
			// Caps the combo at its preferred size and gives the year field the combo's height, so
			// the row lines up under BoxLayout.
			Dimension comboSize = monthComboBox.getPreferredSize();
			monthComboBox.setMaximumSize(monthComboBox.getPreferredSize());
			Dimension dim = yearField.getPreferredSize();
			dim.height = comboSize.height;
			yearField.setPreferredSize(dim);
			yearField.setMaximumSize(dim);
			p.add(monthComboBox);
			p.add(Box.createRigidArea(new Dimension(10, 10)));
			p.add(yearField);
			p.add(spinnerPanel);
			p.add(Box.createHorizontalGlue());
			monthYearPanel = p;
		}
		return monthYearPanel;
	}

	public boolean getShowDatePanel()
	{
		return showDatePanel;
	}

	public boolean getShowSeconds()
	{
		return showSeconds;
	}

	public boolean getShowTimePanel()
	{
		return showTimePanel;
	}

	private JPanel getTimePanel()
	{
		if (timePanel == null)
		{
			JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			p.setBorder(new TitledBorder(LibraryMessages.getMessage("DATE_CHOOSER_TIME_TITLE")));
			timeField = new TimeField();
			Dimension size = timeField.getPreferredSize();
			// Keeps the field's preferred height but caps its width at 10 pixels under the box
			// layout.
			size.width = 10;
			timeField.setPreferredSize(size);
			timeField.setSize(size);
			timeField.setMaximumSize(size);
			p.add(timeField);
			p.add(Box.createHorizontalBox());
			p.add(Box.createHorizontalGlue());
			timePanel = p;
		}
		return timePanel;
	}

	public void loadCurrentDate()
	{
		loadDate(new Date());
	}

	private void loadDateFromString(String s)
	{
		Date date;
		try
		{
			DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT);
			date = formatter.parse(s);
		}
		catch (ParseException pe)
		{
			return;
		}
		loadDate(date);
	}

	/**
	 * Moves c to day 1 to find the month length and weekday of the first, then puts the original
	 * day back, so the caller's calendar ends unchanged in its day.
	 */
	public void loadDate(Calendar c)
	{
		int day = c.get(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, 1);
		int daysInCurrentMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		clearDayButtons(true, true);
		int firstDay = c.get(Calendar.DAY_OF_WEEK);
		// column of the first day of the month in a Monday-first grid
		int gridPosition = -1;
		switch (firstDay)
		{
		case Calendar.SUNDAY:
			gridPosition = 6;
			break;

		case Calendar.MONDAY:
			gridPosition = 0;
			break;

		case Calendar.TUESDAY:
			gridPosition = 1;
			break;

		case Calendar.WEDNESDAY:
			gridPosition = 2;
			break;

		case Calendar.THURSDAY:
			gridPosition = 3;
			break;

		case Calendar.FRIDAY:
			gridPosition = 4;
			break;

		case Calendar.SATURDAY:
			gridPosition = 5;
			break;
		}
		for (int i = 0; i < daysInCurrentMonth; i++)
			dayButtons[i + gridPosition].setText((i + 1) + "");

		// Without this, setSelectedIndex would fire MonthItemListener, which would call
		// syncSelectedDate and reload again.
		adjusting = false;
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		monthComboBox.setSelectedIndex(month);
		yearField.setText(String.valueOf(year));
		adjusting = true;
		c.set(Calendar.DAY_OF_MONTH, day);
		refreshSelectedDisplay();
	}

	public void loadDate(Date d)
	{
		Calendar cal = new GregorianCalendar();
		cal.setTime(d);
		loadDate(cal);
	}

	/**
	 * The calendar read from the controls has day 1, so the reload shows the chosen month and
	 * year.
	 */
	private void syncSelectedDate()
	{
		Calendar vCal = getDateFromGUI();
		loadDate(vCal);
		if (keepSelectedDate && selectedDate != null)
		{
			int selectedDay = selectedDate.get(Calendar.DAY_OF_MONTH);
			int selectedMonth = selectedDate.get(Calendar.MONTH);
			int selectedYear = selectedDate.get(Calendar.YEAR);
			int vDay = vCal.get(Calendar.DAY_OF_MONTH);
			int vMonth = vCal.get(Calendar.MONTH);
			int vYear = vCal.get(Calendar.YEAR);
			// The day is set to 1 before the year and month change, so a day like 31 cannot roll
			// into the next month. The old day is then capped at the new month's length: 31
			// January moved to February 2023 becomes 28 February.
			selectedDate.set(Calendar.DAY_OF_MONTH, 1);
			if(selectedYear != vYear)
			{
				selectedDate.set(Calendar.YEAR, vYear);
			}
            if(selectedMonth != vMonth)
            {
                selectedDate.set(Calendar.MONTH, vMonth);
            }
			int dayMax = selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
			int day = Math.min(dayMax, selectedDay);
			selectedDate.set(Calendar.DAY_OF_MONTH, day);
			// Goes through setSelectedDate so that the highlight is repainted for the new date.
			setSelectedDate(selectedDate.getTime());
		}
	}

	/**
	 * Acts only on a double-click on a labelled day, and only when a listener is set. It fires an
	 * event with the command "OK", then closes the window holding this panel.
	 */
	private void handleDayClick(MouseEvent evt)
	{
		Object src = evt.getSource();
		if (!(src instanceof JButton))
			return;
		JButton b = (JButton)src;
		if (evt.getClickCount() != 2)
			return;
		if (b.getText().equals(""))
			return;
		if (dayClickListener != null)
		{
			ActionEvent newEvt = new ActionEvent(evt.getSource(), evt.getID(), "OK");
			dayClickListener.actionPerformed(newEvt);
			ComponentFactory.disposeParentWindow(this);
		}
	}

	/**
	 * Does nothing when the selection is not in the shown month, and the time field is then left
	 * alone as well. Otherwise it paints the day green with no border and writes its time with
	 * two-digit parts, e.g. 9:05:07 gives "09:05:07", or "09:05" when seconds are hidden.
	 */
	private void refreshSelectedDisplay()
	{
        if(selectedDate == null)
            return;
        Calendar cur = getDateFromGUI();
        if(cur.get(Calendar.YEAR) != selectedDate.get(Calendar.YEAR) || cur.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH))
            return;
        String selText = String.valueOf(selectedDate.get(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < dayButtons.length; i++)
        {
            JButton button = dayButtons[i];
            if(!button.getText().equals(selText))
                continue;
            button.setBackground(Color.green);
            button.setBorderPainted(false);
            break;
        }

        Date date = selectedDate.getTime();
        int hour = selectedDate.get(Calendar.HOUR_OF_DAY);
        int minute = selectedDate.get(Calendar.MINUTE);
        int seconds = selectedDate.get(Calendar.SECOND);
        String hourString;
        if(hour >= 0 && hour < 10)
            hourString = "0" + hour;
        else
            hourString = String.valueOf(hour);
        String minuteString;
        if(minute >= 0 && minute < 10)
            minuteString = "0" + minute;
        else
            minuteString = String.valueOf(minute);
        String secondsString;
        if(seconds >= 0 && seconds < 10)
            secondsString = "0" + seconds;
        else
            secondsString = String.valueOf(seconds);
        String timeString = hourString + ":" + minuteString;
        if(showSeconds)
            timeString = timeString + ":" + secondsString;
        timeField.setText(timeString);
	}

	public void setDefaultTime(String timeStr)
	{
		timeField.setTime(timeStr);
	}

	public void setKeepSelectedDate(boolean b)
	{
		keepSelectedDate = b;
	}

	private void setSelectedDateFromString(String s)
	{
		Date d = parseDate(s);
		if (d != null)
			setSelectedDate(d);
	}

	/**
	 * Clears the old highlight first. A null date therefore leaves nothing selected; any other
	 * date is copied into a new calendar.
	 */
	public void setSelectedDate(Date selectedDate)
	{
		clearSelectionDate();
		if (selectedDate != null)
			this.selectedDate = toCalendar(selectedDate);
		refreshSelectedDisplay();
	}

	public void setShowDatePanel(boolean b)
	{
		showDatePanel = b;
		rebuildLayout();
	}

	/**
	 * Also changes which fields getDateFromGUI and getSelectedDate read, and the time format
	 * shown.
	 */
	public void setShowSeconds(boolean showSeconds1)
	{
		showSeconds = showSeconds1;
		timeField.setShowSeconds(showSeconds1);
	}

	public void setShowTimePanel(boolean b)
	{
		showTimePanel = b;
		rebuildLayout();
	}

	/**
	 * JPanel's constructor calls this before any fields are set, so the body runs only once the
	 * month combo exists.
	 */
	public void updateUI()
	{
		super.updateUI();
		if(monthComboBox != null)
		{
			Dimension p = monthComboBox.getPreferredSize();
	        monthComboBox.setMaximumSize(p);
	        monthComboBox.setMinimumSize(p);
            Dimension dim = yearField.getPreferredSize();
            yearField.setMaximumSize(dim);
            yearField.setMinimumSize(dim);
			if(LibraryMessages.isBundleEnabled())
			{
                Border pane = getDatePanel().getBorder();
                if(pane instanceof TitledBorder)
                    ((TitledBorder)pane).setTitle(LibraryMessages.getMessage("DATE_CHOOSER_DATE_TITLE"));
                pane = getTimePanel().getBorder();
                if(pane instanceof TitledBorder)
                    ((TitledBorder)pane).setTitle(LibraryMessages.getMessage("DATE_CHOOSER_TIME_TITLE"));
			}
			// Read the shown month before initDayButtons replaces the grid, then reload it with
			// month names from the current locale.
			Calendar shown = getDateFromGUI();
	        initDayButtons();
			DateFormatSymbols d = new DateFormatSymbols();
			String months[] = d.getMonths();
			if (months[months.length - 1].trim().equals(""))
			{
				String temp[] = new String[12];
				System.arraycopy(months, 0, temp, 0, 12);
				months = temp;
			}
			monthComboBox.setModel(new DefaultComboBoxModel(months));
			loadDate(shown);
		}
		
	}


}
