/*
 * Redirects System.out into a buffer while Expression.main runs, restoring it in finally even if
 * main throws. It then compares the whole output exactly, with each line ended by the platform
 * separator.
 */
package evvatix.script;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ExpressionTest {
  @Test
  public void mainPrintsTextValueAndType() {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      Expression.main(new String[0]);
    }
    finally {
      System.setOut(out);
    }
    String nl = System.lineSeparator();
    assertEquals("\"hi\" + (3 + 2) = hi5" + nl
        + "3.0 / (3 * 2) = 0.5" + nl
        + "max(33, 11.4) = 33" + nl
        + "sin(1.0) = " + Math.sin(1.0) + " vt 8" + nl, buf.toString());
  }
}
