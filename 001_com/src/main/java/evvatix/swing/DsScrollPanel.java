/*
 * Wraps a single component in a scroll pane and makes the pane stand in for it. Mouse, motion, key
 * and focus events from the component are re-fired to listeners registered on the pane, with the
 * pane as their source. setComponent hooks the pane as a listener on the component, and each
 * handler walks the pane's listenerList to notify listeners of the matching type. Font, cursor,
 * enabled, size and visibility setters go to the component first and then to the pane, while focus
 * queries go to the component alone. Up to three border layers, chosen by style code, are combined
 * into one border whenever any border property changes.
 */
package evvatix.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

class DsScrollPanel extends JScrollPane implements DsConstants, FocusListener, KeyListener, MouseListener, MouseMotionListener {
	/**
	 * The wrapped view. While it is null the event forwarding is off and the focus and property
	 * overrides act on the pane alone.
	 */
	private Component component = null;
	/**
	 * Style codes for the three border layers, read by createBorder; 0 leaves that layer out.
	 * updateBorder nests outer around center around inner.
	 */
	private int innerBorder = 0;
	private int centerBorder = 0;
	private int outerBorder = 0;
	/**
	 * Read only by style 2 layers; a null color falls back to the pane background at the moment
	 * the border is built.
	 */
	private Color lineBorderColor = Color.black; 
	private int lineBorderWidth = 1; 

	public DsScrollPanel(Component component) {
		// The superclass makes the component the viewport view; setComponent then attaches the
		// event forwarding.
		super(component);
		setComponent(component);
	}

	public Component getComponent() {
		return component;
	}

	/**
	 * Unhooks the old component before hooking the new one, so events are never forwarded from two
	 * components at once. Mouse-motion forwarding is attached here only if motion listeners are
	 * already stored; otherwise addMouseMotionListener hooks it. Passing null leaves the pane with
	 * no forwarding.
	 */
	public void setComponent(Component component) {
		if (this.component != null) {
			// All four hooks are removed, including motion even if it was never added, since
			// removing an absent AWT listener does nothing.
			this.component.removeMouseListener(this);
			this.component.removeMouseMotionListener(this);
			this.component.removeKeyListener(this);
			this.component.removeFocusListener(this);
		}
		this.component = component;
		if (this.component != null) {
			this.component.addMouseListener(this);
			this.component.addKeyListener(this);
			this.component.addFocusListener(this);
			if (listenerList.getListenerCount(MouseMotionListener.class) > 0)
				this.component.addMouseMotionListener(this);
		}
	}

	public Color getLineBorderColor() {
		return lineBorderColor;
	}

	public void setLineBorderColor(Color color) {
		lineBorderColor = color;
		updateBorder();
	}

	public int getLineBorderWidth() {
		return lineBorderWidth;
	}

	public void setLineBorderWidth(int wi) {
		lineBorderWidth = wi;
		updateBorder();
	}

	public int getOuterBorder() {
		return outerBorder;
	}

	public void setOuterBorder(int style) {
		this.outerBorder = style;
		updateBorder();
	}

	public int getCenterBorder() {
		return centerBorder;
	}

	public void setCenterBorder(int style) {
		this.centerBorder = style;
		updateBorder();
	}

	public int getInnerBorder() {
		return innerBorder;
	}

	public void setInnerBorder(int style) {
		this.innerBorder = style;
		updateBorder();
	}

	/**
	 * Maps a style code to a border: 8 and 9 give lowered and raised bevels, 10 and 11 give
	 * lowered and raised etched borders, and 2 gives a line border in lineBorderColor at
	 * lineBorderWidth. Any other code yields null.
	 */
	private Border createBorder(int style) {
		if (style == 8) {
			return BorderFactory.createLoweredBevelBorder();
		}
		else if (style == 9) {
			return BorderFactory.createRaisedBevelBorder();
		}
		else if (style == 10) {
			return BorderFactory.createEtchedBorder();
		}
		else if (style == 11) {
			return BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		}
		else if (style == 2) {
			Color color = lineBorderColor;
			if (color == null)
				color = getBackground();
			return BorderFactory.createLineBorder(color, lineBorderWidth);
		}
		return null;
	}

