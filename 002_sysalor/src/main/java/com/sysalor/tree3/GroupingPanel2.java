/*
 * Swing panel that edits a GroupingTableModel's grouping levels through a row of combo boxes, one
 * per level. Each box lists the no-group text and then the model's column names, so a selected
 * index minus one is the column to group by. ItemHandler passes each selection to
 * onSelectionChanged, which keeps groups, the panel's boxes and the model's ColumnGroupComparator
 * list in step by position. Choosing a column in the last box appends a new box, and choosing the
 * no-group entry drops that level and every box after it.
 */
package com.sysalor.tree3;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import com.sysalor.layout.ComponentFactory;
import com.sysalor.popup.LibraryMessages;

public class GroupingPanel2 extends JPanel {
	protected GroupingTableModel model;
	protected String noGroupText;
	protected ArrayList groups;
	protected int level;
	private ItemListener itemListener;

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	public static final int DEFAULT_ORIENTATION = HORIZONTAL;

	public static final String NO_GROUP = LibraryMessages.getMessage("GROUPING_PANEL_NO_GROUP");

	public GroupingPanel2(GroupingTableModel model) {
		this(model, DEFAULT_ORIENTATION);
	}

	public GroupingPanel2(GroupingTableModel model, int orientation) {
		this(model, orientation, NO_GROUP);
	}

	public GroupingPanel2(GroupingTableModel model, int orientation,
			String noGroupText) {
		com.sysalor.license.keys.LicenseChecker.ensureChecked();

		this.model = model;
		int axis = 0;
		if (orientation == HORIZONTAL) axis = BoxLayout.X_AXIS;
		if (orientation == VERTICAL) axis = BoxLayout.Y_AXIS;
		setLayout(new BoxLayout(this, axis));
		this.noGroupText = noGroupText;

		level = 0;
		groups = new ArrayList();
		itemListener = new ItemHandler();
		addGroupBox();
	}

	private JComboBox addGroupBox() {
		JComboBox box = configureBox();

		if (groups.size() != 0) {
			Component c = createSpacer();
			if (c != null)
				add(c);
		}
		groups.add(box);
		add(box);
		revalidate();

		return box;
	}

	private JComboBox configureBox() {
		JComboBox box = createComboBox();

		// Pinning the maximum and minimum to the preferred size keeps BoxLayout from stretching
		// the box.
		Dimension d = box.getPreferredSize();
		box.setMaximumSize(d);
		box.setMinimumSize(d);

		box.addItemListener(itemListener);

		return box;
	}

	protected JComboBox createComboBox() {
		JComboBox box = ComponentFactory.createComboBox();

		box.addItem(noGroupText);
		for (int i = 0; i < model.getColumnCount2(); i++)
			box.addItem(model.getColumnName2(i));
		box.setSelectedItem(noGroupText);
		return box;
	}

	public int getLevel() {
		return level;
	}

	public GroupingTableModel getModel() {
		return model;
	}

	public Component createSpacer() {
		return Box.createHorizontalStrut(10);
	}

	private boolean removeGroupBox(JComboBox box) {
		int index;

		index = groups.indexOf(box);
		if (index == -1) return false;

		groups.remove(index);
		int i;
		for (i = 0; i < getComponentCount() && getComponent(i) != box; i++);
		remove(i);
		// remove the spacer that stood in front of the removed box
		if (i > 0 && (index == 0 || getComponent(i - 1) != groups.get(index - 1)))
			remove(i - 1);

		revalidate();
		return true;
	}

	private void removeGroupsFrom(int index) {
		JComboBox box;
		int i;
		// i stays at index while removeGroupBox shrinks groups, so each pass drops the next box;
		// the comparator at position i is removed while the model still has a level there.
		for (i = index; i < groups.size();) {
			box = (JComboBox) groups.get(i);
			if (removeGroupBox(box)) {
			} else
				i++;
			if (model.getLevelCount() > i)
				model.removeRowComparator(i);
		}
	}

	protected void onSelectionChanged(JComboBox box) {
		int index = groups.indexOf(box);
		if (index == -1) return;
		int column = box.getSelectedIndex();
		boolean last = column == 0;

		if (last) {
			removeGroupsFrom(index + 1);
		} else {
			if (index == groups.size() - 1) {
				// level caps the box count: with level 2 and two boxes, 2 > 2 fails and no third
				// box is added, while level 0 places no cap.
				if (level == 0 || level > groups.size()) addGroupBox();
			}
		}

		column--; // decrement because of the first "No group" item
		if (column < 0) {
			model.removeRowComparator(index);
		} else {
			// A box past the model's last level appends a new comparator; otherwise the existing
			// one at that position, which must be a ColumnGroupComparator, is pointed at the new
			// column.
			if (model.getLevelCount() <= index) {
				ColumnGroupComparator comparator = new ColumnGroupComparator(
						model, column);
				model.addRowComparator(comparator);
			} else {
				ColumnGroupComparator comparator = (ColumnGroupComparator) model
						.getRowComparator(index);
				comparator.setColumn(column);
			}
		}
	}

	public void setLevel(int level) {
		// Negative levels become 0, meaning no cap; a cap below the current box count removes the
		// extra boxes and their comparators.
		if (level < 0) level = 0;
		this.level = level;

		if (level != 0 && level < groups.size()) removeGroupsFrom(level);
	}

	public void setModel(GroupingTableModel model) {
		if (model == this.model) return;

		GroupingTableModel oldModel = this.model;
		if (this.model != null) {
			JComboBox box;
			int i;
			for (i = 0; i < groups.size();) {
				box = (JComboBox) groups.get(i);
				if (removeGroupBox(box)) {
				} else
					i++;
				if (oldModel.getLevelCount() > i)
					oldModel.removeRowComparator(i);
			}
		}
		// The field is set before addGroupBox because createComboBox reads the column names from
		// model.
		this.model = model;
		addGroupBox();
	}

	/**
	 * Refreshes the panel rebuilding all the combo boxes and selecting the
	 * right values in them according to the current model of grouping
	 * comparators.
	 */
	public void refresh() {
		int count = groups.size();
		while (count-- > 0)
			removeGroupBox((JComboBox) groups.get(count));
		addGroupBox();

		GroupComparator[] comparators = model.getRowComparators();
		if (comparators != null) {
			// Each setSelectedIndex fires onSelectionChanged, which appends the box used by the
			// next pass and sets the existing comparator to the same column again.
			for (int i = 0; i < comparators.length; i++)
				((JComboBox) groups.get(i))
						.setSelectedIndex(((ColumnGroupComparator) comparators[i])
								.getColumn() + 1);
		}
	}

	public void updateUI() {
		super.updateUI();
		// JPanel's constructor calls updateUI before noGroupText is assigned, so it can still be
		// null here.
		if (noGroupText == null) return;
		if (LibraryMessages.isBundleEnabled()) {
		}
	}

	// INNER CLASS ItemHandler
	private class ItemHandler implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// JComboBox also reports the deselected item; only the newly selected one is acted on.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				JComboBox box = (JComboBox) e.getSource();
				onSelectionChanged(box);
			}
		}
	}
}
