package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.http.HttpRequest;
import java.io.IOException;

/**
 * Given an HttpRequest, runs the request to the server as a task that
 * retrieves the version information.
 */
public class VersionRetriever extends AbstractTask {

    /**
     * Holds the exception from the last execute, or null if it succeeded or has not run.
     */
    private IOException error = null;
	private HttpRequest source = null;

	/**
	 * Constructs a VersionRetriever for a given <code>HttpRequest</code> representing
	 * an HTTP connection with a server.
	 */
	public VersionRetriever(HttpRequest source) {
		super("Retrieving Version");
		LicenseChecker.ensureChecked();
		this.source = source;
	}

    private void resetState() {
        reset();
        error = null;
        message = null;
    }

    public void execute() {
		message = "Please wait";
        error = null;
        try {
            source.execute();
        } catch (IOException ioEx) {
            error = ioEx;
        }

        // done is set even when the request failed. Callers must check getError to tell success
        // from failure.
        done = true;
    }

    /**
     * Returns the <code>IOException</code> that resulted from some malfunction of the HTTP
     * connection. If no such error occurred or execute() has not been called yet,
     * this method returns null.
     */
    public IOException getError() {
        return error;
    }

    /**
     * Clears done and error but leaves message as it was.
     */
    public void reset() {
        super.reset();
        error = null;
    }

	/**
	 * Disconnects the request but does not set done.
	 */
	public void cancel() {
		if (source != null)
			source.disconnect();
	}

}
