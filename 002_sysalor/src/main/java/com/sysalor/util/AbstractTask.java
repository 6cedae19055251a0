package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Convenience class for supporting common Task functionalities. In particular,
 * known fields such as <code>title</code> can be easily tracked by using methods
 * in this class.
 */
public abstract class AbstractTask implements Task {

    /**
     * Starts false and is set only by subclasses. reset returns it to false.
     */
    protected boolean done = false;
    protected String message = null;
	protected String title = null;

	public AbstractTask(String title) {
		LicenseChecker.ensureChecked();
		this.title = title;
	}

    public boolean isDone() {
        return done;
    }

    /**
	 * Default implementation always returns <code>NO_PROGRESS</code>.
	 */
    public int getProgress() {
        // progress is undetermined by default
        return NO_PROGRESS;
    }

    public String getMessage() {
        return message;
    }

	public String getTitle() {
		return title;
	}

    /**
     * title and message are left unchanged.
     */
    public void reset() {
        done = false;
    }

}
