/*
 * Renders one header cell of a tree table by wrapping the cell renderer's component with an
 * expand/collapse icon, and toggles the tree node for that column when the icon area is
 * left-clicked. In separate mode, which the constructor turns on, a second header-renderer
 * component carrying only the icon is placed in a strip left of the main component. Otherwise the
 * icon is merged into the first label, or texted button, found inside the main component.
 * getTreeTableCellRendererComponent stores the row, column, path and expansion state that
 * setBounds, getPreferredSize and handleEvent later read, so it must run before them. handleEvent
 * passes a left press to swapExpandedState, which hit-tests through computeExpansionBounds and
 * then expands or collapses the path on the adapter's JTree.
 */
package com.sysalor.table.group;

import com.sysalor.base.init.Bootstrap;
import com.sysalor.table.WrapperCellRendererPane;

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

public class DefaultTreeTableHeaderRenderer extends WrapperCellRendererPane implements TreeTableHeaderRenderer {
  // Paints the expand/collapse icon in front of the component's own icon.
  private class CompositeIcon implements Icon {
    Icon leftIcon, rightIcon;
    int leftOffset;

    /**
     * Height comes from the left (expansion) icon when there is one, while width comes from the
     * right (original) icon when there is one, so the host component lays out for its own icon.
     */
    public int getIconHeight() {
      return (null == leftIcon) ? (null == rightIcon ? 0 : rightIcon.getIconHeight()) : leftIcon.getIconHeight();
    }

    public int getIconWidth() {
      return (null == rightIcon) ? (null == leftIcon ? 0 : leftIcon.getIconWidth()) : rightIcon.getIconWidth();
    }

    /**
     * The left icon is drawn at leftOffset rather than at x, so it sits a fixed gap from the
     * component's left edge whatever its text alignment; the right icon keeps the position the
     * component chose.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (null != leftIcon) {
        int dx = leftOffset;
        Graphics lg = g.create();
        // iconOffset is positive only when the label is narrower than the icon plus two gaps; the
        // copy's clip left edge is then set to 3 and drawing is shifted left by that overflow.
        if (iconOffsetOf(DefaultTreeTableHeaderRenderer.this) > 0) {
          Rectangle clip;
          lg.setClip((clip = lg.getClipBounds()).x = 3, clip.y, clip.width, clip.height);
          lg.translate(-iconOffsetOf(DefaultTreeTableHeaderRenderer.this), 0);
        }
        leftIcon.paintIcon(c, lg, dx, y);
        lg.dispose();
      }
      if (null != rightIcon)
        rightIcon.paintIcon(c, g, x, y);
    }
  }

  /**
   * Background for the separate component that tracks the main component's current background on
   * every getRGB call, so the icon strip matches the cell beside it.
   */
  private class ParentBackgroundColor extends ColorUIResource {
    ParentBackgroundColor(Color defaultBackground) {
      super((null == defaultBackground ? Color.white : defaultBackground));
    }

    public int getRGB() {
      Color color = mainComponentOf(DefaultTreeTableHeaderRenderer.this).getBackground();
      // If the main component's background is this very object, it falls back to its own fixed
      // value (white here, since the constructor passes null), which prevents it from asking
      // itself again; a null background gives 0.
      return (color == this ? super.getRGB() : (null == color ? 0 : color.getRGB()));
    }
  }

  /**
   * Row, column, leaf/expanded flags, path and adapter all describe the cell most recently
   * rendered and are read later by layout and click handling.
   */
  protected int row, column;
  protected boolean isLeaf, isExpanded;
  protected TreePath path;
  protected Dimension preferredSize;
  protected boolean separate;
  protected TreeTableColumnModelAdapter adapter;
  /**
   * Reused scratch rectangles filled by computeExpansionBounds; only expansionFrame is used for
   * the hit test.
   */
  protected transient final Rectangle expansionFrame = new Rectangle(), expansionControl = new Rectangle();
  private Component mainComponent, labelComponent;
  private Icon expandedIcon, collapsedIcon, labelIcon;
  /**
   * indentWidth is added beside the icon in separate mode; iconOffset is recomputed by each inline
   * setBounds.
   */
  private int indentWidth = 18, iconGap, iconOffset = 0;
  private CompositeIcon expansionIcon, pressedExpansionIcon;
  private TableUI lastUI;
  private Component separateComponent;
  private TableCellRenderer headerRenderer;
  private ParentBackgroundColor background;

  public DefaultTreeTableHeaderRenderer() {
    this(null);
  }

  public DefaultTreeTableHeaderRenderer(TableCellRenderer headerRenderer) {
    Bootstrap.initialize(); initIcons();
    iconGap = 6;
    expansionIcon = new CompositeIcon();
    pressedExpansionIcon = new CompositeIcon();
    background = new ParentBackgroundColor(null);
    this.headerRenderer = headerRenderer;
    setUseSeparateComponent(true);
  }

