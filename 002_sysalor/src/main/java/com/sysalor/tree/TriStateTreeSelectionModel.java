/*
 * Keeps a tri-state check-box tree's selection in DefaultTreeSelectionModel by storing only the
 * topmost fully selected paths. A node reads as SELECTED when it or any ancestor is stored, and as
 * PARTIALLY_SELECTED when it is not but some stored path lies under it. With triStateEnabled set,
 * addSelectionPath and removeSelectionPath route through setTriStateSelection. That method walks
 * the TreeModel's children to collapse a fully selected sibling group into its parent, or to split
 * an inherited selection back into its selected siblings, and then drops stored paths below the
 * changed node. A TreeModel must be set before that route runs, since child counts come from it.
 */
package com.sysalor.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.sysalor.license.keys.LicenseChecker;

/** Tree selection model for a tri-state<br/>
 * tree with check boxes.<br/>
 * A node is either "selected (checked)", "not selected (unchecked)", or<br/>
 * "partially selected". A parent becomes selected when all its<br/>
 * children are, and is partially selected when only some of its<br/>
 * descendants are. The partial state is not stored; it is computed<br/>
 * by searching the current selection paths.<br/>
 */
public class TriStateTreeSelectionModel extends DefaultTreeSelectionModel {

	public static final int NOT_SELECTED = 1;
	
	public static final int PARTIALLY_SELECTED = 2;
	
	public static final int SELECTED = 0;
	
	protected TreeModel treeModel;
	
	/**
	 * It starts false, so adds and removes behave as in DefaultTreeSelectionModel until
	 * setTriStateEnabled(true), and flipping it does not rewrite the paths already stored.
	 */
	protected boolean triStateEnabled;
	
	public TriStateTreeSelectionModel(TreeModel treeModel) {
		LicenseChecker.ensureChecked();
		setTreeModel(treeModel);
	}
	
	public void addSelectionPath(TreePath path) {
		if (triStateEnabled) {
			setTriStateSelection(path, true);
		} else {
			super.addSelectionPath(path);
		}
	}
	
	/*
	 * Return true if every child of path is selected, counting the
	 * child justDeselected as having selectState
	 */
	
	private boolean checkChildrenSelected(TreeModel treeModel, TreePath path, TreePath justDeselected, boolean selectState) {
		// Returns the AND of every child's SELECTED test, using selectState for the child equal to
		// justDeselected; a node with no children yields true. Example: with children A and B, B
		// selected and justDeselected A with selectState true, the result is true.
		Object node = path.getLastPathComponent();
		int numChildren = treeModel.getChildCount(node);
		boolean useState = true;
		List selected = new ArrayList();
		List notSelected = new ArrayList();
		for (int i = 0; i < numChildren; i++) {
			TreePath childPath = path.pathByAddingChild(treeModel.getChild(node, i));
			boolean useSelectState = getSelectionState(childPath) == SELECTED;
			if (childPath.equals(justDeselected)) {
				useState &= selectState;
			} else {
				useState &= useSelectState;
				if (useSelectState) {
					selected.add(childPath);
				} else {
					notSelected.add(childPath);
				}
			}
		}
		return useState;
	}

	/**
	 * A recursive preorder walk of the whole subtree, excluding path itself: for R with child A,
	 * which holds B, it returns [R/A, R/A/B].
	 */
	private List collectDescendants(TreePath path, TreeModel treeModel) {
		List descendants = new ArrayList();
		Object node = path.getLastPathComponent();
		int numChildren = treeModel.getChildCount(node);
		for (int i = 0; i < numChildren; i++) {
			TreePath childPath = path.pathByAddingChild(treeModel.getChild(node, i));
			descendants.add(childPath);
			descendants.addAll(collectDescendants(childPath, treeModel));
		}
		return descendants;
	}
	
	public TreeModel getTreeModel() {
		return treeModel;
	}
	
	public boolean getTriStateEnabled() {
		return triStateEnabled;
	}
	
	/**
	 * The SELECTED test runs first, so a node under a stored ancestor reports SELECTED rather than
	 * partial; this walks ancestors whatever triStateEnabled holds.
	 */
	public int getSelectionState(TreePath path) {
		if (isPathOrAncestorSelected(path, true)) {
			return SELECTED;
		} else if (isPartiallySelected(path)) {
			return PARTIALLY_SELECTED;
		}
		return NOT_SELECTED;
	}
	
	/*
	 * Return true if path is a strict descendant of descendant
	 */
	
	private boolean isStrictlyDescendant(TreePath descendant, TreePath path) {
		// The reference comparison excludes only the very same TreePath instance; otherwise the
		// result is true when the second argument lies in the first argument's subtree per
		// TreePath.isDescendant.
		if (descendant == path) {
			return false;
		}
		return descendant.isDescendant(path);
	}
	
