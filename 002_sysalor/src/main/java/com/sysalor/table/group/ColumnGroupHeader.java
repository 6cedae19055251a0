/*
 * Builds a stacked column header where each level is a group column nested as the only child of
 * the level above, over a row of placeholder columns. A click on a level's arrow indicator picks
 * which level the filter controller works on. setLevelCount tears down and rebuilds that chain,
 * keeping the old header labels. wrapHeaderRenderer puts a HeaderRendererPanel into each column's
 * renderer chain, and selectLevelAt walks the chain from the top to hit-test those panels'
 * indicators. Each panel calls configureLevelRenderer while rendering, so its arrow follows the
 * active level and the filter model.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.defaults.TableUtils;
import com.sysalor.filter.FilterTable;
import com.sysalor.f.tree.FilterSource;
import com.sysalor.filter.tree.HeaderFilterController;
import com.sysalor.popup.ArrowButton;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.table.GroupTableColumn;
import com.sysalor.table.SpanTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ColumnGroupHeader extends HeaderFilterController {
	
	/**
	 * Number of nested group levels, set only by setLevelCount.
	 */
	protected int levelCount;
	/**
	 * Zero-based level last picked by selectLevelAt, or -1 when no level is active.
	 */
	private int activeLevel = -1;
	
	{
		// Instance initializer, so the check runs for every instance before any constructor body.
		LicenseChecker.ensureChecked();
	}
	
	/**
	 * Returns true when the mouse is over a level's indicator, and tells the controller about the
	 * new level only when it differs from the current one.
	 */
	protected boolean selectLevelAt(MouseEvent event) {
		Point p = new Point(event.getX(), event.getY());
		int column = tableHeader.columnAtPoint(p);
		int last = tableHeader.getColumnModel().getColumnCount() - 1;
		Rectangle header = tableHeader.getHeaderRect(0);
		
		// Renders column 0's header and sizes it to column 0's header rectangle. When that
		// renderer is a HeaderRendererPanel, its setBounds also moves the shared arrow component,
		// so hit-testing uses current geometry.
		tableHeader.getColumnModel().getColumn(0)
			.getHeaderRenderer()
			.getTableCellRendererComponent(tableHeader.getTable(), null, false, false, -1, 0)
			.setBounds(header);
		
		GroupTableColumn group = tableHeader.getGroupColumnModel().getRootGroupColumn();
		int y = 0;
		int level = 0;
		boolean found = false;
		// Walks down the first-child chain. Each box reaches from the top to the running total of
		// indicator heights, so the first box that holds the point gives the level. With 20-pixel
		// indicators, y=30 misses level 1 (0..20) and hits level 2 (0..40).
		while(group.getTableColumnCount() != 0 && group.getTableColumnAt(0) instanceof GroupTableColumn) {
			group = (GroupTableColumn)group.getTableColumnAt(0);
			HeaderRendererPanel panel = findGroupRenderer(group.getHeaderRenderer());
			// A level without a panel owned by this header stops the hit test with no change.
			if(panel == null) return false;
			Rectangle box = panel.indicator.getBounds();
			box.height += y;
			level++;
			y = box.height;
			found = box.contains(p);
			if(found) {
				break;
			}
		}
		// The loop counts levels from 1, so this makes the index zero-based: the second level
		// becomes 1.
		level--;
		
		if(found) {
			if(activeLevel != level) {
				this.activeLevel = level;
				// The cast depends on createHeaderRenderer having supplied a
				// GroupedColumnController.
				GroupedColumnController c = (GroupedColumnController)getFilterSource();
				c.setColumn(activeLevel);
			}
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	protected FilterSource createHeaderRenderer() {
		return new GroupedColumnController();
	}
	
	public int getLevelCount() {
		return levelCount;
	}
	
	/**
	 * Looks at the renderer itself, then unwraps wrapper after wrapper. It returns the first panel
	 * whose owner is this header; panels of other headers are skipped and the unwrapping goes on.
	 */
	private HeaderRendererPanel findGroupRenderer(TableCellRenderer r) {
		if(r instanceof HeaderRendererPanel) {
			HeaderRendererPanel panel = (HeaderRendererPanel)r;
			if(panel.getHeader() == this) {
				return panel;
			}
		}
		TableCellRendererWrapper prev = null;
		while(r instanceof TableCellRendererWrapper) {
			prev = (TableCellRendererWrapper)r;
			r = prev.getRenderer();
			if(r instanceof HeaderRendererPanel) {
				HeaderRendererPanel panel = (HeaderRendererPanel)r;
				if(panel.getHeader() == this) {
					return panel;
				}
			}
		}
		return null;
	}
	
	/**
	 * Unlike findGroupRenderer, this accepts a HeaderRendererPanel with any owner.
	 */
	private HeaderRendererPanel findColumnGroupRenderer(TableColumn group) {
		TableCellRenderer renderer = group.getHeaderRenderer();
		if(renderer instanceof HeaderRendererPanel) {
			return (HeaderRendererPanel)renderer;
		}
		else {
			TableCellRendererWrapper prev = null;
			while(renderer instanceof TableCellRendererWrapper) {
				prev = (TableCellRendererWrapper)renderer;
				renderer = prev.getRenderer();
				if(renderer instanceof HeaderRendererPanel) {
					return (HeaderRendererPanel)renderer;
				}
			}
			return null;
		}
	}
	
	/**
	 * A level counts as highlighted when the filter model holds a node at that index.
	 */
	public boolean isLevelHighlighted(int level) {
		return filterModel.getNodeAt(level) != null;
	}
	
	protected void configureLevelRenderer(int level, ArrowButton btn) {
		// Arms and presses only the active level's arrow, and colours it with the highlight colour
		// when that level is filtered.
		final boolean active = activeLevel == level;
		btn.getModel().setArmed(active);
		btn.getModel().setPressed(active);
		Color color = null;
		if(isLevelHighlighted(level)) {
			color = highlightColor;
		}
		else {
			color = normalColor;
		}
		btn.setArrowColor(color);
	}
	
	@Override
	public void setSelectedIndex(int index) {
		super.setSelectedIndex(index);
		// Clearing the selection forgets the active level, so the next click on any level calls
		// setColumn again.
		if(index == -1)
			activeLevel = -1;
	}
	
	/**
	 * Rebuilds the header for the given number of levels, after removing every leaf column and the
	 * old group chain.
	 */
	public void setLevelCount(int levels) {
		levelCount = levels;
		
		// clear existing columns
		for(int i = tableHeader.getColumnModel().getColumnCount(); i-- > 0; ) {
			TableColumn column = tableHeader.getColumnModel().getColumn(i);
			tableHeader.getColumnModel().removeColumn(column);
		}
		
		// clear existing groups if exists
		GroupTableColumn root = tableHeader.getGroupColumnModel().getRootGroupColumn();
		// Collects the header values along the old chain, top level first, so the rebuilt levels
		// keep their labels.
		GroupTableColumn prev = root;
		ArrayList<Object> header = new ArrayList<Object>();
		while(prev.getTableColumnCount() > 0) {
			TableColumn col = prev.getTableColumnAt(0);
			if(col instanceof GroupTableColumn) {
				prev = (GroupTableColumn)col;
				header.add(prev.getHeaderValue());
			}
			else {
				break;
			}
		}
		
		// Removing the top group takes the whole nested chain with it.
		if(root.getTableColumnCount() > 0) {
			TableColumn col = root.getTableColumnAt(0);
			if(col instanceof GroupTableColumn) {
				prev = (GroupTableColumn)col;
				tableHeader.removeGroupColumn(prev);
			}
		}
		
		// Zero levels leaves the header with no columns and no groups.
		if(levels == 0)
			return;
		
		// create group with dummy columns
		GroupTableColumn[] groups = new GroupTableColumn[levels];
		// Levels beyond the old count get a single-space label.
		int i = 0;
		while(i < levels) {
			Object txt = null;
			if(header.size() > i) {
				txt = header.get(i);
			}
			else {
				txt = " "; //$NON-NLS-1$
			}
			GroupTableColumn g = new GroupTableColumn(txt);
			g.setModelIndex(0);
			groups[i++] = g;
		}
		// Integer division: 3 levels give 30-pixel columns, and 4 levels give 22.
		int width = 90 / levels;
		// Each group becomes the only child of the one before it. The innermost group gets one
		// placeholder column per level, with model indexes 0 to levels-1, and hides them.
		for(i = 0; i < groups.length; i++) {
			if(i < groups.length - 1) {
				groups[i].addColumn(groups[i+1]);
			}
			else {
				int j = 0;
				while(j < levels) {
					TableColumn column = new TableColumn(j);
					column.setWidth(width);
					column.setPreferredWidth(width);
					column.setHeaderValue("DUMMY" + j); //$NON-NLS-1$
					tableHeader.getColumnModel().addColumn(column);
					groups[i].addColumn(column);
					j += 1;
				}
				groups[i].setShowChildren(false);
			}
		}
		
		// Only the top group is registered; the rest hang from it. Every level is still installed
		// one by one.
		tableHeader.addGroupColumn(groups[0]);
		for(i = 0; i < groups.length; i++) {
			installColumn(groups[i]);
		}
	}
	
	/**
	 * The count starts at -1, so the first step down reaches level 0. Level 1 needs two steps. A
	 * chain shorter than the requested level throws.
	 */
	public void setLevelHeaderValue(int level, Object value) {
		GroupTableColumn prev = tableHeader.getGroupColumnModel().getRootGroupColumn();
		int l = -1;
		while(l != level && prev.getTableColumnCount() > 0) {
			TableColumn col = prev.getTableColumnAt(0);
			if(col instanceof GroupTableColumn) {
				prev = (GroupTableColumn)col;
				l += 1;
			}
			else {
				break;
			}
		}
		if(l != level) {
			throw new IllegalArgumentException("level not found"); //$NON-NLS-1$
		}
		prev.setHeaderValue(value);
	}
	
	@Override
	protected void wrapHeaderRenderer(TableColumn column) {
		// Does nothing if this header's panel is already on the column or anywhere in its wrapper
		// chain.
		final TableCellRenderer r = column.getHeaderRenderer();
		if(r instanceof HeaderRendererPanel
				&& ((HeaderRendererPanel)r).getHeader() == this) {
			return;
		}
		
		// search for another kind of renderer
		TableCellRendererWrapper prev = null;
		TableCellRenderer renderer = r;
		while(renderer instanceof TableCellRendererWrapper) {
			prev = (TableCellRendererWrapper)renderer;
			renderer = prev.getRenderer();
			if(renderer instanceof HeaderRendererPanel) {
				if(((HeaderRendererPanel)renderer).getHeader() == this) {
					return;
				}
			}
		}
		
		// The panel wraps the innermost non-wrapper renderer. It replaces that renderer in the
		// last wrapper, or becomes the column's renderer when there is no wrapper.
		HeaderRendererPanel panel = null;
		if(column instanceof GroupTableColumn) {
			panel = new HeaderRendererPanel(this, renderer, ((GroupTableColumn)column).getLevel());
		} else {
			panel = new HeaderRendererPanel(this, renderer, -1);
		}
		if(prev == null) {
			column.setHeaderRenderer(panel);
		}
		else {
			prev.setRenderer(panel);
		}
	}
	
	public void configureTableHeader(FilterTable header) {
		// Turns off resizing, reordering and the right-click column popup, so the placeholder
		// layout cannot be changed.
		super.configureTableHeader(header);
		header.setResizingAllowed(false);
		header.setReorderingAllowed(false);
		final JTable table = header.getTable();
		if(table != null && table instanceof SpanTable) {
			((SpanTable)table).getColumnPopupManager().setRightClickEnabled(false);
		}
	}
	
	@Override
	public void updateUI2() {
		super.updateUI2();
		GroupTableColumn group = tableHeader.getGroupColumnModel().getRootGroupColumn();
		while(group.getTableColumnCount() != 0 && group.getTableColumnAt(0) instanceof GroupTableColumn) {
			group = (GroupTableColumn)group.getTableColumnAt(0);
			HeaderRendererPanel panel = findColumnGroupRenderer(group);
			if(panel != null) {
				panel.indicator.updateUI();
				if(panel.content instanceof JComponent)
					((JComponent)panel.content).updateUI();
			}
		}
	}
	
	/**
	 * Null-layout panel that draws the delegate's component beside an ArrowButton. It keeps the
	 * column level it was created with.
	 */
	private static class HeaderRendererPanel extends JPanel implements TableCellRendererWrapper {
		
		private TableCellRenderer delegate;
		private Component content;
		private int level;
		private ArrowButton indicator;
		private final ColumnGroupHeader owner;
		
		HeaderRendererPanel(ColumnGroupHeader owner, TableCellRenderer renderer, int level) {
			this.owner = owner;
			this.indicator = new ArrowButton(5);
			
			setDoubleBuffered(false);
			setLayout(null);
			setRenderer(renderer);
			this.level = level;
		}
		
		public TableCellRenderer getRenderer() {
			return delegate;
		}
		
		/**
		 * Returns the header this renderer was created for.
		 */
		public Object getHeader() {
			return owner;
		}
		
		public void setRenderer(TableCellRenderer r) {
			this.delegate = r;
		}
		
		@Override
		public Dimension getPreferredSize() {
			// content is set only while rendering, so this needs an earlier
			// getTableCellRendererComponent call.
			Dimension pref = content.getPreferredSize();
			Dimension ind = indicator.getPreferredSize();
			
			return new Dimension(pref.width + ind.width, pref.height);
		}
		
		@Override
		public void setBounds(int x, int y, int width, int height) {
			// Position 1 puts the indicator on the right and 0 on the left. For example, width 100
			// and indicator 12 give content 0..88 and indicator 88..100. Any other value leaves
			// the children where they are.
			if(owner.getArrowPosition() == 1) {
				int indicatorWidth = indicator.getPreferredSize().width;
				content.setBounds(0, 0, width - indicatorWidth, height);
				indicator.setBounds(width - indicatorWidth, 0, indicatorWidth, height);
				owner.getArrowComponent().setBounds(width - indicatorWidth, 0, indicatorWidth, height);
			} else if(owner.getArrowPosition() == 0) {
				final int indicatorWidth = indicator.getPreferredSize().width;
				indicator.setBounds(0, 0, indicatorWidth, height);
				owner.getArrowComponent().setBounds(0, 0, indicatorWidth, height);
				content.setBounds(indicatorWidth, 0, width - indicatorWidth, height);
			}
			super.setBounds(x, y, width, height);
		}
		
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
			TableCellRenderer r = this.delegate;
			// With no delegate, the header's default renderer draws the level: a group's level has
			// one of its own, so the stacked levels do not share one component.
			if(r == null) {
				// Levels above 0 take the header's default group renderer for level-1, and level 0
				// or below takes the table's default header renderer.
				r = level > 0 ? owner.tableHeader.getDefaultGroupRenderer(level - 1)
						: TableUtils.getDefaultHeaderRenderer(owner.tableHeader);
			}
			content = r.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The indicator is reconfigured on every render, so its armed state and colour follow
			// activeLevel and the filter model.
			owner.configureLevelRenderer(level - 1, indicator);
			// Children are replaced on every call because the delegate may hand back a different
			// component each time.
			removeAll();
			add(content);
			add(indicator);
			return this;
		}
		
		public int getPriority() {
			return 5;
		}
	}
}
