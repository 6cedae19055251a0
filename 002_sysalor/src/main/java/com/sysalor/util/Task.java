package com.sysalor.util;

/**
 * Represents a long-running task that may be monitored by a progress bar or other
 * GUI feature.
 * @see AbstractTask
 */
public interface Task {

	/**
	 * Constant indicating that this task has no progress status available (e.g.,
	 * because the status of some external process is unknown and the only feedback
	 * to the user is an indeterminate progression bar).
	 */
    public static final int NO_PROGRESS = -1;

    public boolean isDone();
    /**
     * Returns NO_PROGRESS when no status is known, as the default here does.
     */
    public int getProgress();
    public String getMessage();
	public String getTitle();
    public void execute();
    public void reset();
	public void cancel();

}
