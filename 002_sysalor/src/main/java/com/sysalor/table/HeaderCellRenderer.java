/*
 * Renders list items with one JButton or JLabel styled as a table header cell, returning that same
 * component for every item. Each constructor stores a configurer that copies the item text and the
 * list's colours and font onto the component. It styles the component once at construction and
 * again on every UI change.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class HeaderCellRenderer
	implements ListCellRenderer
{

	public HeaderCellRenderer(JButton b)
	{
		LicenseChecker.ensureChecked();
		preferredSize = new Dimension();
		rendererComponent = b;
		configurer = new CellConfigurer() {

			public void configure(Object value, JList list)
			{
				// A null value shows as empty text.
				b.setText(value != null ? value.toString() : "");
				b.setForeground(list.getForeground());
				b.setBackground(list.getBackground());
				b.setFont(list.getFont());
			}
		};
		// Installing a new UI on the button can replace its border and other settings, so the
		// header styling is reapplied whenever the UI property changes.
		b.addPropertyChangeListener("UI", new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent pce)
			{
				configureButton(b);
			}
		});
		configureButton(b);
	}

	public HeaderCellRenderer()
	{
		this(new JButton());
	}

	public HeaderCellRenderer(JLabel label)
	{
		LicenseChecker.ensureChecked();
		preferredSize = new Dimension();
		rendererComponent = label;
		configurer = new CellConfigurer() {

			public void configure(Object value, JList list)
			{
				label.setText(value != null ? value.toString() : "");
				label.setForeground(list.getForeground());
				label.setBackground(list.getBackground());
				label.setFont(list.getFont());
			}
		};
		label.addPropertyChangeListener("UI", new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent pce)
			{
				configureLabel(label);
			}
		});
		configureLabel(label);
	}

	/**
	 * One Dimension is reused on every call; the component is sized to the bounds the list reports
	 * for this index, so index must name a cell the list can measure.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		configurer.configure(value, list);
		Rectangle cellSize = list.getCellBounds(index, index);
		preferredSize.height = cellSize.height;
		preferredSize.width = cellSize.width;
		rendererComponent.setPreferredSize(preferredSize);
		return rendererComponent;
	}

	private void configureButton(JButton b)
	{
		b.setOpaque(true);
		b.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		b.setHorizontalAlignment(SwingConstants.CENTER);
		// A zero margin leaves the whole cell for the header text.
		b.setMargin(new Insets(0, 0, 0, 0));
	}

	private void configureLabel(JLabel label)
	{
		label.setOpaque(true);
		label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		label.setHorizontalAlignment(SwingConstants.CENTER);
	}

	protected JComponent rendererComponent;
	private CellConfigurer configurer;
	private Dimension preferredSize;

	private abstract class CellConfigurer
	{
		public abstract void configure(Object value, JList list);
	}
}
