/*
 * Builds the shared two-condition auto-filter panel for one table column: a heading, the column
 * name, two condition editors made by the subclass, and an AND/OR radio pair between them.
 * getTableFilter merges the two editors into one composite TableFilter. setTableFilter spreads a
 * given filter back over them and sets the radio buttons. Both methods read the editors at indexes
 * 0 and 1 of visuals, which createPanel fills in display order.
 */
package com.sysalor.filter.auto;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.filter.AndTableFilter;
import com.sysalor.filter.BlockFilter;
import com.sysalor.filter.ComparisonFilter;
import com.sysalor.filter.CompositeFilter;
import com.sysalor.filter.Filter;
import com.sysalor.filter.NotTableFilter;
import com.sysalor.filter.OrTableFilter;
import com.sysalor.filter.PassFilter;
import com.sysalor.filter.StringFilter;
import com.sysalor.filter.TableFilter;
import com.sysalor.filter.VisualFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public abstract class AbstractAutoFilterPanel extends JPanel
{
	protected String desc_str;
	protected String columnName;
	protected JLabel desc_label;
	protected JLabel columnName_label;
	protected JRadioButton andButton;
	protected JRadioButton orButton;
	/**
	 * Holds the two VisualFilter editors; index 0 is the upper condition and index 1 the lower.
	 */
	protected ArrayList visuals;
	public static final String DEFAULT_DESC_STR;
	/**
	 * Neutral filters for an idle editor: a pass filter leaves an AND result unchanged and a block
	 * filter leaves an OR result unchanged.
	 */
	private static final Filter passFilter = new PassFilter();
	private static final Filter blockFilter = new BlockFilter();

	public AbstractAutoFilterPanel()
	{
		this("");
	}

	public AbstractAutoFilterPanel(String columnName)
	{
		LicenseChecker.ensureChecked();
		this.desc_str = DEFAULT_DESC_STR;
		this.columnName = columnName;
		this.visuals = new ArrayList();
		// createPanel runs last because it reads desc_str, columnName and visuals. It calls the
		// subclass's createVisualFilter before the subclass constructor body has run.
		this.createPanel();
	}

	protected void createPanel()
	{
		this.setLayout(new BorderLayout());
		float aln = 0.0f;
		float and_or_aln = 0.0f;
		JPanel overall_panel = new JPanel();
		overall_panel.setLayout(new BoxLayout(overall_panel, BoxLayout.Y_AXIS));
		this.desc_label = new JLabel(this.desc_str);
		this.desc_label.setBorder(new EmptyBorder(4, 1, 3, 0));
		this.columnName_label = new JLabel(this.columnName);
		this.columnName_label.setBorder(new EmptyBorder(0, 1, 4, 0));
		this.desc_label.setAlignmentX(aln);
		this.desc_label.setHorizontalAlignment(SwingConstants.CENTER);
		this.columnName_label.setAlignmentX(aln);
		overall_panel.add(this.desc_label);
		overall_panel.add(this.columnName_label);
		VisualFilter vf1 = this.createVisualFilter();
		this.visuals.add(vf1);
		JPanel p = vf1.getPanel();
		p.setAlignmentX(aln);
		overall_panel.add(p);
		this.andButton = new JRadioButton(LibraryMessages.getMessage("AUTO_FILTER_AND"));
		this.orButton = new JRadioButton(LibraryMessages.getMessage("AUTO_FILTER_OR"));
		ButtonGroup button_group = new ButtonGroup();
		button_group.add(this.andButton);
		button_group.add(this.orButton);
		this.andButton.setSelected(true);
		JPanel and_or_panel = new JPanel();
		and_or_panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		and_or_panel.add(this.andButton);
		and_or_panel.add(this.orButton);
		JPanel padding = new JPanel();
		// The gap beside the radio buttons is half the first editor's preferred width, keeping its
		// height; for example, a 240-pixel editor gives a 120-pixel gap.
		Dimension dm = p.getPreferredSize();
		dm.width /= 2;
		padding.setPreferredSize(dm);
		and_or_panel.add(padding);
		and_or_panel.setAlignmentX(and_or_aln);
		overall_panel.add(and_or_panel);
		VisualFilter vf2 = this.createVisualFilter();
		this.visuals.add(vf2);
		p = vf2.getPanel();
		p.setAlignmentX(aln);
		overall_panel.add(p);
		this.add(overall_panel);
	}

	protected abstract VisualFilter createVisualFilter();

	/**
	 * An editor whose shouldApplyFilter is false is replaced by the neutral filter for the chosen
	 * operator. With OR, an active f1 and an idle second editor give Or(f1, block), which matches
	 * just what f1 matches. When neither editor applies, null is returned.
	 */
	public TableFilter getTableFilter()
	{
		TableFilter ret_filt = null;
		boolean is_and = this.andButton.isSelected();
		VisualFilter vf1 = (VisualFilter) this.visuals.get(0);
		TableFilter f1 = null;
		if (vf1.shouldApplyFilter())
		{
			f1 = vf1.getTableFilter();
		} else
		{
			f1 = new TableFilter(is_and ? passFilter : blockFilter);
		}
		VisualFilter vf2 = (VisualFilter) this.visuals.get(1);
		TableFilter f2 = null;
		if (vf2.shouldApplyFilter())
		{
			f2 = vf2.getTableFilter();
		} else
		{
			f2 = new TableFilter(is_and ? passFilter : blockFilter);
		}
		CompositeFilter composite_filt = null;
		if (is_and)
		{
			composite_filt = new AndTableFilter(f1, f2);
		} else
		{
			composite_filt = new OrTableFilter(f1, f2);
		}
		if (vf1.shouldApplyFilter() || vf2.shouldApplyFilter())
		{
			ret_filt = composite_filt;
		}
		return ret_filt;
	}

	/**
	 * Collects every non-static field declared from the source's class up to Object and assigns
	 * each value onto the target. The target must be an instance of the same class. Values are
	 * assigned by reference, and reflection failures go to the caller.
	 */
	private void copyFields(Filter from, Filter to) throws Exception
	{
		Class source_class = from.getClass();
		try
		{
			List fields = new ArrayList();
			while (source_class != Object.class)
			{
				Field source_field_array[] = source_class
						.getDeclaredFields();
				for (int i = 0; i < source_field_array.length; i++)
				{
					if (Modifier.isStatic(source_field_array[i].getModifiers()))
					{
						continue;
					}
					fields.add(source_field_array[i]);
				}
				source_class = source_class.getSuperclass();
			}
			for (int i = 0; i < fields.size(); i++)
			{
				Field source_field = (Field) fields.get(i);
				source_field.getType();
				source_field.setAccessible(true);
				source_field.set(to, source_field.get(from));
			}
		} catch (Exception e)
		{
			throw e;
		}
	}

	public abstract void populate(Collection collection);

	public void setColumnName(String new_name)
	{
		this.columnName = new_name;
		this.columnName_label.setText(this.columnName);
	}

	/**
	 * An And or Or filter restores its sub-filters and radio choice. Any other filter, or null,
	 * fills one slot per editor.
	 */
	public void setTableFilter(TableFilter filter)
	{
		TableFilter sub_filts[] = null;
		if (filter instanceof AndTableFilter)
		{
			AndTableFilter atf = (AndTableFilter) filter;
			sub_filts = atf.getTableFilters();
			this.andButton.setSelected(true);
		} else if (filter instanceof OrTableFilter)
		{
			OrTableFilter otf = (OrTableFilter) filter;
			sub_filts = otf.getTableFilters();
			this.orButton.setSelected(true);
		} else
		{
			sub_filts = new TableFilter[this.visuals.size()];
			for (int i = 0; i < this.visuals.size(); i++)
			{
				// With a null filter every slot stays null, and the loop below passes null to each
				// editor.
				if (filter == null)
				{
					sub_filts[i] = null;
				} else
				{
					Filter sub_filter = null;
					try
					{
						// A new instance of the wrapped filter's class gets the wrapped filter's
						// fields. A NotTableFilter's negation is folded into that copy:
						// setNegate(true) on a StringFilter, or comparison code 2 changed to 5 on
						// a ComparisonFilter.
						sub_filter = (Filter) filter.getFilter().getClass()
								.newInstance();
						this.copyFields(filter.getFilter(), sub_filter);
						if (filter instanceof NotTableFilter)
						{
							if (sub_filter instanceof StringFilter)
							{
								StringFilter string_filt = (StringFilter) sub_filter;
								string_filt.setNegate(true);
							}
							if (sub_filter instanceof ComparisonFilter)
							{
								ComparisonFilter comp_filt = (ComparisonFilter) sub_filter;
								if (comp_filt.getComparison() == 2)
								{
									comp_filt.setComparison(5);
								}
							}
						}
					} catch (Exception e)
					{
						// If instantiation or copying fails, the original wrapped filter is used,
						// with no negation folded in.
						sub_filter = filter.getFilter();
					}
					// Only the first editor receives the filter; later slots get a PassFilter,
					// which the loop below skips.
					if (i != 0)
					{
						sub_filter = new PassFilter();
					}
					sub_filts[i] = new TableFilter(sub_filter);
				}
			}
		}
		// Slot i goes to editor i, so a composite may hold at most as many sub-filters as there
		// are editors. Pass and block sub-filters are the neutral ones getTableFilter inserts, so
		// their editors keep their current state.
		for (int i = 0; i < sub_filts.length; i++)
		{
			VisualFilter vf = (VisualFilter) this.visuals.get(i);
			if (sub_filts[i] != null
					&& (sub_filts[i].getFilter() instanceof PassFilter
					|| sub_filts[i].getFilter() instanceof BlockFilter))
			{
				continue;
			}
			vf.setTableFilter(sub_filts[i]);
		}
	}

	static
	{
		DEFAULT_DESC_STR = LibraryMessages.getMessage("AUTO_FILTER_ROWS_LABEL");
	}
}
