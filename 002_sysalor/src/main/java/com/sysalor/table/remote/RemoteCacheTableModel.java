/*
 * Wraps a cacheable table model so that reading an uncached cell does not block the caller. The
 * read returns a placeholder, queues the row and wakes a worker thread that the constructor
 * starts. The worker snapshots the queued rows and any row-count request under the shared lock. It
 * then reads them through the wrapped model outside the lock, with ACTIVE and IDLE remote events
 * around the load, and posts a table-data-changed event so the table reads the cells again.
 */
package com.sysalor.table.remote;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ReorderingTableModel;
import com.sysalor.util.IntList;

public class RemoteCacheTableModel extends ReorderingTableModel implements
    RemoteTableModel {

  /**
   * The worker thread that processes update events.
   */
  private class TableWorker implements Runnable {
    public void run() {
      runUpdateLoop();
    }
  }

  private IntList pendingRows;
  private boolean fetchRequested;
  private Object lock = new Object();
  private volatile boolean running = true;
  private boolean debug = false;
  protected com.sysalor.table.cache.CacheableTableModel cacheModel;
  protected RemoteText placeholder;
  private transient Boolean placeholderBoolean = new Boolean(false);

  public RemoteCacheTableModel(com.sysalor.table.cache.CacheableTableModel model) {
    super(model);
    LicenseChecker.ensureChecked();
    pendingRows = new IntList();
    fetchRequested = false;
    placeholder = new RemoteText();
    Thread t = new Thread(new TableWorker());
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
   * Fire a TABLE_DATA_CHANGED event on the AWT event thread.
   */
  private void fireDataChanged() {
    if (true) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          fireTableDataChanged();
        }
      });
    } else {
      fireTableDataChanged();
    }
  }

  /**
   * Runs on the worker only when a row count was requested: it calls the cache model's getRowCount
   * off the event thread, then fires data-changed so the table asks for the count again.
   */
  private void handleUpdate(boolean updateStructure) {
    if (!updateStructure) {
      return;
    }
    fireRemoteAction(RemoteActionEvent.ACTIVE);
    cacheModel.getRowCount();
    fireRemoteAction(RemoteActionEvent.IDLE);
    fireDataChanged();
  }

  /**
   * Create code structure in order to allow completely decoupled processing of
   * update notifications.
   */
  private void runUpdateLoop() {
    IntList rows = new IntList();
    boolean updateStructure = false;
    while (running) {
      synchronized (lock) {
        // Waits only when nothing is queued, so a request made while the worker was busy is picked
        // up without waiting.
        if (running && !fetchRequested && (pendingRows.size() == 0)) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
            System.out.println(e);
          }
          if (debug) {
            System.out.println("notified!");
          }
        }
        // Copying and clearing the queue inside the lock lets callers keep queuing rows while the
        // slow reads below run unlocked.
        updateStructure = fetchRequested;
        fetchRequested = false;
        rows.clear();
        rows.setSize(pendingRows.size());
        rows.copyFrom(pendingRows);
        pendingRows.clear();
      }
      handleUpdate(updateStructure);
      fireChangedRows(rows);
    }
  }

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

  public com.sysalor.table.cache.CacheableTableModel getCacheModel() {
    return cacheModel;
  }

  public Object getPlaceholderAt(int rowIndex, int columnIndex) {
    // Boolean columns get a Boolean false so they still receive their declared type; all other
    // columns share the RemoteText marker.
    if (getColumnClass(columnIndex) == Boolean.class) {
      return placeholderBoolean;
    } else {
      return placeholder;
    }
  }

  public int getRowCount() {
    // Without random access the count is never read here: the call flags a single fetch for the
    // worker, skips signalling if one is already flagged, and returns 0.
    if (cacheModel.isRandomAccess()) {
      return cacheModel.getRowCount();
    } else {
      synchronized (lock) {
        if (!fetchRequested) {
          fetchRequested = true;
          lock.notify();
        }
      }
      return 0;
    }
  }

  public Object getValueAt(int row, int column) {
    if (cacheModel.isCellCached(row, column)) {
      return model.getValueAt(row, column);
    } else {
      synchronized (lock) {
        // A row already queued is not added or signalled again, so many uncached cells in one row
        // lead to one load of that row.
        if (pendingRows.binarySearch(row) < 0) { // not found
          pendingRows.addUnique(row);
          lock.notify();
        }
      }
      return getPlaceholderAt(row, column);
    }
  }

  private void fireChangedRows(IntList rows) {
    boolean proceed = false;
    // With batch rows 4 and 7 and every column cached, no events fire; a single uncached cell in
    // either row makes both rows be read.
    for (int i = 0; i < rows.size(); i++) {
      int row = rows.get(i);
      for (int c = 0; c < model.getColumnCount(); c++) {
        if (cacheModel.isCellCached(row, c)) {
          continue;
        }
        proceed = true;
        break;
      }
    }
    if (!proceed)
      return;

    fireRemoteAction(RemoteActionEvent.ACTIVE);
    for (int i = 0; i < rows.size(); i++) {
      int row = rows.get(i);
      for (int c = 0; c < model.getColumnCount(); c++) {
        model.getValueAt(row, c);
      }
    }
    fireRemoteAction(RemoteActionEvent.IDLE);
    if (rows.size() > 0)
      fireDataChanged();
  }

  /**
   * Remove the specified RemoteTableListener as a listener on this object.
   */
  public void removeRemoteListener(RemoteTableListener l) {
    listenerList.remove(RemoteTableListener.class, l);
  }

  public void setModel(TableModel model) {
    // cacheModel must answer isCellCached and isRandomAccess, so other models are rejected, and
    // cacheModel is set before delegating.
    if (!(model instanceof com.sysalor.table.cache.CacheableTableModel)) {
      throw new IllegalArgumentException("not a CacheableTableModel");
    }
    cacheModel = (com.sysalor.table.cache.CacheableTableModel) model;
    super.setModel(model);
  }

  public void stopUpdates() {
    synchronized (lock) {
      // Clearing running under the lock and waking with notifyAll lets a waiting worker finish its
      // current pass and exit; rows queued after that are never loaded.
      this.running = false;
      lock.notifyAll();
    }
  }
}
