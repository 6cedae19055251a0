/*
 * Starts a DsDateView on day 31 and checks how month changes treat a day that the new month lacks.
 * findButtons walks the component tree depth first in child order and collects every
 * DsSymbolButton. The test relies on there being exactly two, using the second to step forward a
 * month and the first to step back.
 */
package evvatix.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class DsDateViewTest
{
  private static void findButtons(Container c, List<DsSymbolButton> found)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof DsSymbolButton)
        found.add((DsSymbolButton) child);
      else if (child instanceof Container)
        findButtons((Container) child, found);
    }
  }

  @Test
  public void arrowsMoveMonthAndReportDate()
  {
    Calendar start = Calendar.getInstance();
    start.set(2024, Calendar.MARCH, 31);
    DsDateView view = new DsDateView(start, null);
    final List<Object> reported = new ArrayList<Object>();
    view.addPropertyChangeListener(e -> reported.add(e.getNewValue()));
    List<DsSymbolButton> buttons = new ArrayList<DsSymbolButton>();
    findButtons(view, buttons);
    assertEquals(2, buttons.size());

    buttons.get(1).doClick();
    Calendar c = view.getCalendar();
    assertEquals(Calendar.APRIL, c.get(Calendar.MONTH));
    // April has 30 days, so stepping from March 31 gives April 30 rather than rolling into May.
    assertEquals(30, c.get(Calendar.DAY_OF_MONTH));
    assertEquals(Calendar.APRIL, view.monthBox.getSelectedIndex());

    buttons.get(0).doClick();
    buttons.get(0).doClick();
    c.setTime(view.getDate());
    assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
    // Two steps back go through March to February, where the leap year 2024 caps the day at 29.
    assertEquals(29, c.get(Calendar.DAY_OF_MONTH));
    assertEquals(2024, c.get(Calendar.YEAR));
    assertEquals(view.getCalendar(), reported.get(reported.size() - 1));
  }

  @Test
  public void monthBoxShowsTheMonthADayRollsInto()
  {
    Calendar start = Calendar.getInstance();
    start.set(2023, Calendar.JANUARY, 31);
    DsDateView view = new DsDateView(start, null);
    view.monthBox.setSelectedIndex(Calendar.FEBRUARY);
    // Unlike the arrows, the box lets January 31 roll over: February 2023 has 28 days, so the date
    // lands in March, and the box follows it.
    assertEquals(Calendar.MARCH, view.getCalendar().get(Calendar.MONTH));
    assertEquals(Calendar.MARCH, view.monthBox.getSelectedIndex());
  }
}
