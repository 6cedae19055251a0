package com.sysalor.tree;

import com.sysalor.core.boot.Bootstrap;
import com.sysalor.util.IndexMapping;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

import javax.swing.tree.MutableTreeNode;

/**
 * Header row whose children are also exposed in the order given by an index map, without moving
 * the underlying children.
 */
public class HeaderRow extends AggregateRow {
	/** View of the children in the order given by the index map. */
	private transient List mappedChildren;
	private IndexMapping indexMap;

	
	public HeaderRow(Object userObject, int modelIndex) {
		super(userObject, modelIndex);
		this.indexMap = new IndexMapping();
		Bootstrap.initialize();
		this.mappedChildren = new HeaderRow.ChildList();
	} /* HeaderRow() */

	/**
	 * Returns the mapped view; position i yields the raw child at indexMap.get(i). The view is
	 * transient, so it is made again after deserialization.
	 */
	List getChildren() {
		if (mappedChildren == null) {
			mappedChildren = new HeaderRow.ChildList();
		}
		return mappedChildren;
	}

	private Object getChild(int r) {
		return this.children.get(r);
	} /* getChild() */
		
	private Object setChild(int r, Object obj) {
		return this.children.set(r, obj);
	} /* setChild() */

	public boolean isFooter() {
		return false;
	} /* isFooter() */   

	public boolean isHeader() {
		return true;
	} /* isHeader() */

	/**
	 * row is a raw child index; the first map entry pointing to it is dropped before the child
	 * itself is removed.
	 */
	public void remove(int row) {
		for (int i = 0; i < indexMap.size(); i++) {
			if (indexMap.get(i) == row) {
				indexMap.removeAt(i);
				
				break;
			}
		}
		for (int i = 0; i < indexMap.size(); i++) {
			int mapped = indexMap.get(i);
			if (mapped > row) {
				indexMap.removeAt(i);
				indexMap.insert(i, mapped - 1);
			}
		}
		super.remove(row);
	}
	
	static IndexMapping getIndexMap(HeaderRow hr) {
		return hr.indexMap;
	}
	
	static Object getChildAt(HeaderRow hr, int index) {
		return hr.getChild(index);
	}
	
	static Object setChildAt(HeaderRow hr, int index, Object obj) {
		return hr.setChild(index, obj);
	} /* setChildAt() */
	
	private class ChildList extends AbstractList implements RandomAccess {
		public int size() {
			// Size counts map entries, not raw children.
			return HeaderRow.getIndexMap(HeaderRow.this).size();
		} /* size() */
		
		public Object get(int row) {
			int translated = HeaderRow.getIndexMap(HeaderRow.this).get(row);
			return HeaderRow.getChildAt(HeaderRow.this, translated);
		} /* get() */
		
		public void add(int index, Object element) {
			// The element is appended to the raw children, then its raw index is recorded at view
			// position index. With three children, add(0, x) stores x at raw index 3 and maps view
			// position 0 to 3.
			HeaderRow.this.add((MutableTreeNode) element);

			/* update the index map */
			int i = HeaderRow.this.getChildCount() - 1; 
			
			HeaderRow.getIndexMap(HeaderRow.this).insert(index, i);
		} /* add() */
		
		/**
		 * Replaces the raw child this view position maps to; the map is unchanged.
		 */
		public Object set(int row, Object element) {
			int proxy = 
				HeaderRow.getIndexMap(HeaderRow.this).get(row);
			
			return HeaderRow.setChildAt(HeaderRow.this, proxy, element);
		} /* set() */
	} /* ChildList */
}
