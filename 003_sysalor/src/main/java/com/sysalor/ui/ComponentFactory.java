/*
 * Static factory and helper methods that build Swing components with preset sizes, focus settings
 * and optional listeners, plus small window utilities. Create methods call setSize with the
 * preferred size, sometimes trimmed, so components work with absolute placement such as
 * placeLabelAndComponent uses, which only sets locations. Shorter overloads pass null, false or -1
 * on to a fuller method. Two file choosers are created lazily and shared by every caller. Nested
 * classes supply indented menu icons, input-filtering documents for digit and decimal fields, a
 * combo box with one shared renderer and a test frame that exits on close.
 */
package com.sysalor.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;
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
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public final class ComponentFactory {
   /**
    * Same value as the literal default indent in the one-argument constructors of IndentedMenu and
    * IndentedIcon; those constructors don't read this constant, so changing it doesn't change
    * them.
    */
   public static final int DEFAULT_INDENT = 4;
   /**
    * Created on the first getFileChooser call and then reused by every caller, so its current
    * directory carries over from one use to the next.
    */
   private static JFileChooser fileChooser = null;
   /**
    * Same lazy, shared pattern as fileChooser, but set to directories only by getDirectoryChooser.
    */
   private static JFileChooser directoryChooser = null;

   private ComponentFactory() {
   }

   /**
    * Disposes the nearest enclosing Window. The component must already have a parent, since
    * getParent is called on it without a check. The loop advances before it tests, so the first
    * candidate examined is the grandparent, not the direct parent; if the walk reaches the top
    * with no Window, nothing is disposed.
    */
   public static void disposeWindow(Component component) {
      Component container = component.getParent();

      while((container = container.getParent()) != null && !(container instanceof Window)) {
      }

      if (container!=null) {
         ((Window)container).dispose();
      }
   }

   public static void addBoldLabeledComponent(String label, int x, int y, JComponent component, Container components, int gapFromLabel) {
      placeLabelAndComponent(createBoldLabel(label), x, y, component, components, gapFromLabel);
   }

   public static void addLabeledComponent(String label, int x, int y, JComponent component, Container components, int gapFromLabel) {
      placeLabelAndComponent(createLabel(label), x, y, component, components, gapFromLabel);
   }

   /**
    * Right-aligns the label so that it ends at x and places the component gapFromLabel pixels
    * after x, both on row y. For x = 120, a label 50 wide and a gap of 5, the label sits at 70 and
    * the component at 125. Only locations are set, so both must already be sized, as the create
    * methods here do.
    */
   private static void  placeLabelAndComponent(JLabel jlabel, int x, int y, JComponent component, Container components, int gapFromLabel) {
      jlabel.setLocation(x - jlabel.getPreferredSize().width, y);
      components.add(jlabel);
      component.setLocation(x + gapFromLabel, y);
      components.add(component);
   }

   /**
    * Centers using the window's current size, so call it after sizing. A 1920×1080 screen and an
    * 800×600 window give (560, 240); a window larger than the screen gets negative coordinates.
    */
   public static void centerWindow(Window window) {
      Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameDim = window.getSize();
      int x = (dim.width - frameDim.width)/2;
      int y = (dim.height - frameDim.height)/2;
      window.setLocation(x, y);
   }

   /**
    * A null path keeps whatever directory the shared chooser was last left in; a non-null path is
    * applied on every call.
    */
   public static JFileChooser getDirectoryChooser(String path) {
      if (directoryChooser==null) {
         directoryChooser =  new JFileChooser(System.getProperty("user.dir"));
         directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      }

      if (path != null) {
         directoryChooser.setCurrentDirectory(new File(path));
      }

      return directoryChooser;
   }

   /**
    * Returns a fresh DecimalDocument on each call; createTextField installs one per decimal field.
    */
   public static Document createDecimalDocument() {
      return new DecimalDocument();
   }

   /**
    * Builds a string of num blanks, so 3 gives three spaces; zero or a negative count yields an
    * empty string.
    */
   public static String createSpaces(int num) {
      String tempString = " ";
      StringBuffer finalString = new StringBuffer();

      for(int i = 0; i < num; ++i) {
         finalString.append(tempString);
      }

      return finalString.toString();
   }

   /**
    * Returns null at once when there is no parent. As in disposeWindow, the search starts at the
    * grandparent, and null is returned when no ancestor is a Window.
    */
   public static Window getParentWindow(Component component) {
      Component parent = component.getParent();
      if (parent==null) return null;

      while((parent = parent.getParent()) != null && !(parent instanceof Window)) {
      }

      return (Window)parent;
   }

   public static JFileChooser getFileChooser(String path) {
      if (fileChooser==null) {
         fileChooser =  new JFileChooser(System.getProperty("user.dir"));
         fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      }

      if (path != null) {
         fileChooser.setCurrentDirectory(new File(path));
      }
      // Filters are reset on every call, so file filters added to the shared chooser by an earlier
      // caller don't carry over into the next dialog.
      fileChooser.resetChoosableFileFilters();

      return fileChooser;
   }

   public static TestFrame createTestFrame() {
      return new TestFrame();
   }

   public static JLabel createBoldLabel(String text) {
      return createBoldLabelWithWidth(text, 0);
   }

   /**
    * Bolding runs after any fixed width is applied. boldComponent then resizes to the preferred
    * size, which for a fixed width stays width × font height, and with width 0 grows to the wider
    * bold text.
    */
   public static JLabel createBoldLabelWithWidth(String text, int width) {
      JLabel resultComponent = createLabelWithWidth(text, width);
      boldComponent(resultComponent);
      return resultComponent;
   }

   public static JButton createButton(String label) {
      return createButtonWithListener(label, (ActionListener)null);
   }

   /**
    * The height is trimmed by 6 pixels from the preferred height, so a preferred 80×26 button
    * becomes 80×20 while the width stays the same. setDefaultCapable(false) stops the button from
    * becoming a root pane's default button.
    */
   public static JButton createButtonWithListener(String label, ActionListener listener) {
      JButton resultComponent = new JButton(label);
      resultComponent.setSize(resultComponent.getPreferredSize());
      resultComponent.setDefaultCapable(false);
      resultComponent.setSize(resultComponent.getWidth(), resultComponent.getHeight() - 6);
      resultComponent.setFocusPainted(false);
      if (listener != null) {
         resultComponent.addActionListener(listener);
      }

      return resultComponent;
   }

   public static JCheckBox createCheckBox(String text) {
      return createCheckBoxWithListener(text, false, (ActionListener)null);
   }

   public static JCheckBox createCheckBoxWithState(String label, boolean state) {
      return createCheckBoxWithListener(label, state, (ActionListener)null);
   }

   /**
    * Sized to its preferred size right after construction; the listener is optional and focus
    * painting is turned off.
    */
   public static JCheckBox createCheckBoxWithListener(String text, boolean state, ActionListener listener) {
      JCheckBox resultComponent = new JCheckBox(text, state);
      resultComponent.setSize(resultComponent.getPreferredSize());
      if (listener != null) {
         resultComponent.addActionListener(listener);
      }

      resultComponent.setFocusPainted(false);

      return resultComponent;
   }

   public static JCheckBoxMenuItem createCheckBoxMenuItem(String text) {
      return createCheckBoxMenuItemWithListener(text, (ActionListener)null);
   }

   public static JCheckBoxMenuItem createCheckBoxMenuItemWithListener(String text, ActionListener listener) {
      return createCheckBoxMenuItemWithAccelerator(text, (String)null, (String)null, listener);
   }

   public static JCheckBoxMenuItem createCheckBoxMenuItemWithMnemonic(String text, String mnemonic, ActionListener listener) {
      return createCheckBoxMenuItemWithAccelerator(text, mnemonic, (String)null, listener);
   }

   /**
    * The mnemonic is applied only when the string holds exactly one character; longer or empty
    * strings are ignored without error. The accelerator string is parsed with
    * KeyStroke.getKeyStroke, e.g. "control S"; a string it can't parse yields null, which leaves
    * the item with no accelerator.
    */
   public static JCheckBoxMenuItem createCheckBoxMenuItemWithAccelerator(String text, String mnemonic, String accelerator, ActionListener listener) {
      JCheckBoxMenuItem resultComponent = new ComponentFactory.PaintedCheckBoxMenuItem(text);
      if (mnemonic != null && mnemonic.length() == 1) {
         resultComponent.setMnemonic(mnemonic.charAt(0));
      }

      if (accelerator != null) {
         resultComponent.setAccelerator(KeyStroke.getKeyStroke(accelerator));
      }

      if (listener != null) {
         resultComponent.addActionListener(listener);
      }

      resultComponent.setFocusPainted(false);

      return resultComponent;
   }

   public static JComboBox createComboBox() {
      return createComboBoxWithFocus((String[])null, true);
   }

   public static JComboBox createComboBoxWithItems(String[] items) {
      return createComboBoxWithFocus(items, true);
   }

   /**
    * The two anonymous subclasses differ only in the constructor they call. Both answer
    * isFocusTraversable with the captured focus flag. Null items give an empty box.
    */
   public static JComboBox createComboBoxWithFocus(String[] items, final boolean focus) {
      JComboBox resultComponent;
      if (items != null) {
         resultComponent = new ComponentFactory.StyledComboBox(items) {
            public boolean isFocusTraversable() {
               return focus;
            }
         };
      } else {
         resultComponent = new ComponentFactory.StyledComboBox() {
            public boolean isFocusTraversable() {
               return focus;
            }
         };
      }

      resultComponent.setSize(resultComponent.getPreferredSize());

      return resultComponent;
   }

   public static JLabel createLabel(String text) {
      return createLabelWithWidth(text, 0);
   }

   /**
    * The height comes from the font's line height and is read before any resizing. With width > 0
    * the label's size, preferred size and minimum size are all fixed at width × that height, e.g.
    * width 120 with a 16-pixel line gives 120×16. With width 0 or less the label keeps its
    * preferred size.
    */
   public static JLabel createLabelWithWidth(String text, int width) {
      JLabel resultComponent = new JLabel(text);
      int height = resultComponent.getFontMetrics(resultComponent.getFont()).getHeight();
      resultComponent.setSize(resultComponent.getPreferredSize());
      if (width > 0) {
         Dimension resultSize = new Dimension(width, height);
         resultComponent.setSize(resultSize);
         resultComponent.setPreferredSize(resultSize);
         resultComponent.setMinimumSize(resultSize);
      }

      return resultComponent;
   }

   public static JMenu createMenu(String text) {
      return createMenuWithIndent(text, (String)null, -1);
   }

   public static JMenu createMenuWithMnemonic(String text, String mnemonic) {
      return createMenuWithIndent(text, mnemonic, -1);
   }

   /**
    * An indent of -1, as the shorter overloads pass, leaves icons unwrapped. Zero or more wraps
    * every icon later set on the menu in an IndentedIcon.
    */
   public static JMenu createMenuWithIndent(String text, String mnemonic, int indent) {
      JMenu resultComponent = new ComponentFactory.IndentedMenu(text, indent);
      if (mnemonic != null && mnemonic.length() == 1) {
         resultComponent.setMnemonic(mnemonic.charAt(0));
      }

      return resultComponent;
   }

   public static JMenuItem createMenuItem(String text) {
      return createIndentedMenuItem(text, (String)null, (String)null, (ActionListener)null, -1);
   }

   public static JMenuItem createMenuItemWithListener(String text, ActionListener listener) {
      return createIndentedMenuItem(text, (String)null, (String)null, listener, -1);
   }

   public static JMenuItem createMenuItemWithMnemonicAndListener(String text, String mnemonic, ActionListener listener) {
      return createIndentedMenuItem(text, mnemonic, (String)null, listener, -1);
   }

   public static JMenuItem createMenuItemWithAccelerator(String text, String mnemonic, String accelerator, ActionListener listener) {
      return createIndentedMenuItem(text, mnemonic, accelerator, listener, -1);
   }

   /**
    * Follows the same mnemonic and accelerator rules as the check-box menu item. An indent of 0 or
    * more makes IndentedMenuItem wrap both its normal and its disabled icons.
    */
   public static JMenuItem createIndentedMenuItem(String text, String mnemonic, String accelerator, ActionListener listener, int indent) {
      JMenuItem resultComponent = new ComponentFactory.IndentedMenuItem(text, indent);
      if (mnemonic != null && mnemonic.length() == 1) {
         resultComponent.setMnemonic(mnemonic.charAt(0));
      }

      if (accelerator != null) {
         resultComponent.setAccelerator(KeyStroke.getKeyStroke(accelerator));
      }

      if (listener != null) {
         resultComponent.addActionListener(listener);
      }

      // Places the text to the right of the icon.
      resultComponent.setHorizontalTextPosition(SwingConstants.RIGHT);

      return resultComponent;
   }

   // Text field whose copy action does nothing
   public static JTextField createTextField(int width, String deflt, boolean decimal) {
      JTextField resultComponent;
      // For decimal fields the DecimalDocument is installed before setText, so the default text
      // goes through its filter; a default it refuses leaves the field empty, with a beep. The
      // non-decimal branch passes deflt to the constructor, where null gives an empty field.
      if (decimal) {
         if (deflt != null) {
            resultComponent = new JTextField(width) {
               public void copy() {
               }
            };
            resultComponent.setDocument(createDecimalDocument());
            resultComponent.setText(deflt);
         } else {
            resultComponent = new JTextField(width) {
               public void copy() {
               }
            };
            resultComponent.setDocument(createDecimalDocument());
         }
      } else {
         resultComponent = new JTextField(deflt, width) {
            public void copy() {
            }
         };
      }

      resultComponent.setSize(resultComponent.getPreferredSize());

      return resultComponent;
   }

   public static JPasswordField createPasswordField(int width, String deflt, boolean decimal) {
      Object construct = null;
      JPasswordField resultComponent;
      // With decimal set, the field is built on a new DecimalDocument. A default text is inserted
      // through that document as the constructor sets it, so the same filter applies; a null
      // default leaves the field empty.
      if (decimal) {
         if (deflt != null) {
            resultComponent = new JPasswordField(new DecimalDocument(), deflt, width);
         } else {
            resultComponent = new JPasswordField(new DecimalDocument(), deflt, width);
         }
      } else {
         if (deflt != null) {
            resultComponent = new JPasswordField(deflt, width);
         } else {
            resultComponent = new JPasswordField(deflt, width);
         }
      }

      resultComponent.setSize(resultComponent.getPreferredSize());

      return resultComponent;
   }

   public static JPasswordField createEmptyPasswordField(int width, boolean decimal) {
      return createPasswordField(width, (String)null, decimal);
   }

   public static JPopupMenu createPopupMenu() {
      return new JPopupMenu();
   }

   public static JRadioButton createRadioButton(String text) {
      return createRadioButtonWithListener(text, (ActionListener)null);
   }

   /**
    * Same pattern as the check box: preferred size, optional listener and no focus painting.
    */
   public static JRadioButton createRadioButtonWithListener(String text, ActionListener listener) {
      JRadioButton resultComponent = new JRadioButton(text);
      resultComponent.setSize(resultComponent.getPreferredSize());
      if (listener != null) {
         resultComponent.addActionListener(listener);
      }

      resultComponent.setFocusPainted(false);

      return resultComponent;
   }

   public static JTextField createTextFieldWithText(int width, String deflt, boolean decimal) {
      return createTextFieldWithKeyListener(width, deflt, decimal, (KeyListener)null);
   }

   /**
    * As in createPasswordField, the DecimalDocument goes to the constructor, so any default text
    * is filtered as it is inserted. The key listener, if given, is added after sizing and receives
    * key events on the field even when the document refuses the typed character.
    */
   public static JTextField createTextFieldWithKeyListener(int width, String deflt, boolean decimal, KeyListener listener) {
      Object construct = null;
      JTextField resultComponent;
      if (decimal) {
         if (deflt != null) {
            resultComponent = new JTextField(new DecimalDocument(), deflt, width);
         } else {
            resultComponent = new JTextField(new DecimalDocument(), deflt, width);
         }
      } else {
         if (deflt != null) {
            resultComponent = new JTextField(deflt, width);
         } else {
            resultComponent = new JTextField(deflt, width);
         }
      }

      resultComponent.setSize(resultComponent.getPreferredSize());
      if (listener != null) {
         resultComponent.addKeyListener(listener);
      }

      return resultComponent;
   }

   public static JTextField createEmptyTextField(int width, boolean decimal) {
      return createTextFieldWithKeyListener(width, (String)null, decimal, (KeyListener)null);
   }

   public static JToggleButton createToggleButton(String text) {
      return createToggleButtonWithListener(text, (ActionListener)null);
   }

   /**
    * Applies the same 6-pixel height trim as createButtonWithListener, e.g. a preferred height of
    * 26 becomes 20.
    */
   public static JToggleButton createToggleButtonWithListener(String text, ActionListener listener) {
      JToggleButton resultComponent = new JToggleButton(text);
      resultComponent.setSize(resultComponent.getPreferredSize());
      resultComponent.setSize(resultComponent.getWidth(), resultComponent.getHeight() - 6);
      resultComponent.setFocusPainted(false);
      if (listener != null) {
         resultComponent.addActionListener(listener);
      }

      return resultComponent;
   }

   public static JButton createHoverButton(String label) {
      return createHoverButtonWithListener(label, (ActionListener)null);
   }

   /**
    * Starts from a normal factory button with its border hidden. The mouse listener shows the
    * border only while the pointer is over the button and clears the selected state on both entry
    * and exit.
    */
   public static JButton createHoverButtonWithListener(String label, ActionListener listener) {
      final JButton result = createButtonWithListener(label, listener);
      result.setBorderPainted(false);
      result.addMouseListener(new MouseAdapter() {
         public void mouseEntered(MouseEvent e) {
            result.setBorderPainted(true);
            result.setSelected(false);
         }

         public void mouseExited(MouseEvent e) {
            result.setBorderPainted(false);
            result.setSelected(false);
         }
      });
      return result;
   }

   /**
    * Sizes the window to 80% of the screen in each direction, truncated toward zero, e.g.
    * 1920×1080 gives 1536×864. The 780×550 fallback applies separately to each axis, and only when
    * the scaled value is 0 or less, which happens when the screen reports a dimension of 1 or
    * less.
    */
   public static void sizeWindowToScreen(Window window) {
      Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
      float scale = 0.8F;
      int width = (int)((float)dim.width * scale);
      int height = (int)((float)dim.height * scale);
      if (width <= 0) {
         width = 780;
      }

      if (height <= 0) {
         height = 550;
      }

      window.setSize(width, height);
   }

   /**
    * The component is resized afterwards because bold text is wider.
    */
   public static void boldComponent(JComponent component) {
      Font components = component.getFont();
      // deriveFont(int) keeps the font's family and size and changes only the style.
      Font boldFont = components.deriveFont(Font.BOLD);
      component.setFont(boldFont);
      component.setSize(component.getPreferredSize());
   }

   /**
    * Unlike createHoverButtonWithListener, this leaves the button's selected state alone and only
    * toggles border painting on mouse entry and exit. Each call adds one more listener.
    */
   public static void addHoverBorderEffect(JButton button) {
      final JButton finalResultComponent = button;
      finalResultComponent.setBorderPainted(false);
      finalResultComponent.addMouseListener(new MouseAdapter() {
         public void mouseEntered(MouseEvent e) {
            finalResultComponent.setBorderPainted(true);
         }

         public void mouseExited(MouseEvent e) {
            finalResultComponent.setBorderPainted(false);
         }
      });
   }

   public static void showCriticalError(String message, Component component) {
      // Beeps first, so the sound comes before the dialog appears. The component positions the
      // dialog; a null component makes JOptionPane use its shared default frame.
      Toolkit.getDefaultToolkit().beep();
      // The dialog is modal and blocks until dismissed.
      JOptionPane.showMessageDialog(component, message, "Critical Error", JOptionPane.ERROR_MESSAGE);
   }

   /**
    * Uses JOptionPane's default title and information icon, with no beep.
    */
   public static void showMessage(String message, Component component) {
      JOptionPane.showMessageDialog(component, message);
   }

   /**
    * Behaves as a plain JCheckBoxMenuItem; its paintComponent only calls the superclass.
    */
   private static class PaintedCheckBoxMenuItem extends JCheckBoxMenuItem {
      PaintedCheckBoxMenuItem(String text) {
         super(text);
      }

      protected void paintComponent(Graphics g) {
         super.paintComponent(g);
      }
   }

   public static class IndentedMenu extends JMenu {
      /**
       * Read by setIcon. A negative value passes icons through unchanged.
       */
      int indent;

      public IndentedMenu(String text) {
         this(text, 4);
      }

      public IndentedMenu(String text, int indent) {
         super(text);
         this.indent = indent;
      }

      /**
       * Each icon set on the menu is wrapped when indent is 0 or more, so getIcon then returns the
       * IndentedIcon, not the icon passed in.
       */
      public void setIcon(Icon icon) {
         Icon iIcon = icon;
         if (this.indent >= 0) {
            iIcon = new ComponentFactory.IndentedIcon(icon, this.indent);
         }

         super.setIcon(iIcon);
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

      /**
       * Wraps icons the same way IndentedMenu does, so any icon set here comes back from getIcon
       * as the wrapper.
       */
      public void setIcon(Icon icon) {
         Icon iIcon = icon;
         if (this.indent >= 0) {
            iIcon = new ComponentFactory.IndentedIcon(icon, this.indent);
         }

         super.setIcon(iIcon);
      }

      /**
       * The disabled icon is wrapped the same way, so enabled and disabled icons sit at the same
       * indent.
       */
      public void setDisabledIcon(Icon disabledIcon) {
         Icon iIcon = disabledIcon;
         if (this.indent >= 0) {
            iIcon = new ComponentFactory.IndentedIcon(disabledIcon, this.indent);
         }

         super.setDisabledIcon(iIcon);
      }

      protected void paintComponent(Graphics g) {
         super.paintComponent(g);
      }
   }

   /**
    * Wraps another icon and draws it at a fixed x offset inside its menu item. The reported width
    * and height are the wrapped icon's, so the indent adds no space to the layout.
    */
   public static class IndentedIcon implements Icon {
      Icon icon;
      int indent;

      public IndentedIcon(Icon icon) {
         this(icon, 4);
      }

      public IndentedIcon(Icon icon, int indent) {
         this.icon = icon;
         this.indent = indent;
      }

      /**
       * c must be a JMenuItem, since its button model is read through a cast; any other component
       * causes a ClassCastException. When the item is neither armed nor selected, a gray band 22
       * pixels wide and 30 high is filled from two pixels left of the icon, e.g. from x 2 to x 24
       * for indent 4. The previous color is restored afterwards.
       */
      public void paintIcon(Component c, Graphics g, int x, int y) {
         ButtonModel m = ((JMenuItem)c).getModel();
         if (!m.isArmed() && !m.isSelected()) {
            Color savedColor = g.getColor();
            g.setColor(Color.gray);
            g.fillRect(this.indent - 2, 0, 16 + 6, 30);
            g.setColor(savedColor);
         }

         // The icon is drawn at x = indent, ignoring the x passed in by the caller, while y is
         // kept.
         this.icon.paintIcon(c, g, this.indent, y);
      }

      public int getIconWidth() {
         return this.icon.getIconWidth();
      }

      public int getIconHeight() {
         return this.icon.getIconHeight();
      }
   }

   /**
    * The constructor is private, so instances come only from createTestFrame. Closing the frame
    * ends the whole JVM through System.exit(0), not just this window.
    */
   public static class TestFrame extends JFrame {
      private TestFrame() {
         super("TEST FRAME");
         this.setLocation(200, 200);
         this.setSize(300, 300);
         this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
               System.exit(0);
            }
         });
      }

      /**
       * Adds to the content pane with no constraint. Under the default BorderLayout that means the
       * center, so a second call takes the center place from the first component.
       */
      public void addContent(Component cp) {
         this.getContentPane().add(cp);
      }
   }

   /**
    * Accepts an insertion only if every character is a digit. One bad character refuses the whole
    * string with a beep, so pasting "12a" inserts nothing. Character.isDigit also accepts
    * non-ASCII digits. A null string is ignored silently, and an empty one is passed through.
    */
   public static class DigitDocument extends PlainDocument {
      public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
         if (str != null) {
            char[] s = str.toCharArray();

            for(int i = 0; i < s.length; ++i) {
               if (!Character.isDigit(s[i])) {
                  Toolkit.getDefaultToolkit().beep();
                  return;
               }

               s[i] = Character.toUpperCase(s[i]);
            }

            super.insertString(offs, new String(s), a);
         }
      }
   }

   // Accepts digits, at most one decimal point and a minus sign at the start
   public static class DecimalDocument extends PlainDocument {
      public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
         // dotCount first counts the dots in the new text and then adds those already in the
         // document, so the final check compares their sum with maxDots.
         int dotCount = 0;
         int maxDots = 1;
         if (str != null) {
            char[] s = str.toCharArray();

            // Nothing may go in front of an existing leading minus sign, e.g. typing 1 at offset 0
            // into "-5" is refused with a beep.
            if (offs == 0 && s.length > 0 && this.getLength() > 0 && this.getText(0, 1).charAt(0) == '-') {
               Toolkit.getDefaultToolkit().beep();
               return;
            }

            for(int i = 0; i < s.length; ++i) {
               // A minus sign is allowed only as the first character of text inserted at offset 0.
               // Anywhere else it is refused here or by the digit check below, e.g. "5-" inserted
               // at 0 fails at its second character.
               if (offs > 0 && s[i] == '-') {
                  Toolkit.getDefaultToolkit().beep();
                  return;
               }

               if (i == 0 && s[i] == '-') {
                  s[i] = Character.toUpperCase(s[i]);
               } else {
                  if (!Character.isDigit(s[i]) && s[i] != '.') {
                     Toolkit.getDefaultToolkit().beep();
                     return;
                  }

                  // A second dot within the same inserted text is refused here, before the
                  // existing text is read.
                  if (s[i] == '.') {
                     ++dotCount;
                     if (dotCount > maxDots) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                     }
                  }

                  s[i] = Character.toUpperCase(s[i]);
               }
            }

            // Adds the dots already in the document. Inserting "2.5" into "1.0" gives 1 + 1 = 2,
            // which exceeds maxDots and is refused, while inserting "25" is accepted.
            int len = this.getLength();
            if (len > 0) {
               char[] ds = this.getText(0, len).toCharArray();

               for(int i = 0; i < ds.length; ++i) {
                  if (ds[i] == '.') {
                     ++dotCount;
                  }
               }

               if (dotCount > maxDots) {
                  Toolkit.getDefaultToolkit().beep();
                  return;
               }
            }

            super.insertString(offs, new String(s), a);
         }
      }
   }

   public static class StyledComboBox extends JComboBox {
      /**
       * One static renderer instance is shared by every StyledComboBox.
       */
      private static ComponentFactory.StyledComboBox.UiCellRenderer defaultRenderer = new ComponentFactory.StyledComboBox.UiCellRenderer();

      StyledComboBox() {
      }

      StyledComboBox(String[] items) {
         super(items);
      }

      /**
       * The shared renderer is set before super.updateUI(), so it is in place when the new UI
       * delegate is installed. updateUI also runs from JComboBox's constructor and on
       * look-and-feel changes.
       */
      public void updateUI() {
         this.setRenderer(defaultRenderer);
         super.updateUI();
      }

      /**
       * Implementing UIResource marks this renderer the way Swing marks values installed by a look
       * and feel rather than set by the application.
       */
      private static class UiCellRenderer extends DefaultListCellRenderer implements UIResource {
         private UiCellRenderer() {
         }
      }
   }
}
