/*
 * Supplies sortable header cells as one of three reused buttons, unsorted, ascending or
 * descending, each showing a BevelIcon arrow and optionally a rank number after it. renderCell
 * picks and configures a button per call. initRenderer refreshes the buttons' UI and re-reads the
 * icon colours from UIManager, which otherwise keep the values read at construction.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class SortableHeaderRenderer extends AbstractCellRenderer
{
	private class SortHeaderButton extends JButton
	{

		/**
		 * After normal painting, repeats the label layout to find where the icon went, then draws
		 * sortRank in an 11-point plain font to its right. Nothing extra is drawn when sortRank is
		 * 0 or less or sortOrder is 1.
		 */
		public void paint(Graphics g)
		{
			super.paint(g);
			if (sortRank <= 0 || sortOrder == 1)
				return;
			Insets insets = getInsets();
			FontMetrics metrics = g.getFontMetrics();
			viewRect.x = insets.left;
			viewRect.y = insets.top;
			viewRect.width = getWidth() - (insets.right + viewRect.x);
			viewRect.height = getHeight() - (insets.bottom + viewRect.y);
			// The rectangles are reused across paints and reset before the layout fills them in.
			textRect.x = textRect.y = textRect.width = textRect.height = 0;
			iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
			g.setFont(getFont().deriveFont(0, 11F));
			SwingUtilities.layoutCompoundLabel(this, metrics, getText(), getIcon(), getVerticalAlignment(), getHorizontalAlignment(), getVerticalTextPosition(), getHorizontalTextPosition(), viewRect, iconRect, textRect, getText() != null ? 4 : 0);
			int idisplace = 11;
			g.setColor(getForeground());
			// The number starts 12 pixels right of the icon's left edge and sits 2 pixels below
			// the text baseline.
			BasicGraphicsUtils.drawString(g, String.valueOf(sortRank), -1, iconRect.x + idisplace + 1, textRect.y + metrics.getAscent() + 2);
		}

		public void setSortRank(int rank)
		{
			sortRank = rank;
		}

		public void setSortOrder(int order)
		{
			sortOrder = order;
		}

		private Rectangle viewRect;
		private Rectangle textRect;
		private Rectangle iconRect;
		private int sortRank;
		private int sortOrder;
		private Icon icon;
		private Icon pressedIcon;

		SortHeaderButton(Icon icon, Icon pressedIcon)
		{
			viewRect = new Rectangle();
			textRect = new Rectangle();
			iconRect = new Rectangle();
			sortRank = 0;
			sortOrder = 0;
			this.icon = icon;
			this.pressedIcon = pressedIcon;
		}
	}


	public SortableHeaderRenderer()
	{
		LicenseChecker.ensureChecked();
		syncState = true;
		unsortedButton = createButton(null, null);
		// Type 1 is the descending arrow and 0 the ascending one; these arguments make each icon
		// 15 wide and 11 high.
		descendingIcon = new BevelIcon(1, false, false, 15);
		pressedDescendingIcon = new BevelIcon(1, false, true, 15);
		ascendingIcon = new BevelIcon(0, false, false, 15);
		pressedAscendingIcon = new BevelIcon(0, false, true, 15);
		descendingButton = createButton(descendingIcon, pressedDescendingIcon);
		ascendingButton = createButton(ascendingIcon, pressedAscendingIcon);
	}

	private SortHeaderButton createButton(Icon icon, Icon pressedIcon)
	{
		SortHeaderButton button = new SortHeaderButton(icon, pressedIcon);
		button.setMargin(new Insets(0, 0, 0, 0));
		return button;
	}

	public JButton getAscendingButton()
	{
		return ascendingButton;
	}

	public JButton getDescendingButton()
	{
		return descendingButton;
	}

	public JButton getUnsortedButton()
	{
		return unsortedButton;
	}

	public boolean isSyncState()
	{
		return syncState;
	}

	/**
	 * An order of -1 selects the unsorted button, whose icons are null; any other order picks a
	 * button by ascending. The pressed icon is set only when pressed is true.
	 */
	public Component renderCell(int order, boolean ascending, int rank, boolean pressed, Object value, int column)
	{
		SortHeaderButton component;
		if (order != -1)
			if (ascending)
				component = ascendingButton;
			else
				component = descendingButton;
		else
			component = unsortedButton;
		component.setHorizontalAlignment(SwingConstants.LEFT);
		component.setHorizontalTextPosition(SwingConstants.LEFT);
		component.setIcon(component.icon);
		if (pressed)
			component.setPressedIcon(component.pressedIcon);
		component.setSortRank(order);
		component.setSortOrder(rank);
		component.setText(value != null ? value.toString() : "");
		// With syncState on, the model's pressed and armed flags follow pressed, so the reused
		// button draws pushed in or released to match.
		if (syncState)
			component.getModel().setPressed(pressed);
		if (syncState)
			component.getModel().setArmed(pressed);
		return component;
	}

	public void setSyncState(boolean syncState)
	{
		this.syncState = syncState;
	}

	/**
	 * Reapplies the disabled palette, matching the false raised argument used at construction.
	 */
	public void initRenderer()
	{
		SwingUtilities.updateComponentTreeUI(unsortedButton);
		SwingUtilities.updateComponentTreeUI(ascendingButton);
		SwingUtilities.updateComponentTreeUI(descendingButton);
		descendingIcon.applyLookAndFeel(false, false);
		pressedDescendingIcon.applyLookAndFeel(false, true);
		ascendingIcon.applyLookAndFeel(false, false);
		pressedAscendingIcon.applyLookAndFeel(false, true);
	}

	private SortHeaderButton descendingButton;
	private SortHeaderButton ascendingButton;
	private SortHeaderButton unsortedButton;
	private BevelIcon descendingIcon;
	private BevelIcon pressedDescendingIcon;
	private BevelIcon ascendingIcon;
	private BevelIcon pressedAscendingIcon;
	protected boolean syncState;
}
