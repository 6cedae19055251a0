/*
 * Lays out labelled form rows as two side-by-side vertical columns, labels on the left and fields
 * on the right. Each row adds a spacer of the same height to both columns, so a label stays level
 * with its field. addRow with position 2 instead places a further label and field inline in the
 * row last opened with position 0.
 */
package com.sysalor.layout;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabeledRowPanel extends FormPanel {
	private JPanel labelPanel = null, fieldPanel = null;
	private JPanel currentRow = null;
	/**
	 * Each new row adds a spacer of rowHeight minus the field's preferred height, e.g. 25 - 20 =
	 * 5; changing it affects only rows added later.
	 */
	private int rowHeight = 25;
	private boolean autoBold = true;
	public LabeledRowPanel() {
		LicenseChecker.ensureChecked();
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		labelPanel = new JPanel();
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
		fieldPanel = new JPanel();
		fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.Y_AXIS));
		add(labelPanel);
		add(fieldPanel);
	}
	// position: 0 starts a new row, 2 appends to the current row, 1 places the component on its own row
	public void addRow(String labelTitle, int indent, JComponent component, int position) {
		JLabel label = ComponentFactory.createLabel2(labelTitle);
		if (autoBold)
			ComponentFactory.makeBold(label);
		label.setAlignmentX(LEFT_ALIGNMENT);
		label.setAlignmentY(1f);
		component.setAlignmentX(LEFT_ALIGNMENT);
		component.setAlignmentY(1f);
		if (component instanceof JLabel) {
			// A label used as the field may grow up to 3000 pixels wide but asks for 100.
			final int MAX_LABEL_WIDTH = 100, BIG_INT = 3000;
			JLabel jl = (JLabel)component;
			Dimension d = new Dimension(jl.getMaximumSize());
			d.width = BIG_INT;
			jl.setMaximumSize(d);
			d = new Dimension(jl.getMaximumSize());
			d.width = MAX_LABEL_WIDTH;
			jl.setPreferredSize(d);
		}
		Dimension pref = component.getPreferredSize();
		int border = this.rowHeight-pref.height;
		if (position == 0) {
			currentRow = new JPanel();
			currentRow.setAlignmentX(LEFT_ALIGNMENT);
			currentRow.setLayout(new BoxLayout(currentRow, BoxLayout.X_AXIS));
			if (indent > 0)
				currentRow.add(Box.createRigidArea(new Dimension(indent, 0)));
			currentRow.add(component);
			fieldPanel.add(currentRow);
			labelPanel.add(label);
			labelPanel.add(Box.createRigidArea(new Dimension(0, border)));
			fieldPanel.add(Box.createRigidArea(new Dimension(0, border)));
		} else if (position == 2) {
			// Needs currentRow from an earlier position 0 call with no position 1 call since,
			// because position 1 sets it to null. The label gets 3 pixels before it and 3 plus
			// indent after it, so indent 10 gives 13.
			int edge = 3;
			currentRow.add(Box.createRigidArea(new Dimension(edge, 0)));
			currentRow.add(label);
			if (indent > 0)
				edge += indent;
			currentRow.add(Box.createRigidArea(new Dimension(edge, 0)));
			currentRow.add(component);
		} else if (position == 1) {
			labelPanel.add(label);
			labelPanel.add(Box.createRigidArea(new Dimension(0, border)));
			if (indent > 0) {
				JPanel indentRow = new JPanel();
				indentRow.setAlignmentX(LEFT_ALIGNMENT);
				indentRow.setLayout(new BoxLayout(indentRow, BoxLayout.X_AXIS));
				indentRow.add(Box.createRigidArea(new Dimension(indent, 0)));
				indentRow.add(component);
				fieldPanel.add(indentRow);
			} else
				fieldPanel.add(component);
			fieldPanel.add(Box.createRigidArea(new Dimension(0, border)));
			currentRow = null;
		} else
			throw new IllegalArgumentException();
		// The field is capped at its preferred height so BoxLayout does not stretch it, and the
		// label's maximum size takes the field's preferred height with the label's own preferred
		// width.
		Dimension max = new Dimension(component.getMaximumSize());
		max.height = pref.height;
		component.setMaximumSize(max);
		pref.width = label.getPreferredSize().width;
		label.setMaximumSize(pref);
	}

	public void addRow(String labelTitle, JComponent component, int position) {
		addRow(labelTitle, 0, component, position);
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

}