  protected Icon createCollapsedIcon() {
    return(Icon)(UIManager.get("Tree.collapsedIcon"));
  }

  protected Icon createExpandedIcon() {
    return(Icon)(UIManager.get("Tree.expandedIcon"));
  }

  private void initIcons() {
    if(null == expandedIcon)
      expandedIcon = createExpandedIcon();
    if(null == collapsedIcon)
      collapsedIcon = createCollapsedIcon();
  }

  /**
   * Depth-first walk that descends through nested WrapperCellRendererPanes and collects only the
   * leaf components, in child order.
   */
  private void collectComponents(Component root, List<Component> comps) {
    if(root instanceof WrapperCellRendererPane) {
      WrapperCellRendererPane pane = (WrapperCellRendererPane)root;
      for(int i = 0; i < pane.getComponentCount(); i++)
        collectComponents(pane.getComponent(i), comps);
    }
    else
      comps.add(root);
  }

  /**
   * Fills mainComponentBounds with the clickable frame and returns the component whose coordinates
   * it uses; for a leaf neither rectangle is touched.
   */
  private Component computeExpansionBounds(Rectangle mainComponentBounds, Rectangle expansionBounds) {
    Component comp = null;
    if(isLeaf)
      comp = this;
    else if(separate) {
      if(null != separateComponent) separateComponent.getBounds(mainComponentBounds);
      // In separate mode the frame is the separate component's bounds and the icon starts half an
      // indent in and is vertically centred; e.g. height 20 and a 12px icon give v_off 4 and an x
      // offset of 9.
      int offset = indentWidth / 2;
      int dx = expandedIcon.getIconWidth(), dy = expandedIcon.getIconHeight();
      int v_off = (mainComponentBounds.height - dy) / 2;
      expansionBounds.setBounds(offset + mainComponentBounds.x, v_off +
                                mainComponentBounds.y, dx, dy);
      comp = this;
    }
    else if(null != labelComponent && (null != labelIcon)) {
      // Inline, the frame spans gap + icon + gap in label coordinates, e.g. a 9px icon gives
      // (0,0,21,h) with the icon at x 6.
      int h = labelComponent.getHeight(), dx = labelIcon.getIconWidth();
      int x = iconGap;
      expansionBounds.setBounds(x, 0, dx, h);
      x += dx; x += iconGap;
      mainComponentBounds.setBounds(0, 0, x, h);
    }
    if(null == comp)
      comp = (null == labelComponent) ? this : labelComponent;
    return comp;
  }

  private Icon getIconWrapper() {
    return expansionIcon;
  }

  public Component getMainComponent() {
    return mainComponent;
  }

  public Dimension getPreferredSize() {
    // With a separate strip the width grows by the icon width plus indentWidth, e.g. 9 + 18 = 27,
    // the same offset setBounds gives the strip.
    Dimension d = mainComponent.getPreferredSize();
    if(separate && !isLeaf) {
      Icon icon = (isExpanded ? expandedIcon : collapsedIcon);
      d.width += icon.getIconWidth() + indentWidth;
    }
    return d;
  }

  public String getToolTipText(MouseEvent e) {
    String tip = null;
    Point p = e.getPoint();
    // Tips from the main component get an event whose point and source are rebased onto that
    // component; the separate component receives the original event unchanged.
    if((null != mainComponent) && mainComponent.getBounds().contains(p)) {
      int x = e.getX() - mainComponent.getX();
      int y = e.getY() - mainComponent.getY();
      if(mainComponent instanceof JComponent) {
        JComponent comp = (JComponent)mainComponent;
        e = new MouseEvent(comp, e.getID(), e.getWhen(),
                           e.getModifiers(), x, y,
                           e.getClickCount(), e.isPopupTrigger());
        tip = comp.getToolTipText(e);
      }
      else if(mainComponent instanceof WrapperCellRendererPane) {
        WrapperCellRendererPane pane = (WrapperCellRendererPane)mainComponent;
        e = new MouseEvent(pane, e.getID(), e.getWhen(),
                           e.getModifiers(), x, y,
                           e.getClickCount(), e.isPopupTrigger());
        tip = pane.getToolTipText(e);
      }
    }
    else if(separate && (separateComponent instanceof JComponent) && separateComponent.getBounds().contains(p))
      tip = ((JComponent)separateComponent).getToolTipText(e);
    return tip;
  }

