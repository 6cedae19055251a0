/*
 * Builds Swing widgets with a shared setup and offers small helpers for placing, sizing and
 * finding them. The label, field, combo box and button creators give each widget its preferred
 * size at once with setSize, so it can be placed with setLocation in a container that has no
 * layout manager; placeLabeledPair lays out a label and its field that way. Short overloads pass
 * null, 0 or -1 down to the longest overload, which treats those values as not set. The nested
 * documents filter typed or pasted text, the indented menu classes wrap their icons in
 * IndentedIcon, and the two file choosers are made on first use and then returned to every caller.
 */
package com.sysalor.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionListener;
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
import javax.swing.TransferHandler;
import javax.swing.plaf.UIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Only static members are used; the private constructor keeps the class from being instantiated.
 */
public final class ComponentFactory {

    /**
     * Pixel offset an IndentedIcon uses when no indent is given.
     */
    public static final int DEFAULT_INDENT = 4;

    //
    // private
    //
    private static JFileChooser fileChooser;
    /**
     * Each chooser is built on its first request and kept for the life of the class, so its
     * directory and selection carry over from one caller to the next.
     */
    private static JFileChooser directoryChooser;

    //
    // private
    //
    private ComponentFactory() {
    }

    public static TestFrame createTestFrame() {
        return new TestFrame();
    }

    public static Document createDecimalDocument() {
        return new DecimalDocument();
    }

    public static JLabel createLabel( String text ) {
        return createSizedLabel( text, 0 );
    }

    /**
     * The height always comes from the font's line height, not from the text. A positive width
     * fixes size, preferred size and minimum size to width by that height, e.g. 120 with a
     * 16-pixel line gives 120x16. A width of 0 or less keeps the plain preferred size.
     */
    public static JLabel createSizedLabel( String text, int width ) {
        JLabel label = new JLabel( text );
        int height = label.getFontMetrics( label.getFont() ).getHeight();
        label.setSize( label.getPreferredSize() );
        if ( width > 0 ) {
            Dimension size = new Dimension( width, height );
            label.setSize( size );
            label.setPreferredSize( size );
            label.setMinimumSize( size );
        }
        return label;
    }

    public static JLabel createBoldLabel( String text ) {
        return createBoldLabel( text, 0 );
    }

    public static JLabel createBoldLabel( String text, int width ) {
        JLabel label = createSizedLabel( text, width );
        makeBold( label );
        return label;
    }

    public static JTextField createTextField( int columns, boolean decimal ) {
        return createTextField( columns, null, decimal, null );
    }

    public static JTextField createTextField( int columns, String text, boolean decimal ) {
        return createTextField( columns, text, decimal, null );
    }

    /**
     * Cut and copy do nothing: copy() is emptied and the replacement TransferHandler exports
     * nothing to the clipboard. canImport and importData hand off to the field's original handler,
     * so pasting still works; with no original handler, nothing can be imported.
     */
    public static JTextField createNoCopyTextField( int columns, String text, boolean decimal ) {
        // copying to the clipboard is disabled
        JTextField field = new JTextField( text, columns ) {
            public void copy() {
            }
        };
        // Read before it is replaced, so imports can still be passed on to it.
        final TransferHandler handler = field.getTransferHandler();
        field.setTransferHandler( new TransferHandler() {
            public void exportToClipboard( JComponent comp, Clipboard clip, int action ) {
            }

            public boolean canImport( TransferSupport support ) {
                return handler != null && handler.canImport( support );
            }

            public boolean importData( TransferSupport support ) {
                return handler != null && handler.importData( support );
            }
        } );
        // Replacing the document drops the text the constructor set, so the text is set again; the
        // DecimalDocument filter then rejects text that is not a decimal number and leaves the
        // field empty.
        if ( decimal ) {
            field.setDocument( createDecimalDocument() );
            field.setText( text );
        }
        field.setSize( field.getPreferredSize() );
        return field;
    }

    /**
     * With decimal set, the DecimalDocument is in place before the starting text is inserted, so
     * that text is filtered too. A null keyListener adds none.
     */
    public static JTextField createTextField( int columns, String text, boolean decimal, KeyListener keyListener ) {
        JTextField field = null;
        if ( decimal ) {
            field = new JTextField( new DecimalDocument(), text, columns );
        } else {
            field = new JTextField( text, columns );
        }
        field.setSize( field.getPreferredSize() );
        if ( keyListener != null ) {
            field.addKeyListener( keyListener );
        }
        return field;
    }

