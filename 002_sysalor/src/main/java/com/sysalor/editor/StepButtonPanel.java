/*
 * Stacks an up arrow button above a down arrow button. Both buttons share one listener, which
 * turns a click into an up or down StepEvent. Each event is passed to every registered
 * ValueChangeListener in the order they were added. Adding, removing and firing all lock on the
 * panel.
 */
package com.sysalor.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.ArrowButton;

class StepButtonPanel extends JPanel {
    private JButton upButton;
    private JButton downButton;
    /**
     * A raw list of ValueChangeListener instances. Adding the same listener twice means it is
     * notified twice.
     */
    private ArrayList listeners = new ArrayList();
    private StepListener stepListener = new StepListener();

    public StepButtonPanel() {
        super();
        // ensure the library is properly initialized
        LicenseChecker.ensureChecked();
        upButton = new ArrowButton(SwingConstants.NORTH);
        downButton = new ArrowButton(SwingConstants.SOUTH);
        upButton.addActionListener(stepListener);
        downButton.addActionListener(stepListener);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(upButton);
        add(downButton);
    }

    public synchronized void addStepListener(ValueChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * The panel's lock is held while each listener runs.
     */
    public synchronized void fireStep(StepEvent e) {
        for (int i = 0; i < listeners.size(); i++) {
            ((ValueChangeListener) listeners.get(i)).valueChanged(e);
        }
    }

    public synchronized void removeStepListener(ValueChangeListener listener) {
        listeners.remove(listener);
    }

    private class StepListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();
            // Clicks from any other source are ignored.
            if (src == upButton) {
                // The event's source is this inner listener, not the panel.
                StepEvent se = new StepEvent(this, StepEvent.STEP_UP);
                fireStep(se);
            } else if (src == downButton) {
                StepEvent se = new StepEvent(this, StepEvent.STEP_DOWN);
                fireStep(se);
            }
        }
    }
}
