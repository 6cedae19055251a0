/*
 * Fades Swing popup menus in by drawing them repeatedly with rising alpha on a background thread.
 * The fade parameters alphaStep, frameDelay and frameCount feed buildComposites, which precomputes
 * one AlphaComposite per frame into composites. Loading the class starts a single daemon
 * FadeThread that waits on lock. Each time it wakes it calls runFade, which fades the popup held
 * in the thread's menu field through fadeInMenu and then clears that field. The volatile running
 * flag is shared by the fade loops and checked once per frame, so stop() from another thread can
 * end a fade early.
 */
package com.sysalor.common.gui;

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

class PopupFader
{

  /**
   * Alpha added per frame. With the default 0.05 and 16 frames, the stored composites run 0, 0.05
   * and so on up to about 0.75.
   */
  private static float alphaStep = .05f;
  /**
   * Pause between fade frames; it is read again on every frame.
   */
  private static int frameDelay = 15;
  private static boolean enabled = false;
  /**
   * Number of fade frames and the length of composites; the fade loops index composites with a
   * counter kept below this.
   */
  private static int frameCount = 16;

  private static FadeThread fadeThread = new FadeThread();
  // One composite per fade frame, with the alpha rising by alphaStep each frame
  private static volatile AlphaComposite composites[];
  private static Object lock = new Object();
  /**
   * Volatile, so a clear from stop() on another thread is seen by the fade thread's per-frame
   * checks.
   */
  private static volatile boolean running = false;

  static
  {
    // The composites must exist before the worker starts, since fades index them. The daemon flag
    // lets the JVM exit while the worker waits.
    buildComposites();
    fadeThread.setDaemon(true);
    fadeThread.start();
  }

  private PopupFader()
  {
    LicenseChecker.ensureChecked();
  }

  public static void prepare()
  {
  }

  /**
   * Fades allocate a BufferedImage of the menu's size, and that constructor throws
   * IllegalArgumentException for a width or height of 0 or less, so such a menu counts as not
   * paintable.
   */
  private static boolean isNotPaintable(JPopupMenu popupmenu)
  {
    return popupmenu.getGraphics() == null || popupmenu.getWidth() <= 0 || popupmenu.getHeight() <= 0;
  }

