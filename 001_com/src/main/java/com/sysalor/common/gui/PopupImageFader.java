/*
 * Fades a popup menu in on a background daemon thread. It paints the menu through a prebuilt
 * series of AlphaComposites that grow more opaque, then repaints it with its original composite.
 * Callers publish the menu with setPendingMenu or requestFade and start the work with wake or
 * requestFade, all under one shared lock. The worker holds that lock for its whole life except
 * while inside wait(), so those calls block while a fade runs. stopFade clears the volatile
 * running flag without taking the lock, and the frame loop checks that flag before every frame.
 */
package com.sysalor.common.gui;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.ByteUtil;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JPopupMenu;

class PopupImageFader {
    /**
     * Alpha added per frame. With 16 frames the last stored composite has alpha 15 × step, which
     * is 0.75 at the default.
     */
    private static float fadeStep = 0.05F;
    private static int fadeDelay = 15;
    private static boolean enabled = false;
    private static int fadeFrames = 16;
    private static PopupRepaintThread worker = new PopupRepaintThread();
    /**
     * Only ever replaced by a whole new array, so a reader sees either the old set or the new set,
     * never a half-built one.
     */
    private static volatile AlphaComposite[] composites;
    private static Object lock = new Object();
    private static volatile boolean running = false;

    static {
        initComposites();
        worker.setDaemon(true);
        worker.start();
    }

    private PopupImageFader() {

        LicenseChecker.ensureChecked();

    }

    /**
     * Initialize the composites a priori, so we have them ready when we need them.
     */
    private static void initComposites() {

        int count = fadeFrames;

        AlphaComposite[] built = new AlphaComposite[count];
        AlphaComposite last = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                0.0F);

        // The loop also builds one composite past the end, at alpha 16 × step, which is never
        // stored. getInstance rejects alphas outside 0 to 1, so fadeStep must lie between 0 and
        // 1/16 or this throws.
        for (int i = 0; i < count; i++) {

            built[i] = last;
            float a = last.getAlpha();
            last = AlphaComposite.getInstance(last.getRule(), a + fadeStep);

        }

        composites = built;

    }

    private static void paintWithPrint(JPopupMenu comp) {

        Graphics2D g = null;

        // Polls at most 10 times, 10 ms apart, while the menu has no graphics or no area. The
        // sleep sits in the update clause, so a menu that is already paintable costs no delay.
        for (int i = 10;
             i-- > 0 && running && isUnpaintable(comp);
                ByteUtil.sleepMillis(10));

        if (!running || isUnpaintable(comp))
            return;
        // Taken before any frame so that the closing repaint can restore the menu's usual
        // composite.
        Composite org = ((Graphics2D) comp.getGraphics()).getComposite();
        // An interruption, or a null from a menu that vanished (createImage returns null for an
        // undisplayable component), ends the frame loop here instead of ending the worker thread.
        try {
            for (int i = 0; i < fadeFrames && running; i++) {
                Composite c = composites[i];

                Image image = comp.createImage(comp.getWidth(), comp.getHeight());
                g = (Graphics2D) image.getGraphics();
                g.setComposite(c);
                comp.printAll(g);
                g.dispose();
                Graphics2D g2 = (Graphics2D) comp.getGraphics();
                // The menu can lose its graphics during the fade. The loop then stops and falls
                // through to the closing repaint.
                if (g2 == null)
                    break;
                g2.drawImage(image, 0, 0, comp);
                g2.dispose();

                Thread.sleep(fadeDelay);
            }
        } catch (InterruptedException e) {
        } catch (NullPointerException e) {
        }
        // After the frames, the menu gets a full-opacity paint whenever it still has graphics,
        // whether the loop ran out, was stopped or failed.
        g = (Graphics2D) comp.getGraphics();
        if (g != null) {
            g.setComposite(org);
            comp.paintAll(g);
            g.dispose();
        }
    }

    private static boolean isUnpaintable(JPopupMenu comp) {
        return comp.getGraphics() == null || comp.getWidth() <= 0 || comp.getHeight() <= 0;
    }

    /**
     * A fade already running reads composites[i] on every frame, so it picks up the new alphas
     * from its next frame.
     */
    public static void setFadeStep(float fadeStep) {
        PopupImageFader.fadeStep = fadeStep;
        initComposites();
    }

    /**
     * Only stored. The fade itself never reads this flag.
     */
    public static void setEnabled(boolean enabled) {
        PopupImageFader.enabled = enabled;
    }

    /**
     * Sets the menu without notifying, so nothing fades until wake or requestFade is called.
     */
    static void setPendingMenu(JPopupMenu menu) {
        synchronized (lock) {
            worker.menu = menu;
        }
    }

    public static void setFadeDelay(int fadeDelay) {
        PopupImageFader.fadeDelay = fadeDelay;
    }

    static void wake() {
        synchronized (lock) {
            lock.notify();
        }
    }

    public static void requestFade(JPopupMenu menu) {
        synchronized (lock) {
            worker.menu = menu;
            lock.notify();
        }
    }

    public static void stopFade() {
        running = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static void saveFrame(Image image, int frameNumber) {
        BufferedImage bufferedImage = (BufferedImage) image;
        String name = String.valueOf(frameNumber);
        if (name.length() == 1)
            name = "0" + name;
        File file = new File("m:\\img\\kol" + name + ".png");
        try {
            Class imageIOClass = Class.forName("ImageIO");
            Method method =
                    imageIOClass.getMethod("write", new Class[]{RenderedImage.class, String.class, File.class});
            method.invoke(null, new Object[]{bufferedImage, "png", file});
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    static Object getLock() {
        return lock;
    }

    /**
     * repaintPending sets this to true when a fade starts, so a stopFade issued before that moment
     * is overwritten.
     */
    static void setRunning(boolean run) {
        running = run;
    }

    static void fadeIn(JPopupMenu comp) {
        paintWithPrint(comp);
    }

    private static class PopupRepaintThread extends Thread {
        JPopupMenu menu;

        private PopupRepaintThread() {
        }

        public void run() {
            synchronized (PopupImageFader.getLock()) {
                while (true) {
                    try {
                        PopupImageFader.getLock().wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                    repaintPending();
                }
            }
        }

        private void repaintPending() {
            PopupImageFader.setRunning(true);
            if (menu != null)
                PopupImageFader.fadeIn(menu);
            PopupImageFader.setRunning(false);
            // Cleared after each fade, so a later wake without a new pending menu does nothing.
            menu = null;
        }
    }


}
