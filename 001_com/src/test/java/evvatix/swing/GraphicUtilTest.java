/*
 * Captures System.out while GraphicUtil.main runs and restores it in finally even if main throws.
 * It then requires the printed text to begin with the fixed banner line.
 */
package evvatix.swing;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GraphicUtilTest
{
    @Test
    public void mainPrintsBanner()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try
        {
            GraphicUtil.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(buf.toString().startsWith("Example Control Suite version 2.5.0"));
    }
}
