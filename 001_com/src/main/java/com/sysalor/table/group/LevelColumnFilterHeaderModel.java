/*
 * Builds a filter header that shows a stack of nested group header rows, one per level, each with
 * a popup arrow, and tracks which level's arrow was opened. setLevelCount rebuilds the chain of
 * group columns, and setRenderer wraps each column's header renderer in a LevelHeaderRenderer
 * panel. On a mouse event, checkForFilter walks the same chain to find the arrow under the point,
 * stores that level in activeLevel and passes it to the TreeColumnFilterMapper. While painting,
 * each LevelHeaderRenderer asks prepareRendererLevel to press the active level's arrow and colour
 * it by that level's filter state.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.ArrowButton;
import com.sysalor.filter.FilterTableHeader;
import com.sysalor.filter.tree.ColumnFilterMapper;
import com.sysalor.filter.tree.PopupTreeFilterHeaderModel;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.table.AdvancedJTable;
import com.sysalor.table.GroupTableColumn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class LevelColumnFilterHeaderModel extends PopupTreeFilterHeaderModel {
	/**
	 * Number of levels last passed to setLevelCount; it also sets how many dummy leaf columns sit
	 * under the deepest group.
	 */
	protected int levelCount;
	
	/**
	 * Zero-based index of the level whose arrow was last hit, or -1 when none is active;
	 * prepareRendererLevel compares it with each renderer's level minus one.
	 */
	private int activeLevel = -1;
	
	
	public LevelColumnFilterHeaderModel() {
		LicenseChecker.ensureChecked();
	}
	
	
	/**
	 * Returns true only when the point lies inside some level's arrow area. It walks down the
	 * first-child chain of group columns from the root, and for each level it stretches the
	 * arrow's bounds so their height is the running total of arrow heights, spanning from the top
	 * of the header to the bottom of that level. Example: two levels with 20-pixel arrows give
	 * rectangles of heights 20 and 40; a click at y=30 misses the first and hits the second, so
	 * level becomes 2 and, after the decrement, activeLevel becomes 1.
	 */
	protected boolean checkForFilter(MouseEvent event) {
		Point point = new Point(event.getX(), event.getY());
		
		filterHeader.columnAtPoint(point);
		
		int column = filterHeader.getColumnModel().getColumnCount() - 1;
		Rectangle r = filterHeader.getHeaderRect(0);

		// set column bounds for renderer
		TableColumn tc = filterHeader.getColumnModel().getColumn(0);
		// Sizes the first column's header renderer component to the header rectangle before any
		// arrow bounds are read.
		Component c = tc.getHeaderRenderer().getTableCellRendererComponent(filterHeader.getTable(), null, false, false, -1, 0);
		c.setBounds(r);
				
		// find the level by geometry
		GroupTableColumn gtc = filterHeader.getGroupColumnModel().getRootGroupColumn();
		int level = 0;
		boolean found = false;
		int y = 0;
		// Stops at the first child that is not a group, so the loop visits only the chain of group
		// levels built by setLevelCount.
		while (gtc.getTableColumnCount() != 0 && gtc.getTableColumnAt(0) instanceof GroupTableColumn) {
			gtc = (GroupTableColumn)gtc.getTableColumnAt(0);
			
			LevelHeaderRenderer lhr = findLevelRenderer(gtc.getHeaderRenderer());
			// A level without a renderer owned by this model has no arrow to test, so the event is
			// not treated as a filter click.
			if (lhr == null)
				return false;
			
			Rectangle b = LevelHeaderRenderer.getArrowButton(lhr).getBounds();
			b.height += y;
			level++;
			
			y = b.height;
			
			
			if (b.contains(point)) {
				found = true;
				break;
			}			
		}
		// The loop counts levels from 1; the decrement makes the index zero-based.
		level--;
		if (found) {
			// The mapper is told only about a change of level, so repeated hits on the same arrow
			// keep its filter column.
			if (activeLevel != level) {
				activeLevel = level;
				((TreeColumnFilterMapper)getFilterMapper()).setFilterColumn(activeLevel);
			}
			return true;
		}
		return false;
	}
	
	
	protected ColumnFilterMapper createFilterMapper() {
		return new TreeColumnFilterMapper();
	}

	public int getLevelCount() {
		return levelCount;
	}
	
	/**
	 * Looks for a LevelHeaderRenderer owned by this model, either the renderer itself or one
	 * reached by unwrapping TableCellRendererWrapper layers; returns null when none is found.
	 */
	private LevelHeaderRenderer findLevelRenderer(TableCellRenderer tcr) {
		if (tcr instanceof LevelHeaderRenderer) {
			LevelHeaderRenderer lhr = (LevelHeaderRenderer)tcr;
			
			if (lhr.getOwner() == this)
				return lhr;
		}
		
		TableCellRenderer orig = null;
		while (tcr instanceof TableCellRendererWrapper) {
			TableCellRendererWrapper tcrw = (TableCellRendererWrapper)tcr;
			tcr = tcrw.getRenderer();
			if (tcr instanceof LevelHeaderRenderer) {
				LevelHeaderRenderer lhr = (LevelHeaderRenderer)tcr;
				
				if (lhr.getOwner() == this)
					return lhr;
			}
		}
		return null;
	}
	
	/**
	 * Same unwrapping search as the other overload, starting from the column's header renderer,
	 * but it accepts a LevelHeaderRenderer of any owner.
	 */
	private LevelHeaderRenderer findLevelRenderer(TableColumn tcolumn) {
		TableCellRenderer tcr = tcolumn.getHeaderRenderer();
		if (tcr instanceof LevelHeaderRenderer)
			return (LevelHeaderRenderer)tcr;
		
		TableCellRenderer orig = null;
		while (tcr instanceof TableCellRendererWrapper) {
			TableCellRendererWrapper tcrw = (TableCellRendererWrapper)tcr;
			tcr = tcrw.getRenderer();
			
			if (tcr instanceof LevelHeaderRenderer)
				return (LevelHeaderRenderer)tcr;
		}
		
		return null;
	}
	
	public boolean hasFilter(int level) {
		return mapper.hasFilter(level);
	}
	
	/**
	 * Presses and arms the arrow only for the active level, and uses the filtered colour when the
	 * mapper reports a filter on that level, otherwise the unfiltered colour.
	 */
	protected void prepareRendererLevel(int level, ArrowButton arrowButton) {
		boolean active = (activeLevel == level);
		arrowButton.getModel().setArmed(active);
		arrowButton.getModel().setPressed(active);
		Color arrowColor = null;
		if (hasFilter(level))
			arrowColor = filteredColor;
		else
			arrowColor = unfilteredColor;
		arrowButton.setArrowColor(arrowColor);
	}
		
	public void setColumnShowing(int column) {
		super.setColumnShowing(column);
		// Passing -1 also clears activeLevel, so prepareRendererLevel then presses no arrow.
		if (column == -1)
			activeLevel = -1;
	}
	
	
	/**
	 * Replaces the header's columns with a fresh chain of levelCount nested group columns, reusing
	 * the previous chain's header values by position and a single space for new levels. The
	 * deepest group holds levelCount dummy leaf columns with model indices 0 to levelCount-1, each
	 * 90 / levelCount wide. Example: levelCount 3 gives groups g0 > g1 > g2 and three 30-wide
	 * leaves under g2. A count of 0 clears everything and returns before the division.
	 */
	public void setLevelCount(int levelCount) {
		this.levelCount = levelCount;
		
		// remove all old columns
		int i = filterHeader.getColumnModel().getColumnCount();
		// Removing from the last index down keeps the remaining indices valid while the model
		// shrinks.
		while (i-- > 0) {
			TableColumn column = filterHeader.getColumnModel().getColumn(i);
			filterHeader.getColumnModel().removeColumn(column);
		}
		
		GroupTableColumn gtc = filterHeader.getGroupColumnModel().getRootGroupColumn();
		
		List<Object> oriHeaderValues = new ArrayList<Object>();
		GroupTableColumn cur = gtc;
		while (cur.getTableColumnCount() > 0 && cur.getTableColumnAt(0) instanceof GroupTableColumn) {
			cur = (GroupTableColumn)cur.getTableColumnAt(0);
			oriHeaderValues.add(cur.getHeaderValue());
		}
		
		// Only the root's first child group is removed here; the deeper levels hang below it.
		if (gtc.getTableColumnCount() > 0 && gtc.getTableColumnAt(0) instanceof GroupTableColumn) {
			cur = (GroupTableColumn)gtc.getTableColumnAt(0);
			filterHeader.removeGroupColumn(cur);
		}
		
		if (levelCount == 0)
			return;

		GroupTableColumn[] columns = new GroupTableColumn[levelCount];
		for (i = 0; i < levelCount; i++) {
			Object headerValue;
			if (oriHeaderValues.size() > i)
				headerValue = oriHeaderValues.get(i);
			else
				headerValue = " ";
			GroupTableColumn newGtc = new GroupTableColumn(headerValue);
			newGtc.setModelIndex(0);
			columns[i] = newGtc;
		}
		
		// HACK: insert dummy columns
		int w = 90 / levelCount;
		for (i = 0; i < columns.length; i++) {
			if (i < columns.length - 1)
				columns[i].addColumn(columns[i + 1]);
			else {
				for (int j = 0; j < levelCount; j++) {
					TableColumn column = new TableColumn(j);
					column.setWidth(w); // HACK
					column.setPreferredWidth(w); // HACK
					column.setHeaderValue("DUMMY" + j); // HACK
					
					filterHeader.getColumnModel().addColumn(column);
					columns[i].addColumn(column);
				}
				
				columns[i].setShowChildren(false);
			}
		}
		
		// add the top level group
		filterHeader.addGroupColumn(columns[0]);
		
		for (i = 0; i < columns.length; i++)
			setFilterControlInColumn(columns[i]);
	}
	
	/**
	 * Level 0 is the root's first child group, level 1 that group's first child group, and so on;
	 * a level deeper than the chain throws IllegalArgumentException, while -1 names the root
	 * itself. Example: with three levels, level 2 changes the deepest group's header.
	 */
	public void setLevelValue(int level, Object headerValue) {
		GroupTableColumn gtc = filterHeader.getGroupColumnModel().getRootGroupColumn();
		
		int curLevel = -1;
		while (curLevel != level && gtc.getTableColumnCount() > 0) {
			TableColumn tc = gtc.getTableColumnAt(0);
			if (!(tc instanceof GroupTableColumn))
				break;
			gtc = (GroupTableColumn)tc;
			curLevel++;
		}
		if (curLevel != level)
			throw new IllegalArgumentException("level not found");
		
		gtc.setHeaderValue(headerValue);
	}
	
	
	
	/**
	 * Wraps the column's header renderer in a LevelHeaderRenderer unless one owned by this model
	 * is already in the wrapper chain, so repeated calls do not stack wrappers. The new wrapper
	 * goes beneath the innermost existing wrapper, or becomes the header renderer when there is
	 * none, and takes the column's group level or -1 for plain columns.
	 */
	protected void setRenderer(TableColumn column) {
		TableCellRenderer tcr = column.getHeaderRenderer();
		if (tcr instanceof LevelHeaderRenderer) {
			LevelHeaderRenderer lhr = (LevelHeaderRenderer)tcr;
			if (lhr.getOwner() == this)
				return;
		}

		TableCellRendererWrapper orig = null;
		while (tcr instanceof TableCellRendererWrapper) {
			orig = (TableCellRendererWrapper)tcr;
			tcr = orig.getRenderer();
			if (tcr instanceof LevelHeaderRenderer) {
				LevelHeaderRenderer lhr = (LevelHeaderRenderer)tcr;
				if (lhr.getOwner() == this)
					return;
			}
		}
		
		LevelHeaderRenderer newTcr;
		if (column instanceof GroupTableColumn) {
			GroupTableColumn gtc = (GroupTableColumn)column;
			int level = gtc.getLevel();
			newTcr = new LevelHeaderRenderer(tcr, level);
		} else
			newTcr = new LevelHeaderRenderer(tcr, -1);
		
		if (orig == null)
			column.setHeaderRenderer(newTcr);
		else
			orig.setRenderer(newTcr);
	}
	
	
	/**
	 * Switches off column resizing and reordering on the header, and the table assistant's popup
	 * when the table is an AdvancedJTable.
	 */
	public void setTableHeader(FilterTableHeader header) {
		super.setTableHeader(header);
		header.setResizingAllowed(false);
		header.setReorderingAllowed(false);
		
		JTable t = header.getTable();
		if (t != null && t instanceof AdvancedJTable)
			((AdvancedJTable) t).getTableAssistant().setShowPopup(false);
	}

	/**
	 * After the header's own UI update, walks the group chain and refreshes the UI of each level
	 * renderer's arrow button and delegate component.
	 */
	public void updateUI() {
		super.updateUI();
		GroupTableColumn gtc = filterHeader.getGroupColumnModel().getRootGroupColumn();
		while (gtc.getTableColumnCount() != 0 && gtc.getTableColumnAt(0) instanceof GroupTableColumn) {
			gtc = (GroupTableColumn)gtc.getTableColumnAt(0);
			
			LevelHeaderRenderer lhr = findLevelRenderer(gtc);
			
			if (lhr != null) {
				LevelHeaderRenderer.getArrowButton(lhr).updateUI();
				if (LevelHeaderRenderer.getRendererComponent(lhr) instanceof JComponent)
					((JComponent)LevelHeaderRenderer.getRendererComponent(lhr)).updateUI();
			}
		}
	}
	
	
	
	/**
	 * Panel that lays a delegate header renderer's component next to an arrow button; owner
	 * records which model created it, so that model can find its own wrappers inside a chain
	 * shared with others.
	 */
	private class LevelHeaderRenderer extends JPanel implements TableCellRendererWrapper {
		private TableCellRenderer renderer;
		
		private Component rendererComponent;
		private int level;
		
		private ArrowButton arrowButton;
		private final LevelColumnFilterHeaderModel owner;
		

		LevelHeaderRenderer(TableCellRenderer renderer, int level) {
			owner = LevelColumnFilterHeaderModel.this;
			arrowButton = new ArrowButton(SwingConstants.SOUTH);
			setDoubleBuffered(false);
			setLayout(null);
			setRenderer(renderer);
			this.level = level;
		}
		
		public TableCellRenderer getRenderer() {
			return renderer;
		}

		public Object getOwner() {
			return owner;
		}
		
		public void setRenderer(TableCellRenderer renderer) {
			this.renderer = renderer;
		}
		
		public Dimension getPreferredSize() {
			Dimension pref1 = rendererComponent.getPreferredSize();
			Dimension pref2 = arrowButton.getPreferredSize();
			return new Dimension(pref1.width + pref2.width, pref1.height);
		}
		
		/**
		 * Arrow mode 1 puts the arrow at the right edge and mode 0 at the left, with the delegate
		 * filling the rest, and the model's own arrow button is moved to the same spot; for any
		 * other mode the children keep their previous bounds.
		 */
		public void setBounds(int x, int y, int w, int h) {
			if (owner.getArrowMode() == 1) {
				int width = arrowButton.getPreferredSize().width;
				rendererComponent.setBounds(0, 0, w - width, h);
				arrowButton.setBounds(w - width, 0, width, h);
				owner.getArrowButton().setBounds(w - width, 0, width, h);
			} else if (owner.getArrowMode() == 0) {
				int width = arrowButton.getPreferredSize().width;
				arrowButton.setBounds(0, 0, width, h);
				owner.getArrowButton().setBounds(0, 0, width, h);
				rendererComponent.setBounds(width, 0, w - width, h);
			}
			super.setBounds(x, y, w, h);
		}
		
		/**
		 * Uses the header's default group renderer for this level when no delegate is set, then
		 * rebuilds the panel's children on every call so they hold the component the delegate just
		 * returned.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			TableCellRenderer tcr = renderer;
			if (tcr == null) {
				tcr = owner.getTableHeader().getDefaultGroupRenderer(level);
			}
				
			rendererComponent = tcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// The renderer's level is one higher than the zero-based index held in activeLevel.
			owner.prepareRendererLevel(level - 1, arrowButton);
			
			removeAll();
			add(rendererComponent);
			add(arrowButton);
			return this;
		}
		
		public int getPriority() {
			return 5;
		}

		static ArrowButton getArrowButton(LevelHeaderRenderer renderer) {
			return renderer.arrowButton;
		}
		
		static Component getRendererComponent(LevelHeaderRenderer renderer) {
			return renderer.rendererComponent;
		}
	}
}
