package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Tokenizer whose nextInt reads the next token through ByteUtil.parseInt.
 */
public class TokenCounter extends Tokenizer
{

    public TokenCounter(String text)
    {
        super(text);
        LicenseChecker.ensureChecked();
    }

    public TokenCounter(String text, String delimiters)
    {
        super(text, delimiters);
        LicenseChecker.ensureChecked();
    }

    public TokenCounter(String text, String delimiters, boolean returnDelims)
    {
        // Unlike the other constructors, this one does not call LicenseChecker.ensureChecked.
        super(text, delimiters, returnDelims);
    }

    /**
     * @return the next token parsed as a number
     */
    public int nextInt()
    {
        return ByteUtil.parseInt(nextToken());
    }

    /**
     * @param delims
     *            the delimiters to use from now on
     * @return the next token parsed as a number
     */
    public int nextInt(String delims)
    {
        // The new delimiters stay set for later tokens.
        return ByteUtil.parseInt(nextToken(delims));
    }

}
