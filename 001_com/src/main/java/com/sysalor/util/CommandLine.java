/*
 * Splits an argument array into three groups: dash options, slash switches and bare positional
 * arguments. Option names must be registered through the add methods before parse runs, because
 * parse looks them up in those lists to decide whether a value is allowed, whether the name is a
 * flag, or whether the next array element is taken as its value. Each parse call clears the
 * results of the previous one. Parse stops at the first value given to a name not registered for
 * one, records it in errors and returns false. The dump and static print methods write the results
 * and other collections through Logger.
 */
package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CommandLine
{

    /**
     * Maps a slash switch name to its value, or to "" for a registered flag or when no value
     * followed.
     */
    private Properties slashOptions = null;
    /**
     * Maps a dash option name, or a matched prefix, to its value; "" means a flag or a name with
     * no following value.
     */
    private Properties dashOptions = null;
    private StringList args = null;
    private StringList dashFlags = null;
    /**
     * Checked in registration order, so the first prefix that matches a dash name wins.
     */
    private StringList prefixOptionNames = null;
    /**
     * Only names in this list may use the colon form, as in "-da:value"; any other dash name given
     * a colon makes parse fail.
     */
    private StringList dashValueOptions = null;
    private StringList slashFlags = null;
    private StringList slashValueOptions = null;
    /**
     * Maps the offending name to "Cannot take a value"; parse fills it only for a colon value on
     * an unregistered name.
     */
    private Properties errors = null;

    public CommandLine()
    {
        LicenseChecker.ensureChecked();
        this.slashOptions = new Properties();
        this.dashOptions = new Properties();
        this.args = new StringList();
        this.dashFlags = new StringList();
        this.prefixOptionNames = new StringList();
        this.dashValueOptions = new StringList();
        this.slashFlags = new StringList();
        this.slashValueOptions = new StringList();
        this.errors = new Properties();
    }

    public void addDashValueOption(String option)
    {
        dashValueOptions.add(option);
    }

    /**
     * A prefix option takes its value from the rest of the name, so with "D" registered,
     * "-Dfoo=bar" is stored as key "D" with value "foo=bar".
     */
    public void addPrefixOption(String option)
    {
        prefixOptionNames.add(option);
    }

    public void addDashFlag(String dashFlag)
    {
        dashFlags.add(dashFlag);
    }

    public void addSlashValueOption(String option)
    {
        slashValueOptions.add(option);
    }

    public void addSlashFlag(String flag)
    {
        slashFlags.add(flag);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to argumentCount() - 1.
     */
    public String getArgument(int index)
    {
        return args.get(index);
    }

    public int argumentCount()
    {
        return args.size();
    }

    /**
     * Returns null when the option was absent and "" when it was present without a value, so
     * hasOption is needed to tell a bare flag from a missing option.
     */
    public String getOption(String name)
    {
        return dashOptions.getProperty(name);
    }

    /**
     * Matches positional arguments by equals, so the whole argument must match exactly.
     */
    public boolean hasArgument(String name)
    {
        return args.indexOf(name) != -1;
    }

    public boolean hasOption(String name)
    {
        return dashOptions.containsKey(name);
    }

    public boolean hasSwitch(String name)
    {
        return slashOptions.containsKey(name);
    }

    /**
     * Registers a fixed sample set (value options "da" and "ea", flag "version", prefix "D", slash
     * value option "k"), parses args, then logs the parse result, the raw arguments and the parsed
     * groups.
     */
    public static void parseAndDump(String[] args)
    {
        CommandLine cl = new CommandLine();
        LicenseChecker.ensureChecked();
        cl.addDashValueOption("da");
        cl.addDashValueOption("ea");
        cl.addDashFlag("version");
        cl.addPrefixOption("D");
        cl.addSlashValueOption("k");
        boolean result = cl.parse(args);
        StringList sl = new StringList(args.length);
        for (int i = 0; i < args.length; i++)
        {
            sl.add(args[i]);
        }
        com.sysalor.log.Logger.log(result);
        com.sysalor.log.Logger.log(sl);
        cl.dump();
    }

    /**
     * Returns null when no registered prefix begins the name; with prefixes "D" and "Db", "Dbx"
     * matches "D" because that one is checked first.
     */
    private String findPrefixOption(String name)
    {
        String result = null;
        int count = prefixOptionNames.size();
        for (int i = 0; i < count; i++)
        {
            String prefixOption = prefixOptionNames.get(i);
            if (name.startsWith(prefixOption))
            {
                result = prefixOption;
                break;
            }
        }
        return result;
    }

    public boolean parse(String[] args)
    {
        boolean result = true;
        // All four result collections are cleared, so results never mix across calls.
        slashOptions.clear();
        dashOptions.clear();
        this.args.clear();
        errors.clear();
        try
        {
            for (int i = 0; i < args.length; i++)
            {
                if (args[i].startsWith("-"))
                {

                    boolean isValueOption = false;

                    // Only the first colon splits name from value, so "-k:a:b" gives name "k" and
                    // value "a:b".
                    int index = args[i].indexOf(':');
                    if (index == -1)
                    {
                        // process to end...
                        index = args[i].length();
                    }
                    else
                    {
                        isValueOption = true;
                    }
                    // A lone "-" gives an empty name, which is then handled like any other name.
                    String name = args[i].substring(1, index);

                    String prefixOption = findPrefixOption(name);

                    // Prefix matching runs before the colon check, so for "-Dx:y" the name is
                    // "Dx", the value is "x", and the text after the colon is dropped. A repeated
                    // prefix overwrites the earlier value under the same key.
                    if (prefixOption != null)
                    {
                        String value = name.substring(prefixOption.length());
                        dashOptions.put(prefixOption, value);
                    }
                    else if (isValueOption)
                    {
                        // The break ends the loop, so the arguments after the bad one are never
                        // parsed.
                        if (dashValueOptions.indexOf(name) == -1)
                        {
                            errors.put(name, "Cannot take a value");
                            result = false;
                            break;
                        }
                        String value = args[i].substring(index + 1);
                        dashOptions.put(name, value);
                    }
                    else if (dashFlags.indexOf(name) != -1)
                    {
                        // Flags never take the next element, so "-version file" leaves "file" as a
                        // positional argument.
                        dashOptions.put(name, "");
                    }
                    else
                    {
                        // get argument value if exists
                        i++;
                        String value;

                        if (i == args.length)
                        {
                            value = "";
                        }
                        else
                        {
                            value = args[i];
                            // An unregistered name takes the next element as its value unless that
                            // element starts with "-" or "/". So "-out a.txt" stores out="a.txt",
                            // while "-n -5" stores n="" and then parses "-5" as an option named
                            // "5".
                            if (value.startsWith("-") || value.startsWith("/"))
                            {
                                // we have another option... decrement back on
                                // index...
                                i--;
                                value = ""; // no value given
                            }
                        }
                        dashOptions.put(name, value);
                    }
                }
                else if (args[i].startsWith("/"))
                {

                    boolean isValueOption = false;
                    int index = args[i].indexOf(':');
                    if (index == -1)
                    {
                        // process to end...
                        index = args[i].length();
                    }
                    else
                    {
                        isValueOption = true;
                    }
                    // Slash names get no prefix handling; apart from that, the branches mirror the
                    // dash case and store into slashOptions.
                    String name = args[i].substring(1, index);
                    if (isValueOption)
                    {
                        if (slashValueOptions.indexOf(name) == -1)
                        {
                            errors.put(name, "Cannot take a value");
                            result = false;
                            break;
                        }
                        String value = args[i].substring(index + 1);
                        slashOptions.put(name, value);
                    }
                    else if (slashFlags.indexOf(name) != -1)
                    {
                        slashOptions.put(name, "");
                    }
                    else
                    {
                        // get argument value if exists
                        i++;
                        String value;

                        if (i == args.length)
                        {
                            value = "";
                        }
                        else
                        {
                            value = args[i];
                            if (value.startsWith("-") || value.startsWith("/"))
                            {
                                // we have another option... decrement back on
                                // index...
                                i--;
                                value = ""; // no value given
                            }
                        }
                        slashOptions.put(name, value);
                    }
                }
                else
                {
                    // try it as an arg
                    String value = args[i];
                    // Any element not starting with "-" or "/" is kept, in order, as a positional
                    // argument.
                    this.args.add(value);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, such as a null element in the array, makes parse return false while
            // keeping whatever was stored before it.
            result = false;
        }
        return result;
    }

    /**
     * Logs each group under a heading, in this order: switches, options, positional args, errors.
     */
    public void dump()
    {
        com.sysalor.log.Logger.log("switches");
        com.sysalor.log.Logger.log("--------");
        printMap(slashOptions);
        com.sysalor.log.Logger.log("options");
        com.sysalor.log.Logger.log("--------");
        printMap(dashOptions);
        com.sysalor.log.Logger.log("args");
        com.sysalor.log.Logger.log("--------");
        printObjects(args.toArray());
        com.sysalor.log.Logger.log("errors");
        com.sysalor.log.Logger.log("--------");
        printMap(errors);
    }

    /**
     * The "----end----" trailer appears only after a non-empty array; the printInts, printObjects
     * and printList methods follow the same pattern.
     */
    public static void printBytes(byte[] byteArray)
    {
        for (int i = 0; i < byteArray.length; i++)
        {
            com.sysalor.log.Logger.log(String.valueOf(byteArray[i]));
        }
        if (byteArray.length != 0)
        {
            com.sysalor.log.Logger.log("----end----");
        }
    }

    /**
     * A null array prints "null" to standard output instead of going through Logger.
     */
    public static void printInts(int[] intArray)
    {
        if (intArray == null)
        {
            System.out.println(intArray);
            return;
        }
        for (int i = 0; i < intArray.length; i++)
        {
            com.sysalor.log.Logger.log(String.valueOf(intArray[i]));
        }
        if (intArray.length != 0)
        {
            com.sysalor.log.Logger.log("----end----");
        }
    }

    public static void printObjects(Object[] ol)
    {
        if (ol == null)
        {
            System.out.println(ol);
            return;
        }
        for (int i = 0; i < ol.length; i++)
        {
            com.sysalor.log.Logger.log(ol[i]);
        }
        if (ol.length != 0)
        {
            com.sysalor.log.Logger.log("----end----");
        }
    }

    public static void printList(List l)
    {
        if (l == null)
        {
            System.out.println("null!");
            return;
        }
        for (int i = 0; i < l.size(); i++)
        {
            com.sysalor.log.Logger.log(l.get(i));
        }
        if (l.size() != 0)
        {
            com.sysalor.log.Logger.log("----end----");
        }
    }

    public static void printMap(Map m)
    {
        printMapLimited(m, -1);
    }

    /**
     * A limit of -1 prints every entry; any other limit prints at most that many entries in
     * iteration order. For example, limit 2 on a five-entry map logs two entries and then the
     * trailer. With limit 0, or a negative limit other than -1, no entries are logged, but the
     * trailer still appears if the map is non-empty.
     */
    public static void printMapLimited(Map m, int limit)
    {
        Set s = m.entrySet();
        int k = limit;
        if (k == -1)
        {
            k = s.size();
        }
        int i = 0;
        Iterator it = s.iterator();
        while (it.hasNext() && i < k)
        {
            Map.Entry me = (Map.Entry) it.next();
            com.sysalor.log.Logger
                .log(me.getKey() + "-->" + me.getValue());
            i++;
        }
        if (m.size() != 0)
        {
            com.sysalor.log.Logger.log("----end----");
        }
    }

    /**
     * Unlike the array, list and map printers, these two methods write no end trailer.
     */
    public static void printSet(Set s)
    {
        Iterator it = s.iterator();
        while (it.hasNext())
        {
            com.sysalor.log.Logger.log(it.next());
        }
    }

    public static void printCollection(Collection c)
    {
        Iterator it = c.iterator();
        while (it.hasNext())
        {
            com.sysalor.log.Logger.log(it.next());
        }
    }
}
