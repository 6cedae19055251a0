package com.sysalor.layout;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.ByteUtil;
import com.sysalor.util.Stopwatch;
import com.sysalor.util.Task;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 *  This class performs a task, optionally asynchronously (ie, using a
 *  background thread), while displaying a modal progress dialog.
 *
 * @see Task
 */

public class Progresser {
    //  INSTANCE VARIABLES  ----------------------------------------------------
    private Timer timer = null;
    private Thread thread = null;
    private ProgressDialog dialog = null;
    private Task task = null;
    private Frame owner = null;
    private boolean cancelled = false;
    /**
     * Guards the handshake between execute() and finish(). execute() holds it while starting the
     * work, so finish() cannot notify before execute() has reached wait().
     */
    private Object lock = new Object();
    private boolean timing = false;
    private ProgressPanel progressPanel = null;
    private int delay = 0;
    /**
     * True once execute() has decided to show the dialog. finish() then disposes the dialog
     * instead of notifying.
     */
    private volatile boolean dialogPending = false;
    private boolean blocking = false;
    private boolean onEventThread = false;
    private boolean showDialog = true;
    private static final String DEFAULT_MESSAGE = "Please wait";

    /**
     * Runs the task and then finish(). It runs on the event thread or on the worker thread,
     * depending on onEventThread.
     */
    private Runnable runner = new Runnable() {
                public void run() {
                    if (timing) {
                        Stopwatch.startLabeled(this, "start");
                    }
                    task.execute();
                    if (timing) {
                        Stopwatch.stopSecondsLabeled(this, "end");
                    }
                    finish();
                }
            };

    //  CONSTRUCTORS  ----------------------------------------------------------
    /**
     *  Creates a new instance.
     */
    public Progresser(Task task, int delay) {
        this(task, delay, new ProgressPanel());
    }

