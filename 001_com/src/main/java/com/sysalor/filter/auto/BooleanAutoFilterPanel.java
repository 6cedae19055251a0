/*
 * Supplies the two-condition auto-filter for Boolean columns with a BooleanVisualFilter per
 * condition; there are no column values to list, so populate does nothing.
 */
package com.sysalor.filter.auto;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.BooleanVisualFilter;
import com.sysalor.filter.VisualFilter;

import java.util.Collection;

public class BooleanAutoFilterPanel extends AbstractAutoFilterPanel
{
	/**
	 * The implicit super() call reaches the base's empty-name constructor.
	 */
	public BooleanAutoFilterPanel()
	{
		LicenseChecker.ensureChecked();
	}

	public BooleanAutoFilterPanel(String columnName)
	{
		super(columnName);
		LicenseChecker.ensureChecked();
	}

	protected VisualFilter createVisualFilter()
	{
		return new BooleanVisualFilter();
	}

	public void populate(Collection list)
	{
	}
}
