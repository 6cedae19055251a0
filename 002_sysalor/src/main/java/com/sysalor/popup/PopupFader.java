/*
 * Fades popup menus in by repainting them through a precomputed series of AlphaComposite frames of
 * rising alpha. A daemon FadeThread, started by the static initializer, waits on lock; each wakeup
 * runs runFadeMenu, which passes the thread's menu to fadeMenu. The volatile running flag is
 * shared between that thread and other callers: the thread sets it before a fade and clears it
 * after, the frame loops check it before each frame, and cancel clears it to stop a fade early.
 * setFadeStep rebuilds composites, and frameDelay sets the pause between frames.
 */
package com.sysalor.popup;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.ByteUtil;

class PopupFader {
	/**
	 * Alpha added per frame; with 16 frames the default yields alphas 0, 0.05 and so on up to
	 * 0.75.
	 */
	private static float fadeStep = 0.05f;

	private static int frameDelay = 15;

	private static boolean fadeEnabled;

	/**
	 * Length of composites and the bound of every frame loop, so a fade draws at most this many
	 * frames.
	 */
	private static int frameCount = 16;

	private static FadeThread fadeThread = new FadeThread();

	@SuppressWarnings("unused")
	private PopupFader() {
		LicenseChecker.ensureChecked();
	}

	public static void preload() {}

	/**
	 * True while the menu cannot be drawn: getGraphics gives null until the menu is displayable,
	 * and a zero-size BufferedImage would be rejected.
	 */
	private static boolean isNotPaintable(JPopupMenu menu) {
		return menu.getGraphics() == null || menu.getWidth() <= 0 || menu.getHeight() <= 0;
	}

	/**
	 * Builds into a local array and publishes it with one volatile write, so a running fade sees
	 * either the whole old or the whole new array. Entry i has alpha i*fadeStep. The loop also
	 * computes one value past the last entry, frameCount*fadeStep, and AlphaComposite.getInstance
	 * throws IllegalArgumentException for alpha above 1, so with 16 frames the step must stay at
	 * or under 1/16.
	 */
	private static void initComposites() {
		AlphaComposite[] built = new AlphaComposite[frameCount];

		AlphaComposite frame = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0);

