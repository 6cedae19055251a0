/*
 * Checks that fading in a popup menu from the JUnit test thread still runs the menu's validate and
 * paint calls on the Swing event thread.
 */
package com.sysalor.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysalor.license.keys.LicenseTestSupport;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class PopupMenuFaderTest {
	@BeforeClass
	public static void licence() {
		LicenseTestSupport.pass();
	}

	/**
	 * The fade worker, played here by the test thread, leaves validating and painting the menu to
	 * the event thread.
	 */
	@Test
	public void fadeValidatesAndPaintsOnTheEventThread() {
		final List<String> offEventThread = new ArrayList<String>();
		final int[] paints = new int[1];
		// The menu draws into a 40x20 off-screen image through getGraphics, so it can paint
		// without a window. It notes each of its three calls once by name whenever that call runs
		// off the event thread.
		JPopupMenu menu = new JPopupMenu() {
			private final BufferedImage screen = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);

			public Graphics getGraphics() {
				return screen.createGraphics();
			}

			public void validate() {
				record("validate");
				super.validate();
			}

			public void paintComponents(Graphics g) {
				record("paintComponents");
				paints[0]++;
				super.paintComponents(g);
			}

			public void paintAll(Graphics g) {
				record("paintAll");
				paints[0]++;
				super.paintAll(g);
			}

			private void record(String call) {
				if (!SwingUtilities.isEventDispatchThread() && !offEventThread.contains(call))
					offEventThread.add(call);
			}
		};
		menu.setSize(40, 20);

		// The fade runs between setRunning(true) and setRunning(false). The test needs more than
		// one paint and an empty off-thread list, which prints as "[]".
		PopupMenuFader.setRunning(true);
		PopupMenuFader.fadeIn(menu);
		PopupMenuFader.setRunning(false);

		assertTrue(paints[0] > 1);
		assertEquals("[]", offEventThread.toString());
	}
}
