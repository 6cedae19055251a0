package evvatix.util;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * Reads comma-separated values written in the same format as OutputFile.Write. A tokenizer holds
 * the rest of the current line between calls.
 */
public class InputFile extends RandomAccessFile
{
    private static final int QUOTE = '"';
    private static final int HASH = '#';

    private StringTokenizer tokenizer = null;

    /**
     * Open the file with the given filename. See RandomAccessFile constructor.
     */
    public InputFile(String filename) throws FileNotFoundException
    {
        super(filename, "r");
    }

    /**
     * Read the next token from the file using the comma as a delimiter and return as a string.
     */
    private String readToken() throws IOException
    {
        // read the next line from the file and parse with one or more tokens
        if (tokenizer == null) {
            String line = readLine();
            // readLine gives null at the end of the file
            if (line == null)
                throw new EOFException();
            tokenizer = new StringTokenizer(line, ",");
        }

        // when a line has no tokens (i.e. the line is empty) get another line until we get something
        if (tokenizer.hasMoreTokens())
            return tokenizer.nextToken();
        // Drop the used-up tokenizer so the next call reads a fresh line. Empty lines yield no
        // tokens and are skipped this way.
        tokenizer = null;

        // Recurses once per empty line in a row.
        return readToken();
    }

    /**
     * Read a value of any type from the file and return a Variant
     */
    public Variant Input() throws IOException
    {
        String str = readToken();

        // StringTokenizer never returns an empty token, so charAt(0) has a character to read.
        if (str.charAt(0) == QUOTE) {           // if string is quoted then return the string inside of the quotes
            // A comma inside the quotes split the text. The rest up to the closing quote is read
            // with the quote as delimiter, then the closing quote with the comma again.
            if (str.length() == 1 || str.charAt(str.length() - 1) != QUOTE)
                str = str + tokenizer.nextToken("\"") + tokenizer.nextToken(",");
            // Drops the first and last characters. For example, "abc" in quotes becomes abc.
            return new Variant(str.substring(1, str.length() - 1));
        }
        else if (str.charAt(0) == HASH) {       // a boolean, null or date enclosed in hash marks
            String s = str.substring(1, str.length() - 1);
            // Case-insensitive, so #TRUE# and #True# both read as true.
            if (s.toLowerCase().equals("true"))
                return new Variant(true);
            else if (s.toLowerCase().equals("false"))
                return new Variant(false);
            else if (s.toLowerCase().equals("null"))
                return new Variant().setNull();
            try {
                // Any other hash-enclosed text is treated as a date. A parse failure surfaces as
                // an IOException, so callers handle one exception type.
                return new Variant(DateTime.toDate(s));
            }
            catch (Exception e) {
                throw new IOException(e + "\n" + "Error: parsing string: " + s);
            }
        }
        // assumed to be a number
        return new Variant(Double.valueOf(str).doubleValue());
    }

    /**
     * Read a line from the file and return as a string.
     */
    public String InputLine() throws IOException
    {
        return readLine();
    }

    /**
     * Read character data (bytes) from the file and return a string.
     */
    public String Input(int numberOfCharacters) throws IOException
    {
        byte[] b = new byte[numberOfCharacters];
        read(b, 0, numberOfCharacters);
        return new String(b);
    }
}
