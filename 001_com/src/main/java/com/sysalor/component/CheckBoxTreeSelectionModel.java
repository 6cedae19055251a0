/*
 * Extends Swing's tree selection model so a checkbox tree can give each path one of three states.
 * A path counts as SELECTED when it or any ancestor is stored in the underlying selection, and
 * PARTIALLY_SELECTED when only paths below it are stored. When partialSelection is on,
 * addSelectionPath and removeSelectionPath go through propagateSelection, which keeps the stored
 * set compact: a parent replaces its children once all of them count as selected, and deselecting
 * under a selected ancestor swaps that ancestor chain for the siblings still selected. The
 * treeModel field is used only to enumerate children, so it must be set before any propagation
 * runs.
 */
package com.sysalor.component;

import com.sysalor.license.keys.LicenseChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CheckBoxTreeSelectionModel extends DefaultTreeSelectionModel {
    /**
     * Values returned by getPathSelectionState; they are not stored anywhere but derived on each
     * call from the stored paths.
     */
    public static final int SELECTED = 0;
    public static final int UNSELECTED = 1;
    public static final int PARTIALLY_SELECTED = 2;

    /**
     * Used only to walk children by index; it is kept separately from any tree's model and must
     * match the tree the paths come from.
     */
    protected TreeModel treeModel;
    /**
     * Off by default, so the model behaves exactly like DefaultTreeSelectionModel until
     * setPartialSelection(true) is called.
     */
    protected boolean partialSelection;

    public CheckBoxTreeSelectionModel(TreeModel model) {
        LicenseChecker.ensureChecked();
        setModel(model);
    }

    /**
     * In partial mode the path is not simply stored; propagateSelection may store a parent or
     * ancestor instead and drop paths it now covers.
     */
    public void addSelectionPath(TreePath path) {
        if (partialSelection)
            propagateSelection(path, true);
        else
            super.addSelectionPath(path);
    }

    /**
     * Returns true only when every child of parent counts as SELECTED, with child judged by
     * childSelected instead of its stored state; a parent with no children yields true.
     */
    private boolean allChildrenSelected(final TreeModel model, final TreePath parent, final TreePath child, final boolean childSelected) {
        final Object parentNode = parent.getLastPathComponent();
        final int childCount = model.getChildCount(parentNode);
        boolean allChildrenSelected = true;
        final List selectedPaths = new ArrayList();
        final List unselectedPaths = new ArrayList();

        for (int i = 0; i < childCount; i++) {
            final Object childNode = model.getChild(parentNode, i);
            final TreePath childPath = parent.pathByAddingChild(childNode);
            // The state includes ancestor selection, so a child under a stored parent counts as
            // selected even if it is not stored itself.
            final boolean isChildPathSelected = (getPathSelectionState(childPath) == SELECTED);

            if (childPath.equals(child))
                allChildrenSelected &= childSelected;
            else {
                allChildrenSelected &= isChildPathSelected;

                if (isChildPathSelected)
                    selectedPaths.add(childPath);
                else
                    unselectedPaths.add(childPath);
            }
        }

        return allChildrenSelected;
    }

    /**
     * Builds a depth-first, parent-before-children list of every path below parentPath, excluding
     * parentPath itself; a leaf yields an empty list. Example: A with children B and C, and B with
     * child D, gives A/B, A/B/D, A/C.
     */
    private List getAllDescendants(final TreePath parentPath, final TreeModel model) {
        final List descendants = new ArrayList();
        final Object parentNode = parentPath.getLastPathComponent();
        final int childCount = model.getChildCount(parentNode);

        for (int i = 0; i < childCount; i++) {
            final Object childNode = model.getChild(parentNode, i);
            final TreePath childPath = parentPath.pathByAddingChild(childNode);
            descendants.add(childPath);
            descendants.addAll(getAllDescendants(childPath, model));
        }

        return descendants;
    }

    public TreeModel getModel() {
        return treeModel;
    }

    public boolean getPartialSelection() {
        return partialSelection;
    }

    /**
     * SELECTED is tested first, so a path that is covered by itself or an ancestor reports
     * SELECTED even when stored paths also lie below it.
     */
    public int getPathSelectionState(TreePath path) {
        int state;
        if (isPathOrAncestorSelected(path, true))
            state = SELECTED;
        else if (isPartiallySelected(path))
            state = PARTIALLY_SELECTED;
        else
            state = UNSELECTED;

        return state;
    }

    /**
     * Returns true when ancestor lies below path, since TreePath.isDescendant checks whether its
     * argument is a descendant; the reference comparison excludes only the very same object.
     */
    private boolean isStrictDescendant(TreePath path, TreePath ancestor) {
        if (path == ancestor)
            return false;
        else
            return path.isDescendant(ancestor);
    }

    /**
     * A covered path is never partial; otherwise the answer is whether any stored path sits below
     * this one. getSelectionPaths returns null for an empty selection, hence the null check.
     */
    private boolean isPartiallySelected(TreePath path) {
        if (isPathOrAncestorSelected(path, true))
            return false;
        else {
            final TreePath[] selected = getSelectionPaths();
            if (selected == null)
                return false;
            final int selected_length = selected.length;
            for (int i = 0; i < selected_length; i++) {
                if (isStrictDescendant(path, selected[i]))
                    return true;
            }
            return false;
        }
    }

    /**
     * Queries super so the stored set is read directly, not the derived state. Example: with only
     * A/B stored, A/B/C walks up to A/B and returns true, while A walks up to null and returns
     * false.
     */
    private boolean isPathOrAncestorSelected(TreePath path, final boolean ancestor) {
        if (!ancestor)
            return super.isPathSelected(path);
        else {
            while (path != null && !super.isPathSelected(path)) {
                path = path.getParentPath();
            }

            return path != null;
        }
    }

    /**
     * Mirrors addSelectionPath: in partial mode deselection goes through propagateSelection, which
     * may replace an ancestor with its remaining siblings.
     */
    public void removeSelectionPath(TreePath path) {
        if (partialSelection)
            propagateSelection(path, false);
        else
            super.removeSelectionPath(path);
    }

    /**
     * Recursive alternative to propagateSelection that climbs the ancestors after a change. The
     * current and parent states are read before anything changes, because the steps below rely on
     * the old values. Its add and remove calls go to the overrides in this class, so with
     * partialSelection on each call is itself routed through propagateSelection.
     */
    private void updateAncestors(TreePath path, final TreeModel model, final boolean select) {
        final int currentState = getPathSelectionState(path);
        final Object child = path.getLastPathComponent();
        final TreePath parentPath = path.getParentPath();
        final int parentState;
        if (parentPath != null) {
            parentState = getPathSelectionState(parentPath);
        } else
            parentState = UNSELECTED;

        if (select) {
            addSelectionPath(path);

            // A selected parent already covers this path, so storing it would be redundant and the
            // add is undone.
            if (parentState == SELECTED) {
                removeSelectionPath(path);
                return;
            }

            // The new path now covers everything below it, so stored paths under it are removed.
            final TreePath[] descendants = getSelectionPaths();

            if (descendants != null) {
                for (int index = 0; index < descendants.length; index++) {
                    if (isStrictDescendant(path, descendants[index]))
                        removeSelectionPath(descendants[index]);
                }
            }
        }

        // A root-level path has no siblings to rebalance; deselecting it only removes it.
        if (parentPath == null) {
            if (!select)
                removeSelectionPath(path);
        } else {
            final Object parentNode = parentPath.getLastPathComponent();
            if (select) {
                boolean parentSelected = true;
                final int childCount = model.getChildCount(parentNode);
                // Filled only while siblings are found stored; the early break can leave null
                // slots, but the array is used only when the loop ran to completion.
                final TreePath[] siblingPaths = new TreePath[childCount];

                for (int i = 0; i < childCount; i++) {
                    final TreePath siblingPath = parentPath.pathByAddingChild(model.getChild(parentNode, i));
                    // isPathSelected is not overridden, so each sibling must be stored itself, not
                    // merely covered by an ancestor.
                    if (!isPathSelected(siblingPath)) {
                        parentSelected = false;
                        break;
                    }

                    siblingPaths[i] = siblingPath;
                }

                // Every sibling is stored, so they are replaced by their parent and the same check
                // repeats one level up.
                if (parentSelected) {
                    removeSelectionPaths(siblingPaths);
                    addSelectionPath(parentPath);
                    updateAncestors(parentPath, model, true);
                }
            } else if (isPathSelected(path))
                removeSelectionPath(path);
            else {
                // The path was covered only by an ancestor, so the parent is dropped and its other
                // children are stored directly. Example: P stored with children a, b, c;
                // deselecting b removes P and stores a and c. The recursive call repeats this when
                // P was itself covered by a grandparent.
                if (currentState == SELECTED) {
                    removeSelectionPath(parentPath);
                    final int childCount = model.getChildCount(parentNode);
                    // With a single child there is no sibling to keep, and removing the parent
                    // alone makes the path unselected.
                    if (childCount > 1) {
                        final TreePath[] siblingPaths = new TreePath[childCount - 1];
                        int j = 0;
                        for (int i = 0; i < childCount; i++) {
                            final TreePath siblingPath = parentPath.pathByAddingChild(model.getChild(parentNode, i));
                            if (!siblingPath.equals(path))
                                siblingPaths[j++] = siblingPath;
                        }
                        addSelectionPaths(siblingPaths);
                        updateAncestors(parentPath, model, false);
                    }
                } else if (currentState == PARTIALLY_SELECTED) {
                    // A partially selected path is cleared by removing every stored path beneath
                    // it.
                    final TreePath[] descendants = getSelectionPaths();
                    final List removeList = new ArrayList();

                    if (descendants != null) {
                        for (int index = 0; index < descendants.length; index++) {
                            if (isStrictDescendant(path, descendants[index])) {
                                removeList.add(descendants[index]);
                            }
                        }
                    }

                    if (removeList.size() > 0) {
                        final TreePath[] removed = new TreePath[removeList.size()];
                        removeList.toArray(removed);
                        removeSelectionPaths(removed);
                    }
                }
            }
        }
    }

    /**
     * newness is true for an add and false for a remove. The parent's other children are checked
     * first: if all of them, with this path counted as newness, are selected, the parent or a
     * higher ancestor is stored instead. Otherwise the path is stored, or it is carved out of any
     * covering ancestor.
     */
    private void propagateSelection(TreePath path, final boolean newness) {
        final int oldState = getPathSelectionState(path) != SELECTED ? UNSELECTED : SELECTED;
        boolean p = newness;
        TreePath parentPath = path.getParentPath();
        // parentNode is null for a path with no parent, which is handled by a plain add or remove
        // at the end.
        final Object parentNode = parentPath != null ? parentPath.getLastPathComponent() : null;
        final TreeModel model = getModel();

        if (parentNode != null) {
            final int childCount = model.getChildCount(parentNode);
            boolean allChildrenSelected = true;
            final List selectedPaths = new ArrayList();
            final List unselectedPaths = new ArrayList();

            // Splits the siblings by their derived state and counts the target path as newness, so
            // a remove can never take the all-selected branch.
            for (int i = 0; i < childCount; i++) {
                final Object childNode = model.getChild(parentNode, i);
                final TreePath childPath = parentPath.pathByAddingChild(childNode);
                final boolean isChildPathSelected = (getPathSelectionState(childPath) == SELECTED);

                if (childPath.equals(path))
                    allChildrenSelected &= p;
                else {
                    allChildrenSelected &= isChildPathSelected;

                    if (isChildPathSelected)
                        selectedPaths.add(childPath);
                    else
                        unselectedPaths.add(childPath);
                }
            }

            final TreePath[] selectedPathsArray = new TreePath[selectedPaths.size()];
            final TreePath[] unselectedPathsArray = new TreePath[unselectedPaths.size()];
            selectedPaths.toArray(selectedPathsArray);
            unselectedPaths.toArray(unselectedPathsArray);

            // Only reachable on an add. Example: A with children B and C, C stored, adding B: all
            // children count as selected, A has no parent so nothing is climbed, A is stored, and
            // B and C are removed.
            if (allChildrenSelected) {
                TreePath tp = parentPath.getParentPath();
                boolean root = true;
                while (tp != null && allChildrenSelected(model, tp, parentPath, true)) {
                    // climb while every child of the ancestor counts as selected
                    parentPath = tp;
                    root = false;
                    tp = parentPath.getParentPath();
                    // Moving path to the highest ancestor reached makes the final descendant
                    // cleanup drop every stored path under that ancestor.
                    path = parentPath;
                }

                if (!isPathSelected(parentPath)) {
                    super.addSelectionPath(parentPath);
                }

                // root is still true when no climbing happened; in that case the siblings must be
                // removed here, because the final cleanup only covers paths under the original
                // path.
                if (root) {
                    removeSelectionPaths(unselectedPathsArray);
                    removeSelectionPaths(selectedPathsArray);
                }
            } else {
                // A stored parent would keep covering the path and the siblings that are being
                // removed, so it is dropped first.
                if (isPathSelected(parentPath))
                    super.removeSelectionPath(parentPath);

                if (p)
                    super.addSelectionPath(path);
                else {
                    // Carves the path out of its covering ancestors. Example: A stored, A has B
                    // and C, B has D and E; removing D collects E and then C, and collects D and A
                    // for removal. The stored set becomes E and C, so D is unselected and B and A
                    // are partial.
                    TreePath[] selected2 = null;
                    final List rpaths = new ArrayList();
                    rpaths.add(path);
                    final List apaths = new ArrayList();
                    apaths.addAll(Arrays.asList(selectedPathsArray));

                    TreePath tp = parentPath.getParentPath();
                    while (tp != null) {

                        for (int i = 0; i < model.getChildCount(tp.getLastPathComponent()); i++) {
                            final Object childNode = model.getChild(tp.getLastPathComponent(), i);
                            final TreePath childPath = tp.pathByAddingChild(childNode);
                            // States are read before anything is removed, so while an ancestor is
                            // still stored each of its children counts as SELECTED. The chain
                            // child is excluded because it is partial after the change.
                            if (getPathSelectionState(childPath) == SELECTED && !childPath.equals(parentPath)) {
                                apaths.add(childPath);
                            }
                        }

                        rpaths.add(tp);
                        parentPath = tp;
                        tp = parentPath.getParentPath();
                    }

                    selected2 = new TreePath[apaths.size()];
                    final TreePath[] removed = new TreePath[rpaths.size()];

                    apaths.toArray(selected2);
                    rpaths.toArray(removed);

                    // Removal runs before addition, and neither method is overridden, so both act
                    // on the stored set directly.
                    removeSelectionPaths(removed);
                    addSelectionPaths(selected2);
                }
            }
        } else {
            if (p)
                super.addSelectionPath(path);
            else
                super.removeSelectionPath(path);
        }

        // The path, or the ancestor climbed to, now covers or excludes everything below it, so
        // stored descendants would be redundant, or on a remove would leave it looking partial.
        final List descendants = getAllDescendants(path, model);
        final TreePath[] descendantArray = new TreePath[descendants.size()];
        descendants.toArray(descendantArray);
        removeSelectionPaths(descendantArray);
    }

    /**
     * Only stores the reference; the current selection is not cleared or checked against the new
     * model.
     */
    public void setModel(TreeModel model) {
        treeModel = model;
    }

    /**
     * Switches how addSelectionPath and removeSelectionPath behave; paths stored earlier are left
     * as they are.
     */
    public void setPartialSelection(final boolean newness) {
        partialSelection = newness;
    }
}
