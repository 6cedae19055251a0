package com.sysalor.filter.auto;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.StringVisualFilter;
import com.sysalor.filter.VisualFilter;

import java.util.Collection;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * String filter panel in which each visual offers an editable combo box of the column's values.
 */
public class StringAutoFilterPanel extends AbstractAutoFilterPanel
{
	public StringAutoFilterPanel()
	{
		LicenseChecker.ensureChecked();
	}

	protected VisualFilter createVisualFilter()
	{
		return new StringFilterVisual();
	}

	public void populate(Collection values)
	{
		for (int i = 0; i < this.visuals.size(); i++)
		{
			StringFilterVisual vf = (StringFilterVisual) this.visuals.get(i);
			populateBox(vf.comboBox, values);
		}
	}

	/**
	 * Offers the values that are not null and not "", and leaves the editor empty.
	 */
	static void populateBox(JComboBox box, Collection values)
	{
		Vector items = new Vector();
		for (Object o : values)
		{
			if (o != null && !o.equals(""))
			{
				items.add(o);
			}
		}
		box.setModel(new DefaultComboBoxModel(items));
		box.setSelectedItem("");
	}

	/**
	 * Puts an editable combo box where the expression field stood in the visual's panel.
	 */
	static JComboBox createValueBox(JPanel panel, JTextField expression)
	{
		JComboBox box = new JComboBox();
		box.setEditable(true);
		box.setMaximumSize(expression.getMaximumSize());
		panel.remove(expression);
		panel.add(box);
		return box;
	}

	/**
	 * The visual filters read their expression from this field, the box's editor.
	 */
	static JTextField getEditorField(JComboBox box)
	{
		return (JTextField) box.getEditor().getEditorComponent();
	}

	/**
	 * The expression field becomes the editor of a combo box of the column's values.
	 */
	private static class StringFilterVisual extends StringVisualFilter
	{
		protected JComboBox comboBox;

		StringFilterVisual()
		{
			this.comboBox = createValueBox(this.getPanel(), this.expression);
			this.expression = getEditorField(this.comboBox);
		}
	}
}
