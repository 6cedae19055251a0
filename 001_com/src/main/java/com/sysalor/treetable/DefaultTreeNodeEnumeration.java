/*
 * Walks every descendant of a start node through a TreeModel in depth-first pre-order, excluding
 * the start node itself. currentNode and childIndex mark the last node returned and the last child
 * visited under it, and pathStack holds its ancestors. hasMoreElements has to be called before
 * each nextElement, because it is what climbs back up once a subtree is finished; nextElement on
 * its own only descends into currentNode's next child.
 */
package com.sysalor.treetable;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree3.CountingEnumeration;

import java.util.Stack;

import javax.swing.tree.TreeModel;

public class DefaultTreeNodeEnumeration implements CountingEnumeration {
    private Object startNode;
    private Object currentNode;
    private int childIndex = -1;
    /**
     * Depth of the last returned node below the start node, so its children are 1; stays -1 until
     * the first nextElement.
     */
    private int nodeLevel = -1;
    private TreeModel treeModel;
    Stack pathStack;

    public DefaultTreeNodeEnumeration(TreeModel treeModel, Object startNode) {
        LicenseChecker.ensureChecked();
        this.treeModel = treeModel;
        this.startNode = startNode;
        this.pathStack = new Stack();
        this.currentNode = startNode;
    }

    public int getLevel() {
        if(this.nodeLevel == -1) {
            throw new IllegalStateException("next() has not been called");
        } else {
            return this.nodeLevel;
        }
    }

    public boolean hasMoreElements() {
        // climb back up until a node with unvisited children is found
        while(this.currentNode != this.startNode) {
            int childCount = this.treeModel.getChildCount(this.currentNode);
            if(childCount != 0 && this.childIndex + 1 < childCount) {
                return true;
            }

            Object parent = this.pathStack.pop();
            // After popping, childIndex becomes the finished node's position in its parent, so the
            // next child tried is its next sibling.
            this.childIndex = this.treeModel.getIndexOfChild(parent, this.currentNode);
            this.currentNode = parent;
        }

        int rootChildCount = this.treeModel.getChildCount(this.currentNode);
        return rootChildCount != 0 && this.childIndex + 1 < rootChildCount;
    }

    public Object nextElement() {
        // E.g. start S with children A and B, where A has child C, yields A (level 1), C (level
        // 2), then B (level 1).
        Object child = this.treeModel.getChild(this.currentNode, ++this.childIndex);
        // Pushes currentNode only when it is not already on top, so each ancestor appears once and
        // the stack size equals the depth.
        if(!this.pathStack.empty()) {
            if(this.pathStack.peek() != this.currentNode) {
                this.pathStack.push(this.currentNode);
            }
        } else {
            this.pathStack.push(this.currentNode);
        }

        this.nodeLevel = this.pathStack.size();
        this.currentNode = child;
        this.childIndex = -1;
        return child;
    }
}
