package com.sysalor.util;

import com.sysalor.core.boot.Bootstrap;

/**
 * Tokenizer whose nextInt reads the next token through FilterModes.parseNumber.
 */
public class TokenCounter extends Tokenizer
{

    public TokenCounter(String text)
    {
        super(text);
        Bootstrap.init();
    }

    public TokenCounter(String text, String delimiters)
    {
        super(text, delimiters);
        Bootstrap.init();
    }

    public TokenCounter(String text, String delimiters, boolean returnDelims)
    {
        // Unlike the other constructors, this one does not call Bootstrap.init.
        super(text, delimiters, returnDelims);
    }

    /**
     * @return the next token parsed as a number
     */
    public int nextInt()
    {
        return FilterModes.parseNumber(nextToken());
    }

    /**
     * @param delims
     *            the delimiters to use from now on
     * @return the next token parsed as a number
     */
    public int nextInt(String delims)
    {
        // The new delimiters stay set for later tokens.
        return FilterModes.parseNumber(nextToken(delims));
    }

}
