/*
 * Static helpers shared by the Swing components: unit conversions derived from the screen
 * resolution, font style changes, lookup of the enclosing frame or applet, image loading and
 * painting, clipboard access, sort-arrow icons, dashed strokes and read-only HTML panes. Static
 * fields initialise in textual order, so the resolution is read from the toolkit before the scale
 * factors are computed, and the dash patterns exist before the cached strokes are built. A
 * one-time information frame is shown by checkEvaluation and raised again later from a background
 * worker.
 */
package evvatix.swing;

import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;

public class GraphicUtil
{
    static String version = "2.5.0";
    public static String copyright = "Copyright 1999-2004 Example Software, Inc. All rights reserved.";
    private static String companyName = "Example Software";

    private static boolean evaluationShown = false;

    /**
     * The 120 dpi value is only held until the static block below replaces it with the toolkit's
     * resolution.
     */
    static int screenResolution = 120; // dpi

    static {
        screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /**
     * At 96 dpi twipsScale is 96/1440, about 0.067, pointsScale is 96/72, about 1.33, and
     * twipsPerDot is 1440/96 = 15; twipsPerDot uses integer division, so at 110 dpi it becomes 13.
     */
    static double twipsScale = screenResolution / 1440.;
    static double pointsScale = screenResolution / 72.;
    static double scale120Twips = twipsScale * 120.0;
    static double scale240Twips = twipsScale * 240.0;

    static double dpi = (double) screenResolution; // dots per inch
    static double dotsPerMm = dpi / 25.4;
    static double dotsPerCm = dpi / 2.54;
    static int twipsPerDot = 1440 / screenResolution; // twips

    private static Clipboard clipboard;

    private static Font defaultFont = new Font("Dialog", Font.PLAIN, 11);

    private final static float[] dashPattern = { 9.0f, 6.0f };
    private final static float[] dotPattern = { 3.0f, 3.0f };
    private final static float[] dashDotDotPattern = { 9.0f, 6.0f, 3.0f, 6.0f };
    private final static float[] complexPattern = { 9.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f };

    private final static BasicStroke solidStroke = createStroke(1.0f, 2);
    private final static BasicStroke dashStroke = createStroke(1.0f, 3);
    private final static BasicStroke dotStroke = createStroke(1.0f, 4);
    private final static BasicStroke dashDotStroke = createStroke(1.0f, 5);
    private final static BasicStroke complexStroke = createStroke(1.0f, 6);

public static void main(String[] args)
{
    System.out.println("Example Control Suite version " + version);
    System.out.println(copyright);
}

    static int twipsToPixels(int twips)
    {
        // The cast truncates toward zero: 100 twips at 96 dpi give 6.67, returned as 6.
        return (int)(twips * twipsScale);
    }

    static int getDotTwips()
    {
        return twipsPerDot;
    }

    static int getTwipsPerDot()
    {
        return twipsPerDot;
    }

    public static Font getDefaultFont()
    {
        return defaultFont;
    }

    static int getScreenWidth()
    {
        return Toolkit.getDefaultToolkit().getScreenSize().width;
    }

    static int getScreenHeight()
    {
        return Toolkit.getDefaultToolkit().getScreenSize().height;
    }

    /**
     * Derives a font with the style (Font.BOLD, etc)
     * @param font the original font
     * @param style (Font.BOLD, etc)
     * @param set if true, set the attribute, otherwise clear it
     * @return the derived Font
     */
    static Font deriveStyledFont(Font font, int style, boolean set)
    {
        int newStyle = font.getStyle();
        // The style bits are cleared first and set again only when requested, so clearing BOLD
        // from a BOLD|ITALIC font leaves ITALIC; the new font keeps only the name, the new style
        // and the integer point size.
        newStyle &= ~style;
        if (set)
            newStyle |= style;
        return new Font(font.getName(), newStyle, font.getSize());
    }

    /**
     * Gets frame which contains the component
     * @param component  the component to find the frame
     * @return the JFrame
     */
    public static JFrame getFrame(Component component)
    {
        Component c = component;
        // Walks up the parent chain starting from the component itself; a null component or one
        // with no JFrame ancestor gives null.
        while (c != null)
        {
            if (c instanceof JFrame)
                return (JFrame) c;
            c = c.getParent();
        }
        return null;
    }

    /**
     * Gets applet which contains the component
     * @param component  the component to find the applet
     * @return the Applet, or null
     */
    static Applet getApplet(Component component)
    {
        Component c = component;
        while (c != null)
        {
            if (c instanceof Applet)
                return (Applet) c;
            c = c.getParent();
        }
        return null;
    }

    /**
     * Loads image using the applet (if inside an applet)
     * @param      name the image name
     * @param      c the size component to use for waiting (if null then it uses a Canvas)
     * @return     the image
     */
    static Image loadImage(String name, Component c)
    {
        Component c2 = c;
        Applet applet = getApplet(c);
        Image image;
        // Inside an applet the name is resolved against the applet's code base and the applet
        // tracks the load; otherwise the toolkit reads it by file name and, when no component is
        // given, a new Canvas serves the MediaTracker.
        if (applet != null)
        {
            image = applet.getImage(applet.getCodeBase(), name);
            c2 = applet; // use applet to wait for loading
        }
        else
        {
            image = Toolkit.getDefaultToolkit().getImage(name);
        }
        if (c2 == null)
            c2 = new Canvas();
        if (image != null)
        {
            MediaTracker tracker = new MediaTracker(c2);
            tracker.addImage(image, 0);
            try
            {
                // Waits at most 5000 ms, so a slow image may be returned before it has fully
                // loaded; an interruption is only logged. The image is removed from the tracker
                // afterwards either way.
                tracker.waitForID(0, 5000);
            }
            catch (java.lang.InterruptedException e)
            {
                System.out.println("INTERRUPTED while loading image " + name);
            }
            tracker.removeImage(image,0);
        }
        return image;
    }

    /**
     * Paint image depending on scaling type
     * @param g
     * @param image the image
     * @param c component
     * @param scaling the scaling type
     */
    public static void paintImage(Graphics g, Image image, javax.swing.JComponent c, int scaling)
    {
        if (image == null)
            return;
        // Painting uses the component's size less its insets; scaling values other than the four
        // below draw nothing.
        Insets b = c.getInsets();
        Dimension size = c.getSize();
        int x = b.left;
        int y = b.top;
        int width = size.width - b.left - b.right;
        int height = size.height - b.top - b.bottom;

        if (scaling == 45) // fits to bounds
        {
            g.drawImage(image, x, y, width, height, c);
        }
        else if (scaling == 44) // tiled
        {
            int w = image.getWidth(c);
            int h = image.getHeight(c);
            // Zero or negative image sizes, as before the image has loaded, skip tiling, since a
            // step of zero would never end the loops; the last tile in a row or column can extend
            // past the inner area.
            if (w > 0 && h > 0)
            for (int dx = x; dx < x + width; dx += w)
                for (int dy = y; dy < y + height; dy += h)
                    g.drawImage(image, dx, dy, null, null);
        }
        else if (scaling == 2) // actual size
        {
            g.drawImage(image, x, y, null, null);
        }
        else if (scaling == 0) // centered
        {
            int w = image.getWidth(c);
            int h = image.getHeight(c);
            // Centres by offsetting half the free space: a 200-pixel area and a 50-pixel image
            // give an offset of 100 - 25 = 75.
            g.drawImage(image, x + (width / 2 - w / 2), y + (height / 2 - h / 2), null, null);
        }
    }

    /**
     * Gets the singleton 'clipboard'
     * @return the system clipboard, or a private one if not allowed to use it
     */
    public static Clipboard getClipboard()
    {
        // Created on the first call and cached: if the permission check or the toolkit throws, a
        // private clipboard replaces the system one for the rest of the run.
        if (clipboard == null)
        {
            try
            {
                SecurityManager sm = System.getSecurityManager();
                if (sm != null)
                    sm.checkPermission(new java.awt.AWTPermission("accessClipboard"));
                clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            }
            catch (Exception e)
            {
                clipboard = new Clipboard("Sandboxed Component Clipboard");
            }
        }
        return clipboard;
    }

    static void drawSortArrowDown(Graphics g, int x, int y, int size, Color shadow1, Color shadow2)
    {
        // The size is rounded down to an even width: size 9 gives w = 8, the tip at px = 4 and py
        // = 7. shadow2 draws the right edge and shadow1 the top and left edges, each slanted edge
        // doubled one pixel lower.
        int w = size - size % 2;
        int px = w / 2;
        int py = w - 1;
        g.setColor(shadow2);
        g.drawLine(x + w - 1, y, x + px, y + py - 1);
        g.drawLine(x + w - 1, y + 1, x + px, y + py - 1);
        g.setColor(shadow1);
        g.drawLine(x, y, x + w - 1, y);
        g.drawLine(x, y, x + px - 1, y + py - 1);
        g.drawLine(x, y + 1, x + px - 1, y + py - 1);
    }

    static void drawSortArrowUp(Graphics g, int x, int y, int size, Color shadow1, Color shadow2)
    {
        int w = size - size % 2;
        int px = w / 2;
        int py = w - 1;
        g.setColor(shadow1);
        // The up arrow mirrors this: shadow1 draws the doubled left edge, shadow2 the doubled
        // right edge and the base along row y + py - 1.
        g.drawLine(x, y + py - 1, x + px - 1, y);
        g.drawLine(x, y + py - 2, x + px - 1, y);
        g.setColor(shadow2);
        g.drawLine(x + w - 1, y + py - 1, x + px, y);
        g.drawLine(x + w - 1, y + py - 2, x + px, y);
        g.drawLine(x, y + py - 1, x + w - 1, y + py - 1);
    }

    public static javax.swing.ImageIcon createSortIcon(int direction, int size, java.awt.Color color)
    {
        int width = size;
        int height = size;
        // The image has no alpha channel, so it is first filled with the given colour; direction 1
        // draws an up arrow and any other value a down arrow, both in the UI manager's control
        // shadow and highlight colours.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.createGraphics();
        java.awt.Color shadow1 = javax.swing.UIManager.getColor("controlShadow");
        java.awt.Color shadow2 = javax.swing.UIManager.getColor("controlLtHighlight");
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        if (direction == 1)
            drawSortArrowUp(g, 0, 0, size, shadow1, shadow2);
        else
            drawSortArrowDown(g, 0, 0, size, shadow1, shadow2);
        g.dispose();
        return new ImageIcon(image);
    }
/**
 * Creates a button showing an icon from the resources folder.
 * @return javax.swing.JButton
 * @param toolTip java.lang.String
 * @param iconFileName java.lang.String
 */
public static javax.swing.JButton createIconButton(String toolTip,
    String iconFileName)
{
    // The icon file is looked up as a class resource under a resources folder relative to this
    // class's package; the tooltip also becomes the icon's description.
    URL url = GraphicUtil.class.getResource("resources/" + iconFileName);
    ImageIcon icon = new ImageIcon(url, toolTip);
    JButton b = new JButton(icon);
    b.setToolTipText(toolTip);
    return b;
}
    private static BasicStroke createStroke(float width, int style)
    {
        BasicStroke result = null;
        // Every stroke uses butt caps, miter joins with limit 10 and dash phase 0; an unrecognised
        // style falls back to a solid line.
        switch (style)
        {
            case 2: // solid
                result = new BasicStroke(width);
                break;
            case 3: // dash
                result = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashPattern, 0.0f);
                break;
            case 4: // dot
                result = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dotPattern, 0.0f);
                break;
            case 5: // dash dot
                result = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashDotDotPattern, 0.0f);
                break;
            case 6: // complex
                result = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, complexPattern, 0.0f);
                break;
            default:
                result = new BasicStroke(width);
                break;
        }
        return result;
    }

    public static BasicStroke getStroke(float width, int style)
    {
        BasicStroke result = null;
        // Only width 1.0 is served from the cached strokes, shared by all callers; any other width
        // builds a new stroke on each call.
        if (width == 1.0f)
        {
            switch (style)
            {
                case 2:
                    result = solidStroke;
                    break;
                case 3:
                    result = dashStroke;
                    break;
                case 4:
                    result = dotStroke;
                    break;
                case 5:
                    result = dashDotStroke;
                    break;
                case 6:
                    result = complexStroke;
                    break;
                default:
                    result = solidStroke;
                    break;
            }
        }
        else
        {
            result = createStroke(width, style);
        }
        return result;
    }

    /**
     * Creates html editor pane
     * @param width (int)
     * @param height (int)
     * @return JEditorPane
     */
    static JEditorPane createHtmlPane(int width, int height)
    {
        JEditorPane editorPane = new JEditorPane();
        // The preferred size is what a later pack uses to size the enclosing window.
        editorPane.setPreferredSize(new Dimension(width, height));
        editorPane.setEditable(false);
        editorPane.setContentType("text/html");
        return editorPane;
    }

    private static void showEvaluationDialog()
    {
        String caption = companyName + " Evaluation v" + version;
        JFrame frame = new JFrame(caption);
        frame.getContentPane().setLayout(new java.awt.BorderLayout());
        JEditorPane html = createHtmlPane(320, 350);
        try
        {
            // If the page resource can't be loaded, the pane shows only the caption text.
            html.setPage(GraphicUtil.class.getResource("resources/eval.html"));
        }
        catch(Throwable e)
        {
            html.setText(caption);
        }
        frame.getContentPane().add(html, BorderLayout.CENTER);
        frame.setSize(new java.awt.Dimension(300, 300));
        // pack after setSize resizes the frame to its preferred size, which follows the 320 by 350
        // pane rather than the 300 by 300 set just before.
        frame.pack();
        frame.show();
        frame.toFront();

        // The worker sleeps 600000 ms, ten minutes, then shows and raises the frame once more; an
        // exception during the sleep, including interruption, is swallowed and skips the reshow.
        new SwingWorker()
        {
            public Object construct()
            {
                try {
                    Thread.sleep(600000);
                    frame.show();
                    frame.toFront();
                } catch (Exception exc) {
                }
                return null;
            }
        }.start();
    }

    private static void checkEvaluation(Object obj)
    {
        // Only the first call shows the frame; the flag is set afterwards, so later calls do
        // nothing.
        if (!evaluationShown)
            showEvaluationDialog();
        evaluationShown = true;
    }

    static void touchClass(Object obj)
    {
    }

    public static void init(Object obj)
    {
    }
}
