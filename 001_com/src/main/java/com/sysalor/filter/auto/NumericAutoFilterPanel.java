package com.sysalor.filter.auto;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.NumberFilter;
import com.sysalor.filter.NumericalVisualFilter;
import com.sysalor.filter.VisualFilter;

import java.util.Collection;

import javax.swing.JComboBox;

/**
 * Numeric filter panel in which each visual offers an editable combo box of the column's values.
 * The first visual filters with the given NumberFilter, the second with a new one of its class.
 */
public class NumericAutoFilterPanel extends AbstractAutoFilterPanel
{
	protected NumberFilter numberFilter;

	public NumericAutoFilterPanel(NumberFilter numberFilter)
	{
		LicenseChecker.ensureChecked();
		this.numberFilter = numberFilter;
		// The superclass constructor ran before numberFilter was set, so the visuals are made here.
		this.createPanel();
	}

	protected void createPanel()
	{
		if (this.numberFilter != null)
		{
			super.createPanel();
		}
	}

	protected VisualFilter createVisualFilter()
	{
		NumberFilter filter = this.numberFilter;
		if (!this.visuals.isEmpty())
		{
			try
			{
				filter = (NumberFilter) this.numberFilter.getClass().newInstance();
			} catch (Exception e)
			{
				throw new IllegalStateException(e.toString());
			}
		}
		return new NumberFilterVisual(filter);
	}

	public void populate(Collection values)
	{
		for (int i = 0; i < this.visuals.size(); i++)
		{
			NumberFilterVisual vf = (NumberFilterVisual) this.visuals.get(i);
			StringAutoFilterPanel.populateBox(vf.comboBox, values);
		}
	}

	/**
	 * The expression field becomes the editor of a combo box of the column's values.
	 */
	private static class NumberFilterVisual extends NumericalVisualFilter
	{
		protected JComboBox comboBox;

		NumberFilterVisual(NumberFilter filter)
		{
			super(filter);
			this.comboBox = StringAutoFilterPanel.createValueBox(this.getPanel(), this.expression);
			this.expression = StringAutoFilterPanel.getEditorField(this.comboBox);
		}
	}
}
