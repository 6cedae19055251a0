/*
 * A Swing panel of combo boxes that edit the grouping of a SortableTreeModel. Combo box i matches
 * the model's row comparator i. Item 0 of each box is the no-group label and items 1..n are the
 * model's columns, so the selected index minus one is a column index. Choosing a column in the
 * last box appends another box, while choosing the no-group item removes every later box and its
 * comparator. applySelections rebuilds the boxes from the comparators already in the model.
 */
package com.sysalor.tree3;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.layout.ComponentFactory;
import com.sysalor.popup.LibraryMessages;

public class GroupingPanel extends JPanel {

	protected SortableTreeModel model;

	protected String noGroupLabel;

	protected ArrayList comboBoxes;

	/**
	 * Maximum number of boxes; 0 (DEFAULT_GROUP_LEVEL) means no limit.
	 */
	protected int groupLevel;

	private ItemListener itemListener;

	/**
	 * Passed as the axis argument and mapped to BoxLayout axes; any other value falls back to a
	 * horizontal layout.
	 */
	public static final int X_AXIS = 0;

	public static final int Y_AXIS = 1;

	public static final int DEFAULT_GROUP_LEVEL = 0;

	public static final String NO_GROUP_TEXT = LibraryMessages.getMessage("GROUPING_PANEL_NO_GROUP");

	public GroupingPanel(SortableTreeModel model) {
		// DEFAULT_GROUP_LEVEL is passed as the axis here; its value 0 equals X_AXIS, so the layout
		// is horizontal.
		this(model, DEFAULT_GROUP_LEVEL, NO_GROUP_TEXT);
	}

	public GroupingPanel(SortableTreeModel model, int axis) {
		this(model, axis, NO_GROUP_TEXT);
	}

	/**
	 * The third argument is stored as the no-group label, which is the first item of every box.
	 */
	public GroupingPanel(SortableTreeModel model, int axis, String language) {
		LicenseChecker.ensureChecked();
		this.model = model;
		int layoutAxis = BoxLayout.X_AXIS;
		if (axis == X_AXIS) {
			layoutAxis = BoxLayout.X_AXIS;
		} else if (axis == Y_AXIS) {
			layoutAxis = BoxLayout.Y_AXIS;
		}
		setLayout(new BoxLayout(this, layoutAxis));
		this.noGroupLabel = language;
		groupLevel = DEFAULT_GROUP_LEVEL;
		comboBoxes = new ArrayList();
		itemListener = new ComboItemListener();
		addGroupBox();
	}

	private JComboBox addGroupBox() {
		JComboBox comboBox = createConfiguredComboBox();
		// A spacer goes only between boxes, never before the first one; a null spacer from an
		// override is skipped.
		if (comboBoxes.size() != 0) {
			java.awt.Component component = createSpacer();
			if (component != null) {
				add(component);
			}
		}
		comboBoxes.add(comboBox);
		add(comboBox);
		revalidate();
		return comboBox;
	}

	private JComboBox createConfiguredComboBox() {
		JComboBox comboBox = createComboBox();
		// Fixing both minimum and maximum size to the preferred size keeps BoxLayout from
		// stretching the box.
		Dimension dimension = comboBox.getPreferredSize();
		comboBox.setMaximumSize(dimension);
		comboBox.setMinimumSize(dimension);
		comboBox.addItemListener(itemListener);
		return comboBox;
	}