  /**
   * Each alpha is the previous one plus alphaStep, so float
   * error adds up across frames.
   */
  private static void buildComposites()
  {
    // The array is filled locally and published at the end, so readers of the volatile field never
    // see a half-built array, and a failure leaves the old array in place.
    AlphaComposite[] built = new AlphaComposite[frameCount];
    AlphaComposite alphacomposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0F);
    for(int i = 0; i < frameCount; i++)
    {
      built[i] = alphacomposite;
      // The loop computes one composite past the last one stored, so alphaStep times frameCount
      // must stay within 1 or getInstance throws IllegalArgumentException; the defaults give 0.05
      // × 16 = 0.8.
      alphacomposite = AlphaComposite.getInstance(alphacomposite.getRule(), alphacomposite.getAlpha() + alphaStep);
    }
    composites = built;

  }

  /**
   * Polls with no limit, calling ByteUtil.sleepMillis(10) between checks, until the menu is
   * showing and has a Graphics. It then draws frameCount frames; each frame renders the whole menu
   * into a fresh offscreen image under that frame's composite and copies the image onto the menu.
   */
  private static void fadeMenu(JPopupMenu popupmenu)
  {
    BufferedImage bufferedimage = null;
    for(; !popupmenu.isShowing(); ByteUtil.sleepMillis(10))
    {
      System.out.println("waiting");
    }

    for(; popupmenu.getGraphics() == null; ByteUtil.sleepMillis(10))
    {
      System.out.println("waiting for graphics");
    }

    Graphics2D graphics2d = (Graphics2D)popupmenu.getGraphics();
    // The menu's normal composite, kept so it can be restored after the frames.
    Object obj = ((Graphics2D)popupmenu.getGraphics()).getComposite();
    try
    {
      for(int i = 0; i < frameCount && running; i++)
      {
        AlphaComposite alphacomposite = composites[i];
        // TYPE_INT_RGB has no alpha channel. The buffer is resized to the menu on
        // every frame.
        bufferedimage = new BufferedImage(popupmenu.getWidth(), popupmenu.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2d1 = bufferedimage.createGraphics();
        graphics2d1.setComposite(alphacomposite);
        graphics2d = (Graphics2D)popupmenu.getGraphics();
        popupmenu.paintAll(graphics2d1);
        graphics2d.drawImage(bufferedimage, 0, 0, null);
        Thread.sleep(frameDelay);
      }

    }
    catch(InterruptedException e) { }
    // Reached after all frames, after an early stop or after an interrupt, so the menu always ends
    // drawn with its normal composite.
    graphics2d.setComposite(((Composite) (obj)));
    popupmenu.paintAll(graphics2d);
  }

  /**
   * Fade path used by runFade. It gives the menu up to 10 polls, with ByteUtil.sleepMillis(10)
   * between them, to become paintable, and gives up, clearing running, if it still is not.
   * Otherwise it queues a normal repaint. For each frame it paints the menu's children into an
   * offscreen image under that frame's composite and copies the image onto the menu.
   */
  private static void fadeInMenu(JPopupMenu popupmenu)
  {
    BufferedImage bufferedimage = null;
    for(int i = 10; i > 0 && running && isNotPaintable(popupmenu); ByteUtil.sleepMillis(10), i--)
    {
      System.out.println("waiting for graphics");
    }

    System.out.println("go!!");
    // Checked once more after the poll ends, because the poll also stops when running is cleared
    // or when its 10 tries run out.
    if(isNotPaintable(popupmenu))
    {
      running = false;
      return;
    }
    System.out.println("a");
    // Composite of a fresh Graphics, restored at the end so the final paint is at full opacity.
    Object obj = ((Graphics2D)popupmenu.getGraphics()).getComposite();
    popupmenu.validate();
    popupmenu.repaint();
    try
    {
      for(int j = 0; j < frameCount && running; j++)
      {
        AlphaComposite alphacomposite = composites[j];
        System.out.println("c");
        bufferedimage = new BufferedImage(popupmenu.getWidth(), popupmenu.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2d1 = bufferedimage.createGraphics();
        graphics2d1.setComposite(alphacomposite);
        System.out.println("d");
        System.out.println(j);
        System.out.println(popupmenu.isValidateRoot());
        System.out.println(popupmenu.isValid());
        System.out.println(popupmenu.isVisible());
        System.out.println(popupmenu.isDisplayable());
        System.out.println(popupmenu.isShowing());
        System.out.println(popupmenu.hasFocus());
        popupmenu.paintComponents(graphics2d1);
        // Each getGraphics call hands out a new Graphics, so each one is disposed within its
        // frame.
        graphics2d1.dispose();
        System.out.println("e");
        Graphics2D graphics2d = (Graphics2D)popupmenu.getGraphics();
        // getGraphics returns null once the menu is no longer displayable; the frames then end.
        if(graphics2d == null)
          break;
        graphics2d.drawImage(bufferedimage, 0, 0, null);
        graphics2d.dispose();
        System.out.println("f");
        ByteUtil.sleepMillis(frameDelay);
      }

    }
    catch(NullPointerException nullpointerexception)
    {
      System.out.println(nullpointerexception);
    }
    System.out.println("b");
    Graphics2D graphics2d2 = (Graphics2D)popupmenu.getGraphics();
    if(graphics2d2 != null)
    {
      graphics2d2.setComposite(((Composite) (obj)));
      popupmenu.paintAll(graphics2d2);
    }
  }

  /**
   * Variant with an unbounded wait. It polls while running is set and the menu lacks a Graphics or
   * has a negative size. It then renders the whole menu with paintAll on each frame and stops
   * early if the menu's Graphics disappears.
   */
  private static void fadeMenuSimple(JPopupMenu popupmenu)
  {
    BufferedImage bufferedimage = null;
    for(; running && (popupmenu.getGraphics() == null || popupmenu.getWidth() < 0 || popupmenu.getHeight() < 0); ByteUtil.sleepMillis(10))
    {
      System.out.println("waiting for graphics");
    }

    Object obj = ((Graphics2D)popupmenu.getGraphics()).getComposite();
    try
    {
      for(int i = 0; i < frameCount && running; i++)
      {
        bufferedimage = new BufferedImage(popupmenu.getWidth(), popupmenu.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2d1 = bufferedimage.createGraphics();
        graphics2d1.setComposite(composites[i]);
        popupmenu.paintAll(graphics2d1);
        Graphics2D graphics2d = (Graphics2D)popupmenu.getGraphics();
        if(graphics2d == null)
        {
          System.out.println("null");
          break;
        }
        graphics2d.drawImage(bufferedimage, 0, 0, null);
        Thread.sleep(frameDelay);
      }

    }
    catch(InterruptedException e) { }
    Graphics2D graphics2d2 = (Graphics2D)popupmenu.getGraphics();
    if(graphics2d2 != null)
    {
      graphics2d2.setComposite(((Composite) (obj)));
      popupmenu.paintAll(graphics2d2);
    }
  }

  /**
   * Rebuilds composites at once, so the next fade uses the new step. A step of 0.1 with 16 frames
   * passes 1 before the last frame; getInstance then throws and the previous array stays in place.
   */
  public static void setAlphaStep(float f)
  {
    alphaStep = f;
    buildComposites();
  }

  /**
   * MenuTracker.setTracking calls this with its tracking flag.
   */
  public static void setEnabled(boolean flag)
  {
    enabled = flag;
  }

  /**
   * Takes effect on a fade that is already running, at its next sleep.
   */
  public static void setFrameDelay(int i)
  {
    frameDelay = i;
  }

  public static void prepareMenu(JPopupMenu popupmenu)
  {
  }

  /**
   * Clears running without taking the lock, so a fade in progress ends at its next frame and no
   * further runFade is started.
   */
  public static void stop()
  {
    running = false;
  }

  public static boolean isEnabled()
  {
    return enabled;
  }



  /**
   * The single background worker. It holds lock for its whole life except while inside wait, so
   * runFade runs with the lock held. A thread entering synchronized(lock) to wake the worker
   * therefore blocks until the current fade finishes.
   */
  private static class FadeThread extends Thread
  {

    public void run()
    {
      synchronized(PopupFader.lock)
      {
        while(true)
        {
          try
          {
            // wait releases the lock while the thread is idle.
            PopupFader.lock.wait();
          }
          catch(InterruptedException e)
          {
            // An interrupt ends the worker for good; fadeThread is started only in the static
            // block.
            return;
          }
          // A spurious wakeup also lands here; runFade copes with a null menu.
          runFade();
        }
      }
    }

    /**
     * Publishes a growing alpha as the menu's client property "alpha" and repaints after each
     * step, computing each value from the last rather than taking it from composites. It stops
     * once alpha reaches 0.75 or running is cleared, then removes the property and repaints.
     */
    private void rampAlpha()
    {
      PopupFader.running = true;
      menu.putClientProperty("alpha", AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0F));
      try
      {
        AlphaComposite alphacomposite = (AlphaComposite)menu.getClientProperty("alpha");
        // The update clause runs menu.repaint after each new alpha is stored.
        for(; PopupFader.running && alphacomposite != null && alphacomposite.getAlpha() < 0.75D; menu.repaint())
        {
          Thread.sleep(PopupFader.frameDelay);
          alphacomposite = AlphaComposite.getInstance(alphacomposite.getRule(), alphacomposite.getAlpha() + PopupFader.alphaStep);
          menu.putClientProperty("alpha", alphacomposite);
        }

        menu.putClientProperty("alpha", null);
        menu.repaint();
      }
      catch(InterruptedException e) { }
      PopupFader.running = false;
      menu = null;
    }

    /**
     * Uses the same client-property scheme as rampAlpha but steps through composites; index 0 is
     * set before the loop, so the loop starts at 1.
     */
    private void stepComposites()
    {
      PopupFader.running = true;
      menu.putClientProperty("alpha", PopupFader.composites[0]);
      try
      {
        for(int i = 1; i < PopupFader.frameCount && PopupFader.running; i++)
        {
          Thread.sleep(PopupFader.frameDelay);
          menu.putClientProperty("alpha", PopupFader.composites[i]);
          menu.repaint();
        }

        menu.putClientProperty("alpha", null);
        menu.repaint();
      }
      catch(InterruptedException e) { }
      PopupFader.running = false;
      menu = null;
    }

    /**
     * Waits up to 10 polls, with ByteUtil.sleepMillis(100) between them, for the menu's Graphics.
     * It then paints the children straight onto the menu once per frame from composite 1 upward,
     * and paints them again with the original composite at the end.
     */
    private void paintFrames()
    {
      PopupFader.running = true;
      System.out.println(menu);
      Graphics graphics = menu.getGraphics();
      for(int i = 10; i > 0 && graphics == null; i--)
      {
        System.out.println("waiting");
        ByteUtil.sleepMillis(100);
        graphics = menu.getGraphics();
      }

      if(graphics == null)
      {
        PopupFader.running = false;
        menu = null;
        return;
      }
      System.out.println("start the paint");
      Graphics2D graphics2d = (Graphics2D)graphics;
      Object obj = graphics2d.getComposite();
      int j = -1;
      System.out.println(menu.getLocationOnScreen());
      Image image = menu.createImage(menu.getWidth(), menu.getHeight());
      try
      {
        Thread.sleep(PopupFader.frameDelay);
        int k = 1;
        for(; k < PopupFader.frameCount && PopupFader.running; k++)
        {
          Thread.sleep(PopupFader.frameDelay);
          graphics2d.setComposite(PopupFader.composites[k]);
          menu.paintComponents(graphics2d);
        }

        System.out.println(k);
        graphics2d.setComposite(((Composite) (obj)));
        menu.paintComponents(graphics2d);
      }
      catch(InterruptedException e) { }
      PopupFader.running = false;
      System.out.println("nulling");
      menu = null;
    }

    /**
     * Copies an image made by menu.createImage into an RGB buffer once, then draws that buffer
     * onto the menu under each composite from index 0. Finally it restores the composite and
     * queues a repaint.
     */
    private void fadeSnapshot()
    {
      PopupFader.running = true;
      Graphics graphics = menu.getGraphics();
      for(int i = 10; i > 0 && (graphics == null || !menu.isVisible()); i--)
      {
        System.out.println("waiting");
        ByteUtil.sleepMillis(100);
        graphics = menu.getGraphics();
      }

      if(graphics == null)
      {
        PopupFader.running = false;
        menu = null;
        return;
      }
      Graphics2D graphics2d = (Graphics2D)graphics;
      Composite composite = graphics2d.getComposite();
      try
      {
        Image image = menu.createImage(menu.getWidth(), menu.getHeight());
        BufferedImage bufferedimage = new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_RGB);
        bufferedimage.createGraphics().drawImage(image, 0, 0, null);
        for(int j = 0; j < PopupFader.frameCount && PopupFader.running; j++)
        {
          Thread.sleep(PopupFader.frameDelay);
          graphics2d.setComposite(PopupFader.composites[j]);
          graphics2d.drawImage(bufferedimage, 0, 0, menu);
        }

      }
      catch(InterruptedException e) { }
      graphics2d.setComposite(composite);
      menu.repaint();
      PopupFader.running = false;
      menu = null;
    }

    /**
     * Draws an image from menu.createImage under decreasing composites, and ends without restoring
     * the composite or queuing a repaint.
     */
    private void fadeOutSnapshot()
    {
      PopupFader.running = true;
      Graphics graphics = menu.getGraphics();
      for(int i = 10; i > 0 && (graphics == null || !menu.isVisible()); i--)
      {
        System.out.println("waiting");
        ByteUtil.sleepMillis(100);
        graphics = menu.getGraphics();
      }

      if(graphics == null)
      {
        PopupFader.running = false;
        menu = null;
        return;
      }
      Graphics2D graphics2d = (Graphics2D)graphics;
      Composite composite = graphics2d.getComposite();
      try
      {
        Image image = menu.createImage(menu.getWidth(), menu.getHeight());
        // Walks the composites from the most opaque down to fully transparent
        for(int j = PopupFader.frameCount; j-- > 0 && PopupFader.running;)
        {
          graphics2d.setComposite(PopupFader.composites[j]);
          graphics2d.drawImage(image, 0, 0, menu);
          Thread.sleep(PopupFader.frameDelay);
        }

      }
      catch(InterruptedException e) { }
      PopupFader.running = false;
      menu = null;
    }

    /**
     * Follows the same steps as fadeSnapshot, except that the frames start at composite 1 and the
     * menu's size and visibility are printed first.
     */
    private void fadeInSnapshot()
    {
      PopupFader.running = true;
      Graphics graphics = menu.getGraphics();
      System.out.println(menu.getSize() + "" + menu.isVisible());
      for(int i = 10; i > 0 && (graphics == null || !menu.isVisible()); i--)
      {
        System.out.println("waiting");
        ByteUtil.sleepMillis(100);
        graphics = menu.getGraphics();
      }

      if(graphics == null)
      {
        PopupFader.running = false;
        menu = null;
        return;
      }
      Graphics2D graphics2d = (Graphics2D)graphics;
      Composite composite = graphics2d.getComposite();
      try
      {
        Image image = menu.createImage(menu.getWidth(), menu.getHeight());
        BufferedImage bufferedimage = new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_RGB);
        bufferedimage.createGraphics().drawImage(image, 0, 0, null);
        int j = 1;
        for(; j < PopupFader.frameCount && PopupFader.running; j++)
        {
          Thread.sleep(PopupFader.frameDelay);
          graphics2d.setComposite(PopupFader.composites[j]);
          graphics2d.drawImage(bufferedimage, 0, 0, menu);
        }

      }
      catch(InterruptedException e) { }
      graphics2d.setComposite(composite);
      menu.repaint();
      PopupFader.running = false;
      menu = null;
    }

    /**
     * Sets running itself, so a stop() made while the worker was idle does not cancel the next
     * fade. After fadeInMenu returns, running and menu are cleared for the next wake.
     */
    private void runFade()
    {
      PopupFader.running = true;
      if(menu != null)
        PopupFader.fadeInMenu(menu);
      else
        System.out.println("NULL!!!!!");
      PopupFader.running = false;
      menu = null;
    }

    /**
     * Re-renders the whole menu into a new RGB buffer on every frame from composite 1 and draws it
     * onto the menu, then restores the composite and queues a repaint.
     */
    private void fadeWithPaint()
    {
      PopupFader.running = true;
      Graphics graphics = menu.getGraphics();
      for(int i = 10; i > 0 && (graphics == null || !menu.isVisible()); i--)
      {
        System.out.println("waiting");
        ByteUtil.sleepMillis(100);
        graphics = menu.getGraphics();
      }

      if(graphics == null)
      {
        PopupFader.running = false;
        menu = null;
        return;
      }
      Graphics2D graphics2d = (Graphics2D)graphics;
      Composite composite = graphics2d.getComposite();
      try
      {
        for(int j = 1; j < PopupFader.frameCount && PopupFader.running; j++)
        {
          Thread.sleep(PopupFader.frameDelay);
          AlphaComposite alphacomposite = PopupFader.composites[j];
          BufferedImage bufferedimage = new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_RGB);
          Graphics2D graphics2d1 = bufferedimage.createGraphics();
          graphics2d1.setComposite(alphacomposite);
          menu.paintAll(graphics2d1);
          graphics2d.drawImage(bufferedimage, 0, 0, menu);
        }

      }
      catch(InterruptedException e) { }
      graphics2d.setComposite(composite);
      menu.repaint();
      PopupFader.running = false;
      System.out.println("nulling");
      menu = null;
    }

    /**
     * For each frame it loops over the menu's sub-elements, casting each to JMenuItem. For every
     * item it renders the entire menu into a new image under the frame's composite and draws that
     * image onto the menu, so each frame paints the menu once per item. At the end, every item's
     * background is set to the menu background captured before the frames.
     */
    private void fadeSubMenus()
    {
      PopupFader.running = true;
      MenuElement amenuelement[] = menu.getSubElements();
      if(amenuelement == null)
        return;
      Graphics graphics = menu.getGraphics();
      for(int i = 10; i > 0 && graphics == null; i--)
      {
        System.out.println("waiting");
        ByteUtil.sleepMillis(100);
        graphics = menu.getGraphics();
      }

      if(graphics == null)
      {
        PopupFader.running = false;
        menu = null;
        return;
      }
      System.out.println("start the paint");
      Graphics2D graphics2d = (Graphics2D)graphics;
      Object obj = graphics2d.getComposite();
      Color color = menu.getBackground();
      try
      {
        for(int j = 1; j < PopupFader.frameCount && PopupFader.running; j++)
        {
          Thread.sleep(PopupFader.frameDelay);
          for(int l = 0; l < amenuelement.length; l++)
          {
            JMenuItem jmenuitem = (JMenuItem)amenuelement[l];
            AlphaComposite alphacomposite = PopupFader.composites[j];
            Graphics graphics1 = jmenuitem.getGraphics();
            if(graphics1 == null)
            {
              System.out.println("NULLL!!!");
              return;
            }
            Graphics2D graphics2d1 = (Graphics2D)graphics1;
            graphics2d.setComposite(alphacomposite);
            Image image = menu.createImage(menu.getWidth(), menu.getHeight());
            Graphics2D graphics2d2 = (Graphics2D)image.getGraphics();
            graphics2d2.setComposite(alphacomposite);
            menu.paint(graphics2d2);
            graphics2d.drawImage(image, 0, 0, menu);
          }

        }

      }
      catch(InterruptedException interruptedexception) { }
      graphics2d.setComposite(((Composite) (obj)));
      for(int k = 0; k < amenuelement.length; k++)
        ((JMenuItem)amenuelement[k]).setBackground(color);

      menu.repaint();
      PopupFader.running = false;
      menu = null;
    }

    /**
     * The popup the worker fades. runFade sets it to null after each fade, so it has to be set
     * before each wake.
     */
    JPopupMenu menu;

    private FadeThread()
    {
    }
  }

}
