/*
 * A text field that holds a time as "HH:MM", or "HH:MM:SS" when seconds are shown, and is edited
 * by overwriting digits in place. TimeDocument accepts a single typed character only if it is a
 * digit and writes it over the character at its offset. It rolls the field back if the hours leave
 * 0–23 or the minutes or seconds leave 0–59. Strings longer than one character, as sent by
 * setText, go in unchecked. Delete and Backspace are swallowed, cut and paste do nothing, and a
 * caret listener drops selections spanning a colon, so the colons stay at 2 and 5; losing focus
 * re-parses and zero-pads the text.
 */
package com.sysalor.editor;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.ByteUtil;
import com.sysalor.util.VersionTokenizer;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class TimeTextField extends JTextField
{
    private SimpleDateFormat dateFormat;
    /**
     * When true, the text carries a third ":SS" field; it starts false and changes only through
     * setShowSeconds, which reformats the text.
     */
    private boolean showSeconds;
    public static final String DEFAULT_VALUE = "12:00";
    private String value;


    public TimeTextField()
    {
        this(20);
    }


    public TimeTextField(int columns)
    {
        super(columns);

        LicenseChecker.ensureChecked();

        // Installed before any text is set, so every later insert passes through TimeDocument's
        // position checks.
        setDocument(new TimeDocument(this));

        addCaretListener(new CaretSelectionGuard());

        dateFormat = new SimpleDateFormat("HH:MM");

        value = DEFAULT_VALUE;

        String initValue = value;

        if (showSeconds)
        {
            initValue += ":00";
        }

        // The overridden setText sends the whole string as one insert, which TimeDocument takes
        // without validation.
        setText(initValue);

        addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
            }

            // Normalizes whatever editing left behind; for example, parsed numbers 7 and 5 come
            // back as "07:05".
            public void focusLost(FocusEvent e)
            {
                String formatedValue = formatValue();

                setText(formatedValue);
            }
        });
    }


    /**
     * Left empty: cut would remove characters and shift the colons, and paste could insert a
     * multi-character string that TimeDocument lets through unchecked.
     */
    public void cut()
    {
    }


    /**
     * Rebuilds the text from the numbers read out of the current text, padding each to two digits.
     * A negative hour becomes "12" and negative minutes or seconds become "00", while values of 10
     * or more are kept as they are.
     */
    private String formatValue()
    {
        String text = getText();

        VersionTokenizer vt = new VersionTokenizer(text, ":");

        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        // The fields are read in order; if a nextNumber call throws, the fields already read keep
        // their values and the later ones stay 0.
        try
        {
            hours = vt.nextNumber();
            minutes = vt.nextNumber();
            seconds = vt.nextNumber();
        }
        catch (Exception x)
        {
        }

        String h = null;

        if (hours < 0)
        {
            h = "12";
        }
        else if (hours < 10)
        {
            h = "0" + hours;
        }
        else
        {
            h = String.valueOf(hours);
        }

        String m = null;

        if (minutes < 0)
        {
            m = "00";
        }
        else if (minutes < 10)
        {
            m = "0" + minutes;
        }
        else
        {
            m = String.valueOf(minutes);
        }

        String result = h + ":" + m;

        // Seconds are appended only in seconds mode; otherwise any parsed seconds value is
        // dropped.
        if (showSeconds)
        {
            String s = null;

            if (seconds < 0)
            {
                s = "00";
            }
            else if (seconds < 10)
            {
                s = "0" + seconds;
            }
            else
            {
                s = String.valueOf(seconds);
            }

            result = result + ":" + s;
        }

        return result;
    }


    /**
     * Parses the whole text like formatValue and returns the first field, or 0 when it can't be
     * read; failures on later fields don't change the result.
     */
    int getHour()
    {
        String text = getText();
        VersionTokenizer vt = new VersionTokenizer(text, ":");
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        try
        {
            hours = vt.nextNumber();
            minutes = vt.nextNumber();
            seconds = vt.nextNumber();
        }
        catch (Exception x)
        {
        }

        return hours;
    }


    /**
     * Same parse; returns the second field, which stays 0 if it or the hour fails to read.
     */
    int getMinute()
    {
        String text = getText();
        VersionTokenizer vt = new VersionTokenizer(text, ":");
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        try
        {
            hours = vt.nextNumber();
            minutes = vt.nextNumber();
            seconds = vt.nextNumber();
        }
        catch (Exception x)
        {
        }

        return minutes;
    }


    /**
     * Same parse; returns the third field, which stays 0 when its read throws.
     */
    int getSecond()
    {
        String text = getText();
        VersionTokenizer vt = new VersionTokenizer(text, ":");
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        try
        {
            hours = vt.nextNumber();
            minutes = vt.nextNumber();
            seconds = vt.nextNumber();
        }
        catch (Exception x)
        {
        }

        return seconds;
    }


    /**
     * Empty for the same reason as cut: pasted text bypasses the per-digit checks when longer than
     * one character.
     */
    public void paste()
    {
    }


    /**
     * Pressed and released events for Delete and Backspace are dropped before the key bindings see
     * them, so no character is ever removed from the keyboard and the colons keep their offsets;
     * all other keys and typed events go through.
     */
    protected void processComponentKeyEvent(KeyEvent keyEvent)
    {
        if ((keyEvent.getID() == KeyEvent.KEY_PRESSED)
            || (keyEvent.getID() == KeyEvent.KEY_RELEASED))
        {
            if ((keyEvent.getKeyCode() == KeyEvent.VK_DELETE)
                || (keyEvent.getKeyCode() == KeyEvent.VK_BACK_SPACE))

                return;
        }

        super.processComponentKeyEvent(keyEvent);
    }


    /**
     * Same filter on the processKeyEvent path, so those keys are dropped whichever route delivers
     * them.
     */
    protected void processKeyEvent(KeyEvent e)
    {
        if ((e.getID() == KeyEvent.KEY_PRESSED)
            || (e.getID() == KeyEvent.KEY_RELEASED))
        {
            if ((e.getKeyCode() == KeyEvent.VK_DELETE)
                || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE))

                return;
        }

        super.processKeyEvent(e);
    }


    /**
     * Expects a string without seconds; ":00" is added in seconds mode, so "08:15" becomes
     * "08:15:00". It goes through setText, so it is not range-checked.
     */
    public void setValue(String newValue)
    {
        value = newValue;

        String newText = newValue;

        if (showSeconds)
        {
            newText += ":00";
        }

        setText(newText);
    }


    /**
     * Reformats at once so the seconds field appears or disappears; for example, "10:15" with
     * seconds read as 0 becomes "10:15:00".
     */
    public void setShowSeconds(boolean b)
    {
        showSeconds = b;

        setText(formatValue());
    }


    /**
     * Replaces the whole content with one removal and one insert. For text of two or more
     * characters, TimeDocument skips its checks; null just clears the field, and
     * BadLocationException is ignored.
     */
    public void setText(String text)
    {
        try
        {
            Document document = getDocument();

            document.remove(0, document.getLength());

            document.insertString(0, text, null);
        }
        catch (BadLocationException x)
        {
        }
    }


    /**
     * Keeps selections off the colons at offsets 2 and 5: a selection covering either one
     * collapses to the start of the field.
     */
    private class CaretSelectionGuard implements CaretListener
    {
        public void caretUpdate(CaretEvent e)
        {
            final int dot = e.getDot();
            final int mark = e.getMark();

            final int start = Math.min(dot, mark);
            final int end = Math.max(dot, mark);

            // guard against callback loops
            removeCaretListener(this);

            // The half-open range [start, end) covers offset 2 here; selecting 1 to 4 does, while
            // 3 to 5 covers neither colon because end is exclusive.
            if ((2 >= start) && (2 < end))
            {
                select(0, 0);
            }
            else if ((5 >= start) && (5 < end))
            {
                select(0, 0);
            }

            addCaretListener(this);
        }
    }


    /**
     * Layout by offset: 0–1 hours, 2 colon, 3–4 minutes, 5 colon, 6–7 seconds. A typed digit
     * replaces the character at its offset instead of shifting the rest, and the validators set
     * the caret themselves.
     */
    private static class TimeDocument extends PlainDocument
    {
        /**
         * Lets the document move the caret in its field while validating.
         */
        private final TimeTextField owner;

        private TimeDocument(
            TimeTextField         owner)
        {
            this.owner = owner;
        }


        public void remove(int offs, int len)
            throws BadLocationException
        {
            super.remove (offs, len);
        }


        public void insertString(final int offs, String str, AttributeSet a)
            throws BadLocationException
        {
            if (str == null)
            {
                return;
            }
            // Multi-character strings, as from setText, are inserted as given with no checks.
            if (str.length() > 1)
            {
                super.insertString(offs, str, a);

                return;
            }
            // For the single character that reaches here, only a digit passes; any other character
            // is dropped.
            char buf[] = str.toCharArray();

            boolean good = true;

            for (int i = 0; i < buf.length; i++)
            {
                good = Character.isDigit(buf[i]);

                if (i == 2)
                {
                    good = good || (buf[i] == ':');
                }
                if (good)
                {
                    buf[i] = Character.toUpperCase(buf[i]);
                }
                else
                {
                    return;
                }
            }
            // The offset picks the field; a digit typed on a colon goes to the next field, and
            // inserts at offset 8 or later are dropped.
            int actualPos = offs;

            if ((offs == 0) || (offs == 1))
            {
                validateHours(offs, str, a);
            }
            else if ((offs == 3) || (offs == 4))
            {

                validateMinutes(offs, str, a);
            }
            else if ((offs == 6) || (offs == 7))
            {

                validateSeconds(offs, str, a);
            }
            else if (offs == 2)
            {

                // Skips the colon to the first minute digit at 3; afterwards the caret goes to 4
                // on success or back to the colon at 2 on rejection.
                actualPos = actualPos + 1;

                if (validateMinutes(actualPos, str, a))
                {
                    owner.setCaretPosition(4);
                }
                else
                {
                    owner.setCaretPosition(2);
                }
            }
            else if (offs == 5)
            {
                // Same for the second colon: the digit goes to 6, and the caret to 7 or back to 5.
                actualPos = actualPos + 1;

                if (validateSeconds(actualPos, str, a))
                {
                    owner.setCaretPosition(7);
                }
                else
                {
                    owner.setCaretPosition(5);
                }
            }
        }


        /**
         * Repairs the minutes field before writing: a colon inside offsets 3–4 gets a "0" inserted
         * at offs, so "12:5:00" becomes "12:05:00". A text of length 3 or 4 is padded to five
         * characters, and each repair recurses. It then writes str over offs and returns whether
         * the minutes are in 0–59.
         */
        private boolean validateMinutes(
            int                   offs,
            String                str,
            AttributeSet          a)
            throws BadLocationException
        {
            String removed = null;

            try
            {
                // With fewer than five characters getText throws; the empty result then leads to
                // the length padding below.
                removed = getText(3, 2);
            }
            catch (Exception x)
            {
                removed = "";
            }

            if (removed.indexOf(':') != -1)
            {
                super.insertString(offs, "0", a);

                return validateMinutes(offs, str, a);
            }
            else
            {
                int l = getLength();

                if (l == 3)
                {
                    super.insertString(3, "00", a);

                    return validateMinutes(offs, str, a);
                }
                else if (l == 4)
                {
                    super.insertString(4, "0", a);

                    return validateMinutes(offs, str, a);
                }
            }
            // Snapshot taken after the repairs, so a rejected digit restores the padded field
            // rather than the earlier text.
            removed = getText(3, 2);
            remove(offs, 1);
            super.insertString(offs, str, a);

            // For example, '7' typed at 3 in "12:30" gives "12:70"; 70 is over 59, so "30" is put
            // back and the caret stays at 3.
            int minutes = ByteUtil.parseInt(getText(3, 2).trim());

            if ((minutes < 0) || (minutes > 59))
            {
                remove(3, 2);
                super.insertString(3, removed, a);
                owner.setCaretPosition(offs);

                return false;
            }
            else
            {
                owner.setCaretPosition(offs + 1);

                return true;
            }
        }


        /**
         * Pads a text of length 6 or 7 to eight characters, so "12:30:" becomes "12:30:00". It
         * then overwrites offs and keeps the digit only if the seconds come to 0–59, restoring the
         * old two digits otherwise.
         */
        private boolean validateSeconds(
            int                   offs,
            String                str,
            AttributeSet          a)
            throws BadLocationException
        {
            int l = getLength();

            if (l == 6)
            {
                super.insertString(6, "00", a);

                return validateSeconds(offs, str, a);
            }
            else if (l == 7)
            {
                super.insertString(7, "0", a);

                return validateSeconds(offs, str, a);
            }
            String removed = getText(6, 2);

            remove(offs, 1);
            super.insertString(offs, str, a);

            // minutes here holds the two seconds digits at offsets 6–7.
            int minutes = ByteUtil.parseInt(getText(6, 2).trim());

            if ((minutes < 0) || (minutes > 59))
            {
                remove(6, 2);
                super.insertString(6, removed, a);
                owner.setCaretPosition(offs);

                return false;
            }
            else
            {
                owner.setCaretPosition(offs + 1);

                return true;
            }
        }


        /**
         * Overwrites one hour digit and returns false, restoring the old two characters, if the
         * hour leaves 0–23; for example, '3' at 0 in "12:00" gives 32, which is undone with the
         * caret left at 0.
         */
        private boolean validateHours(
            int                   offs,
            String                str,
            AttributeSet          a)
            throws BadLocationException
        {
            String removed = getText(0, 2);

            // A one-digit hour puts the colon inside offsets 0–1, so a "0" is inserted first; '1'
            // typed at 0 in "9:30" gives "09:30", and the overwrite then yields "19:30".
            if (removed.indexOf(':') != -1)
            {
                super.insertString(offs, "0", a);

                return validateHours(offs, str, a);
            }
            remove(offs, 1);
            super.insertString(offs, str, a);

            int hours = ByteUtil.parseInt(getText(0, 2).trim());

            if ((hours < 0) || (hours > 23))
            {
                remove(0, 2);
                super.insertString(0, removed, a);
                owner.setCaretPosition(offs);
                return false;
            }
            owner.setCaretPosition(offs + 1);
            return true;
        }
    }
}
