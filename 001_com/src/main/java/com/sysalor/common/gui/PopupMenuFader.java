/*
 * Holds shared fade settings and a table of composites for popup menus. A daemon FadeThread waits
 * on a lock and, each time wait() returns, fades the menu stored in its menu field. fadeIn routes
 * to paintFadeInWithLogging. That method waits briefly for the menu to become paintable and
 * validates it on the event thread. For each composite it then paints the menu's children into a
 * black offscreen image at that alpha and copies the image to the screen, before a final full
 * paint. The other methods animate in other ways: stepping a client property named "alpha",
 * drawing directly with rising composites, or compositing one snapshot. Each frame loop checks the
 * volatile running flag before its next frame.
 */
package com.sysalor.common.gui;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.ByteUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

class PopupMenuFader {

	private static float fadeStep = 0.05f;
	private static int fadeDelay = 15;
	private static boolean enabled = false;
	private static int fadeFrames = 16;
	private static FadeThread fadeThread = new FadeThread();
	private static volatile AlphaComposite[] composites;
	private static Object lock = new Object();
	/**
	 * Volatile because FadeThread reads it while other threads clear it.
	 */
	private static volatile boolean running = false;

	static {
		// Builds the composites before the thread starts, so every fade finds the table ready. The
		// daemon flag keeps the idle thread from holding the JVM open.
		initComposites();
		fadeThread.setDaemon(true);
		fadeThread.start();
	}

	private PopupMenuFader() {

		LicenseChecker.ensureChecked();

	}

	/**
	 * A dummy method, just to make sure this class is loaded.
	 */
	public static void initialize() {


	}
	
	private static boolean isUnpaintable(JPopupMenu comp){
		return comp.getGraphics() == null || comp.getWidth() <=0 || comp.getHeight() <= 0;
	}

	/**
	 * Initialize the composites a priori, so we have them ready when we need them.
	 */
	private static void initComposites() {

		int count = fadeFrames;

		AlphaComposite[] built = new AlphaComposite[count];
		AlphaComposite last = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0f);

		// Besides the 16 stored composites, the loop builds one more at alpha 16 × step.
		// getInstance throws for alphas outside 0 to 1, so fadeStep must stay between 0 and 1/16.
		for (int i = 0; i < count; i++) {

			built[i] = last;
			float a = last.getAlpha();
			last = AlphaComposite.getInstance(last.getRule(), a + fadeStep);

		}

