package evvatix.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DsDateView extends JComponent implements ChangeListener, ActionListener
{
  private static class MonthGrid extends JComponent implements MouseListener
  {
    private DateFormatSymbols symbols;
    private String[]          weekdayNames;
    private Calendar          calendar;
    private int               firstDayOffset = 0;
    private int               rowHeight      = 0;
    private int               gridTop        = 0;

    private final static float LINE_SPACING = 1.15f;

    /**
     * Static fields are shared by every grid, and each updateUI overwrites them.
     */
    private static Color shadowColor;
    private static Color darkShadowColor;
    private static Color highlightColor;

    private static final int padding = 3;

    /**
     * Constructs a MonthGrid component
     * 
     * @param calendar the initial month and year to display
     * @param locale the locale to use for the weekday names and first day of week
     */
    public MonthGrid(Calendar calendar, Locale locale)
    {
      setPreferredSize(new Dimension(200, 200));
      addMouseListener(this);
      // setLocale reads this.calendar, so the calendar must be set before setLocale runs.
      // fireDateChanged runs here before any listener can be added, so this call notifies no one.
      setCalendar2(calendar);
      setOpaque(true);
      setLocale(locale);
      updateUI();
    }

    public void updateUI()
    {
      super.updateUI();

      setBackground(UIManager.getColor("control"));

      shadowColor = UIManager.getColor("controlShadow");
      darkShadowColor = UIManager.getColor("controlDkShadow");
      highlightColor = UIManager.getColor("controlLtHighlight");
    }

    /**
     * Get the calendar for this component.
     */
    public Calendar getCalendar2()
    {
      return calendar;
    }

    /**
     * Set the calendar for this component and notify the listeners.
     */
    public void setCalendar2(Calendar calendar)
    {
      // Fired before the field is replaced, so the old value is the previous calendar, or null on
      // the first call. Listeners are called directly, so they are notified even when old and new
      // are the same object.
      fireDateChanged(this.calendar, calendar);
      this.calendar = calendar;
      computeFirstDayOffset(calendar);
    }

    private void computeFirstDayOffset(Calendar calendar)
    {
      int firstDayOfWeek = calendar.getFirstDayOfWeek();
      Calendar tmpCalendar = Calendar.getInstance();
      tmpCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
      // Column of day 1 counted from the locale's first weekday. If the month starts on a
      // Wednesday (4) and weeks start on a Monday (2), then (4-1)-(2-1) = 2. If it starts on a
      // Sunday (1) with a Monday week start, the result is -1, which becomes 6.
      firstDayOffset = (tmpCalendar.get(Calendar.DAY_OF_WEEK) - 1) - (firstDayOfWeek - 1);
      if (firstDayOffset < 0)
      {
        firstDayOffset += 7;
      }
      repaint();
    }

    /**
     * Set the locale for this component. Changes the weekday names in the header and the first day
     * of the week.
     */
    public void setLocale(Locale locale)
    {
      super.setLocale(locale);
      symbols = (locale == null) ? new DateFormatSymbols() : new DateFormatSymbols(locale);
      weekdayNames = symbols.getShortWeekdays();
      if (locale != null)
      {
        // update the calendar with the first day of week for the locale
        Calendar tmpCalendar = Calendar.getInstance(calendar.getTimeZone(), locale);
        // Keeps the grid's calendar object, so it stays shared with the view, and only sets its
        // first day of week from the locale. With a null locale, the calendar keeps its own first
        // day of week.
        calendar.setFirstDayOfWeek(tmpCalendar.getFirstDayOfWeek());
      }
      computeFirstDayOffset(calendar);
      revalidate();
    }

    private void updatePreferredSize()
    {
      Font font = getFont();
      // The font can be null before the grid is in a container. The preferred size then stays at
      // the constructor's 200x200.
      if (font == null)
      {
        return;
      }
      FontMetrics fm = getFontMetrics(font);
      int padding = 7;
      int columnWidth = 0;
      // getShortWeekdays is indexed by Calendar.SUNDAY (1) through SATURDAY (7). Index 0 is
      // unused.
      for (int i = 1; i < 8; ++i)
      {
        columnWidth += fm.stringWidth(weekdayNames[i]);
      }
      columnWidth += padding * 7;
      // Seven rows: the weekday header plus up to six weeks. A font height of 16 gives (int)(16 *
      // 1.15 * 7) + 8 = 136.
      int rowHeight = (int) (fm.getHeight() * LINE_SPACING * 7) + 8;
      setPreferredSize(new Dimension(columnWidth, rowHeight));
    }

    public void revalidate()
    {
      updatePreferredSize();
      super.revalidate();
    }

    public void setFont(Font font)
    {
      super.setFont(font);
      updatePreferredSize();
    }

    public void drawDoubleLine(Graphics g, int x1, int y1, int x2, int y2)
    {
      Color c = g.getColor();
      g.setColor(darkShadowColor);
      g.drawLine(x1, y1, x2, y2);
      g.setColor(highlightColor);
      g.drawLine(x1, y1 + 1, x2, y2 + 1);
      g.setColor(c);
    }

    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      int dofw = calendar.getFirstDayOfWeek();

      FontMetrics fm = getFontMetrics(getFont());
      rowHeight = (int) (fm.getHeight() * LINE_SPACING);

      Insets insets = getInsets();
      int width = getWidth() - insets.left - insets.right;
      int height = getHeight() - insets.top - insets.bottom;

      if (isOpaque())
      {
        g.setColor(getBackground());
        g.fillRect(insets.left, insets.top, width, height);
      }

      g.setColor(getForeground());
      Font font = getFont();
      g.setFont(font);

      int baseline = fm.getAscent() + padding;

      float cellPadX = 0;
      float cellWidth = width / 7F;

      for (int i = 0, day = dofw; i < 7; ++i, ++day)
      {
        // Wraps to Sunday (1) after Saturday (7). With a Monday week start, the header reads
        // Monday through Saturday, then Sunday.
        if (day > 7)
        {
          day = 1;
        }
        int stringWidth = fm.stringWidth(weekdayNames[day]);
        cellPadX = (cellWidth - stringWidth) / 2F;

        int xPos = insets.left + (int) ((i * cellWidth) + cellPadX + 1);
        g.drawString(weekdayNames[day], xPos, baseline);
      }
      int line = baseline + fm.getDescent() + 1;
      drawDoubleLine(g, insets.left, line, width, line);

      int day = calendar.get(Calendar.DAY_OF_MONTH);
      baseline = line + rowHeight;
      // Top of the first day row. dayAt measures rows from here in steps of rowHeight, so it
      // relies on values set by the last paint.
      gridTop = baseline - fm.getAscent();
      int x = 0, y = baseline;

      int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
      for (int i = 1, xOffset = firstDayOffset; i <= daysInMonth; ++i, ++xOffset)
      {
        // Column 6 is the last column, so the next day starts a new row.
        if (xOffset > 6)
        {
          xOffset = 0;
          y += rowHeight;
        }

        String number = String.valueOf(i);
        int stringWidth = fm.stringWidth(number);
        cellPadX = (cellWidth - stringWidth) / 2F;
        x = insets.left + (int) ((xOffset * cellWidth) + cellPadX + 1);
        if (i == day)
        {
          Graphics2D g2d = (Graphics2D) g;
          Color c = g.getColor();
          int size = fm.getAscent() + fm.getDescent();
          // The selected day gets a lowered box 1.5 times the text height in width, centred in its
          // cell.
          int sizex = (int) (size * 1.5);
          g.setColor(getBackground());
          cellPadX = (cellWidth - sizex) / 2F;
          g2d.draw3DRect(insets.left + (int) ((xOffset * cellWidth) + cellPadX + 1), y
                  - fm.getAscent(), sizex, size, false);
          g.setColor(c);
        }
        g.drawString(number, x, y);
      }
    }

    /**
     * If the x, y location is over a date in the grid, return its day of the month.
     * 
     * @param x x location
     * @param y y location
     * @return the day if over a date, otherwise -1
     */
    public int dayAt(int x, int y)
    {
      if (y < gridTop)
      {
        return -1;
      }
      Insets insets = getInsets();
      int cellWidth = (getWidth() - insets.left - insets.right) / 7;
      int row = (y - gridTop) / rowHeight;
      int col = (x - insets.left) / cellWidth;

      int day = 1;
      if (row == 0)
      {
        day = day + (col - firstDayOffset);
      } else
      {
        // Row 0 holds 7 - firstDayOffset days. With an offset of 3, row 1 and column 2 give 1 + 4
        // + 0 + 2 = 7. Results may be zero, negative or past the month's end; callers must
        // range-check them.
        day = day + (7 - firstDayOffset) + ((row - 1) * 7) + col;
      }
      return day;
    }

    /** The mouse clicked, if over a valid date then set the date. */
    public void mouseClicked(MouseEvent e)
    {
      int day = dayAt(e.getX(), e.getY());
      // Filters out cells before day 1 or after the month's last day.
      if (day > 0 && day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
      {
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day);
        repaint();
        fireDateChanged(null, calendar);
      }
    }

    /* Necessary MouseListener methods even though we only use mouseClicked */
    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
      listenerList.add(PropertyChangeListener.class, l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
      listenerList.remove(PropertyChangeListener.class, l);
    }

    /**
     * listenerList stores pairs of class and listener, hence the step of 2 from the end. One event
     * with the name "Date" is created lazily and shared by all matching listeners.
     */
    protected void fireDateChanged(Calendar oldValue, Calendar newValue)
    {
      // Guaranteed to return a non-null array
      Object[] listeners = listenerList.getListenerList();
      PropertyChangeEvent e = null;
      // Process the listeners last to first, notifying
      // those that are interested in this event
      for (int i = listeners.length - 2; i >= 0; i -= 2)
      {
        if (listeners[i] == PropertyChangeListener.class)
        {
          if (e == null)
          {
            e = new PropertyChangeEvent(this, "Date", oldValue, newValue);
          }
          ((PropertyChangeListener) listeners[i + 1]).propertyChange(e);
        }
      }
    }
  }

  private MonthGrid         monthGrid;
  JComboBox                 monthBox;
  private JSpinner           yearSpinner;
  private JComponent        timePanel;
  private JSpinner           timeSpinner;
  private DsSymbolButton      nextButton;
  private DsSymbolButton      prevButton;
  private Calendar          calendar;
  
  private boolean dateOnly;

  static
  {
    GraphicUtil.touchClass(DsDateView.class);
  }

  private JComponent createFiller(int fraction)
  {
    // Minimum and preferred sizes are 0, and the maximum is Short.MAX_VALUE / fraction. A fraction
    // of 7 gives 4681.
    return new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(Short.MAX_VALUE / fraction, Short.MAX_VALUE / fraction));
  }

  private JComponent createSizedFiller(int fraction, int size)
  {
    return new Box.Filler(new Dimension(size, size), new Dimension(size, size),
        new Dimension(Short.MAX_VALUE / fraction, Short.MAX_VALUE / fraction));
  }

  /**
   * Construct a DsDateView with the current day and month and the default locale
   */
  public DsDateView()
  {
    this(null, null);
  }

  /**
   * Construct a DsDateView with the given day and month and locale
   * 
   * @param calendar the calendar to display, or null for the current date
   * @param l the locale
   */
  public DsDateView(Calendar calendar, Locale l)
  {
    if (calendar == null)
    {
      calendar = Calendar.getInstance();
    }
    this.calendar = calendar;

    setLayout(new BorderLayout());
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(4, 0, 0, 0)));

    monthGrid = new MonthGrid(calendar, l);

    monthBox = new JComboBox();
    // Must run after monthBox and monthGrid exist, because the overriding setLocale uses both. It
    // replaces the month model, so the month is selected afterwards.
    setLocale(l);
    monthBox.setSelectedIndex(calendar.get(Calendar.MONTH));
    // The listener is added after the initial selection so that setting up the box does not run
    // actionPerformed.
    monthBox.addActionListener(this);

    yearSpinner = new JSpinner();
    if (yearSpinner.getEditor() instanceof JSpinner.NumberEditor)
    {
      ((JSpinner.NumberEditor) yearSpinner.getEditor()).getFormat().setGroupingUsed(false);
    }
    yearSpinner.setValue(new Integer(calendar.get(Calendar.YEAR)));
    yearSpinner.addChangeListener(this);

    prevButton = new DsSymbolButton(0);
    prevButton.addActionListener(this);
    nextButton = new DsSymbolButton(2);
    nextButton.addActionListener(this);

    JComponent comboPanel = Box.createHorizontalBox();
    comboPanel.add(createSizedFiller(5,2));
    comboPanel.add(prevButton);
    comboPanel.add(createSizedFiller(7,2));
    comboPanel.add(monthBox);
    comboPanel.add(createSizedFiller(7,2));
    comboPanel.add(yearSpinner);
    comboPanel.add(createSizedFiller(7,2));
    comboPanel.add(nextButton);

    add(monthGrid, BorderLayout.CENTER);
    add(comboPanel, BorderLayout.NORTH);

    SpinnerDateModel dateModel = new SpinnerDateModel();
    timeSpinner = new JSpinner(dateModel);
    timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, "hh:mm a"));
    timeSpinner.setValue(calendar.getTime());
    timeSpinner.addChangeListener(this);

    timePanel = Box.createVerticalBox();
    timePanel.add(new DsLine(10));
    timePanel.add(Box.createVerticalStrut(5));

    JComponent timeBox = Box.createHorizontalBox();
    timeBox.add(Box.createGlue());
    timeBox.add(timeSpinner);
    timeBox.add(Box.createGlue());
    timePanel.add(timeBox);

    timePanel.add(Box.createVerticalStrut(5));

    add(timePanel, BorderLayout.SOUTH);

    updateUI();
    // Time editing is hidden by default.
    setDateOnly(true);
    // Applied last so that every child, including the spinner text fields, gets the default font.
    setFont(GraphicUtil.getDefaultFont());
  }

  public void updateUI()
  {
    super.updateUI();

    // Lets the spinner grow in the horizontal box up to 100 times its preferred width.
    yearSpinner.setMaximumSize(new Dimension(yearSpinner.getPreferredSize().width * 100, Short.MAX_VALUE));
  }
  
  /**
   * Get the value indicating if the time will be displayed
   * 
   * @return true if only the date is displayed, false if the time is also displayed
   */
  public boolean getDateOnly()
  {
    return dateOnly;
  }

  /**
   * Set whether to show the time in the control. Default is true;
   * 
   * @param value - true if the time is not displayed.
   */
  public void setDateOnly(boolean value)
  {
    dateOnly = value;
    timePanel.setVisible(!value);
  }

  /**
   * Get the Calendar with the date and possibly the time, depending on {@link #setDateOnly}.
   */
  public Calendar getCalendar()
  {
    if (calendar != null && dateOnly)
    {
      // truncate the time fields
      calendar.set(Calendar.HOUR, 0);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
    }
    return calendar;
  }

  /**
   * Set the Calendar to display and possibly edit.
   */
  public void setCalendar(Calendar calendar)
  {
    if (calendar == null)
    {
      calendar = Calendar.getInstance();
    }

    // The caller's Calendar is stored without copying, so later changes on either side are shared.
    // The setters below may call back into actionPerformed and stateChanged, which write the same
    // values back.
    this.calendar = calendar;
    monthBox.setSelectedIndex(calendar.get(Calendar.MONTH));
    yearSpinner.setValue(new Integer(calendar.get(Calendar.YEAR)));
    timeSpinner.setValue(calendar.getTime());
    monthGrid.setCalendar2(calendar);
  }
  
  /**
   * Get the Date with the date and possibly the time, depending on {@link #setDateOnly}.
   */
  public Date getDate()
  {
    Calendar c = getCalendar();
    return (c == null) ? null : c.getTime();
  }

  /**
   * Set the Date to display and possibly edit.
   */
  public void setDate(Date date)
  {
    Calendar calendar = Calendar.getInstance();
    if (date != null)
    {
      calendar.setTime(date);
    }
    setCalendar(calendar);
  }

  /**
   * Set the locale used for the weekday names and the first day of the week
   */
  public void setLocale(Locale l)
  {
    super.setLocale(l);
    monthGrid.setLocale(l);
    DateFormatSymbols symbols = (l == null) ? new DateFormatSymbols() : new DateFormatSymbols(l);
    String[] months = symbols.getMonths();
    monthBox.setModel(new DefaultComboBoxModel(months));
    // The last entry is an empty String "", we don't want that, so remove it
    if (monthBox.getItemCount() > 12)
    {
      monthBox.removeItemAt(12);
    }
  }

  public void setFont(Font font)
  {
    super.setFont(font);
    monthGrid.setFont(font);
    monthBox.setFont(font);
    yearSpinner.setFont(font);
    if (yearSpinner.getEditor() instanceof JSpinner.DefaultEditor)
    {
      JTextField textfield = ((JSpinner.DefaultEditor) yearSpinner.getEditor()).getTextField();
      textfield.setFont(font);
    }
    timeSpinner.setFont(font);
    if (timeSpinner.getEditor() instanceof JSpinner.DefaultEditor)
    {
      JTextField textfield = ((JSpinner.DefaultEditor) timeSpinner.getEditor()).getTextField();
      textfield.setFont(font);
    }
  }
  
  /**
   * Listeners go to the grid, so they receive only the grid's "Date" events and none of this
   * component's own property changes.
   */
  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    monthGrid.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    monthGrid.removePropertyChangeListener(l);
  }

  /**
   * Called when the yearSpinner or the timeSpinner is changed.
   * 
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  public void stateChanged(ChangeEvent e)
  {
    if (e.getSource() == yearSpinner)
    {
      // Day 29 of February set into a non-leap year rolls over to the 1st of March, because
      // Calendar is lenient.
      calendar.set(((Integer)yearSpinner.getValue()).intValue(), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
      monthBox.setSelectedIndex(calendar.get(Calendar.MONTH));
      monthGrid.setCalendar2(calendar);
    }
    else if (e.getSource() == timeSpinner)
    {
      Calendar tmpCal = null;
      Object obj = timeSpinner.getValue();
      // the spinner value may be a Calendar or a Date
      if (obj instanceof Calendar)
      {
        tmpCal = (Calendar)obj;
      }
      else if (obj instanceof Date)
      {
        tmpCal = Calendar.getInstance();
        tmpCal.setTime((Date)obj);
      }
      if (tmpCal != null)
      {
        // Only the time of day is copied from the spinner, and the date part of its value is
        // ignored. Milliseconds are zeroed to match the minute resolution of the editor.
        calendar.set(Calendar.HOUR_OF_DAY, tmpCal.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, tmpCal.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, tmpCal.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, 0);
      }
      monthGrid.setCalendar2(calendar);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == monthBox)
    {
      // Calendar is lenient, so an out-of-range day rolls forward. Day 31 with February selected
      // in a non-leap year becomes the 3rd of March.
      calendar.set(calendar.get(Calendar.YEAR), monthBox.getSelectedIndex(), calendar.get(Calendar.DAY_OF_MONTH));
      monthBox.setSelectedIndex(calendar.get(Calendar.MONTH));
      monthGrid.setCalendar2(calendar);
    }
    else if (e.getSource() == prevButton)
    {
      // add(MONTH) clamps the day to the target month's length: the 31st of March minus one month
      // gives the last day of February. setCalendar then re-syncs the box and the spinner.
      calendar.add(Calendar.MONTH, -1);
      setCalendar(calendar);
    }
    else if (e.getSource() == nextButton)
    {
      calendar.add(Calendar.MONTH, 1);
      setCalendar(calendar);
    }
  }

}
