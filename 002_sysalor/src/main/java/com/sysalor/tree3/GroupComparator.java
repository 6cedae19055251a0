package com.sysalor.tree3;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the rows of one grouping level. Grouping models write their comparators with an
 * ObjectOutputStream, so they are Serializable.
 */
public interface GroupComparator extends Comparator, Serializable {

	/**
	 * True when a row that matches no existing group still opens a group of its own.
	 */
	public boolean getAlwaysCreateGroup();

	public boolean isGroupedByColumn(int column);
}
