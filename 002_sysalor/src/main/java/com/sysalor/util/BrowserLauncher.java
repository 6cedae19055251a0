package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Used to launch URLs in the default browser, if available.
 * It uses appropriate sleight-of-hand for each platform
 * to launch the URL.
 */
public class BrowserLauncher {

	private static final String WINDOWS = "Windows";
	private static final String RUNDLL32 = "rundll32";
	private static final String FILE_PROTOCOL_HANDLER = "url.dll,FileProtocolHandler";
	private static final String NETSCAPE = "netscape";
	private static final String REMOTE_OPEN_ARG = "-remote openURL";

	private BrowserLauncher() {
		LicenseChecker.ensureChecked();
	}

	public static void openUrl(String url) {
		boolean windows = isWindows();
		String cmd = null;
		try {
			if (windows) {
				// let Windows open the URL with its default handler
				cmd = RUNDLL32 + " " + FILE_PROTOCOL_HANDLER +
						" " + url;
				// The argument array keeps a URL containing spaces as one argument. cmd is used
				// only in the error message.
				Runtime.getRuntime().exec(new String[] { RUNDLL32, FILE_PROTOCOL_HANDLER, url });
			} else {
				// assume Unix or Linux
				try {
					// If netscape cannot be started, it retries with "firebird" and the bare URL.
					// A second failure goes to the outer catch.
					tryLaunch(url, REMOTE_OPEN_ARG, NETSCAPE);
				} catch (IOException t) {
					System.out.println(t);
					tryLaunch(url, "", "firebird");
				}
			}
		} catch (IOException e) {
			// couldn't exec browser
			System.err.println("Could not invoke browser"
				+ ", command=" + cmd);
			System.err.println("Caught: " + e);
		}
	}

	public static boolean isWindows() {
		String osName = System.getProperty("os.name");

		// A missing os.name counts as not Windows.
		if (osName != null && osName.startsWith(WINDOWS))
			return true;
		else
			return false;
	}

	private static void tryLaunch(String url, String remoteArg, String browser) throws IOException {
		// Attempt to connect to an existing browser window
		// Will be run on either Unix or Linux
		StringList args = new StringList();
		args.add(browser);
		if (remoteArg != null && !remoteArg.equals("")) {
			// "-remote openURL" becomes two arguments, and the URL is wrapped in parentheses onto
			// the last one: openURL(url).
			StringTokenizer remoteTokens = new StringTokenizer(remoteArg);
			while (remoteTokens.hasMoreTokens())
				args.add(remoteTokens.nextToken());
			int last = args.size() - 1;
			args.set(last, args.get(last) + "(" + url + ")");
			browser += " " + remoteArg + "(" + url +
					")";
		} else {
			args.add(url);
			browser += " " + url;
		}

		// waitFor blocks until this process exits.
		Process p = Runtime.getRuntime().exec(args.toArray());
		try {
			int exitCode = p.waitFor();
			// A nonzero exit starts a new netscape with the URL, which is not waited on. browser
			// is used only for messages.
			if (exitCode != 0) { // Error
				// Can't connect to other instance?
				browser = NETSCAPE + " " + url;
				Runtime.getRuntime().exec(new String[] { NETSCAPE, url });
			}
		} catch (InterruptedException x) {
			// interrupted in the wait for browser to exit
			System.err.println("Error bringing up browser"
				+ ", cmd='" + browser + "'");
			System.err.println("Caught: " + x);
		}
	}

}
