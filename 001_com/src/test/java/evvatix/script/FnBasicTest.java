/*
 * Each eval builds a fresh table and a CellFormula over it, so no formula sees another's effects.
 * A failing formula must come back from getValue as an exception object rather than be thrown, and
 * assertError checks that object's type. Other results are compared with their exact boxed type,
 * Integer or Double.
 */
package evvatix.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The functions FnBasic registers, through formulas over a table: A1:A3 hold 1, 2, 3; B1 "text";
 * B2 is empty.
 */
public class FnBasicTest {
  private static DefaultTableModel table() {
    DefaultTableModel t = new DefaultTableModel(3, 2);
    t.setValueAt(Integer.valueOf(1), 0, 0);
    t.setValueAt(Integer.valueOf(2), 1, 0);
    t.setValueAt(Integer.valueOf(3), 2, 0);
    t.setValueAt("text", 0, 1);
    return t;
  }

  private static Object eval(String formula) {
    return new CellFormula(table(), formula).getValue();
  }

  private static void assertError(Class type, String formula) {
    Object v = eval(formula);
    assertTrue(formula + " gave " + v, type.isInstance(v));
  }

  @Test
  public void logic() {
    assertEquals("big", eval("=IF(A3>2,\"big\",\"small\")"));
    assertEquals(Boolean.FALSE, eval("=AND(TRUE, A1=0)"));
    assertEquals(Boolean.TRUE, eval("=OR(FALSE, NOT(B2))"));
    assertEquals(Boolean.TRUE, eval("=ISBLANK(B2)"));
    assertEquals(Boolean.TRUE, eval("=ISTEXT(B1)"));
    // an empty argument is an empty value
    assertNull(eval("=IF(FALSE, 1, )"));
    // an error value is of type 16, and no number
    assertEquals(Integer.valueOf(16), eval("=TYPE(DATEVALUE(\"no date\"))"));
    assertEquals(Boolean.FALSE, eval("=ISNUMBER(DATEVALUE(\"no date\"))"));
  }

  @Test
  public void math() {
    // A1+2*A3 is 1+6=7, negated to -7, and ABS gives 7; operands that are all integers keep an
    // Integer result.
    assertEquals(Integer.valueOf(7), eval("=ABS(-(A1+2*A3))"));
    // The double nearest 2.675 lies slightly below it, yet the expected result is 2.68.
    assertEquals(Double.valueOf(2.68), eval("=ROUND(2.675, 2)"));
    // The empty digits argument counts as 0, and 2.5 rounds up to 3.
    assertEquals(Double.valueOf(3), eval("=ROUND(2.5, )"));
    // The result takes the divisor's sign, unlike Java's -3 % 2, which gives -1.
    assertEquals(Double.valueOf(1), eval("=MOD(-3, 2)"));
    assertEquals(Double.valueOf(1024), eval("=POWER(2, 10)"));
    assertEquals(Double.valueOf(-4), eval("=EVEN(-3)"));
    assertEquals(Double.valueOf(10), eval("=COMBIN(5, 2)"));
    assertEquals(Double.valueOf(Math.PI / 4), eval("=ATAN2(1, 1)"));
    assertError(ArithmeticException.class, "=A3/(A1-1)");
  }

  @Test
  public void statistics() {
    assertEquals(Double.valueOf(6), eval("=SUM(A1:A3)"));
    assertEquals(Double.valueOf(2.5), eval("=AVERAGE(A1:A3, 4)"));
    assertEquals(Double.valueOf(3), eval("=MAX(A1:A3)"));
    // The mean is 2 and the squared deviations 1, 0, 1 sum to 2; divided by n-1=2 that gives
    // variance 1, whose root is 1.
    assertEquals(Double.valueOf(1), eval("=STDEV(A1:A3)"));
    // The range has six cells, but only A1:A3 hold numbers; "text" in B1 is not counted.
    assertEquals(Integer.valueOf(3), eval("=COUNT(A1:B3)"));
    assertEquals(Integer.valueOf(2), eval("=COUNTBLANK(B1:B3)"));
    assertEquals(Integer.valueOf(1), eval("=RANK(A3, A1:A3)"));
    // Order 1 ranks ascending, so the largest value, 3, gets rank 3.
    assertEquals(Integer.valueOf(3), eval("=RANK(A3, A1:A3, 1)"));
    // The literal 1 is not blank, but the empty argument is.
    assertEquals(Integer.valueOf(1), eval("=COUNTBLANK(1, )"));
    assertError(IllegalArgumentException.class, "=RANK(7, A1:A3)");
  }

