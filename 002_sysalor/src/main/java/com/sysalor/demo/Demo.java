/*
 * Starts the table library demo, either as an applet whose content pane holds a DemoPanel or,
 * through main, as a frame sized to three quarters of the screen and centred on it. Both paths
 * register their window with the exception handler registry.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.ExceptionHandlerRegistry;
import com.sysalor.version.TableLibVersion;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class Demo extends JApplet
{
    public Demo()
    {
        LicenseChecker.ensureChecked();
    }

    public String getAppletInfo()
    {
        return "Table Library Demo\n\nApplet showing the features of the Table Library API";
    }

    public void init()
    {
        super.init();
        getContentPane().add(new DemoPanel());
        ExceptionHandlerRegistry.getInstance().register(this);
        resize(700, 500);
    }

    public static void main(String[] args)
    {
        try
        {
            // A missing or unsupported Windows look and feel only prints the exception; the frame
            // still opens in the current look.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        }
        catch (Exception e)
        {
            System.out.println(e);
        }

        JFrame frame =
                    new JFrame("Table Libary v"
                               + TableLibVersion.getVersion() + " Demo");

        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent ev)
            {
                // Closing the window ends the whole JVM.
                System.exit(0);
            }
        });

        try
        {
            frame.getContentPane().add(new DemoPanel());
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            int screenW = dim.width;
            int screenH = dim.height;
            double divide = 0.75;
            // Example: a 1920 by 1080 screen gives a 1440 by 810 frame placed at 240, 135; a zero
            // screen size falls back to 700 by 500.
            int frameW = (int) (screenW * divide);
            int frameH = (int) (screenH * divide);

            if (frameW <= 0)
                frameW = 700;

            if (frameH <= 0)
                frameH = 500;

            frame.setSize(frameW, frameH);
            dim = frame.getSize();
            frame.setLocation((screenW - dim.width) / 2,
                              (screenH - dim.height) / 2);
            ExceptionHandlerRegistry.getInstance().register(frame);
            frame.setVisible(true);
        }
        catch (Throwable e)
        {
            // Any failure while building or showing the frame is printed, and main returns.
            System.out.println(e);
        }
    }
}
