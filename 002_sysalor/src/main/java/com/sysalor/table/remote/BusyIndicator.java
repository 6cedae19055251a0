/*
 * Draws a filled pie wedge that a Swing timer animates every 50 ms between start and stop. The
 * wedge grows clockwise from twelve o'clock to a full circle and then shrinks from its trailing
 * edge.
 */
package com.sysalor.table.remote;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

import com.sysalor.license.keys.LicenseChecker;

public class BusyIndicator extends JComponent {
  private static final int DELAY_MS = 50;
  private static final int STEP_DEGREES = (360 / 10);

  private final Timer timer;
  private int tailAngle;
  private int headAngle;

  public BusyIndicator() {
    LicenseChecker.ensureChecked();
    timer = new Timer(DELAY_MS, new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // Head grows 36 degrees a tick and reaches 360 after ten ticks; each later tick clamps it
        // and advances the tail, and once the tail passes 360 both restart at 0.
        headAngle = headAngle + STEP_DEGREES;
        if (headAngle > 360) {
          headAngle = 360;
          tailAngle = tailAngle + STEP_DEGREES;
          if (tailAngle > 360) {
            tailAngle = headAngle = 0;
          }
        }
        repaint();
      }
    });
  }

  public void paintComponent(Graphics g) {
    int width = getWidth();
    int height = getHeight();

    if (isOpaque()) {
      // This is opaque, we have to clear the background first.
      g.setColor(this.getBackground());
      g.fillRect(0, 0, width, height);

      g.setColor(this.getForeground());
    }

    Insets insets = this.getInsets();
    width = width - (insets.left + insets.right);
    height = height - (insets.top + insets.bottom);

    // A negative extent sweeps clockwise: tail 72 and head 360 give start 18 and extent -288, and
    // equal angles draw nothing.
    g.fillArc(insets.left, insets.top, width, height, 90 - tailAngle,
        tailAngle - headAngle);
  }

  public void start() {
    timer.start();
  }

  public void stop() {
    timer.stop();
    headAngle = 0;
    tailAngle = 0;
    repaint();
  }
}
