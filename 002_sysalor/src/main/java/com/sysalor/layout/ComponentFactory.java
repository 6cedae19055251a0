/*
 * Builds preconfigured Swing components and groups small window, layout and dialog helpers, most
 * of them static and stateless. The factory methods size each component to its preferred size, so
 * the results suit containers where bounds are set by hand, as addLabelRow does. Two shared file
 * choosers are created on first use and reused by every later caller. The nested documents filter
 * typed or inserted text to numeric input. The nested menu classes wrap icons in IndentedIcon,
 * which paints them at a fixed horizontal indent.
 */
package com.sysalor.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Convenience class for Swing component creation
 */
public final class ComponentFactory {
    /**
     * Indent used by the one-argument IndentedIcon and IndentedMenu constructors; the menu factory
     * methods pass -1 instead, which turns wrapping off.
     */
    public static final int DEFAULT_INDENT = 4;

    /**
     * Created lazily by directoryChooser and then shared, so a directory set by one caller stays
     * current for the next caller that passes null.
     */
    private static JFileChooser dirChooser;
    /**
     * Created lazily by fileChooser and shared like dirChooser.
     */
    private static JFileChooser fileChooser;

    private ComponentFactory() {
    }

    ////////////////////////////////////////////
    // Public static methods

    public static void disposeParentWindow(Component component) {
        // The search starts above the component's direct parent
        Component c = component.getParent();
        // Climbs ancestors until a Window is found or the top is reached; the direct parent must
        // be non-null, since getParent is called on it.
        while ((c = c.getParent()) != null && !(c instanceof Window)) {
        }
        if (c != null) {
            ((Window) c).dispose();
        }
    }

    /**
     * Same as addLabelRow except that the label is bold.
     */
    public static void addLabelRow2(String l, int labelXLocation, int yLocation, JComponent c, Container container, int gap) {
        JLabel label = createLabel(l);
        addLabelAndComponent(label, labelXLocation, yLocation, c, container, gap);
    }

    public static void addLabelRow(String l, int labelXLocation, int yLocation, JComponent c, Container container, int gap) {
        JLabel label = createLabel2(l);
        addLabelAndComponent(label, labelXLocation, yLocation, c, container, gap);
    }

    /**
     * Right-aligns the label so its right edge sits at labelXLocation, and places the component
     * gap pixels to the right of that edge; e.g. a 60 px label, x 100 and gap 5 put the label at
     * 40 and the component at 105.
     */
    private static void addLabelAndComponent(JLabel label, int labelXLocation, int yLocation, JComponent c, Container container, int gap) {
        // Positions are absolute; a layout manager on the container would override them.
        label.setLocation(labelXLocation - label.getPreferredSize().width, yLocation);
        container.add(label);
        c.setLocation(labelXLocation + gap, yLocation);
        container.add(c);
    }