	/**
	 * The items are the no-group label followed by every column name of the current model, with
	 * the label selected.
	 */
	protected JComboBox createComboBox() {
		JComboBox comboBox = ComponentFactory.createComboBox();
		comboBox.addItem(noGroupLabel);
		for (int i = 0; i < model.getColumnCount2(); i++) {
			comboBox.addItem(model.getColumnName2(i));
		}
		comboBox.setSelectedItem(noGroupLabel);
		return comboBox;
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	public SortableTreeModel getModel() {
		return model;
	}

	public java.awt.Component createSpacer() {
		return Box.createHorizontalStrut(10);
	}

	private boolean removeComboBox(JComboBox comboBox) {
		int i = comboBoxes.indexOf(comboBox);
		if (i == -1) {
			return false;
		}
		comboBoxes.remove(i);
		int i2 = 0;
		// The component index can differ from the list index because spacers sit between the
		// boxes.
		while (i2 < getComponentCount() && getComponent(i2) != comboBox) {
			i2++;
		}
		remove(i2);
		if (i2 > 0) {
			// Removes the spacer before the box, meaning any component just before it that is not
			// the previous combo box.
			if (i == 0 || getComponent(i2 - 1) != comboBoxes.get(i - 1)) {
				remove(i2 - 1);
			}
		}
		revalidate();
		return true;
	}

	/**
	 * Each removal shrinks the list, so i2 stays at the same index; it only advances when a
	 * removal fails. This prevents an endless loop.
	 */
	private void removeComboBoxesFrom(int i) {
		int i2 = i;
		while (i2 < comboBoxes.size()) {
			if (!removeComboBox((JComboBox) comboBoxes.get(i2))) {
				i2++;
			}
			// Drops the comparator at the same level; each drop makes the model resort.
			if (model.getRowComparatorCount() > i2) {
				model.removeRowComparatorAt(i2);
			}
		}
	}

	protected void onComboBoxChanged(JComboBox comboBox) {
		int i = comboBoxes.indexOf(comboBox);
		if (i == -1) {
			return;
		}
		int selectedIndex = comboBox.getSelectedIndex();
		// Index 0 is the no-group item.
		boolean b = selectedIndex == 0;

		if (b) {
			removeComboBoxesFrom(i + 1);
		} else {
			// A box is added only when the last box changes and the limit allows it. For example,
			// with groupLevel 2 and one box, 2 > 1 adds a second box; with two boxes, nothing is
			// added.
			if (i == comboBoxes.size() - 1 &&
					(groupLevel == DEFAULT_GROUP_LEVEL || groupLevel > comboBoxes.size())) {
				addGroupBox();
			}
		}
		// Turns the item index into a column index, so item 3 becomes column 2 and the no-group
		// item becomes -1.
		--selectedIndex;
		if (selectedIndex < 0) {
			model.removeRowComparatorAt(i);
		} else {
			// With no comparator yet at this level, a new one is appended; otherwise the existing
			// one is pointed at the new column.
			if (model.getRowComparatorCount() <= i) {

				ColumnComparator grouping =
						new ColumnComparator(model, selectedIndex);
				model.addRowComparator(grouping);
			} else {
				ColumnComparator comparator =
						(ColumnComparator) model.getRowComparator(i);
				comparator.setColumn(selectedIndex);
			}
		}
	}

	public void setGroupLevel(int groupLevel) {
		// A negative level is treated as no limit.
		if (groupLevel < 0) {
			groupLevel = DEFAULT_GROUP_LEVEL;
		}
		this.groupLevel = groupLevel;
		// Shrinking the limit removes the boxes and comparators from that index on; for example,
		// level 2 with four boxes removes boxes 2 and 3.
		if (groupLevel == DEFAULT_GROUP_LEVEL || groupLevel >= comboBoxes.size()) {
			return;
		}
		removeComboBoxesFrom(groupLevel);
	}

	public void setModel(SortableTreeModel model) {
		if (model == this.model) {
			return;
		}
		// Every box and every comparator of the old model is removed before the switch, and then
		// one fresh box is built from the new model's columns.
		SortableTreeModel old = this.model;
		if (old != null) {
			int i = 0;
			while (i < comboBoxes.size()) {
				if (!removeComboBox((JComboBox) comboBoxes.get(i))) {
					i++;
				}
				if (old.getRowComparatorCount() > i) {
					old.removeRowComparatorAt(i);
				}
			}
		}
		this.model = model;
		addGroupBox();
	}

	public void applySelections() {
		// Boxes are removed from last to first, and then a single empty box is added.
		for (int i = comboBoxes.size(); i-- > 0;) {
			removeComboBox((JComboBox) comboBoxes.get(i));
		}
		addGroupBox();
		GroupComparator[] groupComparator = model.getRowComparators();
		if (groupComparator != null) {
			for (int j = 0; j < groupComparator.length; j++) {
				JComboBox comboBox =
						(JComboBox) comboBoxes.get(j);
				// Each selection fires the listener, which appends the next box. Because of that,
				// box j + 1 already exists when the loop reaches it, and the existing comparator
				// is updated rather than duplicated.
				comboBox.setSelectedIndex(((ColumnComparator) groupComparator[j]).getColumn() + 1);
			}
		}
	}

	public void updateUI() {
		super.updateUI();
		// JPanel's constructor calls updateUI before the fields of this class are set, so
		// noGroupLabel is still null on that first call.
		if (noGroupLabel == null) {
			return;
		}
		if (LibraryMessages.isBundleEnabled()) {
		}
	}

	private class ComboItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// DESELECTED events are ignored, so each change of selection is handled once.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				JComboBox c = (JComboBox) e.getSource();
				onComboBoxChanged(c);
			}
		}
	}
}
