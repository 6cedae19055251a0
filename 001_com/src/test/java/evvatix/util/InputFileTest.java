/*
 * writeLine uses OutputFile to write one string and one number, ends the line, closes the file and
 * returns its path. The tests read those values back in order with InputFile.Input and close the
 * reader in finally.
 */
package evvatix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Values written by OutputFile.Write, read back by InputFile.Input.
 */
public class InputFileTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private String writeLine(String text, double number) throws IOException {
    File file = folder.newFile();
    OutputFile out = new OutputFile(file.getPath());
    out.Write(text);
    out.Write(number);
    out.Println();
    out.close();
    return file.getPath();
  }

  @Test
  public void quotedTextKeepsItsCommas() throws IOException {
    InputFile in = new InputFile(writeLine("Genoa, Italy,,", 5));
    try {
      // The commas inside the text, even the two at its end, do not split it into more values.
      assertEquals("Genoa, Italy,,", in.Input().toObject());
      assertEquals(Double.valueOf(5), in.Input().toObject());
    } finally {
      in.close();
    }
  }

  @Test
  public void readingPastTheLastValueEndsTheFile() throws IOException {
    InputFile in = new InputFile(writeLine("Genoa", 5));
    try {
      assertEquals("Genoa", in.Input().toObject());
      assertEquals(Double.valueOf(5), in.Input().toObject());
      // There is no third value, so this read must throw EOFException before fail is reached.
      in.Input();
      fail("a value read past the end of the file");
    } catch (EOFException expected) {
    } finally {
      in.close();
    }
  }
}