    /**
     * Uses the window's current size, so call it after sizing or packing; e.g. a 800x600 window on
     * a 1920x1080 screen lands at (560, 240).
     */
    public static void centerWindow(Window window) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        Dimension windowSize = window.getSize();
        window.setLocation((screenSize.width - windowSize.width) / 2,
                (screenSize.height - windowSize.height) / 2);
    }

    /**
     * Starts in the working directory on first use; a null directory keeps whatever directory the
     * shared chooser last had.
     */
    public static JFileChooser directoryChooser(String directory) {
        if (dirChooser == null) {
            dirChooser = new JFileChooser(System.getProperty("user.dir"));
            dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        if (directory != null) {
            dirChooser.setCurrentDirectory(new File(directory));
        }
        return dirChooser;
    }

    public static Document newDecimalDocument() {
        return new DecimalDocument();
    }

    /**
     * Returns an empty string for zero or negative lengths.
     */
    public static String createSpaces(int length) {
        String space = " ";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            buffer.append(space);
        }
        return buffer.toString();
    }

    /**
     * Returns null when c has no parent or no Window is found above the direct parent; the direct
     * parent itself is never tested.
     */
    public static Window getParentWindow(Component c) {
        Component parent = c.getParent();
        if (parent == null) {
            return null;
        }
        while ((parent = parent.getParent()) != null && !(parent instanceof Window)) {
        }
        return (Window) parent;
    }

    public static JFileChooser fileChooser(String directory) {
        if (fileChooser == null) {
            fileChooser = new JFileChooser(System.getProperty("user.dir"));
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }
        if (directory != null) {
            fileChooser.setCurrentDirectory(new File(directory));
        }
        // Filters added by an earlier caller of the shared chooser are cleared on every call.
        fileChooser.resetChoosableFileFilters();
        return fileChooser;
    }

    /**
     * Finds the scroll pane only when c is the view of a JViewport whose own parent is a
     * JScrollPane; any other nesting yields null.
     */
    public static JScrollPane getScrollPane(Component c) {
        Container parent = c.getParent();
        if (parent instanceof JViewport) {
            parent = parent.getParent();
            if (parent instanceof JScrollPane) {
                return (JScrollPane) parent;
            }
        }
        return null;
    }

    ////////////////////////////////////////////
    // Public static factory methods

    /**
     * Lets the Escape key close the dialog, as its close box does.
     */
    public static void configureDialog(final JDialog dialog) {
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child of the dialog has focus; the
        // synthetic WINDOW_CLOSING event runs the dialog's default close operation and its window
        // listeners.
        dialog.getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public static TestFrame createTestFrame() {
        return new TestFrame();
    }

    public static JLabel createLabel(String text) {
        return createBoldLabel(text, 0);
    }

    /**
     * A positive x fixes the width; because createSizedLabel also fixes the preferred size,
     * makeBold's resize keeps x and the plain-font height rather than the wider bold size.
     */
    public static JLabel createBoldLabel(String text, int x) {
        JLabel label;
        label = createSizedLabel(text, x);
        makeBold(label);
        return label;
    }

    public static JButton createButton(String text) {
        return createButton(text, null);
    }

    /**
     * The button is sized to its preferred size and then made 6 px shorter, e.g. 80x26 becomes
     * 80x20; it cannot become the root pane's default button.
     */
    public static JButton createButton(String text, ActionListener l) {
        JButton button = new JButton(text);
        Dimension d = button.getPreferredSize();
        button.setSize(d);

        button.setDefaultCapable(false);
        button.setSize(button.getWidth(), button.getHeight() - 6);
        button.setFocusPainted(false);

        if (l != null) {
            button.addActionListener(l);
        }
        return button;
    }

    public static JCheckBox createCheckBox(String text) {
        return createCheckBox(text, false, null);
    }

    public static JCheckBox createCheckBox(String text, boolean selected) {
        return createCheckBox(text, selected, null);
    }

    /**
     * Sized to its preferred size at creation; later text changes do not resize it.
     */
    public static JCheckBox createCheckBox(String text, boolean selected, ActionListener l) {
        JCheckBox checkBox = new JCheckBox(text, selected);
        checkBox.setSize(checkBox.getPreferredSize());

        if (l != null) {
            checkBox.addActionListener(l);
        }
        checkBox.setFocusPainted(false);
        return checkBox;
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem(String text) {
        return createCheckBoxMenuItem(text, null);
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem(String text, ActionListener l) {
        return createCheckBoxMenuItem(text, null, null, l);
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem(String text, String mnemonic, ActionListener l) {
        return createCheckBoxMenuItem(text, mnemonic, null, l);
    }

    /**
     * A mnemonic is applied only when it is exactly one character; the accelerator string goes
     * through KeyStroke's parser, e.g. "control S".
     */
    public static JCheckBoxMenuItem createCheckBoxMenuItem(String text, String mnemonic, String accelerator, ActionListener l) {
        JCheckBoxMenuItem checkBoxMenuItem = new PaintedCheckBoxMenuItem(text);
        if (mnemonic != null && mnemonic.length() == 1) {
            checkBoxMenuItem.setMnemonic(mnemonic.charAt(0));
        }
        if (accelerator != null) {
            checkBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(accelerator));
        }
        if (l != null) {
            checkBoxMenuItem.addActionListener(l);
        }

        checkBoxMenuItem.setFocusPainted(false);

        return checkBoxMenuItem;
    }

    public static JComboBox createComboBox() {
        return createComboBox((String[]) null, true);
    }

    public static JComboBox createComboBox(String[] items) {
        return createComboBox(items, true);
    }

    /**
     * A null items array gives an empty combo box; the anonymous subclass makes focus traversal
     * follow the focusTraversable flag instead of the default.
     */
    public static JComboBox createComboBox(String[] items, final boolean focusTraversable) {
        JComboBox comboBox;
        if (items == null) {
            comboBox = new RendererComboBox() {
                public boolean isFocusTraversable() {
                    return focusTraversable;
                }
            };
        } else {
            comboBox = new RendererComboBox(items) {
                public boolean isFocusTraversable() {
                    return focusTraversable;
                }
            };
        }
        comboBox.setSize(comboBox.getPreferredSize());
        return comboBox;
    }

    public static JLabel createLabel2(String text) {
        return createSizedLabel(text, 0);
    }

    /**
     * With x <= 0 the label keeps its preferred size; with x > 0 size, preferred and minimum size
     * become x by the font's line height, e.g. x 120 with a 15 px line gives 120x15.
     */
    public static JLabel createSizedLabel(String text, int x) {
        JLabel label = new JLabel(text);
        FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
        int height = fontMetrics.getHeight();
        label.setSize(label.getPreferredSize());

        if (x > 0) {
            Dimension size = new Dimension(x, height);
            label.setSize(size);
            label.setPreferredSize(size);
            label.setMinimumSize(size);
        }
        return label;
    }

    public static JMenu createMenu(String text) {
        return createMenu(text, null, -1);
    }

    public static JMenu createMenu(String text, String mnemonic) {
        return createMenu(text, mnemonic, -1);
    }

    /**
     * A negative indent, the default from the shorter overloads, leaves icons unwrapped.
     */
    public static JMenu createMenu(String text, String mnemonic, int indent) {
        JMenu menu = new IndentedMenu(text, indent);
        if (mnemonic != null && mnemonic.length() == 1) {
            menu.setMnemonic(mnemonic.charAt(0));
        }
        return menu;
    }

    public static JMenuItem createMenuItem(String text) {
        return createMenuItem(text, null, null, null, -1);
    }

    public static JMenuItem createMenuItem(String text, ActionListener l) {
        return createMenuItem(text, null, null, l, -1);
    }

    public static JMenuItem createMenuItem(String text, String mnemonic, ActionListener l) {
        return createMenuItem(text, mnemonic, null, l, -1);
    }

    public static JMenuItem createMenuItem(String text, String mnemonic, String accelerator, ActionListener l) {
        return createMenuItem(text, mnemonic, accelerator, l, -1);
    }

    /**
     * Same rules as createCheckBoxMenuItem for mnemonic and accelerator, plus an indent for
     * IndentedIcon wrapping; text is placed to the right of any icon.
     */
    public static JMenuItem createMenuItem(String text, String mnemonic, String accelerator, ActionListener l, int indent) {
        JMenuItem menuItem = new IndentedMenuItem(text, indent);
        if (mnemonic != null && mnemonic.length() == 1) {
            menuItem.setMnemonic(mnemonic.charAt(0));
        }
        if (accelerator != null) {
            menuItem.setAccelerator(KeyStroke.getKeyStroke(accelerator));
        }
        if (l != null) {
            menuItem.addActionListener(l);
        }
        menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        return menuItem;
    }

    public static JTextField createTextField(int columns, String text, boolean decimal) {
        // copy is overridden with an empty body, so the copy action does nothing on this field.
        JTextField tf = new JTextField() {
            public void copy() {
            }
        };
        if (decimal) {
            // The document is swapped in before setText, so the initial text passes through the
            // decimal filter; text that fails it leaves the field empty.
            tf.setDocument(ComponentFactory.newDecimalDocument());
        }
        tf.setColumns(columns);
        tf.setText(text);
        tf.setSize(tf.getPreferredSize());
        return tf;
    }

    /**
     * text may be null, as the two-argument overload passes; with decimal, the initial text is
     * filtered by DecimalDocument.
     */
    public static JPasswordField createPasswordField(int columns, String text, boolean decimal) {
        JPasswordField passwordField;
        if (decimal) {
            passwordField = new JPasswordField(new DecimalDocument(), text, columns);
        } else {
            passwordField = new JPasswordField(text, columns);
        }
        passwordField.setSize(passwordField.getPreferredSize());
        return passwordField;
    }

    public static JPasswordField createPasswordField(int columns, boolean decimal) {
        return createPasswordField(columns, null, decimal);
    }

    public static JPopupMenu createPopupMenu() {
        return new JPopupMenu();
    }

    public static JRadioButton createRadioButton(String text) {
        return createRadioButton(text, null);
    }

    public static JRadioButton createRadioButton(String text, ActionListener l) {
        JRadioButton button = new JRadioButton(text);
        button.setSize(button.getPreferredSize());

        if (l != null) {
            button.addActionListener(l);
        }
        button.setFocusPainted(false);

        return button;
    }

    public static JTextField createTextField2(int size, String text, boolean decimal) {
        return createTextField(size, text, decimal, null);
    }

    /**
     * size is the column count; the key listener, if given, is added after sizing.
     */
    public static JTextField createTextField(int size, String text, boolean decimal, KeyListener keyListener) {
        JTextField textField;
        if (decimal) {
            textField = new JTextField(new DecimalDocument(), text, size);
        } else {
            textField = new JTextField(text, size);
        }
        textField.setSize(textField.getPreferredSize());

        if (keyListener != null) {
            textField.addKeyListener(keyListener);
        }
        return textField;
    }

    public static JTextField createTextField(int size, boolean decimal) {
        return createTextField(size, null, decimal, null);
    }

    public static JToggleButton createToggleButton(String text) {
        return createToggleButton(text, null);
    }

    public static JToggleButton createToggleButton(String text, ActionListener l) {
        JToggleButton button = new JToggleButton(text);
        button.setSize(button.getPreferredSize());

        button.setSize(button.getWidth(), button.getHeight() - 6);
        button.setFocusPainted(false);

        if (l != null) {
            button.addActionListener(l);
        }
        return button;
    }

    public static JButton createHoverButton(String text) {
        return createHoverButton(text, (ActionListener) null);
    }

    /**
     * The border shows only while the mouse is over the button; selection is cleared on both enter
     * and exit.
     */
    public static JButton createHoverButton(String text, ActionListener l) {
        final JButton button = createButton(text, l);
        button.setBorderPainted(false);

        button.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                button.setBorderPainted(true);
                button.setSelected(false);
            }

            public void mouseExited(MouseEvent e) {
                button.setBorderPainted(false);
                button.setSelected(false);
            }
        });
        return button;
    }

    /**
     * Sizes the window to 80% of the screen in each direction, e.g. 1920x1080 gives 1536x864,
     * falling back to 780 or 550 when a computed side is not positive; the location is left
     * unchanged.
     */
    public static void resizeToScreen(Window window) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        float proportion = 0.8F;
        int x;
        int y;
        x = (int) (screenSize.width * proportion);
        y = (int) (screenSize.height * proportion);
        if (x <= 0) {
            x = 780;
        }
        if (y <= 0) {
            y = 550;
        }
        window.setSize(x, y);
    }

    /**
     * Resizes to the new preferred size, which may differ from the old one when the preferred size
     * has not been fixed.
     */
    public static void makeBold(JComponent c) {
        c.setFont(c.getFont().deriveFont(Font.BOLD));
        c.setSize(c.getPreferredSize());
    }

    /**
     * Like createHoverButton but for an existing button, and without touching its selection state.
     */
    public static void addHoverBorder(JButton button) {
        final JButton target = button;
        target.setBorderPainted(false);
        target.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                target.setBorderPainted(true);
            }

            public void mouseExited(MouseEvent e) {
                target.setBorderPainted(false);
            }
        });
    }

    /**
     * Beeps, then shows a modal error dialog that blocks until dismissed.
     */
    public static void showCriticalError(String error, Component parent) {
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(parent, error, "Critical Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void showMessage(String message, Component parent) {
        JOptionPane.showMessageDialog(parent, message);
    }

    ////////////////////////////////////////////
    // Static inner classes

    public static class IndentedIcon implements Icon {
        Icon icon;
        int indent;

        public IndentedIcon(Icon icon) {
            this(icon, DEFAULT_INDENT);
        }

        public IndentedIcon(Icon icon, int indent) {
            this.icon = icon;
            this.indent = indent;
        }

        /**
         * The component must be a JMenuItem, or the cast fails; when the item is neither armed nor
         * selected, a gray 22x30 block is filled from indent - 2, then the icon is drawn at x =
         * indent, ignoring the x passed in.
         */
        public void paintIcon(Component component, Graphics g, int x, int y) {
            JMenuItem jMenuItem = (JMenuItem) component;
            ButtonModel model = jMenuItem.getModel();
            if (!model.isArmed() && !model.isSelected()) {
                Color old = g.getColor();
                g.setColor(Color.gray);
                g.fillRect(indent - 2, 0, 22, 30);
                g.setColor(old);
            }
            icon.paintIcon(component, g, indent, y);
        }

        public int getIconWidth() {
            return icon.getIconWidth();
        }

        public int getIconHeight() {
            return icon.getIconHeight();
        }
    }

    public static class IndentedMenu extends JMenu {
        int indent;

        public IndentedMenu(String text) {
            this(text, DEFAULT_INDENT);
        }

        public IndentedMenu(String text, int indent) {
            super(text);
            this.indent = indent;
        }

        /**
         * A negative indent passes the icon through unchanged.
         */
        public void setIcon(Icon defaultIcon) {
            Icon icon = defaultIcon;
            if (indent >= 0) {
                icon = new IndentedIcon(defaultIcon, indent);
            }
            super.setIcon(icon);
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
        }
    }

    private static class IndentedMenuItem extends JMenuItem {
        int indent;

        IndentedMenuItem(String text, int indent) {
            super(text);
            this.indent = indent;
        }

        public void setIcon(Icon defaultIcon) {
            Icon icon = defaultIcon;
            if (indent >= 0) {
                icon = new IndentedIcon(defaultIcon, indent);
            }
            super.setIcon(icon);
        }

        /**
         * Wrapped like setIcon so disabled icons keep the same indent.
         */
        public void setDisabledIcon(Icon disabledIcon) {
            Icon icon = disabledIcon;
            if (indent >= 0) {
                icon = new IndentedIcon(disabledIcon, indent);
            }
            super.setDisabledIcon(icon);
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
        }
    }

    private static class PaintedCheckBoxMenuItem extends JCheckBoxMenuItem {

        PaintedCheckBoxMenuItem(String text) {
            super(text);
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
        }
    }

    public static class RendererComboBox extends JComboBox {
        /**
         * A single renderer instance shared by every RendererComboBox; the static block creates it
         * before any instance's constructor calls updateUI.
         */
        private static UIListCellRenderer renderer;

        static {
            renderer = new UIListCellRenderer();
        }

        RendererComboBox() {
        }

        RendererComboBox(String[] items) {
            super(items);
        }

        /**
         * The renderer is set before the UI delegate is installed; as a UIResource it is treated
         * by look-and-feel code as a default it may replace.
         */
        public void updateUI() {
            setRenderer(renderer);
            super.updateUI();
        }

        private static class UIListCellRenderer extends DefaultListCellRenderer implements UIResource {

        }
    }

    /**
     * The private constructor limits creation to createTestFrame; closing the frame exits the
     * whole JVM.
     */
    public static class TestFrame extends JFrame {
        private TestFrame() {
            super("TEST FRAME");
            setLocation(200, 200);
            setSize(300, 300);
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });
        }

        public void addComponent(Component component) {
            getContentPane().add(component);
        }
    }

    public static class DecimalDocument extends PlainDocument {
        /**
         * A rejected insert beeps and inserts nothing, and a null string is ignored; accepted text
         * is at most one leading minus sign, digits and one decimal point in the whole document.
         */
        public void insertString(int offs, String s, AttributeSet a) throws BadLocationException {
            if (s == null) {
                return;
            } else {
                // Nothing may be inserted in front of an existing minus sign, e.g. typing at
                // offset 0 of "-5" is refused.
                if (offs == 0 && s.length() > 0 && getLength() > 0 && getText(0, 1).charAt(0) == '-') {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                char[] input = s.toCharArray();
                int decNum = 0;
                int maxDecs = 1;
                for (int i = 0; i < input.length; i++) {
                    // A minus sign is allowed only as the first character of text inserted at
                    // offset 0; e.g. "-12" into an empty field passes, "5-" is refused.
                    if (offs > 0 && input[i] == '-') {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    } else if (i != 0 || input[i] != '-') {
                        if (!Character.isDigit(input[i]) && input[i] != '.') {
                            Toolkit.getDefaultToolkit().beep();
                            return;
                        } else if (input[i] == '.') {
                            // Counts points in the inserted text; e.g. "1.2.3" is refused on the
                            // second point.
                            decNum++;
                            if (decNum > maxDecs) {
                                Toolkit.getDefaultToolkit().beep();
                                return;
                            }
                        }
                        input[i] = Character.toUpperCase(input[i]);
                    } else {
                        input[i] = Character.toUpperCase(input[i]);
                    }
                }
                int len = getLength();
                if (len > 0) {
                    // Decimal points already in the document count together with the inserted ones
                    String text = getText(0, len);
                    char[] existing = text.toCharArray();
                    for (int i = 0; i < existing.length; i++) {
                        if (existing[i] == '.') {
                            decNum++;
                        }
                    }
                    if (decNum > maxDecs) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                }
                // Reached only when every check passed; e.g. "5" into "3.1" gives one point in
                // total and is accepted, while "." into "3.1" gives two and is refused.
                super.insertString(offs, new String(input), a);
            }
        }
    }

    public static class IntegerDocument extends PlainDocument {
        /**
         * Accepts only text made entirely of digits, so minus signs and points are refused; one
         * bad character rejects the whole insert with a beep.
         */
        public void insertString(int offs, String s, AttributeSet a) throws BadLocationException {
            if (s == null) {
                return;
            } else {
                char[] input = s.toCharArray();
                for (int i = 0; i < input.length; i++) {
                    if (!Character.isDigit(input[i])) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    } else {
                        input[i] = Character.toUpperCase(input[i]);
                    }
                }
                super.insertString(offs, new String(input), a);
            }
        }
    }
}