  public Component getTreeTableCellRendererComponent(JTable table, Object value, boolean selected,
                                                     boolean hasFocus, int row, int column, boolean leaf,
                                                     boolean expanded, TreeTableColumnModelAdapter adapter,
                                                     TreePath path, TableCellRenderer renderer, int depth) {
    this.column = column; this.row = row;
    // A header row of -1 is stored as 0, but the renderers below still receive the original row
    // argument.
    if(this.row == -1)
      this.row = 0;
    isExpanded = expanded; isLeaf = leaf;
    this.path = path; this.adapter = adapter;
    mainComponent = renderer.getTableCellRendererComponent(table, value,
                                                           selected,
                                                           hasFocus,
                                                           row,
                                                           column);
    Icon icon = null;
    TableUI ui = table.getUI();
    // Icons are reloaded from UIManager whenever the table's UI object changes, so a look-and-feel
    // switch picks up the new tree icons.
    if(ui != lastUI) {
      expandedIcon = createExpandedIcon();
      collapsedIcon = createCollapsedIcon();
    }
    lastUI = ui;
    if(separate) {
      if(null == headerRenderer) {
        // The header renderer is created once from the table header's factory, which requires the
        // header to be a TreeTableHeader.
        headerRenderer = ((TreeTableHeader)table.getTableHeader()).getFactory().createRenderer();
        configureHeaderRenderer(table);
      }
      separateComponent = headerRenderer.getTableCellRendererComponent(table, null, selected, hasFocus, row, column);
      configureAlignment(separateComponent);
      separateComponent.setBackground(background);
      Icon wrappedIcon = null;
      if(!isLeaf)
        wrappedIcon = (isExpanded ? expandedIcon : collapsedIcon);
      if(separateComponent instanceof JLabel)
        ((JLabel)separateComponent).setIcon(wrappedIcon);
      else if(separateComponent instanceof AbstractButton)
        ((AbstractButton)separateComponent).setIcon(wrappedIcon);
      // The same pane is reused for every column, so children are cleared and re-added on every
      // call; a leaf gets no icon strip at all.
      removeAll();
      if(!isLeaf)
        add(separateComponent);
      add(mainComponent);
      return this;
    }
    if(!isLeaf)
      icon = (isExpanded ? expandedIcon : collapsedIcon);
    // Both composites are reset for each cell so no icon from an earlier column carries over; a
    // leaf gets a null left icon.
    expansionIcon.leftIcon = icon; expansionIcon.rightIcon = null;
    expansionIcon.leftOffset = iconGap;
    pressedExpansionIcon.leftIcon = icon; pressedExpansionIcon.rightIcon = null;
    pressedExpansionIcon.leftOffset = iconGap;
    labelComponent = null; labelIcon = null;
    boolean isMainComponentUIJoin = false;
    if(!isMainComponentUIJoin) {
      List<Component> components = new ArrayList<Component>();
      collectComponents(mainComponent, components);
      // The first JLabel, or the first AbstractButton with non-empty text, in collection order is
      // chosen to carry the icon.
      for(int i = 0; i < components.size(); i++) {
        Component comp = components.get(i);
        if(comp instanceof JLabel) {
          labelComponent = comp;
          labelIcon = icon;
          break;
        }
        if(comp instanceof AbstractButton && !"".equals(((AbstractButton)comp).getText())) {
          labelComponent = comp;
          labelIcon = icon;
          break;
        }
      }
      if(null != labelComponent)
        applyIcon(labelComponent, icon);
    }
    removeAll();
    add(mainComponent);
    return this;
  }

  public boolean getUseSeparateComponent() {
    return separate;
  }

  /**
   * Only a left press can toggle; when the header shows the east-resize cursor the press is left
   * to column resizing and false is returned.
   */
  public boolean handleEvent(MouseEvent evt, TreeTableHeader header) {
    boolean result = false;
    if(evt.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(evt)) {
      if(header.getCursor() == Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR))
        return false;
      else
        result = swapExpandedState(evt, header);
    }
    return result;
  }

  private void configureAlignment(Component comp) {
    if(comp instanceof JLabel)  {
      final JLabel label = (JLabel)comp;
      label.setHorizontalAlignment(SwingConstants.CENTER);
      // Text is cleared so the separate label shows nothing but the expand/collapse icon.
      label.setText(null);
    }
    else if(comp instanceof AbstractButton) {
      final AbstractButton button = (AbstractButton)comp;
      button.setHorizontalAlignment(SwingConstants.CENTER);
      button.setHorizontalTextPosition(SwingConstants.LEFT);
    }
  }

