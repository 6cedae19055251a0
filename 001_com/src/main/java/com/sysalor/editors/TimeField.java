/*
 * Text field holding a time as HH:MM, or HH:MM:SS when seconds are shown, where each typed digit
 * overwrites the character at its position. TimeDocument checks hours against 0 to 23 and minutes
 * and seconds against 0 to 59, restoring the old pair when a digit breaks the range;
 * TimeCaretListener keeps selections from spanning a colon; Delete and Backspace are dropped.
 * Losing focus rebuilds the text from its parsed numbers with zero padding.
 */
package com.sysalor.editors;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.ByteUtil;
import com.sysalor.util.TokenCounter;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class TimeField
  extends JTextField
{
  public static final String DEFAULT_TIME = "12:00";
  private String time;
  private SimpleDateFormat format;
  private boolean showSeconds;
  
  public TimeField()
  {
    this(20);
  }
  
  public TimeField(int cols)
  {
    super(cols);
    LicenseChecker.ensureChecked();
    setDocument(new TimeDocument());
    addCaretListener(new TimeCaretListener());
    format = new SimpleDateFormat("HH:MM");
    time = "12:00";
    String text = time;
    // showSeconds is still false here, so the field starts as 12:00.
    if (showSeconds) {
      text = text + ":00";
    }
    setText(text);
    addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent focusEvent) {}
      
      public void focusLost(FocusEvent focusEvent)
      {
        // On focus loss the text is normalized, so 9:5 becomes 09:05 when both numbers are read.
        String t = formatTime(TimeField.this);
        setText(t);
      }
    });
  }
  
  /**
   * No-op, so cutting removes no characters from the fixed layout.
   */
  public void cut()
  {
  }
  
  /**
   * Parses the text as colon-separated numbers; when a read throws, the numbers not yet read stay
   * 0. A negative hour becomes 12, negative minutes or seconds 00, and values below 10 get a
   * leading zero, so hour 7 and minute 3 give 07:03.
   */
  private String buildTimeText()
  {
    String text = getText();
    String hour = "";
    String minute = "";
    String second = "";
    
    TokenCounter st = new TokenCounter(text, ":");
    int h = 0;
    int m = 0;
    int s = 0;
    try
    {
      h = st.nextInt();
      m = st.nextInt();
      s = st.nextInt();
    }
    catch (Exception exception) {}
    if (h < 0)
    {
      hour = "12";
    }
    else if (h < 10)
    {
      hour = "0" + String.valueOf(h);
    }
    else
    {
      hour = String.valueOf(h);
    }
    if (m < 0)
    {
      minute = "00";
    }
    else if (m < 10)
    {
      minute = "0" + String.valueOf(m);
    }
    else
    {
      minute = String.valueOf(m);
    }
    String finaltext = hour + ":" + minute;
    if (showSeconds)
    {
      if (s < 0)
      {
        second = "00";
      }
      else if (s < 10)
      {
        second = "0" + String.valueOf(s);
      }
      else
      {
        second = String.valueOf(s);
      }
      finaltext = finaltext + ":" + second;
    }
    return finaltext;
  }
  
  /**
   * getHour, getMinute and getSecond each parse the whole text the same way and return 0 for a
   * number whose read threw.
   */
  int getHour()
  {
    String text = getText();
    
    TokenCounter st = new TokenCounter(text, ":");
    int h = 0;
    int m = 0;
    int s = 0;
    try
    {
      h = st.nextInt();
      m = st.nextInt();
      s = st.nextInt();
    }
    catch (Exception exception) {}
    return h;
  }
  
  int getMinute()
  {
    String text = getText();
    
    TokenCounter st = new TokenCounter(text, ":");
    int h = 0;
    int m = 0;
    int s = 0;
    try
    {
      h = st.nextInt();
      m = st.nextInt();
      s = st.nextInt();
    }
    catch (Exception exception) {}
    return m;
  }
  
  int getSecond()
  {
    String text = getText();
    
    TokenCounter st = new TokenCounter(text, ":");
    int h = 0;
    int m = 0;
    int s = 0;
    try
    {
      h = st.nextInt();
      m = st.nextInt();
      s = st.nextInt();
    }
    catch (Exception exception) {}
    return s;
  }
  
  public void paste()
  {
  }
  
  protected void processComponentKeyEvent(KeyEvent e)
  {
    // Delete and Backspace presses and releases are dropped; typed characters still pass, so those
    // keys do not shorten the text.
    if (((e.getID() != KeyEvent.KEY_PRESSED) && (e.getID() != KeyEvent.KEY_RELEASED)) || ((e.getKeyCode() != KeyEvent.VK_DELETE) && (e.getKeyCode() != KeyEvent.VK_BACK_SPACE))) {
      super.processComponentKeyEvent(e);
    }
  }
  
  protected void processKeyEvent(KeyEvent e)
  {
    if (((e.getID() != KeyEvent.KEY_PRESSED) && (e.getID() != KeyEvent.KEY_RELEASED)) || ((e.getKeyCode() != KeyEvent.VK_DELETE) && (e.getKeyCode() != KeyEvent.VK_BACK_SPACE))) {
      super.processKeyEvent(e);
    }
  }
  
  public void setTime(String t)
  {
    // t goes in without range checks, since text longer than one character skips TimeDocument's
    // validation; with seconds shown, :00 is appended.
    time = t;
    String text = time;
    if (showSeconds) {
      text = text + ":00";
    }
    setText(text);
  }
  
  /**
   * The current text is rewritten at once, with or without seconds.
   */
  public void setShowSeconds(boolean flag)
  {
    showSeconds = flag;
    setText(buildTimeText());
  }
  
  public void setText(String text)
  {
    try
    {
      Document doc = getDocument();
      doc.remove(0, doc.getLength());
      doc.insertString(0, text, null);
    }
    catch (BadLocationException exception) {}
  }
  
  static String formatTime(TimeField field)
  {
    return field.buildTimeText();
  }
  
  /**
   * Positions 0-1 hold the hour, 2 a colon, 3-4 minutes, 5 a colon and 6-7 seconds. The helpers
   * call super.insertString so their own edits skip this validation.
   */
  private class TimeDocument
    extends PlainDocument
  {
    private final TimeField owner = TimeField.this;
    
    private TimeDocument() {}
    
    public void remove(int offset, int length)
      throws BadLocationException
    {
      super.remove(offset, length);
    }
    
    public void insertString(int offset, String str, javax.swing.text.AttributeSet a)
      throws BadLocationException
    {
      if (str == null) {
        return;
      }
      // Text of more than one character, as from setText, goes in unchecked.
      if (str.length() > 1)
      {
        super.insertString(offset, str, a);
        return;
      }
      char[] chars = str.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        boolean ok = Character.isDigit(chars[i]);
        if ((i == 2) && (chars[i] == ':')) {
          ok = true;
        } else if (!ok) {
          return;
        }
        chars[i] = Character.toUpperCase(chars[i]);
      }
      // The offset picks the field; typing on a colon (2 or 5) moves into the next field, leaving
      // the caret after the digit on success or back on the colon on failure.
      switch (offset)
      {
      case 0: 
      case 1: 
        insertHour(offset, str, a);
        break;
      case 2: 
        offset++;
        if (insertMinute(offset, str, a)) {
          owner.setCaretPosition(4);
        } else {
          owner.setCaretPosition(2);
        }
        break;
      case 3: 
      case 4: 
        insertMinute(offset, str, a);
        break;
      case 5: 
        offset++;
        if (insertSecond(offset, str, a)) {
          owner.setCaretPosition(7);
        } else {
          owner.setCaretPosition(5);
        }
        break;
      case 6: 
      case 7: 
        insertSecond(offset, str, a);
      }
    }
    
    private boolean insertMinute(int offset, String str, javax.swing.text.AttributeSet a)
      throws BadLocationException
    {
      String text;
      try
      {
        text = getText(3, 2);
      }
      catch (Exception e)
      {
        text = "";
      }
      int start = 3;
      // A colon inside the minute pair means a short minute such as 12:5:00; a 0 is inserted at
      // offset and the check repeats.
      if (text.indexOf(':') != -1)
      {
        super.insertString(offset, "0", a);
        return insertMinute(offset, str, a);
      }
      int length = getLength();
      // A text ending at the colon or holding one minute digit is padded to two digits before
      // overwriting.
      if (length == 3)
      {
        super.insertString(3, "00", a);
        return insertMinute(offset, str, a);
      }
      if (length == 4)
      {
        super.insertString(4, "0", a);
        return insertMinute(offset, str, a);
      }
      String originalText = getText(start, 2);
      
      // The typed digit overwrites the character at offset; a result outside 0 to 59 restores the
      // old pair and returns false, so typing 7 over the 4 of 12:45 gives 75 and puts back 45.
      remove(offset, 1);
      super.insertString(offset, str, a);
      
      text = getText(3, 2).trim();
      int n = ByteUtil.parseInt(text);
      if ((n < 0) || (n > 59))
      {
        remove(start, 2);
        super.insertString(start, originalText, a);
        owner.setCaretPosition(offset);
        return false;
      }
      owner.setCaretPosition(offset + 1);
      return true;
    }
    
    private boolean insertSecond(int offset, String str, javax.swing.text.AttributeSet a)
      throws BadLocationException
    {
      int start = 6;
      int length = getLength();
      // Seconds are padded the same way when the text ends at the second colon or holds one second
      // digit, then checked against 0 to 59.
      if (length == 6)
      {
        super.insertString(6, "00", a);
        return insertSecond(offset, str, a);
      }
      if (length == 7)
      {
        super.insertString(7, "0", a);
        return insertSecond(offset, str, a);
      }
      String originalText = getText(start, 2);
      
      remove(offset, 1);
      super.insertString(offset, str, a);
      String text = getText(6, 2).trim();
      int n = ByteUtil.parseInt(text);
      if ((n < 0) || (n > 59))
      {
        remove(start, 2);
        super.insertString(start, originalText, a);
        owner.setCaretPosition(offset);
        return false;
      }
      owner.setCaretPosition(offset + 1);
      return true;
    }
    
    private boolean insertHour(int offset, String str, javax.swing.text.AttributeSet a)
      throws BadLocationException
    {
      int start = 0;
      
      String text = getText(start, 2);
      int n;
      // A colon in the first two characters means a one-digit hour such as 1:00, so a 0 is
      // inserted and the step repeats.
      if (text.indexOf(':') != -1)
      {
        super.insertString(offset, "0", a);
        return insertHour(offset, str, a);
      }
      remove(offset, 1);
      super.insertString(offset, str, a);
      
      n = ByteUtil.parseInt(getText(start, 2).trim());
      // Typing 3 over the first 1 of 12:00 gives 32, above 23, so 12 is put back and the caret
      // stays at 0.
      if ((n < 0) || (n > 23))
      {
        remove(0, 2);
        super.insertString(0, text, a);
        owner.setCaretPosition(offset);
        return false;
      }
      owner.setCaretPosition(offset + 1);
      return true;
    }
  }
  
  private class TimeCaretListener
    implements CaretListener
  {
    private final TimeField owner = TimeField.this;
    
    private TimeCaretListener() {}
    
    public void caretUpdate(CaretEvent e)
    {
      int dot = e.getDot();
      int mark = e.getMark();
      
      int start = Math.min(dot, mark);
      int end = Math.max(dot, mark);
      
      // Removed while selecting so select does not call it again; a selection that spans either
      // colon is collapsed to the start of the text.
      owner.removeCaretListener(this);
      if ((start <= 2) && (2 < end)) {
        owner.select(0, 0);
      } else if ((start <= 5) && (5 < end)) {
        owner.select(0, 0);
      }
      owner.addCaretListener(this);
    }
  }
}
