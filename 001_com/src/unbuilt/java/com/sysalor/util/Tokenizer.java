package com.sysalor.util;

/**
 * Splits text on single delimiter characters like StringTokenizer, but setText and rewind let one
 * instance be reused.
 */
public class Tokenizer
{

    private int pos = 0;
    private int length;
    private String text;
    private String delimiters;
    private boolean returnDelims;
    private NodeList charTable;
    // SYMBOLS = symbols which might also be operators
    public static final String SYMBOLS = " !\"£$%^&*()-_=+[{]};:'@#~,<.>/?`¬\\|";

    public Tokenizer(String text)
    {
        this(text, " \t\n\r\f", false);
    }

    public Tokenizer(String text, String delimiters)
    {
        this(text, delimiters, false);
    }

    public Tokenizer(String text, String delimiters, boolean returnDelims)
    {
        super();
        this.text = text;
        this.length = text.length();
        this.delimiters = delimiters;
        this.returnDelims = returnDelims;
        buildCharTable(delimiters);
    }

    /**
     * Delimiters are stored as byte keys in key order, so a key holds only the low eight bits of
     * a character; lookups therefore read the delimiter string. A repeated delimiter character
     * makes add throw.
     */
    private void buildCharTable(String delims)
    {
        charTable = new NodeList(delims.length());
        for (int i = 0; i < delims.length(); i++)
        {
            byte[] key = new byte[1];
            key[0] = (byte) delims.charAt(i);
            charTable.add(new Node(null, key));
        }
    }

    /**
     * @return the number of tokens in the current text stream
     */
    public int countTokens()
    {
        // Counts from the current position without moving it.
        int result = 0;
        int n = pos;
        while (n < length)
        {
            // When delimiters are returned they are not skipped; each one counts as a
            // one-character token.
            while (!returnDelims && n < length && delimiters.indexOf(text.charAt(n)) >= 0)
            {
                // skip delims
                n++;
            }
            if (n >= length) { return result; }
            // n not at end
            int n2 = n;
            while (n < length && delimiters.indexOf(text.charAt(n)) < 0)
            {
                // not at off bound or delim... skip to delim
                n++;
            }
            if (returnDelims && n2 == n && delimiters.indexOf(text.charAt(n)) >= 0)
            {
                n++;
            }
            result++;
        }
        return result;
    }

    public boolean hasMoreTokens()
    {
        skipDelimiters();
        return (pos < length);
    }

    public String nextToken(String delims)
    {
        this.delimiters = delims;
        buildCharTable(delims);
        return nextToken();
    }

    public String nextToken()
    {
        skipDelimiters();
        // Past the end this throws RuntimeException.
        if (pos >= length) throw new RuntimeException("no such element");
        // some non-delim
        int tmp = pos;
        while (pos < length && delimiters.indexOf(text.charAt(pos)) < 0)
        {
            pos++;
        }
        // stopped at first char of next token or off the end
        if (returnDelims && (tmp == pos) && (delimiters.indexOf(text.charAt(pos)) >= 0))
        {
            // current char IS a delim... so single char token desired...
            pos++;
        }
        return text.substring(tmp, pos);
    }

    public void setText(String text)
    {
        // Only the text and position change; delimiters and returnDelims stay.
        this.pos = 0;
        this.text = text;
        this.length = text.length();
    }

    public void rewind()
    {
        pos = 0;
    }

    private void skipDelimiters()
    {
        while (!returnDelims && pos < length && delimiters.indexOf(text.charAt(pos)) >= 0)
        {
            pos++;
        }
    }

}
