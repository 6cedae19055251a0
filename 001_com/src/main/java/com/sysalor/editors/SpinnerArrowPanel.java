/*
 * Stacks an up and a down ArrowButton vertically; one ArrowListener turns a click into a SpinEvent
 * with the matching direction, and fireSpin hands it to every registered SpinListener in the order
 * added. Registration and delivery synchronize on the panel.
 */
package com.sysalor.editors;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.ArrowButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class SpinnerArrowPanel
  extends JPanel
{
  private JButton upButton;
  private JButton downButton;
  /**
   * Raw list of SpinListener; adding the same listener twice makes it hear each spin twice, and
   * remove drops one occurrence.
   */
  private ArrayList listeners = new ArrayList();
  private ArrowListener buttonHandler = new ArrowListener();
  
  public SpinnerArrowPanel()
  {
    LicenseChecker.ensureChecked();
    upButton = new ArrowButton(SwingConstants.NORTH);
    downButton = new ArrowButton(SwingConstants.SOUTH);
    upButton.addActionListener(buttonHandler);
    downButton.addActionListener(buttonHandler);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(upButton);
    add(downButton);
  }
  
  public synchronized void addSpinListener(SpinListener listener)
  {
    listeners.add(listener);
  }
  
  public synchronized void fireSpin(SpinEvent e)
  {
    for (int i = 0; i < listeners.size(); i++) {
      ((SpinListener)listeners.get(i)).onSpin(e);
    }
  }
  
  public synchronized void removeSpinListener(SpinListener listener)
  {
    listeners.remove(listener);
  }
  
  private class ArrowListener
    implements ActionListener
  {
    private ArrowListener() {}
    
    public void actionPerformed(ActionEvent e)
    {
      Object source = e.getSource();
      if (source == upButton)
      {
        // The event source is this inner listener, not the panel or the button.
        SpinEvent spinEvent = new SpinEvent(this, SpinEvent.DIRECTION_UP);
        fireSpin(spinEvent);
      }
      else if (source == downButton)
      {
        SpinEvent spinEvent = new SpinEvent(this, SpinEvent.DIRECTION_DOWN);
        fireSpin(spinEvent);
      }
    }
  }
}
