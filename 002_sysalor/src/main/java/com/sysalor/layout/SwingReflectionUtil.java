/*
 * Reaches AWT, Swing and String features through reflection and carries on when a lookup or call
 * fails. The static block reads JFrame's MAXIMIZED_BOTH into maximizedState, which stays -1 if the
 * read fails, and creates a java.awt.Robot when possible. getExtendedState, isMaximized and
 * maximize depend on that stored value. The Robot wrappers return at once when no Robot could be
 * created and ignore failures when one exists. replaceAll and split call the String methods of the
 * same names and, if those calls throw, fall back to limited hand-written code.
 */
package com.sysalor.layout;

import com.sysalor.defaults.TableUtils;
import com.sysalor.log.Logger;
import com.sysalor.util.NotYetImplementedException;
import com.sysalor.util.StringList;

import java.awt.Toolkit;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Util class for the use of incompatible UI classes.
 */
public class SwingReflectionUtil {
    /**
     * Holds the MAXIMIZED_BOTH bit mask once loadMaximizedState succeeds.
     */
    private static int maximizedState = - 1;
    /**
     * Typed as Object so all Robot calls go through reflection; stays null when construction
     * fails, e.g. in a headless environment.
     */
    private static Object robot;

    static {
        loadMaximizedState();
        try {
            robot = Class.forName("java.awt.Robot").newInstance();
        } catch (Exception e) {
            // Robot not available
        }
    }

    private SwingReflectionUtil() {
    }

    /**
     * Invokes the header's protected createDefaultRenderer on the given header; any failure falls
     * back to TableUtils with a fresh header.
     */
    public static TableCellRenderer getDefaultHeaderRenderer(JTableHeader jTableHeader) {
        TableCellRenderer renderer = null;
        Method m;

        try {
            m = JTableHeader.class.getDeclaredMethod("createDefaultRenderer", (Class[]) null);
            m.setAccessible(true);
            renderer = (TableCellRenderer) m.invoke(jTableHeader, (Object[]) null);
        } catch (Exception e) {
        }
        if (renderer == null) {
            renderer = TableUtils.getDefaultHeaderRenderer(new JTableHeader());
        }
        return renderer;
    }

    /**
     * Returns 0 after logging when the reflective call fails.
     */
    public static int getExtendedState(JFrame frame) {
        Method extendedMethod;
        int extendedState = 0;
        try {
            extendedMethod = JFrame.class.getMethod("getExtendedState", (Class[]) null);
            extendedState = ((Integer) extendedMethod.invoke(frame, (Object[]) null)).intValue();
        } catch (Exception e) {
            Logger.log(e);
        }
        return extendedState;
    }

    /**
     * Both maximized bits must be set, so a frame maximized in only one direction is not reported
     * as maximized.
     */
    public static boolean isMaximized(JFrame frame) {
        boolean maximized = false;
        try {
            maximized = (getExtendedState(frame) & maximizedState) == maximizedState;
        } catch (Exception e) {
            Logger.log(e);
        }
        return maximized;
    }

    /**
     * Presses a key using java.awt.Robot. Does nothing if Robot is not available.
     *
     * @param key the key code
     */
    public static void keyPress(int key) {
        if (robot == null) {
            return;
        }
        try {
            Method keyPress = robot.getClass().getMethod("keyPress", new Class[]{int.class});
            keyPress.invoke(robot, new Object[]{new Integer(key)});
        } catch (Exception e) {
        }
    }

    /**
     * Counterpart of keyPress; pairs with it so the key is not left pressed.
     */
    public static void keyRelease(int key) {
        if (robot == null) {
            return;
        }
        try {
            Method keyRelease = robot.getClass().getMethod("keyRelease", new Class[]{int.class});
            keyRelease.invoke(robot, new Object[]{new Integer(key)});
        } catch (Exception e) {
        }
    }

