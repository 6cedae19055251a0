package com.sysalor.util;

import com.sysalor.core.boot.Bootstrap;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Simple class to launch the system Web browser.. e.g. the default handler on
 * Windows or Netscape elsewhere.
 * 
 */
public class BrowserLauncher
{

    private static final String WINDOWS_OS_NAME = "Windows";
    private static final String RUNDLL = "rundll32";
    private static final String FILE_PROTOCOL_HANDLER = "url.dll,FileProtocolHandler";
    private static final String NETSCAPE = "netscape";
    private static final String REMOTE_OPEN_ARGS = "-remote openURL";

    private BrowserLauncher()
    {
        Bootstrap.init();
    }

    /**
     * On Windows the URL goes to the default handler through rundll32; elsewhere netscape is asked
     * to open it remotely, then firebird is tried. Failures are printed, never thrown.
     */
    public static void openUrl(String url)
    {
        boolean windowsSystem = isWindows();
        // Used only in the error message; on the non-Windows path it stays null.
        String cmd = null;

        try
        {
            if (windowsSystem)
            {
                cmd = RUNDLL + " " + FILE_PROTOCOL_HANDLER + " " + url;
                // The array form passes the URL as a single argument, so spaces in it are not
                // split.
                Runtime.getRuntime().exec(new String[] { RUNDLL, FILE_PROTOCOL_HANDLER, url });
            }
            else
            {
                try
                {
                    runBrowser(url, REMOTE_OPEN_ARGS, NETSCAPE);
                }
                catch (IOException netscapeE)
                {
                    // netscape could not be started, try firebird
                    System.out.println(netscapeE);
                    // Reached only when starting netscape throws; a nonzero exit is handled inside
                    // runBrowser.
                    runBrowser(url, "", "firebird");
                }
            }

        }
        catch (IOException e)
        {
            System.err.println("Could not invoke browser, command=" + cmd);
            System.err.println("Caught: " + e);
        }
    }

    /**
     * @return true if this is Windows
     */
    public static boolean isWindows()
    {
        String osName = System.getProperty("os.name");
        if (osName != null && osName.startsWith(WINDOWS_OS_NAME)) { return true; }
        return false;
    }

    /**
     * Call the specified browser and pass an URL to it. If the command exits
     * with a nonzero value, <code>netscape url</code> is started instead.
     * 
     * @param url
     *            The URL to open
     * @param args
     *            Arguments to call the browser with, may be <code>null</code>.
     * @param browser
     *            The command to start the browser, e.g. <code>netscape</code>.
     *            No file existence tests are performed, the browser command
     *            name is just passed to <code>Runtime.exec()</code>.
     * 
     * @throws IOException
     *             If an I/O error occurs
     */
    private static void runBrowser(String url, String args, String browser) throws IOException
    {
        String cmd;
        String[] cmdArray;
        Process p = null;

        // Construct command line
        if (args == null || args.equals(""))
        {
            cmd = browser + " " + url;
            cmdArray = new String[] { browser, url };
        }
        else
        {
            cmd = browser + " " + args + "(" + url + ")";
            StringTokenizer st = new StringTokenizer(args);
            cmdArray = new String[st.countTokens() + 1];
            cmdArray[0] = browser;
            for (int i = 1; i < cmdArray.length; i++)
            {
                cmdArray[i] = st.nextToken();
            }
            // Example: args "-remote openURL" give {"netscape", "-remote", "openURL(url)"}; the
            // URL is wrapped in parentheses onto the last token.
            cmdArray[cmdArray.length - 1] = cmdArray[cmdArray.length - 1] + "(" + url + ")";
        }

        // Create subprocess and check its exit value
        p = Runtime.getRuntime().exec(cmdArray);
        try
        {
            // Blocks until the browser command exits.
            int retVal = p.waitFor();
            if (retVal != 0)
            {
                cmd = NETSCAPE + " " + url;
                // Started without waiting, and its result is not checked.
                Runtime.getRuntime().exec(new String[] { NETSCAPE, url });
            }
        }
        catch (InterruptedException ie)
        {
            System.err.println("Error bringing up browser, cmd='" + cmd + "'");
            System.err.println("Caught: " + ie);
        }
    }
}
