/*
 * Shows remote loading status as a text label beside a busy indicator, and switches both as remote
 * events arrive. ACTIVE starts the animation and shows the active text, IDLE stops it and shows
 * the idle text, and any other type is ignored. Texts and tooltips come from the library message
 * bundle and are read again on look-and-feel changes.
 */
package com.sysalor.table.remote;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;

public class RemoteStatusPanel extends JPanel implements RemoteTableListener {
  protected JLabel statusLabel;
  protected BusyIndicator indicator;
  private String idleText = "";
  private String activeText = "";

  public RemoteStatusPanel() {
    LicenseChecker.ensureChecked();
    buildUi();
  }

  private void buildUi() {
    activeText = LibraryMessages.getMessage("STATUS_ACTIVE_TEXT");
    idleText = LibraryMessages.getMessage("STATUS_IDLE_TEXT");
    this.setLayout(new BorderLayout());
    statusLabel = new JLabel();
    indicator = new BusyIndicator();

    // An outer 1-pixel gap, a gray line, then 2 pixels of left padding so the text does not touch
    // the line.
    statusLabel.setBorder(new CompoundBorder(new CompoundBorder(
        new EmptyBorder(new Insets(1, 1, 1, 1)), new LineBorder(Color.gray)),
        new EmptyBorder(new Insets(0, 2, 0, 0))));
    statusLabel.setText(idleText);
    statusLabel.setToolTipText(LibraryMessages
        .getMessage("STATUS_IDLE_TOOLTIP"));
    this.add(statusLabel, BorderLayout.CENTER);

    indicator.setPreferredSize(new Dimension(23, 23));
    indicator.setBorder(new CompoundBorder(new CompoundBorder(
        new EmptyBorder(new Insets(1, 1, 1, 1)), new LineBorder(Color.gray)),
        new EmptyBorder(new Insets(1, 1, 1, 1))));
    indicator.setToolTipText(LibraryMessages
        .getMessage("STATUS_INDICATOR_TOOLTIP"));
    indicator.setForeground(new Color(153, 153, 204));
    // Opaque, so BusyIndicator clears its background first and paints the wedge in this foreground
    // colour.
    indicator.setOpaque(true);
    this.add(indicator, BorderLayout.EAST);
  }

  public void remoteActionPerformed(RemoteActionEvent event) {
    int type = event.getType();
    if (type == RemoteActionEvent.ACTIVE) {
      indicator.start();
      statusLabel.setText(activeText);
    } else if (type == RemoteActionEvent.IDLE) {
      indicator.stop();
      statusLabel.setText(idleText);
    }
  }

  /**
   * Overridden so we can update our strings when the look-and-feel has changed.
   */
  public void updateUI() {
    super.updateUI();
    // JPanel's constructor calls updateUI before this class's field initializers and buildUi run,
    // so activeText is still null then and the label does not exist yet.
    if (activeText == null) {
      return;
    }
    if (LibraryMessages.isBundleEnabled()) {
      // The flag records whether the label showed the active text, so the label keeps the same
      // state in the newly loaded wording.
      boolean statusLabelTextChanged = activeText.equals(statusLabel.getText());
      activeText = LibraryMessages.getMessage("STATUS_ACTIVE_TEXT");
      idleText = LibraryMessages.getMessage("STATUS_IDLE_TEXT");
      statusLabel.setToolTipText(LibraryMessages
          .getMessage("STATUS_IDLE_TOOLTIP"));
      indicator.setToolTipText(LibraryMessages
          .getMessage("STATUS_INDICATOR_TOOLTIP"));

      if (statusLabelTextChanged) {
        statusLabel.setText(activeText);
      } else {
        statusLabel.setText(idleText);
      }
    }
  }
}
