package com.sysalor.tree;

import com.sysalor.core.boot.Bootstrap;
import com.sysalor.common.gui.TableResourceManager;
import com.sysalor.swing.ComponentFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Panel of combo boxes, one per grouping level; box i drives row comparator i of the model.
 * Choosing a column in the last box appends another box, up to the maximum.
 */
public class GroupingPanel extends JPanel {
	/** The connected <code>TreeTableModel</code> instance. */
	protected TreeTableModel model;
	
	/**
	 * Item 0 of every box; selected index 0 means no grouping, index k means column k - 1.
	 */
	protected String noGroupString;
    
	/** List of combo boxes for grouping the table */
	protected ArrayList comboBoxes; 
	
	/** The maximum number of grouping levels or <tt>0</tt>, if no limit is desired. */
	protected int max_groups;
	
	/** The common selection listener that is used to react on selection changes in the group combo boxes. */
	private ItemListener selectionListener;
	
	public static final int X_AXIS	= 0;
	public static final int Y_AXIS	= 1;
	
	/** Constant for usage with <code>setMaximumGroups(int)</code> to indicate that any number of grouping levels should be allowed. */
	public static final int UNLIMITED_GROUPS = 0;
	
	/**
	 * Resolved once when the class is loaded.
	 */
	public static final String DEFAULT_NO_GROUP = TableResourceManager.getString("GROUPING_PANEL_NO_GROUP");  
	
	/**
	 * Creates a new <code>GroupingPanel</code> that allows the specified <code>TreeTableModel</code> instance to be grouped by.
	 */
	public GroupingPanel(TreeTableModel model) {
		this(model, X_AXIS, DEFAULT_NO_GROUP);
	} /* GroupingPanel() */

	public GroupingPanel(TreeTableModel model, int axis) {
		this(model, axis, DEFAULT_NO_GROUP);
	} /* GroupingPanel() */   

	public GroupingPanel(TreeTableModel model, int axis, String noGroupStr) {
		Bootstrap.initialize();
		int ax = BoxLayout.X_AXIS;

		this.model = model;

		// Any axis value other than Y_AXIS gives a horizontal layout.
		this.setLayout(new BoxLayout(this, (axis == Y_AXIS) ? BoxLayout.Y_AXIS : ax));

		this.noGroupString = noGroupStr;
		// Zero equals UNLIMITED_GROUPS.
		this.max_groups = 0;
		
		this.comboBoxes = new ArrayList();         
		// Must exist before addGroupBox, because createGroupBox installs it on each new box.
		this.selectionListener = new SelectionListener();
         
		/* we add at least one grouping box */
		this.addGroupBox();
	} /* GroupingPanel() */

	private JComboBox addGroupBox() {
		JComboBox cb = createGroupBox();        

		/* add a component that is appropriate as [GroupBox] separator */
		if (comboBoxes.size() != 0) {
			Component comp = getSeparator();
			
			if (comp != null) {
				this.add(comp);
			}
		} 

		/* keep track of the box and show it */
		comboBoxes.add(cb);
		this.add(cb);
		this.revalidate();
		
		return cb;
	} /* addGroupBox() */
	
	/**
	 * Creates one group selection <code>JComboBox</code> for this panel and installs
	 * the common selection listener on it.
	 */
	private JComboBox createGroupBox() {
		JComboBox cmb = createFieldGroup();
		// Fixing minimum and maximum to the preferred size keeps BoxLayout from stretching the
		// boxes.
		Dimension sz = cmb.getPreferredSize();
		                         
		/* set a standard size */
		cmb.setMaximumSize(sz);
		cmb.setMinimumSize(sz);
         
		/* install listener that manages group creation */
		cmb.addItemListener(selectionListener);
         
		return cmb;
	} /* createGroupBox() */

	/**
	 * @return a new <code>JComboBox</code> that contains the string indicating that the field
	 *         should not be grouped, followed by the names of all columns of the connected model.
	 *         The no-group entry is initially selected.
	 */
	protected JComboBox createFieldGroup() {
		JComboBox grpCombo = ComponentFactory.createComboBox();

		// Added first so the no-group entry is index 0 and column i lands at index i + 1.
		grpCombo.addItem(noGroupString);

		for (int i = 0; i < model.getColumnCount(); i++) {
			grpCombo.addItem(model.getColumnName(i));
		}

		/* none is initially selected as default */
		grpCombo.setSelectedItem(noGroupString);

		return grpCombo;
	} /* createFieldGroup() */
	
	public int getMaximumGroups() {
		return max_groups;
	} /* getMaximumGroups() */

	public TreeTableModel getModel() {
		return model;
	} /* getModel() */

	/**
	 * Subclasses may override; returning null places boxes with no separator.
	 */
	public Component getSeparator() {
		return Box.createHorizontalStrut(10);
	} /* getSeparator() */
	
	private boolean removeGroupBox(JComboBox cb) {
		int ci, i;

		ci = comboBoxes.indexOf(cb);

		if (ci == -1) {
			return false;
		} else {
			comboBoxes.remove(ci);
		}

		for (i = 0; i < this.getComponentCount(); i++) {
			if (this.getComponent(i) == cb) {
				break;   
			}
		}

		/* remove combo box from panel */
		this.remove(i);

		/* remove a separator before the box, if there is one */
		if ((i > 0) && ((ci == 0) || (this.getComponent(i - 1) != comboBoxes.get(ci - 1)))) {
			this.remove(i - 1);
		}
		this.revalidate();
		
		return true;
	} /* removeGroupBox() */
	