    public static JPasswordField createPasswordField( int columns, boolean decimal ) {
        return createPasswordField( columns, null, decimal );
    }

    /**
     * Masked counterpart of createTextField; decimal gives the field a DecimalDocument, so only a
     * signed decimal number can be typed.
     */
    public static JPasswordField createPasswordField( int columns, String text, boolean decimal ) {
        JPasswordField field = null;
        if ( decimal ) {
            field = new JPasswordField( new DecimalDocument(), text, columns );
        } else {
            field = new JPasswordField( text, columns );
        }
        field.setSize( field.getPreferredSize() );
        return field;
    }

    public static JComboBox createComboBox() {
        return createComboBox( null, true );
    }

    public static JComboBox createComboBox( String[] items ) {
        return createComboBox( items, true );
    }

    /**
     * Both branches subclass RendererComboBox so that isFocusTraversable answers with the
     * focusTraversable argument; a null items array gives an empty box.
     */
    public static JComboBox createComboBox( String[] items, boolean focusTraversable ) {
        JComboBox box;
        if ( items == null ) {
            box = new RendererComboBox() {
                private final boolean traversable = focusTraversable;

                public boolean isFocusTraversable() {
                    return traversable;
                }
            };
        } else {
            box = new RendererComboBox( items ) {
                private final boolean traversable = focusTraversable;

                public boolean isFocusTraversable() {
                    return traversable;
                }
            };
        }
        box.setSize( box.getPreferredSize() );
        return box;
    }

    public static JCheckBox createCheckBox( String text ) {
        return createCheckBox( text, false, null );
    }

    public static JCheckBox createCheckBox( String text, boolean selected ) {
        return createCheckBox( text, selected, null );
    }

    /**
     * setFocusPainted(false) hides the focus rectangle around the text; a null listener adds none.
     */
    public static JCheckBox createCheckBox( String text, boolean selected, ActionListener listener ) {
        JCheckBox button = new JCheckBox( text, selected );
        button.setSize( button.getPreferredSize() );
        if ( listener != null ) {
            button.addActionListener( listener );
        }
        button.setFocusPainted( false );
        return button;
    }

    public static JRadioButton createRadioButton( String pLabel ) {
        return createRadioButton( pLabel, null );
    }

    public static JRadioButton createRadioButton( String pLabel, ActionListener pListener ) {
        JRadioButton radioButton = new JRadioButton( pLabel );
        radioButton.setSize( radioButton.getPreferredSize() );
        if ( pListener != null ) {
            radioButton.addActionListener( pListener );
        }
        radioButton.setFocusPainted( false );
        return radioButton;
    }

    public static JButton createButton( String text ) {
        return createButton( text, (ActionListener)null );
    }

    /**
     * setDefaultCapable(false) keeps the button from becoming the root pane's default button. Only
     * the current size loses 6 pixels of height, e.g. a preferred 80x26 becomes 80x20. The
     * preferred size stays as it was, so a layout manager that sizes by preference gives the full
     * height back.
     */
    public static JButton createButton( String text, ActionListener listener ) {
        JButton button = new JButton( text );
        button.setSize( button.getPreferredSize() );
        button.setDefaultCapable( false );
        button.setSize( button.getWidth(), button.getHeight() - 6 );
        button.setFocusPainted( false );
        if ( listener != null ) {
            button.addActionListener( listener );
        }
        return button;
    }

    public static JButton createFlatButton( String pLabel ) {
        return createFlatButton( pLabel, null );
    }

    /**
     * The border shows only while the pointer is over the button, and both entering and leaving
     * clear the selected state.
     */
    public static JButton createFlatButton( String pLabel, ActionListener pListener ) {
        final JButton button = createButton( pLabel, pListener );
        button.setBorderPainted( false );
        button.addMouseListener( new MouseAdapter() {

            private final JButton target = button;

            public void mouseEntered( MouseEvent evt ) {
                target.setBorderPainted( true );
                target.setSelected( false );
            }

            public void mouseExited( MouseEvent evt ) {
                target.setBorderPainted( false );
                target.setSelected( false );
            }
        } );
        return button;
    }

