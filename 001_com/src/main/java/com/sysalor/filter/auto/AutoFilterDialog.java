/*
 * Wraps a JAutoFilter in a dialog with OK and Cancel buttons, each running the caller's listener
 * and then hiding the dialog. Enter and Escape are bound window-wide to fire those same buttons.
 * Hiding, rather than disposing, keeps the dialog and its filter panel available after either
 * button; only the window's close control disposes it.
 */
package com.sysalor.filter.auto;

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
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class AutoFilterDialog extends JDialog
{
	final DialogButton cancelButton;
	final DialogButton okButton;

	public AutoFilterDialog(Component c, String string, boolean bl,
			JAutoFilter jAutoFilter, ActionListener actionListener_ok, ActionListener actionListener_cancel)
	{
		// The owner frame is found from the given component, and bl sets modality.
		super(JOptionPane.getFrameForComponent(c), string, bl);
		LicenseChecker.ensureChecked();
		this.setResizable(false);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		String okStr = UIManager.getString("ColorChooser.okText");
		String cancelStr = UIManager.getString("ColorChooser.cancelText");
		UIManager.getString("ColorChooser.resetText");
		Container cnt = this.getContentPane();
		jAutoFilter.setBorder(new EmptyBorder(0, 4, 0, 4));
		cnt.setLayout(new BorderLayout());
		cnt.add((Component) jAutoFilter, "Center");
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.okButton = new DialogButton(okStr);
		// Making OK the root pane's default button lets Enter trigger it from the focused window;
		// the "OK" and "cancel" action commands let one shared listener tell the buttons apart.
		this.getRootPane().setDefaultButton((JButton) this.okButton);
		this.okButton.setActionCommand("OK");
		if (actionListener_ok != null)
		{
			this.okButton.addActionListener(actionListener_ok);
		}
		// Hides the dialog after OK, so a caller can read the filter from the still-existing
		// panel.
		this.okButton.addActionListener(new ActionListener()
		{
			private final AutoFilterDialog dialog = AutoFilterDialog.this;

			public void actionPerformed(ActionEvent actionEvent)
			{
				this.dialog.setVisible(false);
			}
		});
		panel.add((Component) this.okButton);
		this.cancelButton = new DialogButton(cancelStr);
		// Escape fires the cancel button's own listeners, so the caller's cancel listener and the
		// hiding step run just as for a click.
		ActionListener actionListener = new ActionListener()
		{
			private final AutoFilterDialog dialog = AutoFilterDialog.this;

			public void actionPerformed(ActionEvent actionEvent)
			{
				this.dialog.cancelButton.fireActionPerformed(actionEvent);
			}
		};
		KeyStroke keyStroke = KeyStroke.getKeyStroke('\u001b');
		this.cancelButton.registerKeyboardAction(actionListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		actionListener = new ActionListener()
		{
			private final AutoFilterDialog dialog = AutoFilterDialog.this;

			public void actionPerformed(ActionEvent actionEvent)
			{
				this.dialog.okButton.fireActionPerformed(actionEvent);
			}
		};
		keyStroke = KeyStroke.getKeyStroke('\n');
		this.okButton.registerKeyboardAction(actionListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.cancelButton.setActionCommand("cancel");
		if (actionListener_cancel != null)
		{
			this.cancelButton.addActionListener(actionListener_cancel);
		}
		this.cancelButton.addActionListener(new ActionListener()
		{
			private final AutoFilterDialog dialog = AutoFilterDialog.this;

			public void actionPerformed(ActionEvent actionEvent)
			{
				this.dialog.setVisible(false);
			}
		});
		panel.add((Component) this.cancelButton);
		cnt.add((Component) panel, "South");
		panel.setBorder(new EmptyBorder(14, 0, 0, 4));
		// pack comes before setLocationRelativeTo so the dialog's final size is known when it is
		// centred on the component.
		this.pack();
		this.setLocationRelativeTo(c);
	}

	public JButton getCancelButton()
	{
		return this.cancelButton;
	}

	public JButton getOkButton()
	{
		return this.okButton;
	}

	/**
	 * Makes fireActionPerformed public so the dialog's keystroke listeners can call it on the
	 * buttons.
	 */
	static class DialogButton extends JButton
	{
		DialogButton(String string)
		{
			super(string);
		}

		public void fireActionPerformed(ActionEvent actionEvent)
		{
			super.fireActionPerformed(actionEvent);
		}
	}

}
