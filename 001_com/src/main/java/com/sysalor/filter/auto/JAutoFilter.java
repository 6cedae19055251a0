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

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Hosts one auto filter panel, chosen by the class of the column being filtered.
 */
public class JAutoFilter extends JPanel
{
	protected AbstractAutoFilterPanel currentAutoFilter;
	/**
	 * These are class caches, resolved lazily on first use by createNewFilterPanel.
	 */
	static Class booleanClass;
	static Class dateClass;
	static Class integerClass;
	static Class longClass;
	static Class floatClass;
	static Class doubleClass;
	static Class numberClass;
	static Class stringClass;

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
	 * The order matters here. Boolean and Date are checked first, and the specific number types
	 * before Number. Other Number subclasses fall back to an IntegerFilter. String and every
	 * unmatched class get the string panel.
	 */
	public AbstractAutoFilterPanel createNewFilterPanel(Class c)
	{
		AbstractAutoFilterPanel afp = null;
		if ((booleanClass != null ? booleanClass : (booleanClass = JAutoFilter.classForName("java.lang.Boolean"))).isAssignableFrom(c))
		{
			afp = new BooleanAutoFilterPanel();
		} else if ((dateClass != null ? dateClass : (dateClass = JAutoFilter.classForName("java.util.Date"))).isAssignableFrom(c))
		{
			afp = new DateAutoFilterPanel();
		} else if ((integerClass != null ? integerClass : (integerClass = JAutoFilter.classForName("java.lang.Integer"))).isAssignableFrom(c))
		{
			afp = new NumericAutoFilterPanel(new IntegerFilter());
		} else if ((longClass != null ? longClass : (longClass = JAutoFilter.classForName("java.lang.Long"))).isAssignableFrom(c))
		{
			afp = new NumericAutoFilterPanel(new LongFilter());
		} else if ((floatClass != null ? floatClass : (floatClass = JAutoFilter.classForName("java.lang.Float"))).isAssignableFrom(c))
		{
			afp = new NumericAutoFilterPanel(new FloatFilter());
		} else if ((doubleClass != null ? doubleClass : (doubleClass = JAutoFilter.classForName("java.lang.Double"))).isAssignableFrom(c))
		{
			afp = new NumericAutoFilterPanel(new DoubleFilter());
		} else if ((numberClass != null ? numberClass : (numberClass = JAutoFilter.classForName("java.lang.Number"))).isAssignableFrom(c))
		{
			afp = new NumericAutoFilterPanel(new IntegerFilter());
		} else if ((stringClass != null ? stringClass : (stringClass = JAutoFilter.classForName("java.lang.String"))).isAssignableFrom(c))
		{
			afp = new StringAutoFilterPanel();
		} else
		{
			afp = new StringAutoFilterPanel();
		}
		return afp;
	}

	/**
	 * currentAutoFilter is null until prepareAutoFilter runs, so this and setTableFilter must
	 * follow that call.
	 */
	public TableFilter getTableFilter()
	{
		return this.currentAutoFilter.getTableFilter();
	}

	public void setTableFilter(TableFilter tf)
	{
		this.currentAutoFilter.setTableFilter(tf);
	}

	/**
	 * Discards the previous panel and builds one for the column class. The column name is set
	 * before populate fills the values.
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

	/**
	 * Wraps the checked ClassNotFoundException in an unchecked error, so the lookup can be used
	 * inside expressions.
	 */
	static Class classForName(String string)
	{
		try
		{
			return Class.forName(string);
		} catch (ClassNotFoundException classNotFoundException)
		{
			throw new NoClassDefFoundError(classNotFoundException.getMessage());
		}
	}

}
