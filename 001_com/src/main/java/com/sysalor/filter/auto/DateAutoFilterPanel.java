/*
 * Provides the date auto-filter. Each condition editor hides the DateVisualFilter's expression
 * field and shows a combo box instead, listing the column's dates. Clicking the box's editor opens
 * the date dialog. Choosing a date, either in that list or in the dialog, runs through
 * configureEditor, which formats it for display and stores it as the condition's date. populate
 * refills both boxes and clears the chosen dates.
 */
package com.sysalor.filter.auto;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.filter.DateFilter;
import com.sysalor.filter.DateVisualFilter;
import com.sysalor.filter.TableFilter;
import com.sysalor.filter.VisualFilter;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class DateAutoFilterPanel extends AbstractAutoFilterPanel
{
	public DateAutoFilterPanel()
	{
		LicenseChecker.ensureChecked();
	}

	public DateAutoFilterPanel(String columnName)
	{
		super(columnName);
		LicenseChecker.ensureChecked();
	}

	protected VisualFilter createVisualFilter()
	{
		// This contains the combo box for the dropdown list of auto filters
		return new DateFilterVisual();
	}

	/**
	 * Fills each editor's box and then clears its date, which also resets the combo selection
	 * through setDate.
	 */
	public void populate(Collection information)
	{
		for (int i = 0; i < this.visuals.size(); i++)
		{
			DateFilterVisual vf = (DateFilterVisual) this.visuals.get(i);
			this.populateBox(vf.comboBox, information);
			vf.setDate(null);
		}
	}

	/**
	 * Keeps the box's existing items and appends every non-null, non-empty value, without removing
	 * duplicates. A box holding 2 dates and given [d1, null, "", d2] ends with 4 entries.
	 * Selecting the empty string leaves no date chosen.
	 */
	protected void populateBox(JComboBox box, Collection information)
	{
		Vector v = new Vector();
		int i = 0;
		while (i < box.getModel().getSize())
		{
			v.add(box.getModel().getElementAt(i));
			++i;
		}
		Iterator it = information.iterator();
		while (it.hasNext())
		{
			Object o = it.next();
			if (o == null || o.equals(""))
				continue;
			v.add(o);
		}
		box.setModel(new DefaultComboBoxModel(v));
		String obj = "";
		box.getEditor().setItem(obj);
		box.setSelectedItem(obj);
	}

	private class DateFilterVisual extends DateVisualFilter
	{
		private final DateAutoFilterPanel owner;
		protected JComboBox comboBox;
		private boolean suppressFilter;

		public DateFilterVisual()
		{
			owner = DateAutoFilterPanel.this;
			this.getPanel();
			this.filterLabel.setText(" ");
			this.getPanel().remove(this.expression);
			this.comboBox = new JComboBox()
			{
				private final DateAutoFilterPanel panel;
				private final DateFilterVisual filter;

				{
					this.filter = DateFilterVisual.this;
					this.panel = DateAutoFilterPanel.this;
				}

				// A null item clears the editor and the date. A String item, such as the empty
				// string set by populateBox, takes the dialog's date, selects it, and recurses
				// with that Date, or with null if none. A Date is formatted for display and stored
				// through setDateOnly, which does not touch the combo selection.
				public void configureEditor(ComboBoxEditor anEditor, Object anItem)
				{
					if (anItem == null)
					{
						super.configureEditor(anEditor, null);
						this.filter.setDateOnly(null);
					} else
					{
						if (anItem instanceof String)
						{
							Date d = this.filter.getDialog().getDate();
							if (this.filter.comboBox.getSelectedItem() != d)
							{
								this.filter.comboBox.setSelectedItem(d);
								this.filter.comboBox.getModel().setSelectedItem(d);
							}
							super.configureEditor(anEditor, anItem);
							this.configureEditor(anEditor, d);
						} else
						{
							Date d = (Date) anItem;
							String s = this.filter.getDateFormat().format(d);
							this.filter.setDateOnly(d);
							super.configureEditor(anEditor, s);
						}
					}
				}

				// Forwards only a real change of selection, so configureEditor reselecting the
				// same date does not re-enter selection handling; null replacing null is ignored
				// too.
				public void setSelectedItem(Object anObject)
				{
					Object oldSelection = this.getSelectedItem();
					if (anObject == null)
					{
						if (oldSelection != null)
						{
							super.setSelectedItem(anObject);
						}
					} else if (oldSelection == null || !anObject.equals(oldSelection))
					{
						super.setSelectedItem(anObject);
					}
				}

				public boolean isFocusTraversable()
				{
					return false;
				}
			};

			this.comboBox.setRenderer(new DateCellRenderer());
			Component editorComponent = this.comboBox.getEditor()
					.getEditorComponent();
			editorComponent.setEnabled(false);
			// The disabled editor cannot be typed in; a press opens the date dialog instead.
			editorComponent.addMouseListener(new MouseAdapter()
			{
				private final DateAutoFilterPanel panel;
				private final DateFilterVisual filter;

				{
					this.filter = DateFilterVisual.this;
					this.panel = DateAutoFilterPanel.this;
				}

				public void mousePressed(MouseEvent me)
				{
					this.filter.updateDateFormat();
				}
			});
			this.comboBox.setEditable(true);
			this.getPanel().add((Component) this.comboBox);
			// While the operator choices are rebuilt, fireFilter calls are dropped. The list is a
			// blank entry followed by six comparisons.
			this.suppressFilter = true;
			this.fieldBoxOptions.removeAllItems();
			this.fieldBoxOptions.addItem("");
			this.fieldBoxOptions.addItem(LibraryMessages.getMessage("DATE_FILTER_LESS_THAN"));
			this.fieldBoxOptions.addItem(LibraryMessages.getMessage("DATE_FILTER_LESS_EQ_TO"));
			this.fieldBoxOptions.addItem(LibraryMessages.getMessage("DATE_FILTER_EQ_TO"));
			this.fieldBoxOptions.addItem(LibraryMessages.getMessage("DATE_FILTER_NE_TO"));
			this.fieldBoxOptions.addItem(LibraryMessages.getMessage("DATE_FILTER_GREAT_EQ_TO"));
			this.fieldBoxOptions.addItem(LibraryMessages.getMessage("DATE_FILTER_GREAT_THAN"));
			this.suppressFilter = false;
			this.comboBox.setPreferredSize(this.fieldBoxOptions.getPreferredSize());
		}

		public TableFilter getTableFilter()
		{
			return super.getTableFilter();
		}

		protected void updateDateFormat()
		{
			this.bringUpDialog();
		}

		public void fireFilter()
		{
			if (!this.suppressFilter)
			{
				super.fireFilter();
			}
		}

		/**
		 * comboBox is null until the constructor creates it, so earlier calls only set the date.
		 */
		protected void setDate(Date d)
		{
			super.setDate(d);
			if (this.comboBox == null)
			{
				return;
			}
			this.comboBox.setSelectedItem(d);
		}

		/**
		 * Sets the date without changing the combo selection, which lets configureEditor store a
		 * date without looping back into it.
		 */
		protected void setDateOnly(Date d)
		{
			super.setDate(d);
		}

		protected DateFilter getDialog()
		{
			return this.dateFilter;
		}

		private class DateCellRenderer extends DefaultListCellRenderer
		{
			private final DateFilterVisual filter;

			private DateCellRenderer()
			{
				this.filter = DateFilterVisual.this;
			}

			/**
			 * Shows each entry in the editor's current date format; every entry is cast to Date.
			 */
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				Component render = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				Date d = (Date) value;
				this.setText(this.filter.getDateFormat().format(d));
				return render;
			}
		}

	}
}
