package com.sysalor.util;

/**
 * A string tokenizer similar to <code>java.util.StringTokenizer</code>.
 * <p>
 * The Tokenizer is initialized with the string to be tokenized and
 * the delimiter string. This delimiter is treated as a single-byte
 * list, so that if a two-character delimiter string is supplied, the
 * two are interpreted separately.
 * <p>
 * A constructor flag indicates whether the delimiters should be
 * returned as tokens in themselves.
 */
public class Tokenizer {

    /**
     * A default string of symbol characters that can be passed into the
     * various Tokenizer constructors as a delimiter list.
     */
    public static final String SYMBOL_CHARS = " !\"\u00A3$%^&*()-_=+[{]};:'@#~,<.>/?`\u00AC\\|";

    private String input;
    private int position = 0;
    private int length;
    private String delimiters;
    private boolean returnDelims;
    /**
     * Built from the current delims; nextToken(String) replaces it together with the
     * delimiters string. Splitting and counting read the delimiters string, which
     * compares whole characters.
     */
    private NodeList delimiterTable;

    /**
     * Creates a new Tokenizer for the supplied string. The default delimiter list
     * of "&nbsp;\t\n\r\f" is assumed.
     */
    public Tokenizer(String input) {
        this(input," \t\n\r\f",false);
    }

    /**
     * Creates a new Tokenizer for the supplied string with the given
     * delimiter list.
     */
    public Tokenizer(String input, String delims) {
        this(input,delims,false);
    }

    /**
     * Creates a new Tokenizer for the supplied string with the given
     * delimiter list and whether the delimiters themselves should be treated
     * as tokens.
     */
    public Tokenizer(String input, String delims, boolean retDelims) {
        this.input = input;
        length = input.length();
        delimiters = delims;
        returnDelims = retDelims;

        buildDelimiterTable(delims);
    }

    private void buildDelimiterTable(String delims) {
        delimiterTable = new NodeList(delims.length());
        for (int i = 0; i < delims.length(); i++) {
            // Only the low 8 bits of each delimiter character are kept in the table.
            TrieNode trieNode = new TrieNode(null,new byte[] { (byte)delims.charAt(i) } );
            delimiterTable.insertSorted(trieNode);
        }
    }

    /**
     * Returns the number of tokens determined by parsing the string using
     * the delimiter list.
     */
    public int countTokens() {
        int tokenCount = 0;
        // Counts from the current position and does not move it.
        for (int i = position; i < length; ) {
            while (!returnDelims && i < length && delimiters.indexOf(input.charAt(i))>=0)
                i++;
            if (i >= length)
                break;
            int startToken = i;
            while (i < length && delimiters.indexOf(input.charAt(i))<0)
                i++;
            // With returnDelims, each delimiter counts as its own one-character token.
            if (returnDelims && startToken == i && delimiters.indexOf(input.charAt(i))>=0)
                i++;
            tokenCount++;
        }
        return tokenCount;
    }

    public boolean hasMoreTokens() {
        skipDelimiters();
        return position < length;
    }

    public String nextToken() {
        skipDelimiters();
        if (position >= length) {
            // Thrown when no tokens remain. Call hasMoreTokens first.
            throw new RuntimeException("no such element");
        }
        int start = position;
        while (position < length && delimiters.indexOf(input.charAt(position)) < 0) {
            position++;
        }
        if (returnDelims && start == position && delimiters.indexOf(input.charAt(position))>=0)
            position++;

        return input.substring(start, position);
    }

    public String nextToken(String delims) {
        delimiters = delims;
        buildDelimiterTable(delims);
        return nextToken();
    }

    public void reset() {
        position = 0;
    }

    /**
     * Keeps the delimiters and returnDelims, so one tokenizer can be reused for many strings.
     */
    public void setString(String str) {
        position = 0;
        input = str;
        length = str.length();
    }

    private void skipDelimiters()
    {
        // No skipping happens when delimiters are returned as tokens.
        while (!returnDelims && position < length &&
               delimiters.indexOf(input.charAt(position)) >= 0) {
            position++;
        }
    }

}
