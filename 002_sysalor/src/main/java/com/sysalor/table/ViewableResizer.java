package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.defaults.TableUtils;
import com.sysalor.event.GroupTableColumnModelEvent;
import com.sysalor.event.GroupTableColumnModelListener;
import com.sysalor.layout.ComponentFactory;
import com.sysalor.layout.GeometryUtil;
import com.sysalor.renderers.TableCellRendererWrapper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Wraps the header renderers of a table header so that their components
 * can be resized to the extents given by a {@link CellFactory}.
 * <p>
 * Note that the wrapping only takes effect inside a frozen FrozenTableScrollPane.
 */
public class ViewableResizer {

	private class HeaderPropertyListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			// Groups shared by several columns are visited once per column. Attaching in group
			// mode skips renderers that are already wrapped, and releasing does nothing once a
			// renderer is unwrapped, so repeat visits change nothing.
			if (evt.getPropertyName().equals("groupColumnModel")) {
				JTableHeader th = (JTableHeader) evt.getSource();
				GroupTableColumnModel oldGroupModel = (GroupTableColumnModel) evt.getOldValue();
				GroupTableColumnModel newGroupModel = (GroupTableColumnModel) evt.getNewValue();
				TableColumnModel tcm = th.getColumnModel();
				GroupTableColumn cp;
				
				for (int i = 0; i < tcm.getColumnCount(); i++) {
					TableColumn tc = tcm.getColumn(i);
					if (oldGroupModel != null) {
						cp = oldGroupModel.getGroupColumn(tc);
						while (cp != null) {
							releaseColumn(cp, true);
							cp = cp.getParent();
						}
					}
					if (newGroupModel != null) {
						cp = newGroupModel.getGroupColumn(tc);
						while (cp != null) {
							attachColumn(cp, true);
							cp = cp.getParent();
						}
					}
				}
				if (oldGroupModel != null) {
					oldGroupModel.removeGroupColumnModelListener(groupColumnListener);
				}
				if (newGroupModel != null) {
					newGroupModel.addGroupColumnModelListener(groupColumnListener);
				}
			} else if (evt.getPropertyName().equals("columnModel")) {
				JTableHeader th = (JTableHeader) evt.getSource();
				TableColumnModel oldColumnModel = (TableColumnModel) evt.getOldValue();
				TableColumnModel newColumnModel = (TableColumnModel) evt.getNewValue();
				TableColumnModel tcm = th.getColumnModel();
				TableColumn tc;

				// Columns of the old model are unwrapped before those of the new model are
				// wrapped.
				for (int i = 0; i < oldColumnModel.getColumnCount(); i++) {
					tc = oldColumnModel.getColumn(i);
					releaseColumn(tc, false);
				}
				for (int i = 0; i < newColumnModel.getColumnCount(); i++) {
					tc = newColumnModel.getColumn(i);
					attachColumn(tc, false);
				}
				oldColumnModel.removeColumnModelListener(columnListener);
				newColumnModel.addColumnModelListener(columnListener);
			}
		}
	}

	private class GroupColumnListener implements GroupTableColumnModelListener {

		public void groupColumnsRemoved(GroupTableColumnModelEvent e) {
			TableColumn[] children = e.getChildren();
			
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					TableColumn childColumn = children[i];
					if (childColumn instanceof GroupTableColumn) {
						releaseGroup((GroupTableColumn) childColumn);
					}
				}
			}
		}

		public void groupColumnsInserted(GroupTableColumnModelEvent e) {
			TableColumn[] children = e.getChildren();
			
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					TableColumn childColumn = children[i];
					if (childColumn instanceof GroupTableColumn) {
						attachGroup((GroupTableColumn) childColumn);
					}
				}
			}
		}

		private void releaseGroup(GroupTableColumn group) {
			releaseColumn(group, true);
			for (int i = 0; i < group.getTableColumnCount(); i++) {
				TableColumn childColumn = group.getTableColumnAt(i);
				if (childColumn instanceof GroupTableColumn) {
					releaseGroup((GroupTableColumn) childColumn);
				}
			}
		}
		
		private void attachGroup(GroupTableColumn group) {
			attachColumn(group, true);
			for (int i = 0; i < group.getTableColumnCount(); i++) {
				TableColumn childColumn = group.getTableColumnAt(i);
				if (childColumn instanceof GroupTableColumn) {
					attachGroup((GroupTableColumn) childColumn);
				} else {
					// Leaf columns are wrapped in non-group mode, which keeps any delegating chain
					// above them.
					attachColumn(childColumn, false);
				}
			}
		}

	}

	/**
	 * To accommodate a possibly large number of table cells, which
	 * are only updated transiently and therefore short-lived, we
	 * cache these transient containers and update them rather than
	 * regenerating them. This cache is managed by this map.
	 * <p>
	 * This map is used by {@link #wrapRendererComponent(Component, JTable, int, int) wrapRendererComponent}.
	 */
	HashMap componentWrappers = new HashMap();
	/**
	 * This listener does nothing; it is registered with the header's
	 * column model while this resizer is attached.
	 */
	private TableColumnModelListener columnListener;
	protected CellFactory viewableModel;
	private GroupTableColumnModelListener groupColumnListener;
	private PropertyChangeListener propertyListener;
	/**
	 * Indent bound used by findViewableRenderer; ViewableHeaderRenderer reports this value as its
	 * own indent.
	 */
	private int threshold = -10;

	/**
	 * the current default implementation is {@link DefaultViewableModel}.
	 */
	public ViewableResizer() {
		this(null);
	}

	/**
	 * Creates a new instance with the given cell factory. 
	 * If cellFactory is null, then a default
	 * implementation is used.
	 * 
	 * @param cellFactory the default spanning model for all cell renderers
	 */
	public ViewableResizer(CellFactory cellFactory) {
		LicenseChecker.ensureChecked();
		if (cellFactory == null) {
			cellFactory = createDefaultViewableModel();
		}
		setViewableModel(cellFactory);
		columnListener = new NoOpColumnModelListener();
		groupColumnListener = new GroupColumnListener();
		propertyListener = new HeaderPropertyListener();
	}

	/**
	 * Augment all the header renderers of the header's columns with the respective 
	 * {@link CellFactory}
	 * settings.
	 * 
	 * @param th a table header to attach to
	 */
	public void attachToHeader(JTableHeader th) {
		GroupTableColumnModel gcm = null;

		if (th instanceof GroupTableHeader) {
			gcm = ((GroupTableHeader) th).getGroupColumnModel();
		}
		TableColumnModel tcm = th.getColumnModel(); 
		// Each column is wrapped, then every group enclosing it up to the root.
		for (int i = 0; i < tcm.getColumnCount(); i++) {
			TableColumn tc = tcm.getColumn(i);
			attachColumn(tc, false);
			
			if (gcm != null) {
				GroupTableColumn cp = gcm.getGroupColumn(tc);
				while (cp != null) {
					attachColumn(cp, true);
					cp = cp.getParent();
				}
			}
			
		}
		tcm.addColumnModelListener(columnListener);
		th.addPropertyChangeListener("columnModel", propertyListener);
		// Group listeners are only added if a group model exists now. A group model set later on a
		// header that had none is not followed.
		if (gcm != null) {
			gcm.addGroupColumnModelListener(groupColumnListener);
			th.addPropertyChangeListener("groupColumnModel", propertyListener);
		}
		th.repaint();
	}
	
	/**
	 * Drops every reference the released renderer holds, including its child, so it keeps no table
	 * or scroll pane reachable.
	 */
	private void clearWrapper(ViewableHeaderRenderer w) {
		w.delegate = null;
		w.viewWrapper.scrollPane = null;
		w.viewWrapper.removeAll();
		w.viewWrapper.wrappedComponent = null;
		w.viewWrapper.table = null;
	}

	private void releaseColumn(TableColumn tc, boolean inGroup) {
		TableCellRenderer oldRenderer = tc.getHeaderRenderer();
		ViewableHeaderRenderer vhr = null;
		
		if (inGroup) {
			if (oldRenderer instanceof ViewableHeaderRenderer) {
				vhr = (ViewableHeaderRenderer) oldRenderer;
				tc.setHeaderRenderer(vhr.getRenderer());
			}
		} else {
			TableCellRendererWrapper dr = findViewableRenderer(oldRenderer);
			if (dr instanceof ViewableHeaderRenderer) {
				vhr = (ViewableHeaderRenderer) dr;
				// Restores the wrapper's delegate when the wrapper is the header renderer itself.
				// Otherwise the delegate is handed to the delegating renderer directly above the wrapper.
				if (vhr == oldRenderer) {
					tc.setHeaderRenderer(vhr.getRenderer());
				} else {
					TableCellRendererWrapper parent = (TableCellRendererWrapper) oldRenderer;
					while (parent.getRenderer() != vhr) {
						parent = (TableCellRendererWrapper) parent.getRenderer();
					}
					parent.setRenderer(vhr.getRenderer());
				}
			}
		}
		if (vhr != null) {
			clearWrapper(vhr);
		}
	}

	private void attachColumn(TableColumn tc, boolean inGroup) {
		TableCellRenderer oldRenderer = tc.getHeaderRenderer();
		
		if (inGroup) {
			// Group renderers are wrapped directly, and only once.
			if (!(oldRenderer instanceof ViewableHeaderRenderer)) {
				tc.setHeaderRenderer(new ViewableHeaderRenderer(oldRenderer, true));
			}
		} else {
			// With no delegating chain, the whole renderer is wrapped. With one, the wrapper goes
			// beneath the deepest renderer walked, around that renderer's delegate.
			TableCellRendererWrapper dr = findViewableRenderer(oldRenderer);
			if (dr == null) {
				tc.setHeaderRenderer(new ViewableHeaderRenderer(oldRenderer));
			} else if (!(dr instanceof ViewableHeaderRenderer)) {
				dr.setRenderer(new ViewableHeaderRenderer(dr.getRenderer()));
			}
		}
	}

	/**
	 * 
	 * @return an instance of the default implementation for storing 
	 * distances (extent in pixels) for table cell cluster combinations.
	 * Current implementation is {@link DefaultViewableModel}.
	 */
	protected CellFactory createDefaultViewableModel() {
		return new DefaultViewableModel();
	}

	public CellFactory getViewableModel() {
		return viewableModel;
	}

	private TableCellRendererWrapper findViewableRenderer(TableCellRenderer trc) {
		TableCellRendererWrapper ret = null;

		while (trc instanceof TableCellRendererWrapper) {
			TableCellRendererWrapper drc = (TableCellRendererWrapper) trc;
			if (drc instanceof ViewableHeaderRenderer) {
				ret = drc;
				break;
			}
			// Walks only through delegating renderers whose indent is at most threshold; the first
			// one above it ends the walk. Returns the ViewableHeaderRenderer if it is met, else
			// the deepest renderer walked, or null if none was walked.
			if (drc.getPriority() > threshold) {
				break;
			}
			ret = drc;
			trc = drc.getRenderer();
		}
		return ret;
	}

	Component wrapRendererComponent(Component c, JTable table, int row, int column) {
		// One wrapper per renderer component, reused across calls; the wrapper may take that
		// component as its child.
		ViewableCellWrapper rp = (ViewableCellWrapper) componentWrappers.get(c);
		if (rp == null) {
			rp = new ViewableCellWrapper(false);
			componentWrappers.put(c, rp);
		}
		Component ret = rp.wrapComponent(c, table, row, column, viewableModel, false);
		if (ret == c) { // could not be replaced because of lacking information;
            // no need to keep it in the cache
			componentWrappers.remove(c);
			// Detaches the component in case an earlier call added it to this wrapper.
			rp.removeAll();
		}
		return ret;
	}

	/**
	 * Remove all the {@link CellFactory}added renderers from 
	 * the columns and groups of JTableHeader th.
	 * 
	 * @param th
	 */
	public void releaseFromHeader(JTableHeader th) {
		GroupTableColumnModel gcm = null;

		if (th instanceof GroupTableHeader) {
			gcm = ((GroupTableHeader) th).getGroupColumnModel();
		}
		TableColumnModel tcm = th.getColumnModel(); 
		for (int i = 0; i < tcm.getColumnCount(); i++) {
			TableColumn tc = tcm.getColumn(i);
			releaseColumn(tc, false);
			
			if (gcm != null) {
				GroupTableColumn cp = gcm.getGroupColumn(tc);
				while (cp != null) {
					releaseColumn(cp, true);
					cp = cp.getParent();
				}
			}
			
		}
		tcm.removeColumnModelListener(columnListener);
		th.removePropertyChangeListener("columnModel", propertyListener);
		if (gcm != null) {
			gcm.removeGroupColumnModelListener(groupColumnListener);
			th.removePropertyChangeListener("groupColumnModel", propertyListener);
		}
		th.repaint();
	}

	public void setViewableModel(CellFactory spanningModel) {
		// Null is rejected here; the constructor substitutes the default instead.
		if (spanningModel == null) {
			throw new NullPointerException("Cannot set a null viewable model");
		}
		if (spanningModel != viewableModel) {
			viewableModel = spanningModel;
		}
	}

	/**
	 * Container that resizes a wrapped renderer component to the extent
	 * given by a {@link CellFactory}, clipped to the visible area of a
	 * frozen FrozenTableScrollPane.
	 */
	private static class ViewableCellWrapper extends TransparentRendererPane {

		/**
		 * State from the latest wrapComponent call, read by setBounds; it must describe the cell
		 * being laid out.
		 */
		FrozenTableScrollPane scrollPane;
		Component wrappedComponent;
		Rectangle columnBounds;
		JTable table;
		boolean headerMode;
		int preferredWidth;
		int preferredHeight;
		Rectangle cellBounds = new Rectangle();
		boolean frozenLeft;
		boolean frozenRight;
		boolean frozenColumn;
		boolean frozenRow;

		public ViewableCellWrapper(boolean headerMode) {
			super(headerMode);
		}

		/**
		 * Returns the tooltip of the wrapped component (a JComponent or
		 * TransparentRendererPane) for the event translated into its coordinates,
		 * or null if there is no such component.
		 * 
		 * @see TransparentRendererPane#getEventTooltip(java.awt.event.MouseEvent)
		 */
		public String getEventTooltip(MouseEvent e) {
			String tt = null;
			if (wrappedComponent != null) {
				if (wrappedComponent instanceof JComponent) {
					JComponent jc = (JComponent) wrappedComponent;
					// Re-targets the event at the wrapped component, with coordinates relative to
					// its origin.
					e = new MouseEvent(jc, e.getID(), e.getWhen(), e.getModifiers(), e.getX() - jc.getX(), e.getY() - 
							jc.getY(), e.getClickCount(), e.isPopupTrigger());
					tt = jc.getToolTipText(e);
				} else if (wrappedComponent instanceof TransparentRendererPane) {
					TransparentRendererPane r = (TransparentRendererPane) wrappedComponent;
					e = new MouseEvent(r, e.getID(), e.getWhen(), e.getModifiers(), e.getX() - r.getX(), e.getY() - r.getY(), 
							e.getClickCount(), e.isPopupTrigger());
					tt = r.getEventTooltip(e);
				}
			}
			return tt;
		}

		/**
		 * @return this wrapper containing the given component, or the component itself
		 * if no extent applies, the table is not in a frozen FrozenTableScrollPane,
		 * or the cell is frozen in both directions.
		 */
		public Component wrapComponent(Component c, JTable table, int row, int column, CellFactory spanningModel, 
				boolean headerRenderer) {
			// Cleared first, so a cell returned unwrapped leaves no stale target for
			// getPreferredSize or getTarget.
			wrappedComponent = null;
			CellPosition ltc = spanningModel.createCell(table, row, column);
			if (ltc == null) {
				return c;
			}
			// The position carries the preferred width in its row and the preferred height in its
			// column. -1 means no extent in that direction, -2 means the component's preferred
			// size, and -3 keeps the clipped extent in setBounds.
			int pw = ltc.getRow();
			int ph = ltc.getColumn();
			if (pw == -1 && ph == -1) {
				return c;
			}
			// Looked up once and kept until clearWrapper resets it, even if later calls pass
			// another table.
			if (scrollPane == null) {
				JScrollPane base = ComponentFactory.getScrollPane(table);
				if (base instanceof FrozenTableScrollPane) {
					scrollPane = (FrozenTableScrollPane) base;
				}
			}
			if (scrollPane != null) {
				if (scrollPane.isFrozen()) {
					int frozenLeft = scrollPane.getLockedModel().getLockedCount(0);
					int frozenRight = scrollPane.getLockedModel().getLockedCount(1);
					int frozenTop = scrollPane.getLockedModel().getLockedOffset(2);
					int frozenBottom = scrollPane.getLockedModel().getLockedOffset(3);

					this.frozenLeft = column < frozenLeft;
					int inner;
					// Counts the columns without a trailing FixedWidthColumn. Example: 10 columns
					// ending in one give inner 9, and with frozenRight 2 columns 7 and 8 are
					// frozen right.
					inner = table.getColumnCount();
					if (table.getColumnModel().getColumn(inner - 1) instanceof 
							FrozenTableScrollPane.FixedWidthColumn) {
						inner--;
					}
					this.frozenRight = column > inner - frozenRight - 1;
					frozenColumn = this.frozenLeft || this.frozenRight;
					if (!headerRenderer) {
						boolean inTopRows = row < frozenTop;
						// Example: 20 rows with frozenBottom 3 put rows 17 to 19 in the bottom
						// block.
						boolean inBottomRows = row > table.getRowCount() - frozenBottom - 1;
						frozenRow = inTopRows || inBottomRows;
					} else {
						frozenRow = false;
					}

					// Only cells frozen in both directions stay unwrapped. Header cells never
					// count as frozen rows.
					if (!frozenColumn || !frozenRow) {

						// Must be set before getPreferredSize below, which reports this
						// component's size when -2 is given.
						wrappedComponent = c;
						// Keeps the wrapped component as the only child; re-adding is skipped when
						// it is already here.
						if (c.getParent() != this) {
							removeAll();
							add(c);
						}

						this.table = table;
						// the width to which the wrapped component should be set taking into account
						// the distance to equal or larger overlapping cell borders, or -3 if infinite
						this.preferredWidth = pw;
						// the height to which the wrapped component should be set taking into account
						// the distance to equal or larger overlapping cell borders, or -3 if infinite
						preferredHeight = ph;

						columnBounds = scrollPane.getVisibleArea();
						// the visible area of the scroll pane
						this.headerMode = headerRenderer;
						// are we in table header mode or not?

						Dimension d = null;
						if (pw == -2) {
							d = getPreferredSize();
							preferredWidth = d.width;
						}
						if (ph == -2) {
							if (d == null) {
								d = getPreferredSize();
							}
							preferredHeight = d.height;
						}
						c = this;
					}
				}
			}
			return c;
		}

		/*
		 * @see javax.swing.JComponent#getPreferredSize()
		 */
		public Dimension getPreferredSize() {
			return wrappedComponent == null ? new Dimension() : wrappedComponent.getPreferredSize();
		}

		/*
		 * Lays out the wrapped component clipped to the visible area and
		 * stretched to its preferred extent.
		 */
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, y, w, h);
			
			// An empty size is passed through as is, and none of the clipping runs.
			if ((w == 0) && (h == 0)) {
				wrappedComponent.setBounds(x, y, w, h);
				return;
			}
			JComponent ancestor;
			
			if (headerMode) {
				ancestor = table.getTableHeader();
			} else {
				ancestor = table;
			}

			Point cellTopLeft = GeometryUtil.toAncestorSpaceStrict(null, this, ancestor);
			
			int abX = cellTopLeft.x;
			int abY = cellTopLeft.y;
			
			// Moves the visible area into ancestor coordinates. A viewport scrolled by 150 puts
			// the ancestor at x -150, so visible x 0 becomes 150.
			cellBounds.x = -ancestor.getX() + columnBounds.x;
			cellBounds.y = -ancestor.getY() + columnBounds.y;
			cellBounds.width = columnBounds.width;
			cellBounds.height = columnBounds.height;
			
			int _x = 0;
			int _y = 0;
			int _w = w;
			int _h = h;
			
			// Clips the width to the visible area, then grows it back toward preferredWidth but
			// never past w. Example: abX 100, w 200 and visible 150..250 give _x 50, _w 100. A
			// preferredWidth of 180 then gives _w 180 and _x -30, so a left-clipped component
			// grows leftward and keeps its right edge at the visible edge. A value of -3 keeps the
			// clipped width.
			if (preferredWidth != -1) {
				int clipped = cellBounds.x - abX;
				if (clipped > 0) {
					_w -= clipped;
					_x = clipped;
				}
				clipped = abX + w - cellBounds.x - cellBounds.width;
				if (clipped > 0) {
					_w -= clipped;
				}
				if (preferredWidth != -3 && preferredWidth > _w) {
					int min = Math.min(preferredWidth, w);
					int d = min - _w;
					_w = min;
					
					if (_x != 0) {
						_x -= d;
					}
				}
			}
			
			// Applies the same clipping and growth vertically, except for header cells.
			if (preferredHeight != -1 && !headerMode) {

				int clipped = cellBounds.y - abY;
				if (clipped > 0) {
					_h -= clipped;
					_y = clipped;
				}
				clipped = abY + h - cellBounds.y - cellBounds.height;
				if (clipped > 0) {
					_h -= clipped;
				}
				if (preferredHeight != -3 && preferredHeight > _h) {
					int min = Math.min(preferredHeight, h);
					int d = min - _h;
					_h = min;
					
					if (_y != 0) {
						_y -= d;
					}
				}
			}
			
			// Frozen rows always get the full cell height, which undoes any vertical clip.
			if (frozenRow) {
				_y = 0;
				_h = h;
			}
			
			// Edges are compared with the visible left edge and with the visible right edge pushed
			// out by the horizontal scroll range. For example, maximum 1000 and visible amount 400
			// give sbw 600. Where such an edge falls strictly inside the cell, the width grows by
			// the overhang.
			int drx = abX;
			int drw = abX + w;
			int sbw = scrollPane.getHorizontalScrollBar().getMaximum() - scrollPane.getHorizontalScrollBar().
					getVisibleAmount();
			
			int dlx = columnBounds.x;
			int dlw = columnBounds.x + columnBounds.width + sbw;
			
			boolean leftContained = dlx > drx && dlx < drw;
			boolean rightContained = dlw > drx && dlw < drw;
			
			if (leftContained || rightContained) {
				int dleft = 0;
				int dright = 0;
				if (leftContained) {
					dleft = dlx - drx;
				}
				if (rightContained) {
					dright = drw - dlw;
				}
				_w += dleft + dright;
				
				// A frozen left column starts at the cell's left and reaches at least the visible
				// left edge. A frozen right column is placed at the scroll range plus the ancestor
				// offset, capped at 0.
				if (frozenLeft) {
					_x = 0;
					_w = Math.max(_w, dlx - drx);
				} else if (frozenRight) {
					int mx = ancestor.getX() + _x;
					if (mx > 0) {
						mx = 0;
					} 
					_x = sbw + mx;
				} else {
					_x -= dleft;
				}
			} else if (frozenColumn) {
				_x = 0;
				_w = w;
			}

			wrappedComponent.setBounds(_x, _y, _w, _h);
		}

		/**
		 * @return the wrapped component
		 */
		public Component getTarget() {
			return wrappedComponent;
		}
	}

	private class NoOpColumnModelListener implements TableColumnModelListener {
		public void columnAdded(TableColumnModelEvent e) {
		}

		public void columnRemoved(TableColumnModelEvent e) {
		}

		public void columnMoved(TableColumnModelEvent e) {
		}

		public void columnMarginChanged(ChangeEvent e) {
		}

		public void columnSelectionChanged(ListSelectionEvent e) {
		}
	}

	private class ViewableHeaderRenderer implements TableCellRendererWrapper {
		TableCellRenderer delegate;
		/**
		 * One wrapper per header renderer, reused for every cell it paints.
		 */
		ViewableCellWrapper viewWrapper;
		boolean inGroup;

		public ViewableHeaderRenderer(TableCellRenderer delegate) {
			this(delegate, false);
		}

		public ViewableHeaderRenderer(TableCellRenderer base, boolean inGroup) {
			viewWrapper = new ViewableCellWrapper(false);
			setRenderer(base);
			this.inGroup = inGroup;
		}

		public ViewableHeaderRenderer() {
			this(null);
		}

		public TableCellRenderer getRenderer() {
			return delegate;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// With no delegate, group renderers take the header's cached renderer for the row,
			// which requires a GroupTableHeader. Other renderers take the header's default
			// renderer.
			TableCellRenderer getter = delegate;
			if (getter == null) {
				if (inGroup) {
					getter = ((GroupTableHeader)table.getTableHeader()).getDefaultGroupRenderer(row);
				} else {
					getter = TableUtils.getDefaultHeaderRenderer(table.getTableHeader());
				}
			}
			Component c = getter.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Passed as header mode, so the row is never treated as frozen and no vertical
			// clipping applies.
			return viewWrapper.wrapComponent(c, table, row, column, viewableModel, true);
		}

		public void setRenderer(TableCellRenderer tcr) {
			delegate = tcr;
		}

		public int getPriority() {
			return threshold;
		}
	}
}
