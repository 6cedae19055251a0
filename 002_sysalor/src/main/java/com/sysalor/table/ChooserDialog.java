/*
 * Builds a non-resizable dialog that wraps a caller's panel above a right-aligned row of OK,
 * cancel and reset buttons, labelled with the look and feel's color chooser texts. Each non-null
 * listener is attached to its button. OK and cancel also hide the dialog, while reset leaves it
 * open. The OK button hides the dialog at once and runs its listeners later on the event thread,
 * and Escape anywhere in the window fires cancel.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

class ChooserDialog extends JDialog {
	public ChooserDialog(Component c, String title, boolean modal,
			JPanel chooserPanel, ActionListener okListener,
			ActionListener cancelListener, ActionListener resetListener) {
		super(JOptionPane.getFrameForComponent(c), title, modal);
		LicenseChecker.ensureChecked();

		setResizable(false);
		String okString = UIManager.getString("ColorChooser.okText");
		String cancelString = UIManager.getString("ColorChooser.cancelText");
		String resetString = UIManager.getString("ColorChooser.resetText");

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		contentPane.add(chooserPanel, "Center");

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// Focus moves to OK and listener dispatch is queued with invokeLater; the dialog is hidden
		// before that queued dispatch runs, so okListener sees a hidden dialog.
		JButton okButton = new DialogButton(okString) {
			public void fireActionPerformed(final ActionEvent action) {
				super.requestFocus();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						fireButtonAction(action);
					}
				});

				ChooserDialog.this.setVisible(false);
			}
		};
		// Enter in the dialog presses OK.
		getRootPane().setDefaultButton(okButton);
		okButton.setActionCommand("OK");
		if (okListener != null) {
			okButton.addActionListener(okListener);
		}
		buttonPane.add(okButton);

		final DialogButton cancelButton = new DialogButton(cancelString);
		// Char 27 is Escape; routing it through fireActionPerformed runs the same listeners as a
		// click.
		cancelButton.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton.fireActionPerformed(e);
			}
		}, KeyStroke.getKeyStroke((char) 27), JComponent.WHEN_IN_FOCUSED_WINDOW);

		cancelButton.setActionCommand("cancel");
		if (cancelListener != null) {
			cancelButton.addActionListener(cancelListener);
		}
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChooserDialog.this.setVisible(false);
			}
		});
		buttonPane.add(cancelButton);

		JButton resetButton = new DialogButton(resetString);
		if (resetListener != null) {
			resetButton.addActionListener(resetListener);
		}
		buttonPane.add(resetButton);
		contentPane.add(buttonPane, "South");
		pack();
		setLocationRelativeTo(c);
	}

	/**
	 * fireActionPerformed goes through fireButtonAction so that an override, like OK's, can still
	 * reach the standard dispatch in JButton.
	 */
	static class DialogButton extends JButton {
		DialogButton(String text) {
			super(text);
		}

		public void fireActionPerformed(ActionEvent action) {
			fireButtonAction(action);
		}

		public void fireButtonAction(ActionEvent action) {
			super.fireActionPerformed(action);
		}
	}
}