  private void applyIcon(Component comp, Icon icon) {
    if(comp instanceof JLabel)  {
      final JLabel label = (JLabel)comp;
      label.setIcon(getIconWrapper());
      // The label's icon text gap is set to the expansion icon's width, or to 0 when there is
      // none.
      label.setIconTextGap(icon == null ? 0 : icon.getIconWidth());
    }
    else if(comp instanceof AbstractButton) {
      final AbstractButton button = (AbstractButton)comp;
      Icon oldIcon = button.getIcon();
      Icon oldPressedIcon = button.getPressedIcon();
      // A button's own icon becomes the composite's right icon unless it is already the composite,
      // which happens when the same button is rendered again; this stops the composite from
      // wrapping itself.
      if(oldIcon != this.expansionIcon)
        this.expansionIcon.rightIcon = oldIcon;
      if(null == this.expansionIcon.leftIcon && null == this.expansionIcon.rightIcon)
        button.setIcon(null);
      else
        button.setIcon(this.expansionIcon);
      if(oldPressedIcon != pressedExpansionIcon)
        this.pressedExpansionIcon.rightIcon = oldPressedIcon;
      if(null == this.pressedExpansionIcon.leftIcon && null == this.pressedExpansionIcon.rightIcon)
        button.setPressedIcon(null);
      else
        button.setPressedIcon(pressedExpansionIcon);
      Insets margin = button.getMargin();
      // Left margin makes room for gap + icon + gap, e.g. 6 + 9 + 6 = 21; it is only widened,
      // except that a leaf resets it to 0.
      int w = iconGap + (icon == null ? 0 : icon.getIconWidth()) + iconGap;
      if(isLeaf)
        w = 0;
      if(w != margin.left) {
        if(w == 0) {
          margin.left = w;
          button.setMargin(margin);
        }
        else {
          if(margin.left < w) {
            margin.left = w;
            button.setMargin(margin);
          }
        }
      }
    }
  }

  private void configureHeaderRenderer(JTable table) {
    if(null != headerRenderer) {
      // Configured once, with row and column -1 and no value, right after the header renderer is
      // first created.
      Component comp = headerRenderer.getTableCellRendererComponent(table, null, false, false, -1, -1);
      if(comp instanceof JLabel)  {
        final JLabel label = (JLabel)comp;
        label.setHorizontalAlignment(SwingConstants.CENTER);
      }
      else if(comp instanceof AbstractButton) {
        final AbstractButton button = (AbstractButton)comp;
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setHorizontalTextPosition(SwingConstants.LEFT);
      }
    }
  }

  public void setBounds(int x, int y, int width, int height) {
    // Separate mode: the icon strip takes the left icon-width-plus-indent pixels and the main
    // component gets the rest of the width, both in this pane's coordinates.
    if(separate) {
      int offset = 0;
      if(!isLeaf) {
        Icon icon = (isExpanded ? expandedIcon : collapsedIcon);
        offset = icon.getIconWidth() + indentWidth;
      }
      mainComponent.setBounds(offset, 0, width - offset, height);
      separateComponent.setBounds(0, 0, offset, height);
      super.setBounds(x, y, width, height);
      return;
    }
    super.setBounds(x, y, width, height);
    // A zero-size call passes the x and y through to the main component unchanged instead of using
    // 0,0.
    if(width == 0 && height == 0) {
      mainComponent.setBounds(x, y, width, height);
      return;
    }
    mainComponent.setBounds(0, 0, width, height);
    iconOffset = 0;
    if((null != labelIcon) && (null != labelComponent)) {
      int lw = labelIcon.getIconWidth();
      // E.g. a 9px icon in a 100px label gives 9 + 6 - 100 + 6 = -79, so no shift; a 15px label
      // gives 6, and CompositeIcon shifts drawing left by 6.
      iconOffset = lw + iconGap - labelComponent.getWidth() + iconGap;
    }
  }

  public void setUseSeparateComponent(boolean separate) {
    this.separate = separate;
  }

  /**
   * Uses the path, column and leaf flag stored by the last render call, so it only acts on the
   * cell that was rendered just before the event.
   */
  protected boolean swapExpandedState(MouseEvent evt, TreeTableHeader header) {
    if(column < 0 || null == path || isLeaf)
      return false;
    Component comp = computeExpansionBounds(expansionFrame, expansionControl);
    if(null == comp)
      comp = this;
    Point p = evt.getPoint();
    if(comp != this)
      p = SwingUtilities.convertPoint(this, p, comp);
    boolean result = expansionFrame.contains(p);
    if(result) {
      final JTree tree = adapter.getTree();
      if(tree.isExpanded(path))
        tree.collapsePath(path);
      else
        tree.expandPath(path);
    }
    return result;
  }

  /**
   * Static accessors through which the inner icon and colour classes read the renderer's current
   * state.
   */
  private static Component mainComponentOf(DefaultTreeTableHeaderRenderer renderer) {
    return renderer.mainComponent;
  }

  private static int iconOffsetOf(DefaultTreeTableHeaderRenderer renderer) {
    return renderer.iconOffset;
  }
}
