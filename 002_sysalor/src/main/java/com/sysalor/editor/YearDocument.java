/*
 * Year-field document that refuses a whole insert, with a beep, if any character breaks its rules.
 * A character is accepted only if it is a digit or the dot counted against maxDots. A character
 * with code 45 is refused at any offset after 0. Nothing is inserted for a null string.
 */
package com.sysalor.editor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class YearDocument extends PlainDocument {
	private final DateChooser chooser;

	YearDocument(DateChooser chooser) {
		this.chooser = chooser;
	}

	public void insertString(int off, String str, AttributeSet a) throws BadLocationException {
		if (str != null) {
			char[] chars = str.toCharArray();
			int dotFound = 0;
			// No decimal point is accepted.
			int maxDots = 0;

			for (int i = 0; i < chars.length; ++i) {
				if (off > 0 && chars[i] == 45) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}

				if (!Character.isDigit(chars[i]) && chars[i] != 46) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}

				if (chars[i] == 46) {
					++dotFound;
					if (dotFound > maxDots) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}
				}

				chars[i] = Character.toUpperCase(chars[i]);
			}

			// The text already present is also counted, so a field that already holds more dots
			// than maxDots accepts no further inserts.
			int length = this.getLength();
			if (length > 0) {
				int existingDots = 0;
				char[] existingChars = this.getText(0, length).toCharArray();

				for (int i = 0; i < existingChars.length; ++i) {
					if (existingChars[i] == 46) {
						++existingDots;
					}
				}

				if (existingDots > maxDots) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}

			super.insertString(off, new String(chars), a);
		}
	}
}
