package com.sysalor.filter;

/**
 * A {@link Filter} that compares each object with its pattern by one comparison
 * code: 0 <, 1 <=, 2 ==, 3 >=, 4 >, 5 !=.
 *
 * @see Filter
 */
public abstract class ComparisonFilter extends Filter {
	/**
	 * The comparison code: 0 <, 1 <=, 2 ==, 3 >=, 4 >, 5 !=.
	 */
	protected int comparison;

	/**
	 * Returns the comparison code.
	 */
	public int getComparison() {
		return comparison;
	}

	/**
	 * Sets the comparison code: 0 <, 1 <=, 2 ==, 3 >=, 4 >, 5 !=.
	 */
	public void setComparison(int comparison) {
		this.comparison = comparison;
	}
}
