/*
 * Writes text to a file one byte at a time while keeping the current column and a byte count.
 * Print methods write raw text, and Write methods write comma-separated fields wrapped in quotes
 * or hash marks, the forms InputFile.Input reads back. Every byte goes through write(int), which
 * keeps both counters current.
 */
package evvatix.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OutputFile extends FileOutputStream
{
    private static final int QUOTE = '"';
    private static final int HASH = '#';
    private static final int COMMA = ',';
    private static final int SPACE = ' ';

    private char[] buffer = new char[256];
    private int column = 1;
    private int bytesWritten = 0;

    public OutputFile(String filename) throws FileNotFoundException
    {
        super(filename);
    }

    public OutputFile(String filename, boolean append) throws FileNotFoundException
    {
        super(filename, append);
    }

    /**
     * Write a carriage return and line feed to the file.
     */
    public void Println() throws IOException
    {
        write(13);
        write(10);
    }

    public void Print(int i) throws IOException
    {
        write(Integer.toString(i));
    }

    public void Print(double d) throws IOException
    {
        write(Double.toString(d));
    }

    public void Print(String s) throws IOException
    {
        write(s);
    }

    public void Print(boolean b) throws IOException
    {
        write(b ? "True" : "False");
    }

    public void Print(Variant v) throws IOException
    {
        write(v.toString());
    }

    /**
     * Print supplied string to file with any necessary quotes, commas etc.
     */
    public void Write(int i) throws IOException
    {
        write(Integer.toString(i), 0);
    }

    public void Write(double d) throws IOException
    {
        write(Double.toString(d), 0);
    }

    public void Write(String s) throws IOException
    {
        write(s, QUOTE);
    }

    public void Write(boolean b) throws IOException
    {
        write(b ? "True" : "False", HASH);
    }

    public void Write(Variant v) throws IOException
    {
        if (v.isNumeric())
            write(v.toString(), 0);
        else {
            // Type 15 is written in double quotes and any other non-numeric type in hash marks, so
            // numbers alone are written bare.
            int quote = v.getVarType() == 15 ? QUOTE : HASH;
            write(v.toString(), quote);
        }
    }

    public void Spc(int n) throws IOException
    {
        for (int i = 0; i < n; i++)
            write(SPACE);
    }

    public void Tab() throws IOException
    {
        // Pads to the start of the next 14-column zone and always writes at least one space: from
        // column 5, (5 - 1) % 14 = 4 gives 10 spaces, ending at column 15.
        Spc(14 - (column - 1) % 14);
    }

    public void Tab(int col) throws IOException
    {
        if (col < 1)
            col = 1;
        // A target left of the cursor can't be reached on this line, so Tab(4) from column 10
        // starts a new line and writes 3 spaces.
        if (col < column) {
            Println();
            // after the new line the column is 1
            Spc(col - 1);
        }
        else {
            Spc(col - column);
        }
    }

    public void write(String str, int quote) throws IOException
    {
        // A field that isn't first on its line is preceded by a comma, so Write calls made after
        // Println start a fresh record.
        if (column != 1)
            write(COMMA);
        if (quote != 0)
            write(quote);
        write(str);
        if (quote != 0)
            write(quote);
    }

    public void write(String str) throws IOException
    {
        // using a cached buffer reduces allocations of char arrays
        int n = str.length();
        char[] a = (n < 256) ? buffer : str.toCharArray();
        if (n < 256) str.getChars(0, n, a, 0);
        // Each char is cast to a byte, so only its low 8 bits reach the file.
        for (int i = 0; i < n; i++)
            write((byte) a[i]);
    }

    public void write(int b) throws IOException
    {
        super.write(b);
        bytesWritten++;
        // A line feed leaves the column unchanged and a carriage return sets it back to 1, so
        // Println ends at column 1.
        if (b != 10)
            column++;
        if (b == 13)
            column = 1;
    }

    public int length()
    {
        // Counts only bytes written by this object, not bytes already in a file opened for append.
        return bytesWritten;
    }
}