    public static JToggleButton createToggleButton( String text ) {
        return createToggleButton( text,  null );
    }

    /**
     * Sized like createButton, 6 pixels shorter than its preferred height.
     */
    public static JToggleButton createToggleButton( String text, ActionListener listener ) {
        JToggleButton button = new JToggleButton( text );
        button.setSize( button.getPreferredSize() );
        button.setSize( button.getWidth(), button.getHeight() - 6 );
        button.setFocusPainted( false );
        if ( listener != null ) {
            button.addActionListener( listener );
        }
        return button;
    }

    /**
     * Bold glyphs are wider, so the component is resized to its new preferred size.
     */
    public static void makeBold( JComponent component ) {
        component.setFont( component.getFont().deriveFont( Font.BOLD ) );
        component.setSize( component.getPreferredSize() );
    }

    /**
     * Plain information dialog; with a null parent JOptionPane centers it on the screen.
     */
    public static void showMessage( String message, Component parent ) {
        JOptionPane.showMessageDialog( parent, message );
    }

    /**
     * Beeps, then blocks in a modal error dialog titled Critical Error until the user closes it.
     */
    public static void showError( String message, Component parent ) {
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(parent, message, "Critical Error", JOptionPane.ERROR_MESSAGE );
    }

    /**
     * The same border-on-hover effect as createFlatButton, but the selected state is left alone;
     * it works on buttons made elsewhere.
     */
    public static void hideBorderOnHover( JButton button ) {
        final JButton target = button;
        target.setBorderPainted( false );
        target.addMouseListener( new MouseAdapter() {
            private final JButton hoverButton = target;

            public void mouseEntered( MouseEvent evt ) {
                hoverButton.setBorderPainted( true );
            }

            public void mouseExited( MouseEvent evt ) {
                hoverButton.setBorderPainted( false );
            }
        } );
    }

    /**
     * Takes 80 percent of each screen dimension, truncated, e.g. 1920x1080 gives 1536x864. A
     * dimension that comes out at 0 or less falls back to 780 wide or 550 high.
     */
    public static void sizeWindowToScreenFraction( Window window ) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        float dim = 0.80f;
        int width = (int)(screenSize.width * dim);
        int height = (int)(screenSize.height * dim);

        if ( width <= 0 ) {
            width = 780;
        }

        if ( height <= 0 ) {
            height = 550;
        }