    /**
     *  Creates a new instance.
     */
    public Progresser(Task task, int delay, ProgressPanel progressPanel) {
        LicenseChecker.ensureChecked();
        this.task = task;
        this.progressPanel = progressPanel;

        // Polls the task at the interval given to this constructor and copies its message and
        // progress into the panel. Timer events run on the event thread.
        timer = new Timer(delay,
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Progresser.this.progressPanel.update(Progresser.this.task.getMessage(),
                        Progresser.this.task.getProgress());
            }
        });

        installCancelListener();
    }

    //  IMPLEMENTATION  --------------------------------------------------------
    private void finish() {
        // Stops polling once the task has returned.
        timer.stop();

        synchronized (lock) {
            if (dialogPending) {
                // A modal setVisible(true) blocks execute() until the dialog is disposed.
                // Disposing before the dialog shows would leave it open with no one to close it.
                // The loop also ends when execute() clears dialogPending.
                while (!dialog.isVisible() && dialogPending) {
                    // wait for dialog to fully display so we can close it
                    ByteUtil.sleepMillis(100);
                }
                dialog.dispose();
            } else {
                // execute() is waiting, either for the delay or in blocking mode, so wake it.
                lock.notify();
            }
        }
    }

    //  PUBLIC METHODS  --------------------------------------------------------
    /**
     *  Returns the owner frame of the progress dialog.
     */
    public Frame getOwner() {
        return owner;
    }

    /**
     *  Returns the progress dialog.
     */
    public ProgressDialog getDialog() {
        // Built lazily. setOwner() drops it so that the next call builds it with the new owner.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.getContentPane().add(progressPanel, BorderLayout.CENTER);
            dialog.setSize(dialog.getPreferredSize());
        }
        return dialog;
    }

    /**
     *  Returns the task this <code>Progresser</code> is performing.
     */
    public Task getTask() {
        return task;
    }

    /**
     *  Returns how long (in milliseconds) to wait before showing the
     *  progress dialog.
     */
    public int getDelay() {
        return delay;
    }

    /**
     *  Is the task performed on the event thread? Defaults to false (ie, a
     *  separate thread).
     */
    public boolean isOnEventThread() {
        return onEventThread;
    }

    /**
     *  Does this class time itself (for performance debugging)?
     */
    public boolean isTiming() {
        return timing;
    }

    /**
     *  Do calls to <code>execute()</code> block until all work is completed?
     *  Defaults to false.
     */
    public boolean isBlocking() {
        return blocking;
    }

    /**
     *  Clears the state of the previous run.
     */
    private void reset() {
        dialogPending = false;
        cancelled = false;
    }

    //  ACCESSORS______
    /**
     *  Should the task be performed on the event thread or in a separate
     *  thread? Defaults to false (ie, a separate thread).
     */
    public void setOnEventThread(boolean onEventThread) {
        this.onEventThread = onEventThread;
    }

    /**
     *  Specify whether this class will time itself (for performance debugging).
     */
    public void setTiming(boolean timing) {
        this.timing = timing;
    }

    /**
     *  Specifies the owner frame of the progress dialog.
     * @param owner The new owner/parent <code>Frame</code> of the progress dialog
     */
    public void setOwner(Frame owner) {
        // The same owner keeps the existing dialog.
        if (this.owner == owner) {
            return;
        }
        this.owner = owner;
        if (dialog != null) {
            dialog.dispose();
        }
        dialog = null;
    }

    /**
     *  Specifies whether the progress dialog is shown. Defaults to true.
     */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     *  Specify whether calls to <code>execute()</code> will block until
     *  all work is completed. Defaults to false. If this property is true,
     *  the progress dialog is not shown.
     * @param blocking The blocking to set.
     */
    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    /**
     * @param task The task to set.
     */
    public void setTask(Task task) {
        this.task = task;
    }

    /**
     *  Sets the number of milliseconds to delay before showing the dialog. This
     *  value defaults to zero (no delay). Increasing this value can prevent a
     *  mini-flutter on the screen when the task could be performed quickly.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     *  Does the actual work. The task is started and, if <code>delay</code>
     *  is positive, this method waits up to <code>delay</code> milliseconds
     *  for it; a task that is done by then shows no dialog. Otherwise the
     *  progress dialog is shown.
     *
     *  @return Was the task cancelled by the user?
     */
    public boolean execute() {
        reset();

        getDialog().setLocationRelativeTo(owner);
        getDialog().setTitle(task.getTitle());

        task.reset();
        String s = task.getMessage();
        progressPanel.update((s == null ? DEFAULT_MESSAGE : s),
                -1);

        // Holding the lock while starting the work keeps finish() out of its synchronized block
        // until this thread waits or leaves the block.
        synchronized (lock) {
            if (onEventThread) {
                SwingUtilities.invokeLater(runner);
            } else {
                thread = new Thread(runner, "PROGRESSER");
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }

            timer.start();

            // wait() releases the lock, so finish() can notify early. Example: with a delay of 500
            // and a task done in 200 ms, this returns after about 200 ms and shows no dialog.
            if (delay > 0) {
                try {
                    lock.wait(delay);
                    if (task.isDone()) {
                        return cancelled; // work is complete
                    }
                } catch (InterruptedException ie) {
                    // An interrupt returns the current flag without showing the dialog.
                    return cancelled;
                }
            }

            // In non-blocking mode, finish() now disposes the dialog. In blocking mode, wait with
            // no timeout until finish() notifies.
            if (!blocking) {
                dialogPending = true;
            } else {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    return cancelled;
                }
            }
        }

        if (!blocking && showDialog) {
            // Blocks until finish() or cancel() disposes the modal dialog.
            dialog.setVisible(true);
        }

        // Also ends a finish() still looping while it waits for the dialog to become visible.
        dialogPending = false;

        return cancelled;
    }

    /**
     * Called from the dialog's listeners. The flag is set before dispose, so execute() returns
     * true after setVisible returns. The task is only asked to stop.
     */
    final void cancel() {
        cancelled = true;
        task.cancel();
        dialog.dispose();
    }

    //  DIALOG LISTENERS  ------------------------------------------------------
    private void installCancelListener() {
        progressPanel.cancelButton.addMouseListener(new CancelClickListener(this));
    }

    //  NESTED CLASSES  --------------------------------------------------------
    static class ProgressDialog extends JDialog {
        /**
         * Modal dialog whose owner and title are read from the progresser when it is built.
         */
        final Progresser progresser;

        public ProgressDialog(Progresser progresser) {
            super(progresser.owner, progresser.task.getTitle(), true);
            this.progresser = progresser;
            // The close box does nothing by itself. DialogWindowListener turns it into cancel().
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            this.setResizable(false);
            getContentPane().setLayout(new BorderLayout());
            addKeyListener(new DialogKeyListener(this, progresser));
            addWindowListener(new DialogWindowListener(this, progresser));
        }
    }
}
