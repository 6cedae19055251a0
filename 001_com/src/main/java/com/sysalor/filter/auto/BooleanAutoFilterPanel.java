package com.sysalor.filter.auto;

import com.sysalor.core.boot.Bootstrap;
import com.sysalor.filter.BooleanVisualFilter;
import com.sysalor.filter.VisualFilter;

import java.util.Collection;

/**
 * Uses two BooleanVisualFilters, and populate ignores the collection.
 */
public class BooleanAutoFilterPanel extends AbstractAutoFilterPanel
{
	public BooleanAutoFilterPanel()
	{
		Bootstrap.init();
	}

	public BooleanAutoFilterPanel(String columnName)
	{
		super(columnName);
		Bootstrap.init();
	}

	protected VisualFilter createVisualFilter()
	{
		return new BooleanVisualFilter();
	}

	public void populate(Collection list)
	{
	}
}
