/*
 * Checks OptionParser in two ways: through its main method, whose printed report is captured, and
 * by calling parse directly. The report starts with the parse result and lists options as
 * name-->value, in sections headed by a name and a line of dashes.
 */
package com.sysalor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysalor.license.keys.LicenseTestSupport;
import com.sysalor.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class OptionParserTest {

    @BeforeClass
    public static void licence() {
        LicenseTestSupport.pass();
    }

    /** What OptionParser.main prints for the given command line. */
    static String main(String[] args) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Logger.setLevel(Logger.LEVEL_STDOUT);
        System.setOut(new PrintStream(printed, true));
        try {
            OptionParser.main(args);
        } finally {
            // Restored in finally so that a throwing main never leaves later tests writing into
            // the buffer.
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void mainPrintsTheParsedCommandLine() {
        String text = main(new String[] {"-da:5", "/k:x", "file", "-version"});
        assertTrue(text.startsWith("true"));
        assertTrue(text.contains("k-->x"));
        assertTrue(text.contains("da-->5"));
        assertTrue(text.contains("version-->"));
        assertTrue(text.contains("args\n--------\nfile\n"));
    }

    @Test
    public void unregisteredOptionsTakeTheNextTokenUnlessItIsAnOption() {
        OptionParser parser = new OptionParser();
        parser.addDashValued("da");
        parser.addDashPrefix("D");
        parser.addSlashFlag("q");
        // Traced: da is valued, so it keeps everything after the first colon, a:b; D is a prefix,
        // giving level; the unregistered -t takes the next token, 7, but -x is followed by -y, an
        // option, so it gets an empty value; /s counts although it is unregistered.
        assertTrue(parser.parse(new String[] {"-da:a:b", "-Dlevel", "-t", "7", "-x", "-y", "/q", "arg", "/s"}));
        assertEquals("a:b", parser.getDashOption("da"));
        assertEquals("level", parser.getDashOption("D"));
        assertEquals("7", parser.getDashOption("t"));
        assertEquals("", parser.getDashOption("x"));
        assertTrue(parser.hasSlashOption("q"));
        assertTrue(parser.containsArgument("arg"));
        assertTrue(parser.hasSlashOption("s"));
    }

    @Test
    public void aValueOnAnOptionThatTakesNoneStopsTheParse() {
        String text = main(new String[] {"-da:1", "-x:1", "later"});
        assertTrue(text.startsWith("false"));
        assertTrue(text.contains("da-->1"));
        assertTrue(text.contains("errors\n--------\nx-->Cannot take a value\n"));
        assertTrue(text.contains("args\n--------\nerrors"));
    }
}
