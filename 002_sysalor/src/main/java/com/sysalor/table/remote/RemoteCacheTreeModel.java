/*
 * Wraps a tree data source as a tree-table model whose child counts and cell values do not block
 * the caller. An unloaded node answers 0 children or a placeholder and is added to a pending hash
 * set, which wakes a worker thread that the constructor starts. Each pass, the worker copies and
 * clears both sets under the shared lock and loads child counts, then values, outside it. It
 * brackets each load with ACTIVE and IDLE remote events and fires tree events so views read the
 * nodes again.
 */
package com.sysalor.table.remote;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree3.DelegatingTreeModel;
import com.sysalor.tree3.ValueNode;
import com.sysalor.util.JavaVersion;

public class RemoteCacheTreeModel extends DelegatingTreeModel implements
    RemoteTreeTableModel {

  /**
   * The worker thread that processes update events.
   */
  private class TreeWorker implements Runnable {
    public void run() {
      runLoop();
    }
  }

  private Set pendingValues;
  private Set pendingChildCounts;
  private Object lock = new Object();
  private volatile boolean running = true;
  private boolean debug = false;
  protected com.sysalor.table.cache.TreeDataSource cacheModel;
  protected Object placeholder = new RemoteText();
  private transient Boolean placeholderBoolean = new Boolean(false);

  public RemoteCacheTreeModel(com.sysalor.table.cache.TreeDataSource model) {
    super(model);
    LicenseChecker.ensureChecked();

    pendingValues = new HashSet();
    pendingChildCounts = new HashSet();
    Thread t = new Thread(new TreeWorker());
    t.start();
  }

  /**
   * Add the specified RemoteTableListener to the list of listeners on this
   * object.
   */
  public void addRemoteListener(RemoteTableListener l) {
    listenerList.add(RemoteTableListener.class, l);
  }

  /**
   * Every queued node must be a TreeNode, since the structure event casts it; each node gets its
   * own structure-changed event right after its count is read.
   */
  private void loadChildCounts(Set pendingChildCounts) {
    fireRemoteAction(RemoteActionEvent.ACTIVE);
    for (Iterator it = pendingChildCounts.iterator(); it.hasNext();) {
      Object tn = it.next();
      treeModel.getChildCount(tn);
      fireStructureChanged((TreeNode) tn);
    }
    fireRemoteAction(RemoteActionEvent.IDLE);
  }

  /**
   * Create code structure in order to allow completely decoupled processing of
   * update notifications.
   */
  private void runLoop() {
    Set values = new HashSet();
    Set childCounts = new HashSet();
    while (running) {
      synchronized (lock) {
        // Waits only when both sets are empty; work queued during the previous pass is handled at
        // once.
        if (running && pendingValues.size() == 0 && pendingChildCounts.size() == 0) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
            System.out.println(e);
          }
          if (debug) {
            System.out.println("notified tree!");
          }
        }
        // The working sets are refilled from the shared ones and those are cleared under the lock,
        // so callers can keep queuing while loading runs unlocked.
        values.clear();
        values.addAll(pendingValues);
        pendingValues.clear();
        childCounts.clear();
        childCounts.addAll(pendingChildCounts);
        pendingChildCounts.clear();
      }
      // Child counts load before values, so a pass's structure events come before its node-changed
      // events.
      if (!childCounts.isEmpty())
        loadChildCounts(childCounts);
      if (!values.isEmpty())
        loadValues(values);
    }
  }

  private void loadValues(Set pendingValues) {
    fireRemoteAction(RemoteActionEvent.ACTIVE);
    for (Iterator it = pendingValues.iterator(); it.hasNext();) {
      Object node = it.next();
      // A ValueNode has every column read, while any other node has only column 0 read.
      if (node instanceof ValueNode) {
        for (int column = 0; column < getColumnCount2(); column++) {
          cacheModel.getValueAt2((ValueNode) node, column);
        }
      } else {
        cacheModel.getValueAt2(node, 0);
      }
    }
    fireRemoteAction(RemoteActionEvent.IDLE);
    // Before Java 1.4 no node-changed events are sent; otherwise nodes without a parent, such as
    // the root, are skipped.
    if (!JavaVersion.isJava14OrLater())
      return;
    for (Iterator it = pendingValues.iterator(); it.hasNext();) {
      TreeNode node = (TreeNode) it.next();
      if (node.getParent() != null) {
        fireNodeChanged(node);
      }
    }
  }

  /**
   * Listeners are called on the calling thread, which during loads is the worker, with the most
   * recently added called first.
   */
  public void fireRemoteAction(int type) {
    RemoteActionEvent rae = new RemoteActionEvent(this, type);
    Object[] listeners = listenerList.getListenerList();
    Class rtla = RemoteTableListener.class;
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == rtla) {
        RemoteTableListener rtl = (RemoteTableListener) listeners[i + 1];
        rtl.remoteActionPerformed(rae);
      }
    }

  }

  public int getChildCount(Object node) {
    // Nodes not reported expandable answer 0 and are queued once for the worker, which then fires
    // a structure change for them.
    if (cacheModel.isExpandable2(node)) {
      return treeModel.getChildCount(node);
    } else {
      synchronized (lock) {
        if (!pendingChildCounts.contains(node)) {
          pendingChildCounts.add(node);
          lock.notify();
        }
      }
      return 0;
    }
  }

  public Class getColumnClass(int columnIndex) {
    return cacheModel.getColumnClass(columnIndex);
  }

  public int getColumnCount2() {
    return cacheModel.getColumnCount2();
  }

  public String getColumnName2(int columnIndex) {
    return cacheModel.getColumnName2(columnIndex);
  }

  public Object getPlaceholder(Object node, int column) {
    if (getColumnClass(column) == Boolean.class) {
      return placeholderBoolean;
    } else {
      return placeholder;
    }
  }

  public Object getValueAt2(Object node, final int column) {
    // hasChildAt decides whether the value is answered directly; otherwise the node is queued once
    // and a placeholder returned.
    if (cacheModel.hasChildAt(node, column)) {
      return cacheModel.getValueAt2(node, column);
    } else {
      synchronized (lock) {
        if (!pendingValues.contains(node)) {
          pendingValues.add(node);
          lock.notify();
        }
      }
      return getPlaceholder(node, column);
    }
  }

  public boolean isCellEditable(Object node, int column) {
    return cacheModel.isCellEditable(node, column);
  }

  /**
   * Remove the specified RemoteTableListener as a listener on this object.
   */
  public void removeRemoteListener(RemoteTableListener l) {
    listenerList.remove(RemoteTableListener.class, l);
  }

  public void setTreeModel(TreeModel model) {
    // Only TreeDataSource models are accepted, and cacheModel is set before delegating.
    if (!(model instanceof com.sysalor.table.cache.TreeDataSource)) {
      throw new IllegalArgumentException("not a CacheableTreeTableModel");
    }
    cacheModel = (com.sysalor.table.cache.TreeDataSource) model;
    super.setTreeModel(model);
  }

  public void setValueAt(Object value, Object node, int column) {
    cacheModel.setValueAt(value, node, column);
  }

  public void stopUpdates() {
    // Wakes the worker with running cleared so it finishes its pass and exits; later requests are
    // never loaded.
    synchronized (lock) {
      this.running = false;
      lock.notifyAll();
    }
  }
}
