package com.sysalor.event;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.GroupTableColumn;

import java.util.EventObject;

import javax.swing.table.TableColumn;

/**
 * Event for changes among the child columns of a GroupTableColumn.
 */
public class GroupTableColumnModelEvent extends EventObject {

  protected int[] childIndices;
  protected TableColumn[] children;
  protected GroupTableColumn groupColumn;

  /**
   * Constructs a GroupTableColumnModelEvent object.
   *
   * @param source  the Object that is the source of the event (typically <code>this</code>)
   * @param column  the GroupTableColumn where the event originated
   */
  public GroupTableColumnModelEvent(Object source, GroupTableColumn column) {
    // No child details: an empty index array and null children, so getChildIndices returns an
    // empty array rather than null.
    this(source, column, new int[0], null);
  }

  /**
   * Constructs a GroupTableColumnModelEvent object.
   *
   * @param source  the Object that is the source of the event (typically <code>this</code>)
   * @param column  the GroupTableColumn where the event originated
   * @param childIndices  the indices where the change occurred
   * @param children the changed children or null
   */
  public GroupTableColumnModelEvent(Object source, GroupTableColumn column, int[] childIndices, TableColumn[] children) {
    super(source);
    LicenseChecker.ensureChecked();
    this.groupColumn = column;
    // Arrays are stored as passed, not copied, so changes the caller makes after construction show
    // up in the getters' results.
    this.childIndices = childIndices;
    this.children = children;
  }

  /**
   * Specifies the indices of where the change occurred.
   */
  public int[] getChildIndices() {
    // Getters hand out copies so listeners cannot alter the event's arrays.
    if (childIndices != null) {
      int length = childIndices.length;
      int[] copy = new int[length];

      System.arraycopy(childIndices, 0, copy, 0, length);
      return copy;
    } else
      return null;
  }

  /**
   * This method returns the children.
   */
  public TableColumn[] getChildren() {
    // The copy is shallow: the TableColumn objects themselves stay shared.
    if (children != null) {
      int length = children.length;
      TableColumn[] copy = new TableColumn[length];

      System.arraycopy(children, 0, copy, 0, length);
      return copy;
    } else
      return null;
  }

  /**
   * This method returns the group column where the event originated.
   */
  public GroupTableColumn getGroupColumn() {
    return groupColumn;
  }
}