        window.setSize( width , height );
    }

    public static void disposeParentWindow( Component component ) {
        Component parent = component.getParent();
        do {
            parent = parent.getParent();
        } while ( parent != null && ! (parent instanceof Window) );
        if ( parent != null ) {
            ((Window)parent).dispose();
        }
    }

    public static JPopupMenu createPopupMenu() {
        return new JPopupMenu();
    }

    public static JMenu createMenu( String text ) {
        return createMenu( text, null, -1 );
    }

    public static JMenu createMenu( String text, String mnemonic ) {
        return createMenu( text, mnemonic, -1 );
    }

    /**
     * The mnemonic is used only when it is exactly one character, so "F" sets it and "File" is
     * ignored. The indent of -1 that the shorter overloads pass leaves icons unwrapped.
     */
    public static JMenu createMenu( String text, String mnemonic, int indent ) {
        JMenu menu = new IndentedMenu( text, indent );
        if ( (mnemonic != null) && (mnemonic.length() == 1) ) {
            menu.setMnemonic( mnemonic.charAt( 0) );
        }
        return menu;
    }

    /**
     * Returns number spaces, e.g. 3 gives "   "; zero or a negative number gives an empty string.
     */
    public static String repeatSpace( int number ) {
        String space = " ";
        StringBuffer buffer = new StringBuffer();
        for ( int index= 0; index< number; index++ ) {
            buffer.append( space );
        }
        return buffer.toString();
    }

    public static JMenuItem createMenuItem( String text ) {
        return createMenuItem( text, null, null, null, -1 );
    }

    public static JMenuItem createMenuItem( String text, ActionListener listener ) {
        return createMenuItem( text, null, null, listener, -1 );
    }

    public static JMenuItem createMenuItem( String text, String mnemonic, ActionListener listener ) {
        return createMenuItem( text, mnemonic, null, listener, -1 );
    }

    public static JMenuItem createMenuItem( String text, String mnemonic, String accelerator, ActionListener listener ) {
        return createMenuItem( text, mnemonic, accelerator, listener, -1 );
    }

    /**
     * KeyStroke.getKeyStroke parses the accelerator text, e.g. "control S"; text that does not
     * parse yields null, and then there is no accelerator. The mnemonic follows the one-character
     * rule of createMenu, and the item's text sits to the right of any icon.
     */
    public static JMenuItem createMenuItem( String text, String mnemonic, String accelerator, ActionListener listener, int indent ) {
        JMenuItem item = new IndentedMenuItem( text, indent );
        if ((mnemonic != null) && (mnemonic.length() == 1)) {
            item.setMnemonic(mnemonic.charAt(0));
        }
        if ( accelerator != null ) {
            item.setAccelerator(KeyStroke.getKeyStroke(accelerator));
        }
        if ( listener != null ) {
            item.addActionListener(listener);
        }
        item.setHorizontalTextPosition( SwingConstants.RIGHT );
        return item;
    }

    /**
     * setIcon wraps a non-null icon in an IndentedIcon when indent is 0 or more; a negative indent
     * stores icons unchanged. The constructor always replaces the field's starting value of 4.
     */
    private static class IndentedMenuItem extends JMenuItem {

        int indent = 4;

        IndentedMenuItem( String pLabel, int pIndent ) {
            super( pLabel );
            indent = pIndent;
        }

        public void setIcon( Icon icon ) {
            Icon indentedIcon = icon;
            if ( indent >= 0 && icon != null ) {
                 indentedIcon = new IndentedIcon( icon, indent );
            }

            super.setIcon(indentedIcon);
        }

        public void setDisabledIcon( Icon icon ) {
            Icon indentedIcon = icon;
            if ( indent >= 0 ) {
                 indentedIcon = new IndentedIcon( icon, indent );
            }

            super.setDisabledIcon( indentedIcon );
        }

        protected void paintComponent( Graphics g ) {
            super.paintComponent(g);
        }

    }

    /**
     * Public menu counterpart of IndentedMenuItem; the one-argument constructor uses an indent of
     * 4, and a negative indent leaves icons unwrapped.
     */
    public static class IndentedMenu extends JMenu {

        int indent = 4;

        public IndentedMenu( String text ) {
            this( text, 4 );
        }

        public IndentedMenu( String text, int indent ) {
            super( text );
            this.indent = indent;
        }

        public void setIcon( Icon icon ) {
            Icon indentedIcon = icon;
            if ( indent >= 0 ) {
                indentedIcon = new IndentedIcon( icon, indent );
            }
            super.setIcon(indentedIcon);
        }

        protected void paintComponent( Graphics g ) {
            super.paintComponent( g );
        }
    }

    /**
     * Only calls the inherited painting; every check box item that createCheckBoxMenuItem returns
     * is of this class.
     */
    private static class PaintingCheckBoxMenuItem extends JCheckBoxMenuItem {

        PaintingCheckBoxMenuItem( String text ) {
            super( text );
        }

        protected void paintComponent( Graphics g ) {
            super.paintComponent(g);
        }

    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem( String text ) {
        return createCheckBoxMenuItem( text, (ActionListener)null );
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem( String text, ActionListener listener ) {
        return createCheckBoxMenuItem( text, null, null, listener );
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem( String text, String mnemonic, ActionListener listener ) {
        return createCheckBoxMenuItem( text, mnemonic, null, listener );
    }

    /**
     * Mnemonic and accelerator follow the same rules as in createMenuItem; check box items get no
     * icon indent.
     */
    public static JCheckBoxMenuItem createCheckBoxMenuItem( String text, String mnemonic, String accelerator, ActionListener listener ) {
        JCheckBoxMenuItem checkBoxMI = new PaintingCheckBoxMenuItem( text );
        if ( (mnemonic != null) && (mnemonic.length() == 1) ) {
            checkBoxMI.setMnemonic( mnemonic.charAt( 0) );
        }
        if ( accelerator != null ) {
            checkBoxMI.setAccelerator( KeyStroke.getKeyStroke( accelerator ) );
        }
        if ( listener != null ) {
            checkBoxMI.addActionListener( listener );
        }
        checkBoxMI.setFocusPainted( false );
        return checkBoxMI;
    }

    public static Window getParentWindow( Component component ) {
        Component parent = component.getParent();
        if ( parent == null ) {
            return null;
        }
        do {
            parent = parent.getParent();
        } while ( parent != null && !(parent instanceof Window) );
        return (Window)parent;
    }

    /**
     * On first use the chooser starts in the working directory (user.dir) and accepts files only.
     * A non-null title becomes the current directory through new File(title), and filters added by
     * an earlier caller are removed before the chooser is returned.
     */
    public static JFileChooser getFileChooser( String title ) {
        if ( fileChooser == null ) {
            fileChooser = new JFileChooser( System.getProperty("user.dir") );
            fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
        }
        if ( title != null ) {
            fileChooser.setCurrentDirectory( new File( title ) );
        }
        fileChooser.resetChoosableFileFilters();
        return fileChooser;
    }

    /**
     * Directory-only counterpart of getFileChooser with the same handling of title; its filter
     * list is not reset.
     */
    public static JFileChooser getDirectoryChooser( String title ) {
        if ( directoryChooser == null ) {
            directoryChooser = new JFileChooser( System.getProperty("user.dir") );
            directoryChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        }
        if ( title != null ) {
            directoryChooser.setCurrentDirectory( new File( title ) );
        }
        return directoryChooser;
    }

    public static void addLabeled( String pLabel, int x, int y, JComponent component, Container parent, int gap ) {
        placeLabeledPair( createBoldLabel( pLabel ), x, y, component, parent, gap );
    }

    public static void addPlainLabeled( String pLabel, int x, int y, JComponent component, Container parent, int gap ) {
        placeLabeledPair( createLabel( pLabel ), x, y, component, parent, gap );
    }

    /**
     * x is the boundary between the pair: the label's right edge sits at x and the component
     * starts gap pixels after it, e.g. a 50-pixel label with x 100 and gap 5 goes at 50 and the
     * component at 105. The locations hold only when parent has no layout manager, and both
     * widgets need a size already set.
     */
    private static void placeLabeledPair( JLabel label, int x, int y, JComponent component, Container parent, int gap ) {
        Dimension d = label.getPreferredSize();
        label.setLocation( x-d.width, y );
        parent.add( label );
        component.setLocation( x+gap, y );
        parent.add( component );
    }

    /**
     * Uses the window's current size, so size the window first; e.g. an 800x600 window on a
     * 1920x1080 screen goes to 560,240, and a window larger than the screen gets a negative
     * coordinate.
     */
    public static void centerWindow( Window window  ) {
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowDim = window.getSize();
        window.setLocation( (screenDim.width-windowDim.width)/2, (screenDim.height-windowDim.height)/2 );
    }

    /**
     * Finds the scroll pane only when the component is the viewport's view, that is, its parent is
     * a JViewport inside a JScrollPane; any other nesting gives null.
     */
    public static JScrollPane getScrollPane( Component component ) {
        Container parent = component.getParent();
        if ( parent instanceof JViewport ) {
            parent = parent.getParent();
            if ( parent instanceof JScrollPane ) {
                return (JScrollPane)parent;
            }
        }
        return null;
    }

    /**
     * A 300x300 frame at 200,200 that only createTestFrame can make; closing it ends the whole JVM
     * with status 0.
     */
    public static class TestFrame extends JFrame {

        private TestFrame() {
            super("TEST FRAME");
            setLocation(200,200);
            setSize(300,300);
            addWindowListener(new WindowAdapter(){
                public void windowClosing( WindowEvent event ) {
                    System.exit( 0 );
                }
            });
        }

        public void addContent( Component component ) {
            getContentPane().add( component );
        }
    }

    /**
     * An insert is all or nothing: one character that Character.isDigit rejects beeps and drops
     * the whole string, e.g. pasting "12a" inserts nothing. A null string inserts nothing.
     */
    public static class DigitDocument extends PlainDocument {

        public DigitDocument() {
        }

        public void insertString( int offset, String str, AttributeSet attributeSet ) throws BadLocationException {
            if ( str == null ) {
                return;
            } else {
                char[] chars = str.toCharArray();
                for ( int index= 0; index< chars.length; index++ ) {
                    if ( Character.isDigit(chars[index]) ) {
                        chars[index] = Character.toUpperCase(chars[index]);
                    } else {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                }
                super.insertString(offset, new String(chars), attributeSet );
            }
        }
    }


    public static class DecimalDocument extends PlainDocument {

        public DecimalDocument() {
        }

        /**
         * Any rejected character beeps and drops the entire string. For example, "-5" into an
         * empty field is accepted, "-" at offset 1 is refused, and "7" at offset 0 in front of
         * "-5" is refused by the first check.
         */
        public void insertString( int offset, String str, AttributeSet attributeSet ) throws BadLocationException {
            if ( str == null ) {
                return;
            } else {
                char[] chars = str.toCharArray();
                int dotCount = 0;
                int dotLimit = 1;
                // Nothing may be inserted in front of an existing leading minus sign.
                if ( offset == 0 && chars.length > 0 && getLength() > 0 && getText( 0, 1 ).charAt( 0 ) == '-' ) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                for ( int index= 0; index< chars.length; index++ ) {
                    // A minus is allowed only when inserting at offset 0, and there only as the
                    // first character of the new text; anywhere else it fails the digit-or-dot
                    // test.
                    if ( offset > 0 && chars[index] == '-' ) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                    if ( index == 0 && chars[index] == '-' ) {
                        chars[index] = Character.toUpperCase(chars[index]);
                    } else {
                        if ( ! (Character.isDigit(chars[index]) || chars[index] == '.' ) ) {
                            Toolkit.getDefaultToolkit().beep();
                            return;
                        }
                        if ( chars[index] == '.' && ++dotCount > dotLimit ) {
                            Toolkit.getDefaultToolkit().beep();
                            return;
                        }
                        chars[index] = Character.toUpperCase(chars[index]);
                    }
                }
                // Dots already in the document add to those in the new text, so with "12.5"
                // present, inserting "." brings the count to 2, over dotLimit 1, and is refused.
                int len = getLength();
                if ( len > 0 ) { // check for previous dots
                    char[] existingChars = getText(0,len).toCharArray();
                    for ( int index= 0; index< existingChars.length; index++ ) {
                        if ( existingChars[index] == '.' ) {
                            dotCount++;
                        }
                    }
                    if ( dotCount > dotLimit ) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                }
                super.insertString(offset, new String(chars), attributeSet );
            }
        }
    }

    /**
     * paintIcon casts the component to JMenuItem, so the icon can be used only on menu items. When
     * the item is neither armed nor selected, it first fills a 22x30 gray block starting 2 pixels
     * left of the indent. It then draws the wrapped icon at x equal to indent, whatever x is
     * passed in; e.g. indent 4 fills x 2 to 23 and draws at 4. The reported width and height are
     * the wrapped icon's, without the indent.
     */
    public static class IndentedIcon implements Icon {
        Icon icon = null;
        int indent = DEFAULT_INDENT;

        public IndentedIcon( Icon icon ) {
            this( icon, DEFAULT_INDENT );
        }

        public IndentedIcon( Icon icon, int indent ) {
            this.icon = icon;
            this.indent = indent;
        }

        public void paintIcon( Component c, Graphics g, int x, int y ) {
            JMenuItem menuItem = (JMenuItem)c;
            ButtonModel model = menuItem.getModel();
            boolean armed = model.isArmed();
            if ( !armed && !model.isSelected() ) {
                final Color baseColor = g.getColor();
                g.setColor( Color.gray );
                g.fillRect( indent-2, 0, 22, 30 );
                g.setColor( baseColor );
            }
            icon.paintIcon( c, g, indent, y );
        }

        public int getIconWidth() {
            return icon.getIconWidth();
        }

        public int getIconHeight() {
            return icon.getIconHeight();
        }

    }

    /**
     * All instances share one static renderer. The JComboBox constructor calls updateUI, which
     * sets that renderer before the look and feel installs; because the renderer is marked
     * UIResource, a look and feel that replaces UIResource renderers may swap in its own.
     */
    public static class RendererComboBox extends JComboBox {

        private static UiResourceCellRenderer renderer = new UiResourceCellRenderer();

        private static class UiResourceCellRenderer extends DefaultListCellRenderer implements UIResource {
        }

        RendererComboBox() {
            super();
        }

        RendererComboBox( String[] items ) {
            super( items );
        }

        public void updateUI() {
            setRenderer(renderer);
            super.updateUI();
        }

    }

}