		for (int i = 0; i < frameCount; i++) {
			built[i] = frame;
			frame = AlphaComposite.getInstance(frame.getRule(), frame.getAlpha() + fadeStep);
		}
		composites = built;
	}

	/**
	 * Waits with no time limit, polling every 10 ms, first for the menu to be showing and then for
	 * a Graphics; then draws each frame off-screen and copies it onto the menu until the frames
	 * run out or running is cleared.
	 */
	private static void animateFrames(JPopupMenu menu) {
		Graphics2D g = null;
		while (true) {
			if (!menu.isShowing())
				System.out.println("waiting");
			else
				break;
			ByteUtil.sleepMillis(10);
		}

		while (true) {
			if (menu.getGraphics() == null)
				System.out.println("waiting for graphics");
			else
				break;
			ByteUtil.sleepMillis(10);
		}

		g = (Graphics2D) menu.getGraphics();
		Composite oldComposite = ((Graphics2D) menu.getGraphics()).getComposite();
		try {
			for (int i = 0; i < frameCount; i++) {
				if (!running)
					break;
				BufferedImage buffer = new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_RGB);

				Graphics2D gd = buffer.createGraphics();
				gd.setComposite(composites[i]);
				g = (Graphics2D) menu.getGraphics();
				menu.paintAll(gd);
				g.drawImage(buffer, 0, 0, null);
				Thread.sleep(frameDelay);
			}
		} catch (InterruptedException e) {}

		// Puts the saved composite back and repaints everything so the menu is left drawn
		// normally.
		g.setComposite(oldComposite);
		menu.paintAll(g);
	}

	/**
	 * The fade that runFadeMenu runs. Unlike animateFrames it gives up instead of waiting forever,
	 * paints only the children into each buffer, and stops when getGraphics returns null or a
	 * NullPointerException is thrown, still finishing with a normal repaint.
	 */
	private static void fadeMenu(JPopupMenu menu) {
		Graphics2D g = null;
		// Ten polls 10 ms apart, so roughly 100 ms at most; leaves early once the menu is
		// paintable or the fade is cancelled.
		for (int i = 10; i-- > 0;) {
			if (!running)
				break;
			if (!isNotPaintable(menu)) {
				break;
			}
			System.out.println("waiting for graphics");

			ByteUtil.sleepMillis(10);
		}
		System.out.println("go!!");
		// Still not paintable after the polls: clear running so the flag shows no fade in
		// progress.
		if (isNotPaintable(menu)) {
			running = false;
			return;
		}
		System.out.println("a");
		Composite oldComposite = ((Graphics2D) menu.getGraphics()).getComposite();
		menu.validate();
		menu.repaint();
		int i;
		try {
			for (i = 0; i < frameCount; i++) {
				if (!running)
					break;
				AlphaComposite frame = composites[i];
				System.out.println("c");
				BufferedImage buffer = new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_RGB);

				Graphics2D gd = buffer.createGraphics();
				gd.setComposite(frame);
				System.out.println("d");
				System.out.println(i);
				System.out.println(menu.isValidateRoot());
				System.out.println(menu.isValid());
				System.out.println(menu.isVisible());
				System.out.println(menu.isDisplayable());
				System.out.println(menu.isShowing());
				System.out.println(menu.hasFocus());
				menu.paintComponents(gd);
				System.out.println("e");
				// A fresh Graphics each frame; null means the menu is no longer displayable, which
				// ends the frames.
				g = (Graphics2D) menu.getGraphics();
				if (g == null)
					break;
				g.drawImage(buffer, 0, 0, null);
				System.out.println("f");
				ByteUtil.sleepMillis(frameDelay);
			}
		} catch (NullPointerException exx) {
			System.out.println(exx);
		}
		System.out.println("b");
		// Final paint with the saved composite, skipped when the menu has lost its Graphics.
		g = (Graphics2D) menu.getGraphics();
		if (g != null) {
			g.setComposite(oldComposite);
			menu.paintAll(g);
		}
	}

	/**
	 * Like animateFrames, but the wait for a Graphics also ends when running is cleared, losing
	 * the Graphics mid-fade stops the frames, and the closing repaint runs only when a Graphics
	 * exists.
	 */
	private static void animateMenu(JPopupMenu menu) {
		Graphics2D g = null;
		while (true) {
			if (!running)
				break;
			if (menu.getGraphics() == null || menu.getWidth() < 0 || menu.getHeight() < 0)
				System.out.println("waiting for graphics");
			else
				break;
			ByteUtil.sleepMillis(10);
		}

		Composite oldComposite = ((Graphics2D) menu.getGraphics()).getComposite();
		try {
			for (int i = 0; i < frameCount; i++) {
				if (!running)
					break;
				BufferedImage buffer = new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_RGB);

				Graphics2D gd = buffer.createGraphics();
				gd.setComposite(composites[i]);
				menu.paintAll(gd);
				g = (Graphics2D) menu.getGraphics();
				if (g == null) {
					System.out.println("null");
					break;
				}
				g.drawImage(buffer, 0, 0, null);
				Thread.sleep(frameDelay);
			}
		} catch (InterruptedException e) {}

		g = (Graphics2D) menu.getGraphics();
		if (g != null) {
			g.setComposite(oldComposite);
			menu.paintAll(g);
		}
	}

	/**
	 * Rebuilds composites at once; frameDelay needs no rebuild because each sleep reads it
	 * directly.
	 */
	public static void setFadeStep(float step) {
		fadeStep = step;
		initComposites();
	}

	public static void setFadeEnabled(boolean b) {
		fadeEnabled = b;
	}

	public static void setFrameDelay(int frameDelay) {
		PopupFader.frameDelay = frameDelay;
	}

	public static void preloadMenu(JPopupMenu menu) {

	}

	private static class FadeThread extends Thread {

		/**
		 * runFadeMenu skips the fade when this is null and clears it afterwards.
		 */
		JPopupMenu menu;

		/**
		 * lock is held for the whole loop and released only inside wait(). An interrupt during wait
		 * ends the thread for good.
		 */
		@Override
		public void run() {
			synchronized (lock) {
				while (true) {

					try {// wait lets us wait until our lock is notified
						// Java requires a notifier to hold lock, so a notify sent while
						// runFadeMenu is running blocks until this thread is back in wait; a
						// notify sent before the thread first reaches wait wakes nothing.
						lock.wait();
					} catch (InterruptedException e) {
						break;
					}

					// this process goes to run when the lock is notified
					runFadeMenu();

				}

			}
		}

		/**
		 * Raises alpha by fadeStep every frameDelay ms from 0 until it reaches 0.75, publishing
		 * each composite as the menu's "alpha" client property and repainting, then clears the
		 * property to null. With the defaults that is about fifteen frames, roughly 225 ms.
		 */
		private void fadeIn() {
			running = true;
			menu.putClientProperty("alpha", AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0));
			try {
				AlphaComposite c = (AlphaComposite) menu.getClientProperty("alpha");
				while (running && c != null && c.getAlpha() < 0.75) {
					Thread.sleep(frameDelay);
					c = AlphaComposite.getInstance(c.getRule(), c.getAlpha() + fadeStep);

					menu.putClientProperty("alpha", c);
					menu.repaint();
				}
				menu.putClientProperty("alpha", null);
				menu.repaint();
			} catch (InterruptedException ie) {}
			running = false;
			menu = null;
		}

		/**
		 * Same publishing scheme as fadeIn, but steps through the precomputed composites from
		 * index 1, so the frame count follows frameCount.
		 */
		private void cycleComposites() {
			running = true;
			menu.putClientProperty("alpha", composites[0]);
			int i = 1;
			try {
				while (i < frameCount && running) {
					Thread.sleep(frameDelay);
					menu.putClientProperty("alpha", composites[i++]);
					menu.repaint();
				}
				menu.putClientProperty("alpha", null);
				menu.repaint();
			} catch (InterruptedException ie) {}
			running = false;
			menu = null;
		}

		/**
		 * Polls up to ten times, 100 ms apart, for a Graphics, then paints the children straight
		 * onto the menu under each composite from index 1, ending with one paint under the saved
		 * composite.
		 */
		private void paintWithComposites() {
			running = true;
			System.out.println(menu);
			Graphics g = menu.getGraphics();
			if (g == null) {
				for (int i = 10; i-- > 0;) {
					if (g != null)
						break;
					System.out.println("waiting");
					ByteUtil.sleepMillis(100);
					g = menu.getGraphics();
				}
				if (g == null) {
					running = false;
					menu = null;
					return;
				}
			}
			System.out.println("start the paint");
			Graphics2D g2D = (Graphics2D) g;
			Composite oldComposite = g2D.getComposite();
			System.out.println(menu.getLocationOnScreen());
			Image image = menu.createImage(menu.getWidth(), menu.getHeight());
			try {
				int i = -1;
				Thread.sleep(frameDelay);
				for (i = 1; i < frameCount; i++) {
					if (!running)
						break;
					Thread.sleep(frameDelay);
					g2D.setComposite(composites[i]);
					menu.paintComponents(g2D);
				}
				System.out.println(i);
				g2D.setComposite(oldComposite);
				menu.paintComponents(g2D);
			} catch (InterruptedException ie) {}
			running = false;
			System.out.println("nulling");
			menu = null;
		}

		private void paintFadeImage() {
			running = true;
			Graphics g = menu.getGraphics();
			// The wait also covers visibility, but only a null Graphics aborts, so a menu still
			// invisible after ten polls is painted anyway.
			if (g == null || !menu.isVisible()) {
				for (int i = 10; i-- > 0;) {
					if (g != null && menu.isVisible())
						break;
					System.out.println("waiting");
					ByteUtil.sleepMillis(100);
					g = menu.getGraphics();
				}
				if (g == null) {
					running = false;
					menu = null;
					return;
				}
			}
			Graphics2D g2D = (Graphics2D) g;
			Composite oldComposite = g2D.getComposite();
			try {
				Image image = menu.createImage(menu.getWidth(), menu.getHeight());
				// Copies the snapshot into an RGB buffer once, so every frame blends the same
				// pixels at a new alpha.
				BufferedImage buff = new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_RGB);
				buff.createGraphics().drawImage(image, 0, 0, null);
				int i = -1;
				for (i = 0; i < frameCount; i++) {
					if (!running)
						break;
					Thread.sleep(frameDelay);
					g2D.setComposite(composites[i]);
					g2D.drawImage(buff, 0, 0, menu);
				}
				;
			} catch (InterruptedException ie) {}
			g2D.setComposite(oldComposite);
			menu.repaint();
			running = false;
			menu = null;
		}

		private void fadeOutImage() {
			running = true;

			Graphics g = menu.getGraphics();
			if (g == null || !menu.isVisible()) {
				for (int i = 10; i-- > 0;) {
					if (g != null && menu.isVisible())
						break;
					System.out.println("waiting");
					ByteUtil.sleepMillis(100);
					g = menu.getGraphics();
				}
				if (g == null) {
					running = false;
					menu = null;
					return;
				}
			}
			Graphics2D g2D = (Graphics2D) g;
			Composite oldComposite = g2D.getComposite();
			try {
				Image image = menu.createImage(menu.getWidth(), menu.getHeight());
				// Counts down from the last, most opaque composite to index 0, so the image fades
				// out.
				for (int i = frameCount; i-- > 0;) {
					if (!running)
						break;
					g2D.setComposite(composites[i]);
					g2D.drawImage(image, 0, 0, menu);
					Thread.sleep(frameDelay);
				}
				;
			} catch (InterruptedException ie) {}
			running = false;
			menu = null;
		}

		private void fadeWithImage() {
			running = true;
			Graphics g = menu.getGraphics();
			System.out.println(menu.getSize() + "" + menu.isVisible());
			if (g == null || !menu.isVisible()) {
				for (int i = 10; i-- > 0;) {
					if (g != null && menu.isVisible())
						break;
					System.out.println("waiting");
					ByteUtil.sleepMillis(100);
					g = menu.getGraphics();
				}
				if (g == null) {
					running = false;
					menu = null;
					return;
				}
			}
			Graphics2D g2D = (Graphics2D) g;
			Composite oldComposite = g2D.getComposite();
			try {
				Image image = menu.createImage(menu.getWidth(), menu.getHeight());
				BufferedImage buff = new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_RGB);
				buff.createGraphics().drawImage(image, 0, 0, null);
				int i = 1;
				// Starts at 1, skipping the fully transparent first composite that paintFadeImage
				// draws.
				for (i = 1; i < frameCount; i++) {
					if (!running)
						break;
					Thread.sleep(frameDelay);
					g2D.setComposite(composites[i]);
					g2D.drawImage(buff, 0, 0, menu);
				}
				;
			} catch (InterruptedException ie) {}
			g2D.setComposite(oldComposite);
			menu.repaint();
			running = false;
			menu = null;
		}

		private void runFadeMenu() {
			running = true;
			if (menu != null)
				fadeMenu(menu);
			else System.out.println("NULL!!!!!");
			// Cleared even when fadeMenu gave up early, so the next wakeup starts from a clean
			// state.
			running = false;
			menu = null;
		}

		private void fadeAllComposites() {

			running = true;
			Graphics g = menu.getGraphics();
			if (g == null || !menu.isVisible()) {
				for (int i = 10; i-- > 0;) {
					if (g != null && menu.isVisible())
						break;
					System.out.println("waiting");
					ByteUtil.sleepMillis(100);
					g = menu.getGraphics();
				}
				if (g == null) {
					running = false;
					menu = null;
					return;
				}
			}
			Graphics2D g2D = (Graphics2D) g;
			Composite oldComposite = g2D.getComposite();

			try {
				// Each frame renders the whole menu, background included, into a new buffer under
				// that frame's composite before copying it on screen.
				for (int i = 1; i < frameCount; i++) {
					if (!running)
						break;
					Thread.sleep(frameDelay);
					AlphaComposite frame = composites[i];
					BufferedImage buffer = new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_RGB);

					Graphics2D gd = buffer.createGraphics();
					gd.setComposite(frame);
					menu.paintAll(gd);
					g2D.drawImage(buffer, 0, 0, menu);
				}
				;
			} catch (InterruptedException ie) {}
			g2D.setComposite(oldComposite);
			menu.repaint();
			running = false;
			System.out.println("nulling");
			menu = null;
		}

		/**
		 * Every sub-element is cast to JMenuItem, so a popup holding any other MenuElement throws
		 * ClassCastException. For each frame and each item it renders the whole menu into a fresh
		 * image, and at the end resets every item's background to the colour the menu had before
		 * the frames.
		 */
		private void fadeSubMenus() {
			running = true;
			MenuElement[] subItems = menu.getSubElements();
			if (subItems == null)
				return;
			int i = -1;

			Graphics g = menu.getGraphics();
			if (g == null) {
				for (i = 10; i-- > 0;) {
					if (g != null)
						break;
					System.out.println("waiting");
					ByteUtil.sleepMillis(100);
					g = menu.getGraphics();
				}
				if (g == null) {
					running = false;
					menu = null;
					return;
				}
			}
			System.out.println("start the paint");
			Graphics2D g2D = (Graphics2D) g;
			Composite oldComposite = g2D.getComposite();

			Color c = menu.getBackground();
			try {

				for (i = 1; i < frameCount; i++) {
					if (!running)
						break;
					Thread.sleep(frameDelay);
					for (int j = 0; j < subItems.length; j++) {
						JMenuItem item = (JMenuItem) subItems[j];
						AlphaComposite frame = composites[i];
						Graphics g1 = item.getGraphics();
						if (g1 == null) {
							System.out.println("NULLL!!!");
							return;
						}
						g2D.setComposite(frame);

						Image image = menu.createImage(menu.getWidth(), menu.getHeight());
						Graphics2D g2 = (Graphics2D) image.getGraphics();
						g2.setComposite(frame);
						menu.paint(g2);
						g2D.drawImage(image, 0, 0, menu);
					}
				}
				;
			} catch (InterruptedException ie) {}
			g2D.setComposite(oldComposite);
			for (i = 0; i < subItems.length; i++) {
				JMenuItem item = (JMenuItem) subItems[i];
				item.setBackground(c);
			}
			menu.repaint();
			running = false;
			menu = null;
		}
	}

	/**
	 * Replaced whole by initComposites and read by the fade thread, so it is volatile.
	 */
	private static volatile AlphaComposite[] composites;

	/**
	 * Clears running without taking lock, so a fade in progress ends at its next frame and no
	 * further runFadeMenu is started.
	 */
	public static void cancel() {
		running = false;
	}

	private static Object lock = new Object();

	/**
	 * Volatile so a cancel from another thread is seen at the fade loop's next check.
	 */
	private static volatile boolean running = false;

	// runs after the lock exists, so the fade thread can synchronize on it
	static {
		initComposites();
		// Daemon, so the waiting thread does not keep the JVM alive.
		fadeThread.setDaemon(true);
		fadeThread.start();
	}

	public static boolean isFadeEnabled() {
		return fadeEnabled;
	}
}
