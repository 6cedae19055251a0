package com.sysalor.filter;

import com.sysalor.swing.ComponentGeometry;
import com.sysalor.popup.ArrowButton;
import com.sysalor.table.TransparentRendererPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Default implementation of the FilterRenderer interface.
 */
public class DefaultFilterRenderer extends TransparentRendererPane
	implements
		FilterRenderer
{
	/**
	 * The arrow marking an active or inactive filter.
	 */
	protected transient ArrowButton arrow;

	/**
	 * The color for the arrow where a filter is active.
	 */
	protected Color filteredColor;

	/**
	 * The color for the arrow where no filter is active.
	 */
	protected Color unfilteredColor;

	/**
	 * The underlying component.
     *
     * @see #getMainComponent
	 */
	protected Component normalComponent;
	/**
	 * Whether to use roll over mode or not.
	 */
	protected boolean useRollOver;
	/**
	 * Constructor for DefaultFilterRenderer.
	 */
	public DefaultFilterRenderer() {
		com.sysalor.license.keys.LicenseChecker.ensureChecked();	
		arrow = new ArrowButton(5);
		setFilteredColor(Color.blue);
		setUnfilteredColor(null);
		setUseRollOver(false);
	}
	/**
	 * Checks whether the arrow was
	 * clicked.
	 *
	 * @param e The MouseEvent.
	 * @see com.sysalor.filter.FilterRenderer#checkForFilter(java.awt.event.MouseEvent, PopupFilterHeaderModel)
	 */
	public boolean checkForFilter(MouseEvent e, PopupFilterHeaderModel model) {

		FilterTableHeader header = model.getTableHeader();

		boolean flag = false;
		// Only a left-button press counts, and not while the header shows the resize cursor, so
		// dragging a column edge never opens a filter.
		if (e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(e)) {
			flag = header.getCursor().getType() != Cursor.E_RESIZE_CURSOR;
		}
		if (!flag) {
			return false;
		}

		Point p = e.getPoint();
		int col = header.columnAtPoint(p);

		if (!model.hasFilter(col)) {
			return false;
		}
		Rectangle rect = header.getHeaderRect(col);
		TableColumn tableColumn = header.getColumnModel().getColumn(col);

		TableCellRenderer renderer = tableColumn.getHeaderRenderer();
		Object value = tableColumn.getHeaderValue();

		// The header renderer is laid out over this column's rectangle, so the arrow's bounds hold
		// for this column when the point is converted.
		Component rendererComp =
			renderer.getTableCellRendererComponent(header.getTable(), value, false, false, -1, col);
		rendererComp.setBounds(rect);
		Point p2 = ComponentGeometry.convertToLocal(p, arrow, rendererComp);
		Rectangle bounds = arrow.getBounds();

		flag = bounds.contains(p2);
		return flag;
	}
	/**
	 * Gets the current arrow button used.
	 *
	 * @return ArrowButton.
	 */
	public ArrowButton getArrowButton() {
		return arrow;
	}
	/**
	 * @see com.sysalor.filter.FilterRenderer#getFilterableComponent
	 */
	public Component getFilterableComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column,
		int leadColumn,
		PopupFilterHeaderModel model,
		TableCellRenderer target) {
		
		Component comp =
			target.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Only one wrapped component is kept as a child; a different one from target replaces the
		// previous one.
		if (comp != normalComponent && normalComponent != null) {
			remove(normalComponent);
		}

		normalComponent = comp;

		updateArrowState(model, column);
		add(normalComponent);
		add(arrow);

		// With rollover off the arrow is always shown. With rollover on, it shows only for the
		// lead column, the column whose popup is showing, or a filtered column.
		if (!useRollOver
			|| leadColumn == column
			|| model.getColumnShowing() == column
			|| model.getTableFilter(column) != null) {
			return this;
		}

		return normalComponent;
	}
	/**
	 * Gets the filteredColor.
	 *
	 * @return Color.
	 */
	public Color getFilteredColor() {
		return filteredColor;
	}
	/**
	 * Gets the underlying component.
	 */
	public Component getMainComponent() {
		return normalComponent;
	}
	/**
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		// normalComponent is set only by getFilterableComponent, which must run before layout or
		// sizing.
		Dimension preferredSize = normalComponent.getPreferredSize();
		Dimension dim = arrow.getPreferredSize();
		// Width is the wrapped component plus the arrow; height comes from the wrapped component
		// alone. For example 80 + 10 gives 90.
		return new Dimension(preferredSize.width + dim.width, preferredSize.height);
	}
	/**
	 * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
	 */
	public String getEventTooltip(MouseEvent e) {
		// The wrapped component's own tooltip wins when the point is over it.
		String toolTipText = null;
		Point p = e.getPoint();
		if (normalComponent != null
			&& normalComponent instanceof JComponent
			&& normalComponent.getBounds().contains(p)) {
			toolTipText = ((JComponent) normalComponent).getToolTipText(e);
		}
		else if (arrow.getBounds().contains(p)) {
			toolTipText = arrow.getToolTipText(e);
		}
		return toolTipText;
	}
	/**
	 * Gets the unfilteredColor.
	 *
	 * @return Color.
	 */
	public Color getUnfilteredColor() {
		return unfilteredColor;
	}
	/**
	 * Gets the useRollOver.
	 *
	 * @return boolean.
	 */
	public boolean getUseRollOver() {
		return useRollOver;
	}
	/**
	 * Updates the state of the arrow. The arrow is shown
	 * pressed while its column is the one showing. The
	 * filteredColor or unfilteredColor is set accordingly.
	 *
	 * @see #setFilteredColor
	 * @see #setUnfilteredColor
         */
	private void updateArrowState(FilterHeaderModel model, int column) {
		// The arrow is drawn armed and pressed while this column's popup is showing.
		boolean armed = model.getColumnShowing() == column;
		arrow.getModel().setArmed(armed);
		arrow.getModel().setPressed(armed);
		Color color;
		String toolTip;
		// The colour depends only on whether the column has a list value.
		if (model.getListValue(column) == null) {
			color = unfilteredColor;
			toolTip = null;
		}
		else {
			color = filteredColor;
			toolTip = null;
		}
		arrow.setArrowColor(color);
		arrow.setToolTipText(toolTip);
	}

	/**
	 * Sets the bounds of this component.
         *
         * @param x the x position
         * @param y the y position
         * @param w width of component
         * @param h height of component
         */
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		int aw = arrow.getPreferredSize().width;
		// The arrow takes its preferred width at the right edge. For example w=100 and aw=12 puts
		// the component at 0..88 and the arrow at x=88.
		normalComponent.setBounds(0, 0, w - aw, h);
		arrow.setBounds(w - aw, 0, aw, h);
	}
	/**
	 * Sets the filteredColor.
	 *
	 * @param filteredColor The filteredColor to set
	 */
	public void setFilteredColor(Color filteredColor) {
		this.filteredColor = filteredColor;
	}
	/**
	 * Sets the unfilteredColor.
	 *
	 * @param unfilteredColor The unfilteredColor to set
	 */
	public void setUnfilteredColor(Color unfilteredColor) {
		this.unfilteredColor = unfilteredColor;
	}
	/**
	 * Sets the useRollOver.
	 *
	 * @param useRollOver The useRollOver to set
	 */
	public void setUseRollOver(boolean useRollOver) {
		this.useRollOver = useRollOver;
	}
}