	/*
	 * Check if this path is partially selected (true if it is not
	 * selected itself but any of its descendants are)
	 */
	
	private boolean isPartiallySelected(TreePath path) {
		if (isPathOrAncestorSelected(path, true)) {
			return false;
		}
		// getSelectionPaths returns null when nothing is stored.
		TreePath[] selectedPaths = getSelectionPaths();
		if (selectedPaths == null) {
			return false;
		}
		for (int i = 0; i < selectedPaths.length; i++) {
			if (isStrictlyDescendant(path, selectedPaths[i])) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * With the flag false, only an exact stored path counts; with it true, the walk climbs parent
	 * paths to the root, so with R/A stored, R/A/B gives true and R gives false.
	 */
	private boolean isPathOrAncestorSelected(TreePath path, boolean triStateEnabled) {
		if (!triStateEnabled) {
			return super.isPathSelected(path);
		}
		TreePath ancestor = path;
		while (ancestor != null && !super.isPathSelected(ancestor)) {
			ancestor = ancestor.getParentPath();
		}
		return (ancestor != null);
	}
	
	public void removeSelectionPath(TreePath path) {
		if (triStateEnabled) {
			setTriStateSelection(path, false);
		} else {
			super.removeSelectionPath(path);
		}
	}
	
	/*
	 * Propagate a selection change of path to its parent and children
	 */
	
	private void propagateSelection(TreePath path, TreeModel treeModel, boolean checkChildren) {
		int state = getSelectionState(path);
		Object node = path.getLastPathComponent();
		TreePath parentPath = path.getParentPath();
		int parentState = NOT_SELECTED;
		if (parentPath != null) {
			parentState = getSelectionState(parentPath);
		}
		if (checkChildren) {
			addSelectionPath(path);
		}
		if (parentState == SELECTED && checkChildren) {
			removeSelectionPath(path);
			return;
		}
		if (checkChildren) {
			TreePath[] selectedPaths = getSelectionPaths();
			if (selectedPaths != null) {
				for (int i = 0; i < selectedPaths.length; i++) {
					if (isStrictlyDescendant(path, selectedPaths[i])) {
						removeSelectionPath(selectedPaths[i]);
					}
				}
			}
		}
		if (parentPath == null) {
			if (!checkChildren) {
				removeSelectionPath(path);
			}
			return;
		}
		Object parent = parentPath.getLastPathComponent();
		if (checkChildren) {
			boolean flipParent = true;
			int numChildren = treeModel.getChildCount(parent);
			TreePath[] childPaths = new TreePath[numChildren];
			for (int i = 0; i < numChildren; i++) {
				TreePath childPath = parentPath.pathByAddingChild(treeModel.getChild(parent, i));
				if (!isPathSelected(childPath)) {
					flipParent = false;
					break;
				}
				childPaths[i] = childPath;
			}
			if (flipParent) {
				removeSelectionPaths(childPaths);
				addSelectionPath(parentPath);
				propagateSelection(parentPath, treeModel, true);
			}
			return;
		}
		if (isPathSelected(path)) {
			removeSelectionPath(path);
		} else if (state == SELECTED) {
			removeSelectionPath(parentPath);
			int numChildren = treeModel.getChildCount(parent);
			if (numChildren > 1) {
				TreePath[] selectPaths = new TreePath[numChildren - 1];
				int pathsIndex = 0;
				for (int i = 0; i < numChildren; i++) {
					TreePath childPath = parentPath.pathByAddingChild(treeModel.getChild(parent, i));
					if (!childPath.equals(path)) {
						selectPaths[pathsIndex++] = childPath;
					}
				}
				addSelectionPaths(selectPaths);
				propagateSelection(parentPath, treeModel, false);
			}
		} else if (state == PARTIALLY_SELECTED) {
			TreePath[] selectedPaths = getSelectionPaths();
			List removePaths = new ArrayList();
			if (selectedPaths != null) {
				for (int i = 0; i < selectedPaths.length; i++) {
					if (isStrictlyDescendant(path, selectedPaths[i])) {
						removePaths.add(selectedPaths[i]);
					}
				}
			}
			if (removePaths.size() > 0) {
				TreePath[] unselectPaths = new TreePath[removePaths.size()];
				removePaths.toArray(unselectPaths);
				removeSelectionPaths(unselectPaths);
			}
		}
	}

	/*
	 * Select or deselect path, keeping only the topmost fully selected
	 * paths in the selection
	 */
	
	private void setTriStateSelection(TreePath path, boolean selectState) {
		boolean isNotFullySelected = getSelectionState(path) != SELECTED;
		boolean safeSelectState = selectState;
		TreePath parentPath = path.getParentPath();
		Object parent = null;
		if (parentPath != null) {
			parent = parentPath.getLastPathComponent();
		}
		TreeModel treeModel = getTreeModel();
		if (parent != null) {
			int numChildren = treeModel.getChildCount(parent);
			boolean useState = true;
			List selected = new ArrayList();
			List notSelected = new ArrayList();
			// Each sibling is tested by its current state, with path itself counted as
			// selectState, and useState ends true only when the whole group would be selected.
			// Siblings other than path are sorted into selected and not-selected arrays for later
			// removal or restoring.
			for (int i = 0; i < numChildren; i++) {
				TreePath childPath = parentPath.pathByAddingChild(treeModel.getChild(parent, i));
				boolean useSelectState = getSelectionState(childPath) == SELECTED;
				if (childPath.equals(path)) {
					useState &= safeSelectState;
				} else {
					useState &= useSelectState;
					if (useSelectState) {
						selected.add(childPath);
					} else {
						notSelected.add(childPath);
					}
				}
			}
			TreePath[] selectPaths = new TreePath[selected.size()];
			TreePath[] unselectPaths = new TreePath[notSelected.size()];
			selected.toArray(selectPaths);
			notSelected.toArray(unselectPaths);
			if (useState) {
				TreePath ancestorPath = parentPath.getParentPath();
				boolean fullySelectChildren = true;
				// Climbs while every child of the next ancestor would be selected, counting the
				// current parent as selected; path moves to the highest collapsed node so the
				// final descendant cleanup clears everything beneath it.
				while (ancestorPath != null && checkChildrenSelected(treeModel, ancestorPath, parentPath, true)) {
					parentPath = ancestorPath;
					ancestorPath = parentPath.getParentPath();
					fullySelectChildren = false;
					path = parentPath;
				}
				if (!isPathSelected(parentPath)) {
					super.addSelectionPath(parentPath);
				}
				// Without a climb, only the siblings need explicit removal, since the final
				// cleanup covers path's own subtree. Example: P has children A and B, with B
				// stored; selecting A stores P and removes B, leaving {P}.
				if (fullySelectChildren) {
					removeSelectionPaths(unselectPaths);
					removeSelectionPaths(selectPaths);
				}
			} else {
				// isPathSelected here is the inherited exact-membership test, so only a directly
				// stored parent is removed.
				if (isPathSelected(parentPath)) {
					super.removeSelectionPath(parentPath);
				}
				if (selectState) {
					super.addSelectionPath(path);
				} else {
					// Deselecting inside an inherited selection rebuilds it: path and each
					// ancestor are unstored, and every other SELECTED child at each level is
					// stored instead. Example: R is stored, R has P and Q, and P has A and B;
					// deselecting A removes {A, R} and adds {B, Q}. States are read before any
					// removal, so the inherited selection still counts.
					List selected2 = new ArrayList();
					List unselected2 = new ArrayList();
					unselected2.add(path);
					selected2.addAll(Arrays.asList(selectPaths));
					TreePath ancestorPath = parentPath.getParentPath();
					while (ancestorPath != null) {
						for (int i = 0; i < treeModel.getChildCount(ancestorPath.getLastPathComponent()); i++) {
							TreePath childPath = ancestorPath.pathByAddingChild(treeModel.getChild(ancestorPath.getLastPathComponent(), i));
							if (getSelectionState(childPath) == SELECTED && !childPath.equals(parentPath)) {
								selected2.add(childPath);
							}
						}
						unselected2.add(ancestorPath);
						parentPath = ancestorPath;
						ancestorPath = ancestorPath.getParentPath();
					}
					TreePath[] selectPaths2 = new TreePath[selected2.size()];
					TreePath[] unselectPaths2 = new TreePath[unselected2.size()];
					selected2.toArray(selectPaths2);
					unselected2.toArray(unselectPaths2);
					removeSelectionPaths(unselectPaths2);
					addSelectionPaths(selectPaths2);
				}
			} 
		} else if (selectState) {
			// A root path has no parent or siblings, so it is stored or unstored directly.
			super.addSelectionPath(path);
		} else {
			super.removeSelectionPath(path);
		}
		// Clearing every stored path under path keeps only topmost entries, so descendants take
		// their state from the stored ancestor, or read NOT_SELECTED after a deselect.
		List descendants = collectDescendants(path, treeModel);
		TreePath[] descendantPaths = new TreePath[descendants.size()];
		descendants.toArray(descendantPaths);
		removeSelectionPaths(descendantPaths);
	}
	
	public void setTreeModel(TreeModel treeModel) {
		this.treeModel = treeModel;
	}
	
	public void setTriStateEnabled(boolean enabled) {
		this.triStateEnabled = enabled;
	}
	
}
