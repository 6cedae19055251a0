package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Convenience class for extracting ints out of delimited strings. It is a Tokenizer with added convenience methods.
 */
public class IntTokenizer extends Tokenizer
{
	public IntTokenizer(String str)
	{
		super(str);
		LicenseChecker.ensureChecked();
	}

	public IntTokenizer(String str, String delim)
	{
		super(str, delim);
		LicenseChecker.ensureChecked();
	}

	public IntTokenizer(String str, String delim, boolean returnDelims)
	{
		super(str, delim, returnDelims);
		LicenseChecker.ensureChecked();
	}

	/**
	 * Returns the next int using the current delimiters.
	 *
	 * @return the next token in the string being tokenised, as an int.
	 */
	public int nextInt()
	{
		// nextToken throws a RuntimeException before any conversion when no tokens remain.
		return ByteUtil.parseInt(nextToken());
	}

	/**
	 * Returns the next int using the given delimiters.
	 *
	 * @param delim the delimiters to use.
	 *
	 * @return the next token in the string being tokenised, as an int.
	 */
	public int nextIntWithDelims(String delim)
	{
		// The given delimiters stay set for later calls.
		return ByteUtil.parseInt(nextToken(delim));
	}
}
