/*
 * Presents a tree table model through the map's tree model machinery, forwarding column metadata,
 * cell values and editing to the wrapped model. setTreeModel is where a model enters. It accepts
 * only TreeTableModel instances and moves this map's reorder-listener registration from the old
 * model to the new one. It then chooses where cache queries go, and finally hands off to the
 * superclass and fires a structure change. Reorder events from the wrapped model are passed on to
 * listeners registered here through the shared listenerList. RowTableModel shows the root's direct
 * children as flat table rows, read live from the wrapped model.
 */
package com.sysalor.treetable;

import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.ReorderModel;
import com.sysalor.table.cache.CacheableTreeTableModel;

import java.util.AbstractList;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeTableModelMap extends TreeModelMap implements ReorderListener, ReorderModel, com.sysalor.table.cache.CacheableTreeTableModel
{

	/**
	 * Assigned only in setTreeModel; every column, value and editing call below forwards to it, so
	 * a model must be set before those calls.
	 */
	protected TreeTableModel treeTableModel;
	/**
	 * Answers every cache query: the wrapped model itself when it is cacheable, otherwise a
	 * NoCacheTreeTableModel.
	 */
	private com.sysalor.table.cache.CacheableTreeTableModel cacheModel;

	public TreeTableModelMap(TreeTableModel model)
	{
		super(model);
		com.sysalor.license.keys.LicenseChecker.ensureChecked();
	}

	public void addReorderListener(ReorderListener listener)
	{
		listenerList.add(ReorderListener.class, listener);
	}

	/**
	 * Wraps the index array in a ReorderEvent with this map as source, then broadcasts it.
	 */
	public void fireRowsMapped(int indexes[])
	{
		fireRowsReordered(new ReorderEvent(this, indexes));
	}

	public void fireRowsReordered(ReorderEvent event)
	{
		Object listeners[] = listenerList.getListenerList();
		// The listener list holds class/listener pairs in one flat array, so stepping by two from
		// the end visits each pair, newest first; for a length of 4, i takes 2 then 0, and only
		// ReorderListener entries are called.
		for(int i = listeners.length - 2; i >= 0; i -= 2)
			if(listeners[i] == ReorderListener.class)
				((ReorderListener)listeners[i + 1]).rowsReordered(event);

	}

	public Class getColumnClass(int column)
	{
		return treeTableModel.getColumnClass(column);
	}

	public int getColumnCount()
	{
		return treeTableModel.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return treeTableModel.getColumnName(column);
	}

	public int[] getMappedIndexes(Object node)
	{
		return null;
	}

	public TreeTableModel getTreeTableModel()
	{
		return treeTableModel;
	}

	/**
	 * With a non-cacheable model these cache calls reach the placeholder, which returns null
	 * lists, a zero group count and reports every count and value as cached.
	 */
	public java.util.List getUncachedChildren(Object parent, int start, int end)
	{
		return cacheModel.getUncachedChildren(parent, start, end);
	}

	public int getUncachedGroupCount(Object parent)
	{
		return cacheModel.getUncachedGroupCount(parent);
	}

	public java.util.List getUncachedGroups(Object parent, int start, int end)
	{
		return cacheModel.getUncachedGroups(parent, start, end);
	}

	public Object getValueAt(Object node, int column)
	{
		return treeTableModel.getValueAt(node, column);
	}

	public boolean isAggregate(Object node)
	{
		return treeTableModel.isAggregate(node);
	}

	public boolean isCellEditable(Object node, int column)
	{
		return treeTableModel.isCellEditable(node, column);
	}

	public boolean isCountCached(Object node)
	{
		return cacheModel.isCountCached(node);
	}

	public boolean isFooter(Object node)
	{
		return treeTableModel.isFooter(node);
	}

	public boolean isHeader(Object node)
	{
		return treeTableModel.isHeader(node);
	}

	public boolean isRangedModel()
	{
		return cacheModel.isRangedModel();
	}

	public boolean isValueCached(Object node, int column)
	{
		return cacheModel.isValueCached(node, column);
	}

	public void removeReorderListener(ReorderListener listener)
	{
		listenerList.remove(ReorderListener.class, listener);
	}

	/**
	 * Passes a reorder event from the wrapped model on to this map's own listeners, keeping the
	 * event's original source.
	 */
	public void rowsReordered(ReorderEvent event)
	{
		fireRowsReordered(event);
	}

	public void setTreeModel(TreeModel model)
	{
		// Plain TreeModels are rejected because the forwarding methods need TreeTableModel
		// operations.
		if(!(model instanceof TreeTableModel))
			throw new IllegalArgumentException("not a TreeTableModel");
		// Detaches from the previous model first, so a replaced model no longer sends reorder
		// events here.
		if(treeTableModel != null && (treeTableModel instanceof ReorderModel))
			((ReorderModel)treeTableModel).removeReorderListener(this);
		treeTableModel = (TreeTableModel)model;
		if(treeTableModel instanceof ReorderModel)
			((ReorderModel)treeTableModel).addReorderListener(this);
		// A cacheable model answers cache queries itself; any other model gets the placeholder.
		if(model instanceof com.sysalor.table.cache.CacheableTreeTableModel)
			cacheModel = (com.sysalor.table.cache.CacheableTreeTableModel)model;
		else
			cacheModel = new NoCacheTreeTableModel(treeTableModel);
		// The superclass runs only after treeTableModel and cacheModel point at the new model; the
		// structure change then tells listeners that the columns may differ.
		super.setTreeModel(model);
		fireTreeTableStructureChanged();
	}

	public void setTreeTableModel(TreeTableModel model)
	{
		// Goes through the same checks and listener moves as setTreeModel.
		setTreeModel(model);
	}

	public void setValueAt(Object value, Object node, int column)
	{
		treeTableModel.setValueAt(value, node, column);
	}



	/**
	 * Placeholder cache that touches no model: counts and values always report cached, the model
	 * is never ranged, and every other call returns null, zero or false, or does nothing.
	 */
	private final class NoCacheTreeTableModel
	implements com.sysalor.table.cache.CacheableTreeTableModel
	{

		private TreeTableModel treeModel;
		private TreeTableModelMap owner;

		public NoCacheTreeTableModel(TreeTableModel model)
		{
		}

		public final void addTreeModelListener(TreeModelListener listener)
		{
		}

		public final Object getChild(Object parent, int index)
		{
			return null;
		}

		public final int getChildCount(Object parent)
		{
			return 0;
		}

		public final Class getColumnClass(int column)
		{
			return null;
		}

		public final int getColumnCount()
		{
			return 0;
		}

		public final String getColumnName(int column)
		{
			return null;
		}

		public final int getIndexOfChild(Object parent, Object child)
		{
			return 0;
		}

		public final Object getRoot()
		{
			return null;
		}

		public final java.util.List getUncachedChildren(Object parent, int start, int end)
		{
			return null;
		}

		public final int getUncachedGroupCount(Object parent)
		{
			return 0;
		}

		public final java.util.List getUncachedGroups(Object parent, int start, int end)
		{
			return null;
		}

		public final Object getValueAt(Object node, int column)
		{
			return null;
		}

		public final boolean isAggregate(Object node)
		{
			return false;
		}

		public final boolean isCellEditable(Object node, int column)
		{
			return false;
		}

		public final boolean isCountCached(Object node)
		{
			return true;
		}

		public final boolean isFooter(Object node)
		{
			return false;
		}

		public final boolean isHeader(Object node)
		{
			return false;
		}

		public final boolean isLeaf(Object node)
		{
			return false;
		}

		public final boolean isRangedModel()
		{
			return false;
		}

		public final boolean isValueCached(Object node, int column)
		{
			return true;
		}

		public final void removeTreeModelListener(TreeModelListener listener)
		{
		}

		public final void setValueAt(Object value, Object node, int column)
		{
		}

		public final void valueForPathChanged(TreePath path, Object newValue)
		{
		}
	}


	// 内部类用于处理表格模型行
	class RowTableModel extends AbstractTableModel implements ListTableModel {

		// 根节点对象
		Object root;
		// 行列表
		private RowList rows = new RowList();
		/**
		 * Rows and cells read the enclosing map's treeTableModel on every call, so a model swapped
		 * in by setTreeModel shows here without rebuilding the rows.
		 */
		private final TreeTableModelMap owner;

		// 默认构造函数
		RowTableModel() {
			// 设置当前对象为所属对象
			owner = TreeTableModelMap.this;
			// 创建默认树节点
			root = new DefaultMutableTreeNode();
		}

		// 返回列的类
		public Class getColumnClass(int c) {
			return owner.getColumnClass(c);
		}

		// 返回列的名称
		public String getColumnName(int c) {
			return owner.getColumnName(c);
		}

		// 返回列的数量
		public int getColumnCount() {
			return owner.getColumnCount();
		}

		// 清除列表（空操作）
		public void clear() {
		}

		// 添加行（空操作）
		public void addRow(Object row) {
		}

		// 添加多行（空操作）
		public void addRows(List rows) {
		}

		// 删除多行（空操作）
		public void removeRows(int[] i) {
		}

		// 删除行（空操作）
		public void removeRow(int row) {
		}

		// 获取特定位置的值
		public Object getValueAt(int r, int c) {
			// 获取单元格值
			return this.getCellValue(rows.get(r), c);
		}

		// 返回行数
		public int getRowCount() {
			// Recomputed on each call from the root's child count; if the root has 3 children,
			// rows 0 to 2 are those children in getChild order.
			return rows.size();
		}

		// 获取所有行
		public List getRows() {
			return rows;
		}

		// 获取单元格值
		public Object getCellValue(Object obj, int c) {
			// Reads the wrapped model directly, bypassing the cache model, with the row's child
			// node as the tree node.
			return owner.treeTableModel.getValueAt(obj, c);
		}

		// 设置根节点
		public final void setRoot(Object root) {
			// The row list follows the new root at once, but no table change event is fired here.
			this.root = root;
		}

		// 获取根节点
		public final Object getRoot() {
			return root;
		}

		// 内部类表示行列表
		private final class RowList extends AbstractList {
			private final RowTableModel model;
		
			// 构造函数，创建行列表
			private RowList(byte byte0) {
				model = RowTableModel.this;
			}
		
			// 从指定位置获取行对象
			public final Object get(int i) {
				// Row i is child i of the current root, fetched fresh every time; nothing is
				// stored in the list.
				return model.owner.treeTableModel.getChild(model.root, i);
			}
		
			// 获取列表大小
			public final int size() {
				// The list's size follows the wrapped model, so it changes whenever the root or
				// its children change.
				return model.owner.treeTableModel.getChildCount(model.root);
			}

			RowList() {
				this((byte) 0);
			}
		
		}
	}

	static final class b {
	}
}