	/**
	 * Each pass either shrinks comboBoxes or advances i, so the loop ends.
	 */
	private void removeGroupsFrom(int index) {
		int i = index;
		
		while (i < comboBoxes.size()) {
			if (!this.removeGroupBox((JComboBox) comboBoxes.get(i))) {
				i++;
			}
			
			/* clean up model in any case */
			if (model.getRowComparatorSize() > i)
				model.removeRowComparator(i);
		}
	} /* removeGroupsFrom() */

	protected void select(JComboBox cb) {
		int ndx, sel;
		boolean removeChildren;

		ndx = comboBoxes.indexOf(cb);
		if (ndx == -1) {
			return;
		}

		/* zero stands for empty selection */
		sel = cb.getSelectedIndex();
		// Index 0 is the no-group entry.
		removeChildren = (sel == 0);

		if (removeChildren) {
			/* this causes that lower group must not be a grouping, because
			 * that depends on the first level groups! */
			removeGroupsFrom(ndx + 1);
		} else {
			/* we need to verify if a new grouping is allowed */
			if (ndx == comboBoxes.size() - 1) {
				// Only the last box grows a new one. With max 3, two boxes allow a third; three
				// allow no more.
				if ((max_groups == UNLIMITED_GROUPS) || (max_groups > comboBoxes.size()))
					addGroupBox();            
			}
		}
         
		/* an empty selection means to remove the grouping */
		sel--;         
		TreeTableComparator ttc;
		
		if (model.getRowComparatorSize() <= ndx) {
			/* it seems this level is new! */
			ttc = new DefaultTreeTableComparator(model, sel);
			model.addRowComparator(ttc);
			
		} else {
			ttc = model.getRowComparator(ndx);
		}

		/* check if clear the current grouping at ndx */
		DefaultTreeTableComparator dttc = (DefaultTreeTableComparator) ttc;
		
		if (removeChildren) {
			/* we have to remove the grouping from the current hierarchy */
			model.removeRowComparator(dttc);
		} else {
			/* change the grouped column of the TreeTableComparator */
			dttc.setColumn(sel);
		}
	} /* select() */
	
	public void setMaximumGroups(int max) {
		if (max < 0) {
			// Negative values mean no limit.
			max = UNLIMITED_GROUPS;  
		}
		
		this.max_groups = max;

		/* remove the group boxes beyond the new maximum [if any] */
		if ((max != UNLIMITED_GROUPS) && (max < comboBoxes.size()))
			removeGroupsFrom(max);
	} /* setMaximumGroups() */
	
	public void setModel(TreeTableModel model) {
		// The same model is a no-op and keeps the current boxes.
		if (model == this.model) { 
			return;
		}
		
		/* detach all contacts to the model */
		TreeTableModel oldModel = this.model;
		
		if (oldModel != null) {
			// Same teardown as removeGroupsFrom(0), applied to the old model.
			for (int i = 0; i < comboBoxes.size(); ) {
				if (!this.removeGroupBox((JComboBox) comboBoxes.get(i)))
					i++;
				
				if (oldModel.getRowComparatorSize() > i)
					oldModel.removeRowComparator(i);
			}            
		}
		
		/* set the model to attach to */
		this.model = model;

		/* now attach to the new model */
		this.addGroupBox();                
	} /* setModel() */
	
	/**
	 * This method synchronizes the <code>GroupingPanel</code> with changes that have
	 * been made to the <code>TreeTableModel</code> after the panel was constructed.
	 * <p/>
	 * In particular it updates the group selection combo boxes on the panel in order
	 * to make them display the @see TreeTableComparator instances that are currently
	 * handled by the model.
	 */
	public void syncWithModel() {
		int i = comboBoxes.size();
		
		// Removes from the end so the indexes still to visit stay valid.
		while (i-- > 0) {
			this.removeGroupBox((JComboBox) comboBoxes.get(i));
		}
		
		/* start again with a single group box */
		this.addGroupBox();
		
		TreeTableComparator ttc[] = model.getRowComparators();

		if (ttc == null) 
			return;
		
		/* select the grouped columns in the boxes */
		for (i = 0; i < ttc.length; i++) {
			// Selecting a column in the previous pass fired the listener, whose select call
			// appended this box.
			JComboBox ab = (JComboBox) comboBoxes.get(i);
			
			/* select the grouped column */
			DefaultTreeTableComparator dttc = (DefaultTreeTableComparator) ttc[i];
			// Column k is shown at combo index k + 1.
			ab.setSelectedIndex(dttc.getColumn() + 1);
		}
	} /* syncWithModel() */

	/**
	 * Updates the UI of this component and all subcomponents.
	 */
	public void updateUI() {
		super.updateUI();

		// JPanel's constructor calls updateUI before the fields here are set; a null noGroupString
		// means construction is still in progress.
		if (this.noGroupString == null) {
			return;
		}
		
		if (TableResourceManager.updateComponents()) {
		}
	} /* updateUI() */
	
	private class SelectionListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			JComboBox cb;
			
			// A selection change also fires a DESELECTED event for the old item; ignoring it
			// handles each change once.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				cb = (JComboBox) e.getSource();
				select(cb);
			}
		} /* itemStateChanged() */
	} /* SelectionListener */
}
