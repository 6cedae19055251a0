package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Convenience class for efficiently iterating strings with delimiters.  
 * 
 * The default set of delimiters is whitespace: " \t\n\r\f".
 *
 * The returnDelims flag determines whether or not delimiters are part of the returned string. 
 * If delimiters are returned, they are included as separate and complete tokens. 
 * That is, if successive delimiters occur between tokens, a delimiter token will be returned for each.
 */

public class Tokenizer
{

	private int position;
	private int length;
	private String input;
	private String delimiters;
	private boolean returnDelims;
	private TrieNodeList delimTrie; // for fast delim matching

	public static final String SYMBOLS = " !\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?`\u00ac\\|";

	/**
	 * Creates a Tokenizer initialized with the specified input.
	 * Delimiter characters are by default set to whitespace and do not serve as tokens.
	 *
	 * @param input the string to be tokenized
	 */
	public Tokenizer(String input)
	{
		this(input, " \t\n\r\f", false);
	}

	/**
	 * Creates a Tokenizer initialized with the specified input and delimiters.
	 *
	 * @param input      the string to be tokenized
	 * @param delimiters the delimiter characters
	 */
	public Tokenizer(String input, String delimiters)
	{
		this(input, delimiters, false);
	}

	/**
	 * Creates a Tokenizer initialized with the specified input and delimiters.
	 *
	 * @param input        the string to be tokenized
	 * @param delimiters   the delimiter characters
	 * @param returnDelims true:  return delimiters as separate tokens
	 */
	public Tokenizer(String input, String delimiters, boolean returnDelims)
	{
		LicenseChecker.ensureChecked();
		this.position = 0;
		this.input = input;
		this.length = input.length();
		this.delimiters = delimiters;
		this.returnDelims = returnDelims;

		buildDelimTrie(delimiters);
	}

	/**
	 * Creates a new trie using bytes for delimiters.
	 *
	 * @param delimiters the delimiters in string form
	 */
	private void buildDelimTrie(String delimiters)
	{
		delimTrie = new TrieNodeList(delimiters.length());
		for (int i = 0; i < delimiters.length(); i++)
		{
			// Each delimiter becomes a one-byte node in a flat list sorted by that byte. A
			// character is then tested with one binary search instead of a scan of the delimiter
			// string.
			byte[] bytes = {(byte)delimiters.charAt(i)};
			delimTrie.insertSorted(new TrieNode(null, bytes));
		}
	}

	/**
	 * Count the number of tokens remaining in the input string.
	 *
	 * @return the number of tokens
	 */
	public int countTokens()
	{

		int nTokens = 0;
		// Works on a local copy of the position, so counting consumes no tokens.
		int tk = position; // start at current position

		while (tk < length)
		{ // find first non-delimiter
			while (!returnDelims && tk < length && delimiters.indexOf(input.charAt(tk)) >= 0)
			{
				tk++;
			}

			if (tk >= length)
			{
				break; // all ended in delimiters
			}

			int tkStart = tk; // start of token

			// find next delimiter
			while (tk < length && delimiters.indexOf(input.charAt(tk)) < 0)
			{
				tk++;
			}

			// With returnDelims, an empty scan means tk sits on a delimiter, which counts as a
			// one-character token.
			if (returnDelims && tkStart == tk)
			{ // first character is delim
				if (delimiters.indexOf(input.charAt(tk)) >= 0)
				{
					tk++; // the delimiter is a token of its own
				}
			}
			nTokens++;
		}

		return nTokens;
	}

	/**
	 * Check if there are more tokens.
	 *
	 * @return true: has more tokens
	 */
	public boolean hasMoreTokens()
	{
		// Moves position past leading delimiters as a side effect.
		skipDelimiters();
		return position < length;
	}

	/**
	 * Return the next token.
	 *
	 * @return the next token
	 * @throws RuntimeException if there are no more elements
	 */
	public String nextToken()
	{
		skipDelimiters(); // skip initial delimiters
		if (position >= length)
		{ // no more elements
			throw new RuntimeException("no such element");
		}

		int tkStart = position;
		while (position < length && delimiters.indexOf(input.charAt(position)) < 0)
		{
			position++;
		}

		// Example with delimiter "," and returnDelims: "a,,b" yields "a", ",", ",", "b".
		if (returnDelims && tkStart == position)
		{ // first character is delim
			if (delimiters.indexOf(input.charAt(position)) >= 0)
			{
				position++; // delim character is next token when first
			}
		}

		return input.substring(tkStart, position);
	}

	/**
	 * Return the next token with the given delimiter.
	 *
	 * @param delims the new set of delimeters
	 *
	 * @return the next token string
	 */
	public String nextTokenWithDelims(String delims)
	{
		this.delimiters = delims;
		buildDelimTrie(delims);
		return nextToken();
	}

	/**
	 * Rewind to the beginning of the input string.
	 */
	public void rewind()
	{
		// Delimiter settings are kept; only the position resets.
		position = 0;
	}

	/**
	 * Set the input string.
	 * Resets the position to zero.
	 *
	 * @param newInputString the input string
	 */
	public void setInput(String newInputString)
	{
		this.position = 0;
		this.input = newInputString;
		this.length = input.length();
	}

	/**
	 * Called before each nextToken.
	 */
	private void skipDelimiters()
	{
		// Does nothing when delimiters are returned as tokens, so they reach nextToken.
		while (!returnDelims && position < length)
		{
			if (delimiters.indexOf(input.charAt(position)) < 0)
			{ // not a delimiter
				break;
			}

			position++;
		}
	}
}
