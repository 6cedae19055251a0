/*
 * Tokenizer whose nextNumber calls read the next token and turn it into an int through
 * ByteUtil.parseInt.
 */
package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

public class VersionTokenizer extends Tokenizer {

    public VersionTokenizer(String input) {
        super(input);
        LicenseChecker.ensureChecked();
    }

	public VersionTokenizer(String input, String delimiters) {
		super(input, delimiters);
		LicenseChecker.ensureChecked();
	}

	public VersionTokenizer(String input, String delimiters, boolean returnDelims) {
		super(input, delimiters, returnDelims);
	}

	public int nextNumber() {
		String token = nextToken();
		return ByteUtil.parseInt(token);
	}

	/**
	 * nextToken(String) keeps the new delimiters, so later nextNumber() calls split on them as
	 * well.
	 */
	public int nextNumber(String delimiters) {
		String token = nextToken(delimiters);
		return ByteUtil.parseInt(token);
	}

}