		composites = built;

	}

	private static void paintFadeIn(JPopupMenu comp) {

		Graphics2D fadeGraphics = null;

		// Neither wait has a limit, so a menu that never shows keeps this thread sleeping in 10 ms
		// steps.
		while (!comp.isShowing()) {

			System.out.println("waiting");
			ByteUtil.sleepMillis(10);

		}

		while (comp.getGraphics() == null) {

			System.out.println("waiting for graphics");
			ByteUtil.sleepMillis(10);

		}

		Graphics2D g = (Graphics2D) comp.getGraphics();
		Composite org = ((Graphics2D) comp.getGraphics()).getComposite();

		try {

			//paint the frames with realized compsite to get a smooth fade in
			for (int i = 0; i < fadeFrames && running; i++) {

				// A new TYPE_INT_RGB image starts all black, so drawing the menu over it at alpha
				// a gives a times its colours. Frame 0 is black, and frame 15 (alpha 0.75 at the
				// defaults) is three quarters bright.
				BufferedImage fading = new BufferedImage(comp.getWidth(), comp.getHeight(),BufferedImage.TYPE_INT_RGB);
				
				fadeGraphics = fading.createGraphics();

				fadeGraphics.setComposite(composites[i]);
				
				g = (Graphics2D) comp.getGraphics();
				
				comp.paintAll(fadeGraphics);
				
				g.drawImage(fading, 0, 0, null);

				Thread.sleep(fadeDelay);

			}

		} catch (InterruptedException ie) { //waiting interrupted

		}

		//reset to full alpha and paint
		g.setComposite(org);
		// Ends with a full paint after the composite is reset, so the menu is left fully drawn
		// whether the frames ran out or were stopped.
		comp.paintAll(g);


	}
	
	private static void paintFadeInWithLogging(JPopupMenu comp) {

		
		Graphics2D fadeGraphics = null;

		// Polls up to 10 times, 10 ms apart (about 100 ms), and leaves early once the menu is
		// paintable or running is cleared.
		for(int i = 10; i-->0 && running && isUnpaintable(comp);){
			
			System.out.println("waiting for graphics");
			ByteUtil.sleepMillis(10);
			
		}
		
		System.out.println("go!!");
		
		// If the menu is still unpaintable, running is cleared so that any observer sees the fade
		// as over, and nothing is drawn.
		if(isUnpaintable(comp))
		{
			
			running = false;
			return;
		}
		System.out.println("a");

		// Only the composite is kept. This graphics is disposed at once, and each later draw takes
		// its own.
		Graphics2D orgGraphics = (Graphics2D) comp.getGraphics();
		Composite org = orgGraphics.getComposite();
		orgGraphics.dispose();

		// Validation runs on the event thread and is waited for, so the children are laid out
		// before the first frame. repaint only queues a request, so it may be called from this
		// thread.
		onEventThread(comp::validate);
		comp.repaint();
		
		// A NullPointerException anywhere in the frames is printed and ends the fade, and control
		// still reaches the closing paint.
		try {

			//paint the frames with realized compsite to get a smooth fade in
			for (int i = 0; i < fadeFrames && running; i++) {

				Composite c = composites[i];
				System.out.println("c");
				// Each frame starts from a fresh black image, so the frames brighten from black up
				// to the last alpha rather than stacking on screen.
				BufferedImage fading = new BufferedImage(comp.getWidth(), comp.getHeight(),BufferedImage.TYPE_INT_RGB);
				
				fadeGraphics = fading.createGraphics();

				fadeGraphics.setComposite(c);
				
				System.out.println("d");
				System.out.println(i);
				System.out.println(comp.isValidateRoot());
				System.out.println(comp.isValid());
				System.out.println(comp.isVisible());
				System.out.println(comp.isDisplayable());
				System.out.println(comp.isShowing());
				System.out.println(comp.hasFocus());
				
				final Graphics2D frame = fadeGraphics;
				// paintComponents draws only the children, not the popup's own background or
				// border. The call is awaited, so the image is complete before it is copied below.
				onEventThread(() -> comp.paintComponents(frame));
				fadeGraphics.dispose();
				
				System.out.println("e");
				Graphics2D g = (Graphics2D) comp.getGraphics();
				
				// A null graphics means the menu is no longer on screen, so the loop stops and the
				// closing paint decides what to do.
				if(g == null)
					break;
				
				g.drawImage(fading, 0, 0, null);
				g.dispose();
				
				System.out.println("f");
				ByteUtil.sleepMillis(fadeDelay);

			}

		} catch (NullPointerException ie) {
			
			
			System.out.println(ie);
		}
		
		System.out.println("b");
		
		//reset to full alpha and paint
		Graphics2D g = (Graphics2D) comp.getGraphics();
		
		if(g != null){
			g.setComposite(org);
			// The closing paint uses the original composite and runs on the event thread, like the
			// frames.
			onEventThread(() -> comp.paintAll(g));
			g.dispose();
		}
	}
	
	/**
	 * The fade runs on FadeThread, but the menu may only be validated and painted on the event
	 * thread. This runs that work there and waits for it, so each frame is painted before it is
	 * drawn. A failure of the work is thrown on here, as if it had happened on FadeThread.
	 */
	private static void onEventThread(Runnable work) {

		try {

			// invokeAndWait throws an Error when called from the event thread itself, so this
			// helper must only be called from another thread such as FadeThread.
			SwingUtilities.invokeAndWait(work);

		} catch (InterruptedException ie) { //waiting interrupted

			// Sets the interrupt flag again after invokeAndWait consumed it. FadeThread's next
			// wait() then throws at once and the thread ends.
			Thread.currentThread().interrupt();

		} catch (InvocationTargetException e) {

			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			// A Runnable cannot throw checked exceptions, so any cause that is not an Error is a
			// RuntimeException and this cast holds.
			throw (RuntimeException) e.getCause();
		}
	}
	
	private static void paintFadeInChecked(JPopupMenu comp) {

		// Waits without limit while running is set, and clearing running ends the wait. Zero sizes
		// pass this test, because it only rejects negative ones.
		while(running && (comp.getGraphics() == null
				|| comp.getWidth() < 0
				|| comp.getHeight() < 0)){

			System.out.println("waiting for graphics");
			ByteUtil.sleepMillis(10);

		}
		
		Composite org = ((Graphics2D) comp.getGraphics()).getComposite();

		try {

			//paint the frames with realized compsite to get a smooth fade in
			for (int i = 0; i < fadeFrames && running; i++) {

				Composite c = composites[i];

				// Each frame draws the whole menu with paintAll into a fresh black image at that
				// frame's alpha, and the image then replaces what is on screen.
				BufferedImage fading = new BufferedImage(comp.getWidth(), comp.getHeight(),BufferedImage.TYPE_INT_RGB);
				Graphics2D fadeGraphics = null; 
				fadeGraphics = fading.createGraphics();

				fadeGraphics.setComposite(c);

				comp.paintAll(fadeGraphics);
				
				Graphics2D g = (Graphics2D) comp.getGraphics();
				
				if(g == null){
					System.out.println("null");
					break;
				}
				
				g.drawImage(fading, 0, 0, null);

				Thread.sleep(fadeDelay);

			}

		} catch (InterruptedException ie) { //waiting interrupted

		}

		//reset to full alpha and paint
		Graphics2D g = (Graphics2D) comp.getGraphics();
		
		if(g != null){
			g.setComposite(org);
			comp.paintAll(g);
		}
	}

	/**
	 * Rebuilds the table at once. The same limit applies: 16 × fadeStep must not exceed 1.
	 */
	public static void setFadeStep(float fadeStep) {
		PopupMenuFader.fadeStep = fadeStep;
		initComposites();
	}

	/**
	 * Only stored and returned by isEnabled. None of the fade methods read it.
	 */
	public static void setEnabled(boolean enabled) {
		PopupMenuFader.enabled = enabled;
	}

	public static void setFadeDelay(int fadeDelay) {
		PopupMenuFader.fadeDelay = fadeDelay;
	}

	public static void onMenuShown(JPopupMenu menu) {

	}

	/**
	 * Clears the flag without taking the lock, so a fade in progress ends at its next frame and no
	 * further dispatch is started.
	 */
	public static void stopFade() {

		running = false;

	}

	public static boolean isEnabled() {
		return enabled;
	}

	static Object getLock() {
		return lock;
	}

	static void setRunning(boolean run) {
		running = run;
	}

	static boolean isRunning() {
		return running;
	}
	
	static int getFadeDelay(){
		return fadeDelay;
	}
	
	static float getFadeStep(){
		return fadeStep;
	}
	
	/**
	 * Returns the shared array itself, not a copy, so callers must treat it as read-only.
	 * setFadeStep swaps in a new array rather than changing this one.
	 */
	static AlphaComposite[] getComposites(){
		return composites;
	}
	
	/**
	 * Gets the default number of subframes for fading in.
	 * @return The default number of subframes for fading in.
	 */
	static int getFadeFrames(){
		return fadeFrames;
	}

	/**
	 * Picks which of the paint methods dispatchPaint runs.
	 */
	static void fadeIn(JPopupMenu comp) {

		paintFadeInWithLogging(comp);

	}

	private static class FadeThread extends Thread {

		/**
		 * Set from outside the thread. A write made while holding getLock() is seen here after
		 * wait() returns, because the thread takes the lock again at that point.
		 */
		JPopupMenu menu;

		@Override
		public void run() {
			// The lock is held for the thread's whole life except inside wait(), so any caller
			// that synchronizes on it blocks while a fade runs.
			synchronized (PopupMenuFader.getLock()) {

				while (true) {

					try {

						// wait() can also return without a notify. dispatchPaint then finds no
						// menu and only resets state.
						PopupMenuFader.getLock().wait();

					} catch (InterruptedException e) {

						return;

					}
					dispatchPaint();

				}

			}
		}

		private void fadeInProperty() {
			
			PopupMenuFader.setRunning(true);

			// Starts fully transparent and adds fadeStep every fadeDelay ms until alpha reaches
			// 0.75. That is about 15 steps, or 225 ms at the defaults, and float rounding may add
			// one more step.
			menu.putClientProperty("alpha", AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0f));

			try {

				AlphaComposite c = (AlphaComposite) menu.getClientProperty("alpha");

				while(running && (c != null &&  c.getAlpha() <0.75)){

					Thread.sleep(getFadeDelay());

					c = AlphaComposite.getInstance(c.getRule(), c.getAlpha() + getFadeStep());

					menu.putClientProperty("alpha", c);
					// repaint only queues a paint request, so it may be called from this thread.
					menu.repaint();

				}

				// With the property removed, later paints use no fade composite.
				menu.putClientProperty("alpha", null);
				menu.repaint();

			} catch (InterruptedException ie) { //waiting interrupted

			}

			PopupMenuFader.setRunning(false);
			menu = null;
		}
		
		private void fadeByComposites() {
			
			PopupMenuFader.setRunning(true);
			
			// Index 0 has alpha 0, so the menu starts invisible. The loop then steps through
			// indexes 1 to 15.
			menu.putClientProperty("alpha", getComposites()[0]);
			
			try {

				// Just skip first item, it is fully transparent
				for(int i = 1;i<getFadeFrames() && running;i++){

					Thread.sleep(getFadeDelay());
					menu.putClientProperty("alpha", getComposites()[i]);
					menu.repaint();

				}

				menu.putClientProperty("alpha", null);
				menu.repaint();

			} catch (InterruptedException ie) { //waiting interrupted

			}

			PopupMenuFader.setRunning(false);
			menu = null;
			
		}
		
		private void paintComponentsFaded(){

			PopupMenuFader.setRunning(true);

			System.out.println(menu);
			Graphics g = menu.getGraphics();

			if(g == null){

				// Polls up to 10 times, 100 ms apart (about a second), for the menu's graphics
				// before giving up.
				int i = 10;

				while(i-- > 0 && g == null){

					System.out.println("waiting");
					ByteUtil.sleepMillis(100);
					g = menu.getGraphics();
				}

				if(g == null){

					PopupMenuFader.setRunning(false);
					menu = null;
					return;

				}
			}

			System.out.println("start the paint");

			Graphics2D g2d = (Graphics2D) g;

			Composite c = g2d.getComposite();
			System.out.println(menu.getLocationOnScreen());
			Image offImg = menu.createImage(menu.getWidth(),menu.getHeight());

			try {

				int i = -1;

				Thread.sleep(getFadeDelay());

				for(i = 1;i<getFadeFrames() && running;i++){

					Thread.sleep(getFadeDelay());
					// Children are drawn straight onto the screen each frame, so every pass blends
					// over the previous one rather than over a blank background.
					g2d.setComposite(getComposites()[i]);
					menu.paintComponents(g2d);

				}

				System.out.println(i);

				// A last pass with the original composite leaves the children fully drawn.
				g2d.setComposite(c);
				menu.paintComponents(g2d);
				
			} catch (InterruptedException ie) { //waiting interrupted

			}

			PopupMenuFader.setRunning(false);
			System.out.println("nulling");
			menu = null;
			
		}
		
		private void fadeInImage() {
			PopupMenuFader.setRunning(true);

			Graphics g = menu.getGraphics();

			// The wait also covers visibility, but only a missing graphics aborts. An invisible
			// menu that has graphics still fades.
			if(g == null || !menu.isVisible()){

				int i = 10;

				while(i-- > 0 && (g == null || !menu.isVisible()) ){

					System.out.println("waiting");
					ByteUtil.sleepMillis(100);
					g = menu.getGraphics();
				}

				if(g == null){

					PopupMenuFader.setRunning(false);
					menu = null;
					return;

				}
			}

			Graphics2D g2d = (Graphics2D) g;

			Composite c = g2d.getComposite();

			try {

				Image offImg = menu.createImage(menu.getWidth(),menu.getHeight());
				// The snapshot is taken once. Every frame redraws the same opaque image at the
				// next alpha, and each draw stacks on the one before.
				BufferedImage fading = new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics offG = fading.createGraphics();
				offG.drawImage(offImg, 0, 0, null);

				for(int i = 0;i<getFadeFrames() && running;i++){

					Thread.sleep(getFadeDelay());

					g2d.setComposite(getComposites()[i]);

					g2d.drawImage(fading, 0, 0, menu);
					
				}

			} catch (InterruptedException ie) { //waiting interrupted

			}

			g2d.setComposite(c);
			menu.repaint();

			PopupMenuFader.setRunning(false);
			menu = null;
		}
		
		private void fadeOutImage() {
			
			PopupMenuFader.setRunning(true);

			Graphics g = menu.getGraphics();

			if(g == null || !menu.isVisible()){

				int i = 10;

				while(i-- > 0 && (g == null || !menu.isVisible()) ){

					System.out.println("waiting");
					ByteUtil.sleepMillis(100);
					g = menu.getGraphics();
				}

				if(g == null){

					PopupMenuFader.setRunning(false);
					menu = null;
					return;

				}
			}

			Graphics2D g2d = (Graphics2D) g;

			Composite c = g2d.getComposite();

			try {

				Image offImg = menu.createImage(menu.getWidth(),menu.getHeight());

				// Walks the composites from index 15 down to 0, drawing before each sleep.
				for(int i = getFadeFrames();i-->0 && running;){

					g2d.setComposite(getComposites()[i]);

					g2d.drawImage(offImg, 0, 0, menu);
					Thread.sleep(getFadeDelay());
				}

			} catch (InterruptedException ie) { //waiting interrupted

			}

			PopupMenuFader.setRunning(false);
			menu = null;
			
		}
		
		private void fadeInImageOffset() {
			PopupMenuFader.setRunning(true);

			Graphics g = menu.getGraphics();

			System.out.println(menu.getSize() + "" + menu.isVisible());

			if(g == null || !menu.isVisible()){

				int i = 10;

				while(i-- > 0 && (g == null || !menu.isVisible()) ){

					System.out.println("waiting");
					ByteUtil.sleepMillis(100);
					g = menu.getGraphics();
				}

				if(g == null){

					PopupMenuFader.setRunning(false);
					menu = null;
					return;

				}
			}

			Graphics2D g2d = (Graphics2D) g;

			Composite c = g2d.getComposite();

			try {

				Image offImg = menu.createImage(menu.getWidth(),menu.getHeight());

				BufferedImage fading = new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_RGB);

				Graphics offG = fading.createGraphics();
				
				offG.drawImage(offImg, 0, 0, null);
				
				// Same as fadeInImage, except it starts at index 1 and skips the fully transparent
				// frame.
				for(int i = 1;i<getFadeFrames() && running;i++){

					Thread.sleep(getFadeDelay());

					

					g2d.setComposite(getComposites()[i]);

					g2d.drawImage(fading, 0, 0, menu);

				}

			} catch (InterruptedException ie) { //waiting interrupted

			}

			g2d.setComposite(c);
			menu.repaint();
			PopupMenuFader.setRunning(false);
			menu = null;
		}
		
		private void dispatchPaint() {

			// running is set here and cleared after fadeIn returns, so a stopFade issued before
			// this point is overwritten and does not prevent the fade.
			PopupMenuFader.setRunning(true);
			
			if(menu != null){
				fadeIn(menu);
			}
			else
			{
				// Reached when the thread wakes with no menu pending, including a wake without a
				// notify.
				System.out.println("NULL!!!!!");
			}
			
			PopupMenuFader.setRunning(false);
			menu = null;

		}

		private void paintAllFaded() {
			
			PopupMenuFader.setRunning(true);
			
			Graphics g = menu.getGraphics();

			if(g == null || !menu.isVisible()){

				int i = 10;

				while(i-- > 0 && (g == null || !menu.isVisible()) ){

					System.out.println("waiting");
					ByteUtil.sleepMillis(100);
					g = menu.getGraphics();
				}

				if(g == null){

					PopupMenuFader.setRunning(false);
					menu = null;
					return;

				}
			}

			Graphics2D g2d = (Graphics2D) g;

			Composite c = g2d.getComposite();

			try {

				
				for(int i = 1;i<getFadeFrames() && running;i++){
					
					Thread.sleep(getFadeDelay());
					
					AlphaComposite ac = getComposites()[i];
					
					// A fresh black image per frame, drawn onto the screen with its unchanged
					// opaque composite. Each frame therefore replaces the last, showing the menu
					// darkened by 1 − alpha.
					BufferedImage fading = new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_RGB);
					
					Graphics2D offG = fading.createGraphics();
					
					offG.setComposite(ac);

					menu.paintAll(offG);
					
					g2d.drawImage(fading, 0, 0, menu);
				}
				
			}catch (InterruptedException ie) { //waiting interrupted

			}

			g2d.setComposite(c);
			menu.repaint();

			PopupMenuFader.setRunning(false);
			
			System.out.println("nulling");
			menu = null;
			
		}
		
		private void paintSubMenus(){

			PopupMenuFader.setRunning(true);

			MenuElement[] items = menu.getSubElements();

			if(items == null)
				return;
			
			Graphics g = menu.getGraphics();

			if(g == null){

				int i = 10;

				while(i-- > 0 && g == null){

					System.out.println("waiting");
					ByteUtil.sleepMillis(100);
					g = menu.getGraphics();
				}

				if(g == null){

					PopupMenuFader.setRunning(false);
					menu = null;
					return;

				}
			}

			System.out.println("start the paint");

			Graphics2D g2d = (Graphics2D) g;

			Composite c = g2d.getComposite();
			
			Color backup = menu.getBackground();

			try {
				
				for(int i = 1;i<getFadeFrames() && running;i++){
					
					Thread.sleep(getFadeDelay());
					
					// Every sub element must be a JMenuItem, or the cast throws
					// ClassCastException. The whole menu is painted once per item in each frame,
					// and an item without graphics ends the method at once.
					for(int j=0;j < items.length;j++){
						
						JMenuItem subItem = (JMenuItem) items[j];
						AlphaComposite ac = getComposites()[i];
						Graphics offG = subItem.getGraphics();
						
						if(offG == null)
						{
							System.out.println("NULLL!!!");
							return;
						}
						
						Graphics2D offG2d = (Graphics2D) offG;
						
						g2d.setComposite(ac);
						Image offImg = menu.createImage(menu.getWidth(),menu.getHeight());
						Graphics2D offImgG2d = (Graphics2D) offImg.getGraphics();
						offImgG2d.setComposite(ac);
						
						menu.paint(offImgG2d);
						
						g2d.drawImage(offImg, 0, 0, menu);
					}

				}

			} catch (InterruptedException ie) { //waiting interrupted

			}

			g2d.setComposite(c);
			
			// Every item gets the menu's own background, read before the frames.
			for(int j=0;j < items.length;j++){
				
				JMenuItem subItem = (JMenuItem) items[j];
				subItem.setBackground(backup);
			}
			
			menu.repaint();
			
			PopupMenuFader.setRunning(false);
			menu = null;
			
		}

	}

}