    /**
     * Applies the stored mask; failures are logged and the frame is left as it was.
     */
    public static void maximize(JFrame frame) {
        Method setExtendedStateMethod;
        try {
            setExtendedStateMethod = JFrame.class.getMethod("setExtendedState", new Class[]{int.class});
            setExtendedStateMethod.invoke(frame, new Object[]{new Integer(maximizedState)});
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Moves the mouse using java.awt.Robot.
     * Does nothing if Robot is not available
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public static void mouseMove(int x, int y) {
        if (robot == null) {
            return;
        }
        try {
            Method mouseMove = robot.getClass().getMethod("mouseMove", new Class[]{int.class, int.class});
            mouseMove.invoke(robot, new Object[]{new Integer(x), new Integer(y)});
        } catch (Exception e) {
        }
    }

    /**
     * Prints the given JTable
     */
    public static void printTable(JTable table) {
        try {
            JTable.class.getMethod("print", (Class[]) null).invoke(table, (Object[]) null);
        } catch (Exception e) {
            Logger.log(e, 3);
        }
    }

    /**
     * Replaces all occurrences of the regex with the replacement string
     *
     * @return resulting new string object
     */
    public static String replaceAll(String string, String regex, String replacement) {
        String result;
        try {
            Method replaceAll;
            replaceAll = String.class.getMethod("replaceAll", new Class[]{String.class, String.class});
            result = (String) replaceAll.invoke(string, new Object[]{regex, replacement});
        } catch (Exception e) {
            int index;
            result = "";
            // The fallback handles only bracketed patterns and treats the bracket contents as one
            // literal substring, not a character class; e.g. "a-b-c" with "[-]" and "+" gives
            // "a+b+c".
            if (regex.startsWith("[") && regex.endsWith("]")) {
                // the text inside the brackets is replaced as a literal substring
                String token = regex.substring(1, regex.length() - 1);
                // "[]" has no token to search for, so the input is returned unchanged.
                if (token.equals("")) {
                    return string;
                }
                for (int i = 0; i < string.length(); ) {
                    index = string.indexOf(token, i);
                    if (index == - 1) {
                        result += string.substring(i);
                        return result;
                    }

                    result += string.substring(i, index) + replacement;
                    // Resumes after the match; when a match ends the string, the loop exits and
                    // the result is returned below with nothing more appended.
                    i = index + token.length();
                }
            } else {
                // unsupported regex param
                throw new NotYetImplementedException();
            }
        }
        return result;
    }

    //////////////////////////////////////////////////////////////////////////////
    // Utility methods
    //

    /**
     * Enables dynamic layout, if possible
     */
    public static void enableDynamicLayout() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        try {
            Method method = Toolkit.class.getMethod("setDynamicLayout", new Class[]{boolean.class});
            method.invoke(toolkit, new Object[]{Boolean.TRUE});
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Splits the given string
     */
    public static String[] split(String string, String regex) {
        // Returns an array only when the reflective call succeeds or the fallback runs; the
        // fallback uses StringTokenizer, treating each character of regex as a delimiter and
        // dropping empty parts, e.g. "a,,b" with "," gives ["a","b"].
        String[] parts;
        try {
            Method split = String.class.getMethod("split", new Class[]{String.class});
            parts = (String[]) split.invoke(string, new Object[]{regex});
        } catch (Exception e) {
            StringTokenizer tokenizer = new StringTokenizer(string, regex);
            StringList stringList = new StringList();
            while (tokenizer.hasMoreTokens()) {
                stringList.add(tokenizer.nextToken());
            }
            parts = stringList.toArray();
        }
        return parts;
    }

    public static boolean isRobotAvailable() {
        return robot != null;
    }

    /**
     * Leaves maximizedState at -1 when the field cannot be read.
     */
    private static void loadMaximizedState() {
        Field maxField;
        try {
            maxField = JFrame.class.getField("MAXIMIZED_BOTH");
            maximizedState = maxField.getInt(null);
        } catch (Exception e) {
        }
    }
}
