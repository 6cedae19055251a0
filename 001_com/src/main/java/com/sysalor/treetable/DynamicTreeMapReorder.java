/*
 * Reorder helper for tree tables built on a DynamicTreeTableModel whose nodes are
 * DefaultMutableTreeNodes. Expanded nodes are kept in a TreeSet ordered by compareNodes, so a node
 * counts as stored when it compares equal, by depth and by the model's row comparators on user
 * objects, rather than by identity. reselectTableRows loads the model and comparators, decides a
 * level offset, and then lets the superclass restore expansion and selection. rowsReordered
 * handles events raised by the model differently from other events.
 */
package com.sysalor.treetable;

import com.sysalor.event.ReorderEvent;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree.TreeTableComparator;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class DynamicTreeMapReorder extends DefaultTreeTableReorder{
	
	/**
	 * Set only in reselectTableRows; until then rowsReordered compares event sources with null.
	 */
	private DynamicTreeTableModel model;
	private TreeTableComparator[] comparators;
	/**
	 * Added to the second node's level in compareNodes; it is 1 only during reselectTableRows when
	 * the stored nodes belong to a different root.
	 */
	private int levelOffset;
	private Set expansionSet;
	/**
	 * Set after an event from the model, so the next event from another source is rebuilt with
	 * this object as source and false as its fourth argument.
	 */
	private boolean reordering;

	
		public DynamicTreeMapReorder() {
		        LicenseChecker.ensureChecked();
		}
		
		public DynamicTreeMapReorder(TreeTable table) {
	        super(table);
	        LicenseChecker.ensureChecked();

	    }
		
    /**
     * With no comparators it returns 1, so no two nodes ever compare equal and no stored node can
     * match.
     */
    private int compareNodes(Object first, Object second) {
            if(this.comparators.length == 0) {
                return 1;
            } else {
                DefaultMutableTreeNode firstNode = (DefaultMutableTreeNode)first;
                DefaultMutableTreeNode secondNode = (DefaultMutableTreeNode)second;
                int level = firstNode.getLevel();
                // nodes on different levels are ordered by depth
                int levelDiff = level - (secondNode.getLevel() + this.levelOffset);
                if(levelDiff != 0) {
                    return levelDiff;
                } else {
                    Object firstValue = this.getNodeValue(firstNode);
                    Object secondValue = this.getNodeValue(secondNode);
                    int result = 0;
                    // The number of comparators used is limited by depth: a level 1 node uses only
                    // the first, and a level 0 node uses none and compares equal. Every comparator
                    // receives the same two user objects.
                    int count = Math.min(level, this.comparators.length);

                    for(int i = 0; i < count; ++i) {
                        result = this.comparators[i].compare(firstValue, secondValue);
                        if(result != 0) {
                            break;
                        }
                    }

                    return result;
                }
            }
		}
		
    /**
     * Runs from the superclass constructor before this class's own initialisers, so expansionSet
     * must keep having no initializer or the set would be overwritten.
     */
    protected Set createExpansionSet() {
        Comparator comparator = new Comparator() {
            
        	private final DynamicTreeMapReorder owner;
        	
        	{
        	
        	owner = DynamicTreeMapReorder.this;
        	
        	}
        	
        	public int compare(Object first, Object second) {
                return DynamicTreeMapReorder.compareViaReorder(owner, first, second);
            }
        };
        this.expansionSet = new TreeSet(comparator);
        return this.expansionSet;
    }
    
    private Object getNodeValue(DefaultMutableTreeNode node) {
        Object value = node.getUserObject();
        return value;
    }
		
		// true when the stored nodes belong to a tree with a different root
		private boolean hasStoredNodesFromOtherRoot() {

            // Only the first stored node in comparator order is examined; a stored object that is
            // not a TreeNode leaves the answer false.
            Object root = this.model.getRoot();
            TreeNode node = null;
            if(this.expansionSet.size() > 0) {
                try {
                    node = (TreeNode)this.expansionSet.iterator().next();
                } catch (ClassCastException ignored) {
                    ;
                }
            }

            if(node != null) {
                TreeNode[] pathToRoot = this.model.getPathToRoot(node);
                if(pathToRoot != null && pathToRoot.length > 0) {

                    return pathToRoot[0] != root;
                }
            }

            return false;
 
		}
		
		

    /**
     * Expects the table model to be an adapter over a TreeTableModelMap over a
     * DynamicTreeTableModel. levelOffset is set only around the superclass call and reset to 0
     * afterwards.
     */
    public void reselectTableRows(int[] rows, int[] columns) {	
        TreeTableModel mapModel =((TreeTableModelAdapter)this.table.getModel()).getTreeTableModel();		     
        TreeTableModel innerModel = ((TreeTableModelMap)mapModel).getTreeTableModel();
		this.model = (DynamicTreeTableModel)innerModel;
		this.comparators = this.model.getRowComparators();
        if(this.hasStoredNodesFromOtherRoot()) {
            this.levelOffset = 1;
        } else {
            this.levelOffset = 0;
        }

        super.reselectTableRows(rows, columns);
        this.levelOffset = 0;
		
	} 
    
    public void rowsReordered(ReorderEvent event) {
        if(event.getSource() == this.model) {
            super.rowsReordered(event);
            this.reordering = true;
        } else {
            if(this.reordering) {
                this.reordering = false;
                event = new ReorderEvent(this, event.getRowMap(), event.getStoreCellSelections(), this.reordering, event.getStoreCheckBoxSelections());
            }

            super.rowsReordered(event);
        }
    }
    
	/**
	 * Static bridge that gives the anonymous comparator access to the private compareNodes.
	 */
	static int compareViaReorder(DynamicTreeMapReorder reorder, Object first, Object second) {
		return reorder.compareNodes(first, second);
	}
	

}
