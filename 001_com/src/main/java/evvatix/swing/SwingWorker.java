package evvatix.swing;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a background thread, then finished() on the event dispatch thread.
 */
public abstract class SwingWorker
{
    /**
     * Does the work; runs on the worker thread.
     */
    public abstract Object construct();

    /**
     * Called on the event dispatch thread after construct() has returned.
     */
    public void finished()
    {
    }

    /**
     * Starts the worker thread.
     */
    public void start()
    {
        final Runnable doFinished = new Runnable()
        {
            public void run()
            {
                finished();
            }
        };
        new Thread(new Runnable()
        {
            public void run()
            {
                construct();
                SwingUtilities.invokeLater(doFinished);
            }
        }).start();
    }
}
