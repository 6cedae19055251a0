/*
 * Holds one auto-filter panel at a time, chosen by the column's value class. prepareAutoFilter
 * replaces the current panel, names it and fills it with the column's values. getTableFilter and
 * setTableFilter delegate to that panel, so prepareAutoFilter must run before them. createDialog
 * places the component in an AutoFilterDialog.
 */
package com.sysalor.filter.auto;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.DoubleFilter;
import com.sysalor.filter.FloatFilter;
import com.sysalor.filter.IntegerFilter;
import com.sysalor.filter.LongFilter;
import com.sysalor.filter.TableFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class JAutoFilter extends JPanel
{
	protected AbstractAutoFilterPanel currentAutoFilter;

	public JAutoFilter()
	{
		LicenseChecker.ensureChecked();
		this.setLayout(new BorderLayout());
	}

	public static JDialog createDialog(Component component, String string, boolean bl, JAutoFilter jAutoFilter, ActionListener actionListener_ok, ActionListener actionListener_cancel)
	{
		return new AutoFilterDialog(component, string, bl, jAutoFilter, actionListener_ok, actionListener_cancel);
	}

	/**
	 * The checks run in order, so Boolean and Date come first and each specific numeric type is
	 * tested before Number. Other Number types fall back to an integer filter; for example,
	 * Short.class reaches the Number branch. Any class not matched gets the string panel.
	 */
	public AbstractAutoFilterPanel createNewFilterPanel(Class c)
	{
		AbstractAutoFilterPanel afp = null;
		if (Boolean.class.isAssignableFrom(c))
		{
			afp = new BooleanAutoFilterPanel();
		} else if (Date.class.isAssignableFrom(c))
		{
			afp = new DateAutoFilterPanel();
		} else if (Integer.class.isAssignableFrom(c))
		{
			afp = new NumericAutoFilterPanel(new IntegerFilter());
		} else if (Long.class.isAssignableFrom(c))
		{
			afp = new NumericAutoFilterPanel(new LongFilter());
		} else if (Float.class.isAssignableFrom(c))
		{
			afp = new NumericAutoFilterPanel(new FloatFilter());
		} else if (Double.class.isAssignableFrom(c))
		{
			afp = new NumericAutoFilterPanel(new DoubleFilter());
		} else if (Number.class.isAssignableFrom(c))
		{
			afp = new NumericAutoFilterPanel(new IntegerFilter());
		} else if (String.class.isAssignableFrom(c))
		{
			afp = new StringAutoFilterPanel();
		} else
		{
			afp = new StringAutoFilterPanel();
		}
		return afp;
	}

	public TableFilter getTableFilter()
	{
		return this.currentAutoFilter.getTableFilter();
	}

	public void setTableFilter(TableFilter tf)
	{
		this.currentAutoFilter.setTableFilter(tf);
	}

	/**
	 * removeAll drops the previous panel before the new one is added. populate runs last, after
	 * the panel has its border and column name.
	 */
	public void prepareAutoFilter(Class field_class, String field_name, int field_column, Collection list)
	{
		this.removeAll();
		this.currentAutoFilter = this.createNewFilterPanel(field_class);
		int border_val = 5;
		this.currentAutoFilter.setBorder(new EmptyBorder(border_val, border_val, border_val, border_val));
		this.currentAutoFilter.setColumnName(field_name);
		this.add((Component) this.currentAutoFilter);
		this.currentAutoFilter.populate(list);
	}

}