  @Test
  public void text() {
    assertEquals("text1", eval("=CONCATENATE(B1, A1)"));
    assertEquals("ell", eval("=MID(\"hello\", 2, 3)"));
    assertEquals("a-b+c", eval("=SUBSTITUTE(\"a-b-c\", \"-\", \"+\", 2)"));
    assertEquals("Hello World", eval("=PROPER(\"hELLO world\")"));
    assertEquals("a b", eval("=TRIM(\"  a   b \")"));
    assertEquals(Integer.valueOf(3), eval("=FIND(\"l\", \"hello\")"));
    // FIND matches case and returns 0 when nothing is found, while SEARCH below ignores case.
    assertEquals(Integer.valueOf(0), eval("=FIND(\"L\", \"hello\", 1)"));
    assertEquals(Integer.valueOf(3), eval("=SEARCH(\"L\", \"hello\", 1)"));
    assertEquals("x2", eval("=\"x\"&A2"));
    assertEquals(Integer.valueOf(0), eval("=LEN(B2)"));
    assertEquals("", eval("=LEFT(\"abc\", )"));
    // Positions start at 1, so a start of 0 is rejected.
    assertError(IllegalArgumentException.class, "=MID(\"hello\", 0, 2)");
  }

  @Test
  public void date() {
    assertEquals(Integer.valueOf(2024), eval("=YEAR(DATE(2024, 3, 5))"));
    assertEquals(Integer.valueOf(1), eval("=DATEDIF(DATE(2024, 1, 31), DATE(2024, 3, 1), \"M\")"));
    // 2024 is a leap year: 1 day to February 1, then 29 days in February, which makes 30 in all.
    assertEquals(Integer.valueOf(30), eval("=DATEDIF(DATE(2024, 1, 31), DATE(2024, 3, 1), \"D\")"));
    // March 4, 2024 is a Monday; type 2 counts Monday as 1, while the default counts Sunday as 1.
    assertEquals(Integer.valueOf(1), eval("=WEEKDAY(DATE(2024, 3, 4), 2)"));
    assertEquals(Integer.valueOf(2), eval("=WEEKDAY(DATE(2024, 3, 4))"));
    // An empty type argument is rejected here, not taken as the default.
    assertError(IllegalArgumentException.class, "=WEEKDAY(DATE(2024, 3, 4), )");
    Calendar c = Calendar.getInstance();
    c.setTime((Date) eval("=DATEVALUE(\"2024-03-05\")+1"));
    assertEquals(6, c.get(Calendar.DAY_OF_MONTH));
    assertEquals(Double.valueOf(29), eval("=DATE(2024, 3, 1) - DATE(2024, 2, 1)"));
    assertEquals("2024-03-05", eval("=TEXT(DATE(2024, 3, 5), \"yyyy-MM-dd\")"));
    assertError(IllegalArgumentException.class, "=DAY(\"no date\")");
  }

  @Test
  public void finance() {
    // 1000*0.01/(1-1.01^-12) is about 88.85, and the result is negative as money paid out.
    assertEquals(-88.8488, (Double) eval("=PMT(0.01, 12, 1000)"), 1e-4);
    assertEquals(1257.7893, (Double) eval("=FV(0.05, 10, -100)"), 1e-4);
    assertEquals(-1000, (Double) eval("=PV(0, 10, 100, , )"), 1e-9);
    assertEquals(100, (Double) eval("=SLN(1000, 100, 9)"), 1e-9);
    assertEquals(480, (Double) eval("=DDB(2400, 300, 10, 1)"), 1e-9);
    // The rate is 1-(100000/1000000)^(1/6), rounded to 0.319; the first period of seven months
    // gives 1000000*0.319*7/12 = 186083.33.
    assertEquals(186083.33, (Double) eval("=DB(1000000, 100000, 6, 1, 7)"), 1e-2);
    assertEquals(10.5886, (Double) eval("=NPER(0.01, -100, 1000)"), 1e-4);
    assertError(IllegalArgumentException.class, "=PMT(DATEVALUE(\"no date\"), 12, 1000)");
  }
}
