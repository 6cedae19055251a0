/*
 * Renders a tree-table cell with an expand/collapse handle next to the cell renderer's component,
 * and toggles the tree path when the handle is pressed. With the handle enabled, a separate
 * header-renderer component holds the handle icon in a strip left of the content. With it
 * disabled, a CompositeIcon paints the handle inside the first label or texted button found in the
 * content. renderCell records the cell's state (leaf, expanded, path, tree host) that setBounds,
 * layoutHandle and toggleExpansion read later, so those calls must follow renderCell for the same
 * cell. routeMouseEvent starts toggleExpansion on left-button presses.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.TransparentRendererPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.TableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

public class ExpandableCellRenderer extends TransparentRendererPane implements TreeRowRenderer {
	/**
	 * Both come from renderCell; level holds the row passed there, with -1 turned into 0.
	 */
	protected int level, column;
	protected boolean leaf;
	protected boolean expanded;
	protected TreeColumnModel treeHost;
	protected TreePath path;
	protected Dimension spacing;
	protected boolean handleEnabled;
	/**
	 * Reused rectangles that layoutHandle fills for toggleExpansion's hit test.
	 */
	protected final transient Rectangle handleBounds = new Rectangle(), labelBounds = new Rectangle();
	
	private Component content;
	private Icon expandedIcon;
	private Icon collapsedIcon;
	private int indent = 18;
	/**
	 * The two composite icons draw the handle in front of a button's own normal and pressed icons.
	 */
	private CompositeIcon handleIcon;
	private CompositeIcon pressedHandleIcon;
	private int padding;
	private Component labelComponent;
	private Icon labelIcon;
	/**
	 * Sideways shift for the handle when the label is narrower than the handle plus padding; set
	 * by setBounds.
	 */
	private int iconOffset = 0;
	private TableUI tableUI;
	private Component headerComponent;
	private TableCellRenderer headerRenderer;
	/**
	 * Colour given to the handle component that takes its RGB from the current content's
	 * background.
	 */
	private BackgroundColor background;
	
	{
		// Loads the handle icons from UIManager and sets up the shared icons, padding and
		// background for every constructor.
		LicenseChecker.ensureChecked();
		initIcons();
		handleIcon = new CompositeIcon();
		pressedHandleIcon = new CompositeIcon();
		padding = 6;
		background = new BackgroundColor(this, null);
	}
	
	/**
	 * Constructs a new ExpandableCellRenderer using the UIManager
	 * defaults "Tree.collapsedIcon" and "Tree.expandedIcon" as handle
	 * icons.
	 */
	public ExpandableCellRenderer() {
		this(null);
	}
	
	/**
	 * With a null header renderer, renderCell later makes one from the table header's factory.
	 */
	public ExpandableCellRenderer(TableCellRenderer headerRenderer) {
		this.headerRenderer = headerRenderer;
		setHandleEnabled(true);
	}
	
	protected Icon getCollapsedIcon() {
		return (Icon)UIManager.get("Tree.collapsedIcon"); //$NON-NLS-1$
	}
	
	protected Icon getExpandedIcon() {
		return (Icon)UIManager.get("Tree.expandedIcon"); //$NON-NLS-1$
	}
	
	private void initIcons() {
		if(expandedIcon == null) {
			expandedIcon = getExpandedIcon();
		}
		if(collapsedIcon == null) {
			collapsedIcon = getCollapsedIcon();
		}
	}
	
	private void collectLeafComponents(Component target, List<Component> out) {
		if(target instanceof TransparentRendererPane) {
			TransparentRendererPane c = (TransparentRendererPane)target;
			for(int i = 0; i < c.getComponentCount(); i++) {
				collectLeafComponents(c.getComponent(i), out);
			}
		}
		else {
			out.add(target);
		}
	}
	
	/**
	 * With the handle enabled, innerBounds takes the header component's bounds and the handle icon
	 * is centred in it. The icon sits half an indent in: 9 pixels for indent 18. With a 20-pixel
	 * cell and a 9-pixel icon, cy is 5. With it disabled, innerBounds becomes a strip of padding,
	 * icon, padding inside the label. The return value is the component those bounds are measured
	 * in.
	 */
	private Component layoutHandle(Rectangle innerBounds, Rectangle handle) {
		if(leaf) return this;
		else if(handleEnabled) {
			final Component c = headerComponent;
			if(c != null) c.getBounds(innerBounds);
			
			final int indentWidth = indent / 2;
			final int w = expandedIcon.getIconWidth(), h = expandedIcon.getIconHeight();
			final int cy = (innerBounds.height - h) / 2;
			
			handle.setBounds(indentWidth + innerBounds.x, cy + innerBounds.y, w, h);
			
			return this;
		} else {
			if(labelComponent != null && labelIcon != null) {
				final int h = labelComponent.getHeight();
				final int w = labelIcon.getIconWidth();
				handle.setBounds(padding, 0, w, h);
				innerBounds.setBounds(0, 0, padding + w + padding, h);
			}
			
			return labelComponent == null ? this : labelComponent;
		}
	}
	
	private Icon getHandleIcon() {
		return handleIcon;
	}
	
	public Component getTarget() {
		return content;
	}
	
	public Dimension getPreferredSize() {
		// Non-leaf rows with the handle enabled add the icon width plus indent: a 9-pixel icon
		// adds 27.
		Dimension pref = content.getPreferredSize();
		if(handleEnabled) {
			if(!leaf) {
				Icon icon = expanded ? expandedIcon : collapsedIcon;
				pref.width += icon.getIconWidth() + indent;
			}
		}
		return pref;
	}
	
	/**
	 * Over the content, the event is moved into content coordinates and the content's own tooltip
	 * is used. Otherwise the handle component gives the tooltip when the point is on it.
	 */
	public String getEventTooltip(MouseEvent e) {
		String tip = null;
		Point p = e.getPoint();
		
		if(content != null && content.getBounds().contains(p)) {
			int x = e.getX() - content.getX();
			int y = e.getY() - content.getY();
			if(content instanceof JComponent) {
				JComponent jcomp = (JComponent)content;
				tip = jcomp.getToolTipText(
						new MouseEvent(jcomp, e.getID(), e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger()));
			}
			else if(content instanceof TransparentRendererPane) {
				TransparentRendererPane pane = (TransparentRendererPane)content;
				tip = pane.getEventTooltip(
						new MouseEvent(pane, e.getID(), e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger()));
			}
		}
		else {
			final Component c = headerComponent;
			if(handleEnabled && c instanceof JComponent && c.getBounds().contains(p)) {
				tip = ((JComponent)c).getToolTipText(e);
			}
		}
		
		return tip;
	}
	
	public Component renderCell(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column,
			boolean leaf,
			boolean expanded,
			TreeColumnModel treeHost,
			TreePath path,
			TableCellRenderer renderer,
			int depthHint) {
		this.column = column;
		// A -1 row, as used for header rendering, is stored as level 0.
		this.level = row;
		if(level == -1) level = 0;
		this.expanded = expanded;
		this.leaf = leaf;
		this.path = path;
		this.treeHost = treeHost;
		content = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		TableUI ui = table.getUI();
		// Reloads the handle icons whenever the table's UI object changes, such as after a
		// look-and-feel switch.
		if(ui != tableUI) {
			expandedIcon = getExpandedIcon();
			collapsedIcon = getCollapsedIcon();
		}
		tableUI = ui;
		
		Icon handleIcon = null;
		if(handleEnabled) {
			if(headerRenderer == null) {
				// The cast needs the table's header to be a TreeTableHeader.
				headerRenderer = ((TreeTableHeader)table.getTableHeader()).getFactory().createRenderer();
				initHeaderRenderer(table);
			}
			// The handle component is re-rendered for every cell. Its text is cleared and it is
			// centred so that only the handle icon shows.
			final Component c = headerComponent = headerRenderer.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
			centerComponent(c);
			c.setBackground(background);
			
			handleIcon = null;
			if(!leaf) {
				handleIcon = expanded ? expandedIcon : collapsedIcon;
			}
			
			if(c instanceof JLabel) {
				((JLabel)c).setIcon(handleIcon);
			} else if(c instanceof AbstractButton) {
				((AbstractButton)c).setIcon(handleIcon);
			}
			
			// Leaf rows get no handle component, only the content.
			removeAll();
			if(!leaf) add(c);
			add(content);
			
			return this;
		} else {
			handleIcon = null;
			if(!leaf) {
				handleIcon = expanded ? expandedIcon : collapsedIcon;
			}
			this.handleIcon.leadingIcon = handleIcon;
			this.handleIcon.leadingOffset = this.padding;
			pressedHandleIcon.leadingIcon = handleIcon;
			pressedHandleIcon.leadingOffset = this.padding;
			
			// Reset on every call, so the label search below always runs for the current content.
			labelComponent = null;
			labelIcon = null;
			
			if(labelComponent == null) {
				List<Component> components = new ArrayList<Component>();
				collectLeafComponents(content, components);
				
				// Searches the content depth-first through nested TransparentRendererPanes. It
				// takes the first JLabel, or the first button whose text is not empty.
				for(int i = 0; i < components.size(); i++) {
					Component comp = components.get(i);
					if(comp instanceof JLabel) {
						labelComponent = comp;
						labelIcon = handleIcon;
						break;
					}
					else if(comp instanceof AbstractButton && !"".equals(((AbstractButton)comp).getText())) { //$NON-NLS-1$
						labelComponent = comp;
						labelIcon = handleIcon;
						break;
					}
				}
			
				if(labelComponent != null) {
					applyHandleIcon(labelComponent, handleIcon);
				}
			}
			
			removeAll();
			add(content);
			
			return this;
		}
	}
	
	public boolean isHandleEnabled() {
		return handleEnabled;
	}
	
	public boolean routeMouseEvent(MouseEvent e, TreeTableHeader table) {
		if(e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(e)) {
			if(table.getCursor() != Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)) {
				boolean success = toggleExpansion(e, table);
				if(success) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	private void centerComponent(Component c) {
		if(c instanceof JLabel) {
			JLabel l = (JLabel)c;
			l.setHorizontalAlignment(SwingConstants.CENTER);
			l.setText(null);
		} else if(c instanceof AbstractButton) {
			AbstractButton b = (AbstractButton)c;
			b.setHorizontalAlignment(SwingConstants.CENTER);
			b.setHorizontalTextPosition(SwingConstants.LEFT);
		}
	}
	
	/**
	 * A label gets the composite handle icon, with an icon-text gap as wide as the handle.
	 */
	private void applyHandleIcon(Component c, Icon handleIcon) {
		if(c instanceof JLabel) {
			JLabel l = (JLabel)c;
			this.handleIcon.trailingIcon = null;
			pressedHandleIcon.trailingIcon = null;
			l.setIcon(getHandleIcon());
			l.setIconTextGap(handleIcon == null ? 0 : handleIcon.getIconWidth());
		}
		else if(c instanceof AbstractButton) {
			AbstractButton b = (AbstractButton)c;
			Icon i = b.getIcon();
			Icon pr = b.getPressedIcon();
			// A button's own icon becomes the trailing part unless it already is the composite,
			// which would otherwise nest inside itself on later renders.
			if(i != this.handleIcon) {
				this.handleIcon.trailingIcon = i;
			}
			if((this.handleIcon.leadingIcon != null) || (this.handleIcon.trailingIcon != null)) {
				b.setIcon(this.handleIcon);
			}
			else {
				b.setIcon(null);
			}
			
			if(pr != pressedHandleIcon) {
				pressedHandleIcon.trailingIcon = pr;
			}
			if((pressedHandleIcon.leadingIcon != null) || (pressedHandleIcon.trailingIcon != null)) {
				b.setPressedIcon(pressedHandleIcon);
			}
			else {
				b.setPressedIcon(null);
			}
			
			Insets margin = b.getMargin();
			// Room for the handle, e.g. 6 + 9 + 6 = 21 pixels. The left margin only grows to fit,
			// except for leaves, where it goes back to 0.
			int left = padding + (handleIcon == null ? 0 : handleIcon.getIconWidth()) + padding;
			if(leaf) {
				left = 0;
			}
			
			if(left != margin.left) {
				if(left == 0) {
					margin.left = left;
					b.setMargin(margin);
				} else if(margin.left < left) {
					margin.left = left;
					b.setMargin(margin);
				}
			}
		}
	}
	
	private void initHeaderRenderer(final JTable table) {
		if(headerRenderer == null) return;
		// Renders once with no value at row and column -1 to centre the component.
		Component c = headerRenderer.getTableCellRendererComponent(table, null, false, false, -1, -1);
		
		if(c instanceof JLabel) {
			JLabel l = (JLabel)c;
			l.setHorizontalAlignment(SwingConstants.CENTER);
		} else if(c instanceof AbstractButton) {
			AbstractButton b = (AbstractButton)c;
			b.setHorizontalAlignment(SwingConstants.CENTER);
			b.setHorizontalTextPosition(SwingConstants.LEFT);
		}
	}
	
	public void setBounds(int x, int y, int width, int height) {
		// The left strip is icon width plus indent, e.g. 9 + 18 = 27. Leaves get a zero-width
		// strip. This needs headerComponent from a handle-enabled renderCell.
		if(handleEnabled) {
			final int indentWidth;
			if(leaf) {
				indentWidth = 0;
			} else {
				final Icon icon = expanded ? expandedIcon : collapsedIcon;
				indentWidth = icon.getIconWidth() + indent;
			}
			
			content.setBounds(indentWidth, 0, width - indentWidth, height);
			headerComponent.setBounds(0, 0, indentWidth, height);
			
			super.setBounds(x, y, width, height);
		}
		else {
			super.setBounds(x, y, width, height);
			
			// A zero size is passed on to the content as given, and iconOffset keeps its earlier
			// value.
			if(width == 0 && height == 0) {
				content.setBounds(x, y, width, height);
				return;
			}
			content.setBounds(0, 0, width, height);
			
			iconOffset = 0;
			if(labelIcon != null && labelComponent != null) {
				// For example, a 9-pixel icon, 6-pixel padding and a 15-pixel label give an offset
				// of 6. A label of 80 pixels gives -59, and CompositeIcon ignores values that are
				// not positive.
				iconOffset = labelIcon.getIconWidth() + padding - labelComponent.getWidth() + padding;
			}
		}
	}
	
	public void setHandleEnabled(boolean en) {
		this.handleEnabled = en;
	}
	
	/**
	 * Only non-leaf cells with a column and path can toggle. The press must land in handleBounds,
	 * which is the handle strip in enabled mode or the padded icon area in label coordinates
	 * otherwise.
	 */
	protected boolean toggleExpansion(MouseEvent e, TreeTableHeader table) {
		if(column >= 0) {
			if(path != null) {
				if(leaf) return false;
				
				Component c = layoutHandle(handleBounds, labelBounds);
				if(c == null) c = this;
				
				Point pt = e.getPoint();
				if(c != this) {
					pt = SwingUtilities.convertPoint(this, pt, c);
				}
				
				final boolean success = handleBounds.contains(pt);
				
				if(success) {
					JTree tree = treeHost.getTree();
					
					// The tree's own expansion state decides the direction, not the expanded flag
					// from renderCell.
					if(tree.isExpanded(path)) {
						tree.collapsePath(path);
					} else {
						tree.expandPath(path);
					}
				}
				return success;
			}
		}
		
		return false;
	}
	
	/**
	 * Paints the handle at leadingOffset, ignoring the x it is given, and then the wrapped
	 * trailing icon at x.
	 */
	private class CompositeIcon implements Icon {
		
		Icon leadingIcon;
		Icon trailingIcon;
		int leadingOffset;
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			if(leadingIcon != null) {
				int xx = leadingOffset;
				Graphics lg = g.create();
				// When the label is too narrow, the handle is clipped from x=3 and shifted left by
				// iconOffset.
				if(iconOffset > 0) {
					Rectangle r = lg.getClipBounds();
					r.x = 3;
					lg.setClip(r);
					lg.translate(-iconOffset, 0);
				}
				leadingIcon.paintIcon(c, lg, xx, y);
				lg.dispose();
			}
			if(trailingIcon != null) {
				trailingIcon.paintIcon(c, g, x, y);
			}
		}
		
		public int getIconHeight() {
			// Height comes from the leading icon when there is one, while width comes from the
			// trailing icon when there is one.
			return leadingIcon == null ? trailingIcon == null ? 0 : trailingIcon.getIconHeight() : leadingIcon.getIconHeight();
		}
		
		public int getIconWidth() {
			return trailingIcon == null ? leadingIcon == null ? 0 : leadingIcon.getIconWidth() : trailingIcon.getIconWidth();
		}
	}
	
	/**
	 * White unless another colour is given; getRGB follows the content's current background
	 * instead.
	 */
	private static class BackgroundColor extends ColorUIResource {
		
		private final ExpandableCellRenderer owner;
		
		BackgroundColor(ExpandableCellRenderer owner, Color preferrence) {
			super(preferrence == null ? Color.white : preferrence);
			this.owner = owner;
		}
		
		public int getRGB() {
			Color c = owner.content.getBackground();
			// If the content's background is this same object, it falls back to the stored colour,
			// so getRGB does not call itself. A null background gives 0.
			if(c == this) {
				return super.getRGB();
			}
			else return c == null ? 0 : c.getRGB();
		}
	}
}
