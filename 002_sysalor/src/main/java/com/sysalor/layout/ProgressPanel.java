/*
 * Shows a task's message, a progress bar and a cancel button, stacked in a GridBagFormPanel, and
 * update refreshes the message and the bar. Indeterminate mode is set by reflection on
 * setIndeterminate, looked up once in a static block and used only when the Java version check
 * passes. The indeterminate flag remembers the bar's current mode, so mode switches happen only
 * when progress crosses between -1 and a percentage.
 */
package com.sysalor.layout;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.log.Logger;
import com.sysalor.util.JavaVersion;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Panel for displaying progress info. By default this panel contains a label,
 * a progress bar and a cancel button. Override <code>buildLayout()</code> to add
 * more components.
 *
 * @see Progresser
 *
 */
public class ProgressPanel extends JPanel {

    //  FIELDS  ----------------------------------------------------------------
    protected final JLabel messageLabel;
    protected final JButton cancelButton;
    protected final JProgressBar progressBar;

    private boolean indeterminate = false;

    /**
     * Shared by all panels and set once in the static block below; the method stays null if the
     * lookup fails.
     */
    private static boolean indeterminateSupported = false;
    private static Method setIndeterminateMethod = null;

    static {
        indeterminateSupported = JavaVersion.isJava14OrLater();
        if (indeterminateSupported) {
            try {
                setIndeterminateMethod =
                        JProgressBar.class.getMethod(
                        "setIndeterminate",
                        new Class[]{boolean.class});
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    //  CONSTRUCTORS  ----------------------------------------------------------
    public ProgressPanel() {
        LicenseChecker.ensureChecked();
        cancelButton = ComponentFactory.createButton("Cancel");
        messageLabel = ComponentFactory.createSizedLabel("", 420);
        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        // All three components exist before buildLayout runs, so a subclass override can place
        // them.
        buildLayout();
    }

    //  IMPLEMENTATION  --------------------------------------------------------
    /**
     * Override to add additional components to the panel layout.
     */
    protected void buildLayout() {
        GridBagFormPanel form = new GridBagFormPanel();
        GridBagConstraints c = form.getConstraints();
        // Insets are set on the shared template before any row is added, so they apply to all
        // three rows.
        c.insets.bottom = 10;
        c.insets.left = 7;
        // A null label puts each component alone in its own grid row, one under the other.
        form.addRow(null, messageLabel);

        form.addRow(null, progressBar);

        // Set after the bar is added, so only the cancel button keeps its preferred width and gets
        // the extra top gap.
        c.fill = GridBagConstraints.NONE;
        c.insets.top = 15;
        form.addRow(null, cancelButton);

        setLayout(new BorderLayout());
        add(form, BorderLayout.CENTER);

        setPreferredSize(new Dimension(500, 150));
    }

    private void setIndeterminate(boolean indeterminate) {
        if (!indeterminateSupported) {
            return;
        }
        try {
            setIndeterminateMethod.invoke(
                    progressBar,
                    new Object[]{new Boolean(indeterminate)});
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    //  PUBLIC METHODS  --------------------------------------------------------
    /**
     * Updates the progress panel GUI.
     *
     * @param message progress message
     * @param progress percent completed (0-100); -1 means indeterminate
     */
    public void update(String message, int progress) {

        messageLabel.setText(message);
        messageLabel.invalidate();

        // The bar changes mode only on a switch: update(m, -1) then update(m, 40) leaves
        // indeterminate mode, shows the percent string again and sets 40, while repeated -1 calls
        // leave the bar as it is.
        if (progress == -1) {
            if (!indeterminate) {
                setIndeterminate(true);
                progressBar.setValue(0);
                progressBar.setStringPainted(false);
            }
            indeterminate = true;
        } else {
            if (indeterminate) {
                setIndeterminate(false);
                progressBar.setStringPainted(true);
            }
            progressBar.setValue(progress);
            indeterminate = false;
        }
    }
}
