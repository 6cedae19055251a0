package com.sysalor.popup;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Reports exceptions that no one catches in a message dialog over the last registered window.
 */
public class ExceptionHandlerRegistry implements Thread.UncaughtExceptionHandler {

	private static ExceptionHandlerRegistry instance;

	private Component owner;

	private ExceptionHandlerRegistry() {
		LicenseChecker.ensureChecked();
	}

	public static synchronized ExceptionHandlerRegistry getInstance() {
		if (instance == null) {
			instance = new ExceptionHandlerRegistry();
		}
		return instance;
	}

	/**
	 * Makes this the handler of every thread and the given component the owner of its dialogs.
	 */
	public void register(Component owner) {
		this.owner = owner;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void uncaughtException(Thread t, final Throwable e) {
		e.printStackTrace();
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		final String text = trace.toString();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(owner, text, e.getClass().getName(), JOptionPane.ERROR_MESSAGE);
			}
		});
	}
}
