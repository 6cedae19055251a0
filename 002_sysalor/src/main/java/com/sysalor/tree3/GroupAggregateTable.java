package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

/**
 * {@code GroupAggregateTable} provides the aggregate values for the nodes
 * of an {@code AggregateTreeModel} or a {@code GroupingTableModel}.
 */
public class GroupAggregateTable extends CellValueProvider {

	private static final String EMPTY = "";


	/** The underlying aggregate tree model. */
	protected AggregateTreeModel grouping;

	/** The grouping table model, when the values are provided for one. */
	protected GroupingTableModel model;


	/** Creates the cell provider for the tree model. */
	public GroupAggregateTable(AggregateTreeModel grouping) {
		LicenseChecker.ensureChecked();
		// setGrouping is called from the constructor, so an override runs before a subclass's own
		// fields are initialized.
		setGrouping(grouping);
	}


	/** Creates the cell provider for the groups of a grouping table model. */
	public GroupAggregateTable(GroupingTableModel model) {
		LicenseChecker.ensureChecked();
		this.model = model;
	}

	/**
	 * Provides an aggregate value at the given tree model position.
	 * @param node  the node whose aggregate value is demanded
	 * @param key   the model column of the demanded aggregated value
	 * @return the aggregate value, or an empty string if no group level
	 *         above the node groups by column {@code key}
	 */
	public Object getAggregateValue(ValueNode node, int key) {
		//get level of the node: the aggregation is only done below upper levels
		int nodeLevel = node.getLevel();
		//only levels used for grouping are relevant
		int levelCount = Math.min(nodeLevel, grouping != null ? grouping.getRowComparatorCount() : model.getLevelCount());
		// Only group levels above the node are checked. A node at level 2 with 3 group levels
		// checks levels 0 and 1. The root at level 0 checks none and always gets EMPTY.
		for (int i = 0; i < levelCount; i++) {
			GroupComparator level = grouping != null ? grouping.getRowComparator(i) : model.getRowComparator(i);
			if (level.isGroupedByColumn(key))
				return grouping != null ? grouping.getNodeValue(node, key) : model.getDisplayValue(node.getUserObject(), key);
		}
		return EMPTY;
	}

	/** Returns the tree model used for aggregating the data. */
	public AggregateTreeModel getGrouping() {
		return grouping;
	}

	/**
	 * Sets the tree model used for aggregating the data.
	 * @param grouping   the grouping tree model to retrieve the aggregate values from
	 */
	public void setGrouping(AggregateTreeModel grouping) {
		this.grouping = grouping;
	}

}
