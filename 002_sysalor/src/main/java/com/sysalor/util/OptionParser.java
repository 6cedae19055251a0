/*
 * Splits command-line tokens into options starting with '-', switches starting with '/', and
 * positional arguments. Callers first register which names are flags, which take a value after a
 * colon, and which dash names act as prefixes, then call parse. parse clears earlier results and
 * fills the two Properties maps and the argument list according to those registrations. A name
 * given without a colon that is not a registered flag takes the next token as its value, unless
 * that token starts with '-' or '/'. The static print helpers log arrays, lists, maps and
 * collections through Logger, and main runs a sample configuration.
 */
package com.sysalor.util;

import com.sysalor.log.Logger;
import com.sysalor.license.keys.LicenseChecker;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class OptionParser {
    /**
     * Parse results keyed by name without the leading '-' or '/'. Flags, and options whose value
     * was skipped, map to the empty string.
     */
    private Properties slashOptions = null;
    private Properties dashOptions = null;
    private StringList arguments = null;
    private StringList dashFlags = null;
    /**
     * Dash names matched by prefix: with prefix "D", the token -Dfoo stores "foo" under "D".
     */
    private StringList dashPrefixes = null;
    private StringList dashValued = null;
    private StringList slashFlags = null;
    private StringList slashValued = null;
    /**
     * Maps the name that stopped parsing to its message. It is filled only by parse and cleared at
     * the start of each call.
     */
    private Properties errors = null;

    
    public OptionParser() {
        LicenseChecker.ensureChecked();
        this.slashOptions = new Properties();
        this.dashOptions = new Properties();
        this.arguments = new StringList();
        this.dashFlags = new StringList();
        this.dashPrefixes = new StringList();
        this.dashValued = new StringList();
        this.slashFlags = new StringList();
        this.slashValued = new StringList();
        this.errors = new Properties();
    }
    
    
    public void addDashValued(String opt) {
        this.dashValued.add(opt);
    }
    
    
    public void addDashPrefix(String pre) {
        this.dashPrefixes.add(pre);
    }
    
    
    public void addDashFlag(String flag) {
        this.dashFlags.add(flag);
    }
    
    
    public void addSlashValued(String opt) {
        this.slashValued.add(opt);
    }
    
    
    public void addSlashFlag(String flag) {
        this.slashFlags.add(flag);
    }
    
    
    public String getArgument(int index) {
        return this.arguments.get(index);
    }
    

    public int getArgumentCount() {
        return this.arguments.size();
    }
    
    
    public String getDashOption(String name) {
        return this.dashOptions.getProperty(name);
    }
    
    
    /**
     * Exact match against the positional arguments from the last parse.
     */
    public boolean containsArgument(String arg) {
        return this.arguments.indexOf(arg) != -1;
    }    
    
    
    public boolean hasDashOption(String name) {
        return this.dashOptions.containsKey(name);
    }
    
    
    public boolean hasSlashOption(String name) {
        return this.slashOptions.containsKey(name);
    }
    
    
    /**
     * Returns the first registered prefix that name starts with, in registration order, so an
     * earlier shorter prefix wins over a later longer one. Returns null when none match.
     */
    private String findDashPrefix(String name) {
        String result = null;
        for (int i = 0; i < this.dashPrefixes.size(); i++) {
            String pre = this.dashPrefixes.get(i);
            if (name.startsWith(pre)) {
                result = pre;
                break;
            }
        }
        return result;
    }
    
    
    /**
     * Returns false when a colon value is given for a name not registered as valued, or when any
     * exception occurs. Parsing stops at that token, so results gathered so far stay and later
     * tokens are not examined. Registrations survive across calls; only results are cleared.
     */
    public boolean parse(String[] cmdLine) {
        this.slashOptions.clear();
        this.dashOptions.clear();
        this.arguments.clear();
        this.errors.clear();
        boolean success = true;
        try {
            for (int i = 0; i < cmdLine.length; i++) {
                if (cmdLine[i].startsWith("-")) {
                    boolean valued = false;
                    // The first colon separates name from value, so -da:5 gives name "da" and
                    // value "5". Without a colon, everything after the dash is the name.
                    int colonIndex = cmdLine[i].indexOf(':');
                    if (colonIndex == -1) {
                        colonIndex = cmdLine[i].length();                
                    }
                    else {
                        valued = true;
                    }
                    String opt = cmdLine[i].substring(1, colonIndex);
                    String prefix = findDashPrefix(opt);
                    // Prefix matches are checked before any other rule and ignore the colon value:
                    // with prefix D, -Dx:1 stores "x" under "D", because opt was cut at the colon.
                    // A later -D token replaces an earlier one.
                    if (prefix != null) {
                        String rest = opt.substring(prefix.length());
                        this.dashOptions.put(prefix, rest);
                    }
                    else {
                        if (valued) {
                            if (this.dashValued.indexOf(opt) == -1) {
                                success = false;
                                this.errors.put(opt, "Cannot take a value");
                                break;
                            }
                            String value = cmdLine[i].substring(colonIndex + 1);
                            this.dashOptions.put(opt, value);
                        }
                        else {
                            String value = "";
                            if (this.dashFlags.indexOf(opt) != -1) {
                                this.dashOptions.put(opt, value);
                            }
                            else {
                                // value is the next token unless it is itself an option
                                if (++i == cmdLine.length) {
                                    value = "";
                                }
                                else {
                                    value = cmdLine[i];
                                    if (value.startsWith("-")
                                            || value.startsWith("/")) {
                                        // Stepping i back makes the loop revisit the
                                        // option-looking token, so -k -v stores an empty value for
                                        // k and then parses -v on its own.
                                        i--;
                                        value = "";
                                    }
                                }
                                this.dashOptions.put(opt, value);
                            }
                        }
                    }
                }
                else if (cmdLine[i].startsWith("/")) {
                    // Same rules as dash options, but without prefix matching: /k:abc stores "abc"
                    // under "k" only if k was registered with addSlashValued.
                    boolean valued = false;
                    int colonIndex = cmdLine[i].indexOf(':');
                    if (colonIndex == -1) {
                        colonIndex = cmdLine[i].length();
                    }
                    else {
                        valued = true;
                    }
                    String sw = cmdLine[i].substring(1, colonIndex);
                    if (valued) {
                        if (this.slashValued.indexOf(sw) == -1) {
                            success = false;
                            this.errors.put(sw, "Cannot take a value");
                            break;
                        }
                        String value = cmdLine[i].substring(colonIndex + 1);
                        this.slashOptions.put(sw, value);
                    }
                    else {
                        String value = "";
                        if (this.slashFlags.indexOf(sw) != -1) {
                            this.slashOptions.put(sw, value);
                        }
                        else {
                            if (++i == cmdLine.length) {
                                value = "";
                            }
                            else {
                                value = cmdLine[i];
                                if (value.startsWith("-")
                                        || value.startsWith("/")) {
                                    i--;
                                    value = "";
                                }
                            }
                            this.slashOptions.put(sw, value);
                        }
                    }
                }
                else {
                    // Tokens starting with neither '-' nor '/' are kept in order as positional
                    // arguments.
                    String arg = cmdLine[i];
                    this.arguments.add(arg);
                }
            }
        }
        catch (Exception e) {
            success = false;
        }
        return success;
    }
    
    
    /**
     * Logs the switches, options, positional arguments and errors from the last parse, in that
     * order.
     */
    public void dump() {
        Logger.log("switches");
        Logger.log("--------");
        printMap(this.slashOptions);
        Logger.log("options");
        Logger.log("--------");
        printMap(this.dashOptions);
        Logger.log("args");
        Logger.log("--------");
        printObjects(this.arguments.toArray());
        Logger.log("errors");
        Logger.log("--------");
        printMap(this.errors);
    }
    
    
    /**
     * Logs one element per line, plus a closing marker only when there was at least one element.
     * The other array and list printers follow the same pattern.
     */
    public static void printBytes(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            Logger.log(b[i] + "");
        }
        if (b.length != 0) {
            Logger.log("----end----");
        }
    }
    
    
    public static void printInts(int[] b) {
        // A null array is printed to System.out rather than Logger.
        if (b == null) {
            System.out.println(b);
            return;
        }
        for (int i = 0; i < b.length; i++) {
            Logger.log(b[i] + "");
        }
        if (b.length != 0) {
            Logger.log("----end----");
        }
    }
    
    
    public static void printObjects(final Object[] b) {
        if (b == null) {
            System.out.println(b);
            return;
        }
        for (int i = 0; i < b.length; i++) {
            Logger.log(b[i]);
        }
        if (b.length != 0) {
            Logger.log("----end----");
        }
    }
    
    
    public static void printList(final List b) {
        if (b == null) {
            System.out.println("null!");
            return;
        }
        for (int i = 0; i < b.size(); i++) {
            Logger.log(b.get(i));
        }
        if (b.size() != 0) {
            Logger.log("----end----");
        }
    }
    
    
    public static void printMap(final Map map) {
        printMap(map, -1);
    }
    
    
    /** Prints at most sz entries; -1 prints all of them. */
    public static void printMap(final Map map, final int sz) {
        // The loop condition stops after limit entries even if more remain. The end marker depends
        // on the map's size, not on how many entries were printed.
        final Set entry = map.entrySet();
        final int limit = (sz == -1) ? entry.size() : sz;
        int i = 0;
        for (final Iterator iter = entry.iterator();
                iter.hasNext() && i < limit;
                i++) {
            final Map.Entry element = (Map.Entry)iter.next();
            Logger.log(String.valueOf(element.getKey()) + "-->"
                    + element.getValue());
        }
        if (map.size() != 0) {
            Logger.log("----end----");
        }
    }
    
    
    public static void printSet(final Set set) {
        Iterator iter;
        // Logging happens in the for-update clause, so each element is logged once after hasNext
        // confirms it. No end marker is written.
        for (iter = set.iterator(); iter.hasNext(); Logger.log(iter.next())) {}
    }
    
    
    public static void printCollection(final Collection coll) {
        Iterator iter;
        for (iter = coll.iterator(); iter.hasNext(); Logger.log(iter.next())) {}
    }

    
    /**
     * Sample setup: -da and -ea take colon values, -version is a flag, D is a prefix and /k takes
     * a colon value. It then logs whether parsing succeeded, the raw tokens and the parsed
     * contents.
     */
    public static void main(String[] args) {
        OptionParser parser = new OptionParser();
        LicenseChecker.ensureChecked();
        parser.addDashValued("da");
        parser.addDashValued("ea");
        parser.addDashFlag("version");
        parser.addDashPrefix("D");
        parser.addSlashValued("k");
        boolean success = parser.parse(args);
        StringList cmdLine = new StringList(args.length);
        for (int i = 0; i < args.length; i++) {
            cmdLine.add(args[i]);
        }
        Logger.log(success);
        Logger.log(cmdLine);
        parser.dump();
    }

}
