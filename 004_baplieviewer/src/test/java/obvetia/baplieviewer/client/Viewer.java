/*
 * Wraps the viewer's start, loading and closing for the tests, and runs one daemon thread that
 * closes every message pane and records its text in messages. Helpers post clicks and reads to the
 * event thread, poll for windows with a limit of about 20 seconds, and reach the window's private
 * fields by reflection. setUp must run before a window is created, so that the licence check
 * passes and panes get closed; load relies on the window's loader thread in thread_load2.
 */
package obvetia.baplieviewer.client;

import static org.junit.Assert.fail;

import com.sysalor.license.keys.LicenseTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the viewer behind the licence check (tests run in a copy of its .Dat files,
 * see pom.xml), closes the option panes it shows (the expiry notice, warnings, "Exported") and
 * keeps their messages, and finds the dialogs its menus open.
 */
final class Viewer {

    /**
     * Synchronized because the closer's tasks add to it on the event thread while tests read and
     * clear it.
     */
    static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private static Thread closer;

    private Viewer() {
    }

    /**
     * The licence pass is set on each call, but the closer starts only once per JVM; synchronized
     * keeps two test classes from starting two closers.
     */
    static synchronized void setUp() {
        LicenseTestSupport.pass();
        if (closer != null) {
            return;
        }
        closer = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    for (final Window w : Window.getWindows()) {
                        // Only dialogs that hold a JOptionPane are closed; report and utility
                        // dialogs have none and stay open.
                        final JOptionPane pane = w instanceof JDialog ? find(w, JOptionPane.class) : null;
                        if (pane != null && w.isShowing()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    // The scan runs off the event thread and repeats every 50 ms,
                                    // so by the time this task runs the pane may already be closed
                                    // or a second task may be queued for it; checking again
                                    // records each message once.
                                    if (w.isShowing()) {
                                        messages.add(String.valueOf(pane.getMessage()));
                                        w.dispose();
                                    }
                                }
                            });
                        }
                    }
                    pause(50);
                }
            }
        });
        // Daemon, so the endless loop doesn't keep the JVM alive after the tests.
        closer.setDaemon(true);
        closer.start();
    }

    static File resource(String name) throws Exception {
        // Throws a NullPointerException if the name is not on the test class path.
        return new File(Viewer.class.getResource(name).toURI());
    }

    /** Starts the viewer as main does, with the file or without one (null). */
    static MainFrame start(final String file) throws Exception {
        // The array carries the window out of the anonymous Runnable, which can't assign a local
        // variable.
        final MainFrame[] frame = new MainFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = file == null ? new MainFrame() : new MainFrame(file);
            }
        });
        return frame[0];
    }

    /** Starts the viewer with a test .edi file and waits until its units are in the grid. */
    static MainFrame load(String ediResource) throws Exception {
        MainFrame frame = start(resource(ediResource).getPath());
        // Waits at most 20 seconds for the loader, then flushes so the grid updates it posted are
        // done.
        Thread loader = (Thread) field(frame, "thread_load2");
        loader.join(20000);
        flush();
        return frame;
    }

    static void close(MainFrame frame) throws Exception {
        if (frame == null) {
            return;
        }
        // The progress thread is interrupted before dispose so it doesn't keep running after the
        // window is gone.
        Thread progress = (Thread) field(frame, "thread_load");
        if (progress != null) {
            progress.interrupt();
        }
        frame.dispose();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 400 tries, 50 ms apart, give about 20 seconds before the test fails.
        for (int i = 0; i < 400; i++) {
            if (condition.call()) {
                flush();
                return;
            }
            pause(50);
        }
        fail("timed out");
    }

    /** Lets the event queue run what is already posted to it. */
    static void flush() throws Exception {
        // invokeAndWait returns only after every event posted before this empty task has run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** Clicks a menu item later on the event thread, since most of them open modal dialogs. */
    static void clickLater(MainFrame frame, String menu, String item) {
        final AbstractButton button = menuItem(frame, menu, item);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    static AbstractButton menuItem(MainFrame frame, String menu, String item) {
        // An item matches when its text starts with the given text, and the first match wins; null
        // entries, such as separators, are skipped.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu m = frame.getJMenuBar().getMenu(i);
            if (m.getText().equals(menu)) {
                for (int j = 0; j < m.getItemCount(); j++) {
                    if (m.getItem(j) != null && m.getItem(j).getText().startsWith(item)) {
                        return m.getItem(j);
                    }
                }
            }
        }
        throw new AssertionError(menu + " > " + item);
    }

    /** Waits for a showing window of the given type. */
    static <T extends Window> T awaitWindow(final Class<T> type) throws Exception {
        // The array carries the window out of the callable.
        final Object[] found = new Object[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (type.isInstance(w) && w.isShowing()) {
                        found[0] = w;
                        return true;
                    }
                }
                return false;
            }
        });
        return type.cast(found[0]);
    }

    static boolean showing(Class<? extends Window> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The first component of the given type under c, depth first. */
    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            // Children are searched in order, and the first match down any branch returns.
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Needs an exact text match; returns the first such button found depth first, or null when
     * there is none.
     */
    static AbstractButton button(Component c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
            return (AbstractButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton b = button(child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses, and throws
        // NoSuchFieldException when the name is missing.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