	/**
	 * Builds the layers from the outside in, wrapping each new layer inside the result so far. For
	 * example outer 9, center 0, inner 2 gives a raised bevel around a line border, and all three
	 * at 0 sets a null border. If an earlier layer's code maps to null, border is still null and
	 * the next layer becomes outermost.
	 */
	private void updateBorder() {
		Border border = null;
		if (outerBorder != 0) {
			if (border == null)
				border = createBorder(outerBorder);
			else
				border = BorderFactory.createCompoundBorder(border, createBorder(outerBorder));
		}
		if (centerBorder != 0) {
			if (border == null)
				border = createBorder(centerBorder);
			else
				border = BorderFactory.createCompoundBorder(border, createBorder(centerBorder));
		}
		if (innerBorder != 0) {
			if (border == null)
				border = createBorder(innerBorder);
			else
				border = BorderFactory.createCompoundBorder(border, createBorder(innerBorder));
		}
		setBorder(border);
	}

	/**
	 * Focus lives on the wrapped component, so when one is set the pane reports and requests focus
	 * through it.
	 */
	public boolean hasFocus() {
		if (component != null)
			return component.hasFocus();
		return super.hasFocus();
	}
	
	public void requestFocus() {
		if (component != null)
			component.requestFocus();
		else
			super.requestFocus();
	}

	/**
	 * Each setter below applies the value to the component first and then to the pane, keeping
	 * both in step; with no component only the pane changes.
	 */
	public void setCursor(Cursor cursor) {
		if (component != null)
			component.setCursor(cursor);
		super.setCursor(cursor);
	}

	public void setEnabled(boolean en) {
		if (component != null)
			component.setEnabled(en);
		super.setEnabled(en);
	}

	public void setFont(Font font) {
		if (component != null)
			component.setFont(font);
		super.setFont(font);
	}

	public void setSize(Dimension d) {
		if (component != null)
			component.setSize(d);
		super.setSize(d);
	}

	public void setSize(int w, int h) {
		if (component != null)
			component.setSize(w, h);
		super.setSize(w, h);
	}

	public void setVisible(boolean vis) {
		if (component != null)
			component.setVisible(vis);
		super.setVisible(vis);
	}

	/* begin listener section */

	//------------------------------------------------------------------------------
	// MouseListener/MouseMotionListener

	public void addMouseListener(MouseListener l) {
		// Kept only in listenerList and not registered with AWT, so these listeners hear just the
		// events forwarded from the component.
		listenerList.add(MouseListener.class, l);
	}

	public void removeMouseListener(MouseListener l) {
		listenerList.remove(MouseListener.class, l);
	}

