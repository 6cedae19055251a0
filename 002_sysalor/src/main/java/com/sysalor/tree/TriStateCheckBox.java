/*
 * Adds a third, partially selected state to JCheckBox and stores it in a TriStateButtonModel.
 * Every constructor funnels into the three-argument one, which registers a listener that advances
 * the state after each enabled mouse release and then applies the initial state. setState writes
 * the model and swaps the shown icon, while createIcon builds the partial icon in init and again
 * in updateUI.
 */
package com.sysalor.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.sysalor.license.keys.LicenseChecker;

/** A check box with a third, partially selected<br/>
 * state, shown with a partial icon. Each mouse release<br/>
 * cycles to the next state.<br/>
 */

public class TriStateCheckBox extends JCheckBox {    
	
	protected Icon partialIcon;
	
	public TriStateCheckBox() {
		this(null);
	}
	
	public TriStateCheckBox(String text) {
		this(text,0);
	}
	
	public TriStateCheckBox(String text,int state) {
		this(text,null,state);
	}
	
	public TriStateCheckBox(String text,Icon icon) {
		this(text,icon,0);
	}

	public TriStateCheckBox(String text,Icon icon,int state) {
		super(text,icon);
		LicenseChecker.ensureChecked();
		addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (isEnabled()) {
					// Posting the advance with invokeLater lets it run only after the release
					// event, including the button's own handling of it, has finished.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							cycleState();
						}
					});
				}
			}
		});			
		setState(state);
	}
	
	protected Icon createIcon() {
		Icon icon = UIManager.getIcon("CheckBox.icon");
		return (new PressedHighlightIcon(icon));
	}
	
	/**
	 * The cast holds because setModel installs only TriStateButtonModel instances.
	 */
	private TriStateButtonModel getStateModel() {
		return (TriStateButtonModel)super.getModel();
	}

	public Icon getPartialIcon() {
		return partialIcon;
	}
	
	public int getState() {
		return getStateModel().getState();
	}
	
	protected void init(String text,Icon icon) {
		super.init(text,icon);
		// JCheckBox's constructor calls init, so the partial icon exists before the three-argument
		// constructor body runs.
		setPartialIcon(createIcon());
	}
	
	/**
	 * The order is SELECTED, then NOT_SELECTED, then PARTIALLY_SELECTED and back; an unknown state
	 * matches no case and stays unchanged.
	 */
	public void cycleState() {
		switch(getState()) {
			case(TriStateTreeSelectionModel.SELECTED):
				setState(TriStateTreeSelectionModel.NOT_SELECTED);
				break;
			case(TriStateTreeSelectionModel.NOT_SELECTED):
				setState(TriStateTreeSelectionModel.PARTIALLY_SELECTED);
				break;
			case(TriStateTreeSelectionModel.PARTIALLY_SELECTED):
				setState(TriStateTreeSelectionModel.SELECTED);
				break;
		}
	}
	
	public void setModel(ButtonModel newModel) {
		// Only tri-state models are accepted; otherwise keep or create one
		if (!(newModel instanceof TriStateButtonModel)) {
			// This covers the plain model that JCheckBox's constructor installs, and also null:
			// either is replaced by a new tri-state model unless one is already set.
			if (!(model instanceof TriStateButtonModel)) {
				super.setModel(new TriStateButtonModel());
			}
		} else {
			super.setModel(newModel);
		}
	}
	
	public void setPartialIcon(Icon partialIcon) {
		this.partialIcon = partialIcon;
	}
	
  public void setState(int state) {
	  getStateModel().setState(state);
  	switch(state) {
  		case(TriStateTreeSelectionModel.SELECTED):
  			setSelected(false);
  			setIcon(null);
  			if (isRolloverEnabled()) {
  				setRolloverIcon(null);
  			}
  			break;
  		case(TriStateTreeSelectionModel.NOT_SELECTED):
  			setSelected(true);
  			setIcon(null);
  			if (isRolloverEnabled()) {
  				setRolloverIcon(null);
  			}
  			break;
  		case(TriStateTreeSelectionModel.PARTIALLY_SELECTED):
  			setSelected(false);
  			setIcon(partialIcon);
  			if (isRolloverEnabled()) {
  				setRolloverIcon(partialIcon);
  			}
  			break;
  	}
  }
  
  public void updateUI() {
  	super.updateUI();
  	// updateUI first runs from init, before any partial icon exists, so this check leaves the
  	// first creation to init.
  	if (partialIcon == null) {
  		return;
  	}
  	setPartialIcon(createIcon());
  	if (getState() == TriStateTreeSelectionModel.PARTIALLY_SELECTED) {
  		setIcon(getPartialIcon());
  		if (isRolloverEnabled()) {
  			setRolloverIcon(partialIcon);
  		}
  	}
  }
    
}