	public void mouseClicked(MouseEvent e) {
		// The listener list holds class and listener in pairs, so stepping back by two from the
		// end visits the last-added listener first. The copy is made once, on the first match, and
		// shared by every listener. It swaps the source for this pane but keeps the component's
		// coordinates, so x and y are relative to the component, not the pane.
		Object[] listeners = listenerList.getListenerList();
		MouseEvent mouseEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MouseListener.class) {
				if (mouseEvent == null)
					mouseEvent = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
				((MouseListener)listeners[i + 1]).mouseClicked(mouseEvent);
			}
		}
	}

	public void mousePressed(MouseEvent e) {
		Object[] listeners = listenerList.getListenerList();
		MouseEvent mouseEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MouseListener.class) {
				if (mouseEvent == null)
					mouseEvent = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
				((MouseListener)listeners[i + 1]).mousePressed(mouseEvent);
			}
		}
	}
	
	public void mouseReleased(MouseEvent e) {
		Object[] listeners = listenerList.getListenerList();
		MouseEvent mouseEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MouseListener.class) {
				if (mouseEvent == null)
					mouseEvent = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
				((MouseListener)listeners[i + 1]).mouseReleased(mouseEvent);
			}
		}
	}
	
	public void mouseEntered(MouseEvent e) {
		Object[] listeners = listenerList.getListenerList();
		MouseEvent mouseEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MouseListener.class) {
				if (mouseEvent == null)
					mouseEvent = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
				((MouseListener)listeners[i + 1]).mouseEntered(mouseEvent);
			}
		}
	}

	public void mouseExited(MouseEvent e) {
		Object[] listeners = listenerList.getListenerList();
		MouseEvent mouseEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MouseListener.class) {
				if (mouseEvent == null)
					mouseEvent = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
				((MouseListener)listeners[i + 1]).mouseExited(mouseEvent);
			}
		}
	}

	/**
	 * Hooks this pane to the component for motion events, once however many calls are made. With
	 * no component set, the listener is stored but receives nothing until a component is set.
	 */
	public void addMouseMotionListener(MouseMotionListener l) {
		if (component != null) {
			// AWT keeps duplicate registrations, so removing first ensures this pane is hooked at
			// most once.
			component.removeMouseMotionListener(this);
			component.addMouseMotionListener(this);
		}
		listenerList.add(MouseMotionListener.class, l);
	}

	public void removeMouseMotionListener(MouseMotionListener l) {
		// The pane stays hooked on the component even after the last motion listener is removed;
		// later motion events then find nobody to notify.
		listenerList.remove(MouseMotionListener.class, l);
	}

	public void mouseDragged(MouseEvent e) {
		Object[] listeners = listenerList.getListenerList();
		MouseEvent mouseEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MouseMotionListener.class) {
				if (mouseEvent == null)
					mouseEvent = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
				((MouseMotionListener)listeners[i + 1]).mouseDragged(mouseEvent);
			}
		}
	}

	public void mouseMoved(MouseEvent e) {
		Object[] listeners = listenerList.getListenerList();
		MouseEvent mouseEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MouseMotionListener.class) {
				if (mouseEvent == null)
					mouseEvent = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
				((MouseMotionListener)listeners[i + 1]).mouseMoved(mouseEvent);
			}
		}
	}

	//------------------------------------------------------------------------------
	// KeyListener

	public void addKeyListener(KeyListener l) {
		// Like the mouse listeners, these are stored only for key events forwarded from the
		// component.
		listenerList.add(KeyListener.class, l);
	}

	public void removeKeyListener(KeyListener l) {
		listenerList.remove(KeyListener.class, l);
	}

	public void keyPressed(KeyEvent e) {
		// Same reverse pair walk as the mouse handlers. The shared copy keeps the id, time,
		// modifiers, key code and character, with the pane as source.
		Object[] listeners = listenerList.getListenerList();
		KeyEvent keyEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == KeyListener.class) {
				if (keyEvent == null)
					keyEvent = new KeyEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
				((KeyListener)listeners[i + 1]).keyPressed(keyEvent);
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		Object[] listeners = listenerList.getListenerList();
		KeyEvent keyEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == KeyListener.class) {
				if (keyEvent == null)
					keyEvent = new KeyEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
				((KeyListener)listeners[i + 1]).keyReleased(keyEvent);
			}
		}
	}

	public void keyTyped(KeyEvent e) {
		Object[] listeners = listenerList.getListenerList();
		KeyEvent keyEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == KeyListener.class) {
				if (keyEvent == null)
					keyEvent = new KeyEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
				((KeyListener)listeners[i + 1]).keyTyped(keyEvent);
			}
		}
	}

	//------------------------------------------------------------------------------
	// FocusListener

	public void addFocusListener(FocusListener l) {
		// Before a component is set, including calls made while the superclass constructor runs,
		// the listener goes to the pane's own AWT list and hears the pane's focus changes. Once a
		// component is set, it is stored instead for focus events forwarded from the component. A
		// listener added before setComponent therefore stays on the AWT list.
		if (component == null)
			super.addFocusListener(l);
		else
			listenerList.add(FocusListener.class, l);
	}

	public void removeFocusListener(FocusListener l) {
		// Removes from both lists, because which list an add used depends on whether a component
		// was set at the time.
		super.removeFocusListener(l);
		listenerList.remove(FocusListener.class, l);
	}

	public void focusGained(FocusEvent e) {
		// The forwarded copy keeps only the event id and temporary flag, with the pane as source,
		// and is shared by every focus listener.
		Object[] listeners = listenerList.getListenerList();
		FocusEvent focusEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == FocusListener.class) {
				if (focusEvent == null)
					focusEvent = new FocusEvent(this, e.getID(), e.isTemporary());
				((FocusListener)listeners[i + 1]).focusGained(focusEvent);
			}
		}
	}

	public void focusLost(FocusEvent e) {
		Object[] listeners = listenerList.getListenerList();
		FocusEvent focusEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == FocusListener.class) {
				if (focusEvent == null)
					focusEvent = new FocusEvent(this, e.getID(), e.isTemporary());
				((FocusListener)listeners[i + 1]).focusLost(focusEvent);
			}
		}
	}

	/* end listener section */
}
