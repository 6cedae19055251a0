package com.sysalor.table;

import com.sysalor.core.init.Bootstrap;
import com.sysalor.event.GroupTableColumnModelEvent;
import com.sysalor.event.GroupTableColumnModelListener;
import com.sysalor.defaults.TableUtils;
import com.sysalor.render.DelegatingCellRenderer;
import com.sysalor.render.RendererProvider;
import com.sysalor.layout.SwingReflectionUtil;
import com.sysalor.util.JavaVersion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <code>GroupTableHeader</code> is a table header which supports
 * joined header cells, defined by the <code>ColumnGroup</code>s of its
 * group model.
 * <p>
 * @see     javax.swing.JTable
 * @see     javax.swing.table.JTableHeader
 * @see     com.sysalor.table.GroupTableColumnModel
 * @see     javax.swing.table.TableColumnModel
 */
public class GroupTableHeader
  extends DraggableTableHeader
  implements GroupTableColumnModelListener
{

  /***************************************************************************
   * Static fields/initializers                                              *
   **************************************************************************/

  /**
   * The static <code>clipPaintEnabled</code> attribute tells
   * whether the clip is widened by one pixel when a header panel is painted.
   */
  private static final transient boolean clipPaintEnabled
    = JavaVersion.isJava14();


  /***************************************************************************
   * Instance fields                                                         *
   **************************************************************************/

  /**
   * The <code>headerPanel</code> attribute is the panel that renders the
   * header cells of grouped columns.
   */
  private transient HeaderPanel headerPanel = new HeaderPanel(this);

  /**
   * The <code>rendererCache</code> attribute is a member that
   * manages a cache containing the active cell renderers for this
   * header.
   * @see RendererCache
   */
  private transient RendererCache rendererCache;

  /**
   * The <code>defaultRendererFactory</code> attribute is an instance of a
   * <code>DefaultRendererFactory</code>, which returns the default renderer.
   */
  private transient RendererProvider defaultRendererFactory;

  /**
   * The <code>rendererFactory</code> attribute is a reference to a
   * <code>RendererProvider</code>, which returns the default renderer.
   */
  protected transient RendererProvider rendererFactory;

  /**
   * The <code>resizeActive</code> attribute tells whether a resizing column
   * may be set (<code>true</code>) or the next one is to be ignored
   * (<code>false</code>).
   * @see #setResizingColumn
   */
  private transient boolean resizeActive = true;

  /**
   * The <code>resizingEnabled</code> attribute tells whether resizing
   * of a column in this group is allowed
   * @see #isEventIgnored
   */
  private transient boolean resizingEnabled = true;

  /**
   * The <code>headerOffset</code> attribute is the indent reported by the
   * header renderer wrappers.
   */
  private int headerOffset = -20;

  //--- User adjustable defaults -------------------------------------------

  /**
   * The <code>headerDragAllowed</code> attribute tells whether dragging
   * of headers is allowed (<code>true</code>).
   */
  protected boolean headerDragAllowed;

  /**
   * The <code>allowHiddenColumns</code> attribute tells whether grouped
   * columns may be moved.
   * @see #getAllowHiddenColumns
   * @see #isColumnMovable
   */
   protected boolean allowHiddenColumns;

  /**
   * The <code>groupModel</code> attribute is a reference to this
   * table header's <code>GroupColumnModel</code>.
   */
  protected GroupColumnModel groupModel;

  /***************************************************************************
   * Constructors                                                            *
   **************************************************************************/

  /**
   * Constructs an <code>GroupTableHeader</code> without a column model.
   */
  public GroupTableHeader()
  {
    this( null );
  }

  /**
   * Constructs an <code>GroupTableHeader</code> with
   * <code>columnModel</code> as its column model.
   * @param columnModel the <code>TableColumnModel</code>
   *                    this GroupTableHeader will use for
   *                    its internal data
   */
  public GroupTableHeader( TableColumnModel columnModel )
  {
    super( columnModel );
    Bootstrap.init();
    // The default factory must exist before setRendererFactory, which falls back to it for null.
    defaultRendererFactory = new DefaultRendererFactory();

    setRendererFactory( defaultRendererFactory );
    // createGroupModel may be overridden and is called here before any subclass constructor body
    // has run.
    setGroupModel( createGroupModel() );
    rendererCache = new RendererCache();
    setAllowHiddenColumns( true );
    setHeaderDragAllowed( true );

    // Columns of the given model that still carry a wrapper, and are not grouped by the new group
    // model, get their plain renderer back.
    if ( columnModel != null ) {
      int colCnt = columnModel.getColumnCount();
      for ( int i = 0; i < colCnt; i++ ) {
        unwrapHeaderRenderer ( columnModel.getColumn( i ) );
      }
    }

    new ColumnDragHandler(this);
  }

  /***************************************************************************
   * Instance methods                                                        *
   **************************************************************************/

  /**
   * Adds <code>group</code> as the last child of the root group of the
   * group model of this header.
   *
   * @param       group ColumnGroup the group to be added to the root
   * @see         com.sysalor.table.GroupTableColumnModel
   * @see         com.sysalor.table.ColumnGroup
   */
  public void addGroupRoot( ColumnGroup group )
  {
    ColumnGroup root = groupModel.getRootGroup();
    groupModel.attach( group, root, root.getChildCount() );
  }

  /**
   * Checks if the column can be moved to the indicated position.
   * Grouped columns may only be moved within their group, and ungrouped
   * columns may not be moved into a group.
   *
   * @param   oldIndex The old index of the column
   * @param   newIndex The index to be moved to
   *
   * @return whether the column can be moved to the indicated position
   */
  protected boolean allowMove( int oldIndex,int newIndex )
  {
    // Dropping a column on its own position is never a move.
    if ( oldIndex == newIndex ) {
      return false;
    }

    boolean itemInheritsFromGroup = isInGroup( oldIndex );
    boolean result = true;

    // An ungrouped column may cross a group only as a whole. The target must be the outermost
    // column of the top-level group on the side it moves towards.
    if ( !itemInheritsFromGroup ) {

      if ( !isInGroup( newIndex ) ) {
        result = true;
      }
      else {
        // 1 means the column moves right. For example, 2 to 5 gives 2 - 5 = -3 and thus 1. Moving
        // right, it must land on the trailing column; moving left, on the leading one.
        int direction = oldIndex - newIndex < 0 ? 1 : 0;
        TableColumn column = columnModel.getColumn( newIndex );
        ColumnGroup group = getGroupForColumn( column );

        while ( group.getParentGroup() != groupModel.getRootGroup() ) {
          group = group.getParentGroup();
        }

        if ( direction != 0 ) {
          result = isTrailingColumnOf( column, group );
        }
        else {
          result = isLeadingColumnOf( column, group );
        }
      }
    }
    else {

      ColumnGroup oldColumnGroup = getGroupForColumn( columnModel.getColumn( oldIndex ) );
      int oldColumnGroupDepth = oldColumnGroup.getDepth();

      TableColumn newColumn = columnModel.getColumn( newIndex );
      ColumnGroup newColumnGroup = getGroupForColumn( newColumn );
      int newColumnGroupDepth = newColumnGroup == null ? 0
                                                       : newColumnGroup.getDepth();

      int oldVisibleColumnCount = countVisibleColumns( oldColumnGroup );
      int newVisibleColumnCount = countVisibleColumns( newColumnGroup );

      // A grouped column that is the only visible column of its top-level group moves like an
      // ungrouped one. An ungrouped target is accepted, and a grouped target only at the edge of
      // the target's own group that faces the move.
      if ( oldVisibleColumnCount == 1 ) {
        boolean isWithin;
        boolean direction = oldIndex - newIndex < 0;

        if( direction ) {
          isWithin = newColumnGroup == null || isTrailingColumnOf( newColumn, newColumnGroup );
        }
        else {
          isWithin = newColumnGroup == null || isLeadingColumnOf( newColumn, newColumnGroup );
        }

        return isWithin && super.allowMove( oldIndex, newIndex );
      }

      // Otherwise the move must stay inside the column's group. A shallower target group, or an
      // ungrouped target counted as depth 0, is refused. At equal depth, the target must be in the
      // very same group.
      if ( oldColumnGroupDepth > newColumnGroupDepth ) {
        result = false;
      }
      else if ( oldColumnGroupDepth == newColumnGroupDepth ) {
        result = oldColumnGroup == newColumnGroup;
      }
      else {
        // A target in a deeper group is accepted only if its chain reaches the column's own group
        // one level up. The move must also land on the edge of that sub-group facing the move, so
        // the column steps over the sub-group as a whole.
        while ( oldColumnGroup.getDepth() < newColumnGroup.getDepth() - 1 ) {
          newColumnGroup = newColumnGroup.getParentGroup();
        }

        if ( newColumnGroup.getParentGroup() != oldColumnGroup ) {
          return false;
        }

        int direction = oldIndex - newIndex;

        if( direction < 0 ) {
          result = isTrailingColumnOf( newColumn, newColumnGroup );
        }
        else {
          result = isLeadingColumnOf( newColumn, newColumnGroup );
        }
      }
    }

    return result && super.allowMove( oldIndex, newIndex );
  }

  /**
   * <i>Notification</i> from the column model to let me know
   * that a column has been added.

   * @param event the TableColumnModelEvent
   * @see TableColumnModelListener
   */
  public void columnAdded( TableColumnModelEvent event )
  {
    super.columnAdded( event );
  }

  /**
   * <i>Notification</i> from the column model to let me know
   * that the column specified by the <code>event.getFromIndex()</code> has
   * been moved to the index defined by <code>event.getToIndex()</code>.

   * @param event The TableColumnModelEvent
   * @see TableColumnModelListener
   */
  public void columnMoved( TableColumnModelEvent event )
  {
    super.columnMoved( event );
  }

  /**
   * <i>Notification</i> from the column model that a column has been
   * removed. All leaves of the group model that are no longer part of the
   * column model are detached from the group model.
   * @param event The TableColumnModelEvent
   * @see TableColumnModelListener
   */
  public void columnRemoved( TableColumnModelEvent event )
  {
    super.columnRemoved( event );
    /*
     * Collect the leaves that are no longer contained in the column model.
     */
    Set leaves = new HashSet();
    // Leaves of the group model that are no longer in the column model are detached. TableColumn
    // keeps identity equality, so the set compares the column objects themselves.
    Enumeration e = groupModel.getRootGroup().enumerateLeaves();
    TableColumn column;

    while ( e.hasMoreElements() ) {
      column = ( TableColumn )e.nextElement();
      leaves.add( column );
    }

    int count = columnModel.getColumnCount();

    for ( int i = 0; i < count; i++ ) {
      leaves.remove( columnModel.getColumn( i ) );
    }

    Iterator it = leaves.iterator();

    while ( it.hasNext() ) {
      column = ( TableColumn )it.next();
      getGroupForColumn( column );
      groupModel.detach( column );
    }
  }

  /**
   * <i>Notification</i> from the column model that
   * that the column specified by the <code>event.getFromIndex()</code> will
   * be moved to the index defined by <code>event.getToIndex()</code>.
   * The column is moved within its group accordingly.
   * @param event The TableColumnModelEvent
   * @see TableColumnModelListener
   */
  public void columnWillBeMoved( TableColumnModelEvent event )
    throws ColumnMoveVetoException
  {
    // The superclass may veto with ColumnMoveVetoException. The groups are only rearranged once it
    // has passed.
    super.columnWillBeMoved( event );
    int oldIndex = event.getFromIndex();
    int newIndex = event.getToIndex();
    if ( oldIndex == newIndex )
      return;
    moveColumnWithinGroups( oldIndex, newIndex );
  }

  /**
   * Creates and returns a new instance of a <code>GroupTableColumnModel</code>.
   * Child classes may override this method.
   *
   * @return Returns the created <code>GroupTableColumnModel</code>
   * @see com.sysalor.table.GroupTableColumnModel
   */
  protected GroupColumnModel createGroupModel()
  {
    return new GroupTableColumnModel();
  }

  /**
   * Returns the default renderer to be used when no renderer has been set in
   * a <code>TableColumn</code>. In this case, the renderer provided by
   * <code>rendererFactory</code> is returned.
   *
   * @param column the column index
   * @return the default renderer
   */
  protected TableCellRenderer createDefaultRenderer( int column )
  {
    // The index is not used; every level gets a renderer from the current factory.
    return rendererFactory.getRenderer();
  }

  /**
   * Moves the child of the old column's group that leads to the new column
   * to the position of the old column within that group.
   */
  private void moveColumnWithinGroups( int oldViewIndex, int newViewIndex )
  {
    // Runs before the column model has moved, so both indices still address the dragged column and
    // the column it is dropped on.
    TableColumn oldColumn = columnModel.getColumn( oldViewIndex );
    TableColumn newColumn = columnModel.getColumn( newViewIndex );
    ColumnGroup oldGroup = getGroupForColumn( oldColumn );
    ColumnGroup newGroup = getGroupForColumn( newColumn );

    // The groups stay unchanged when either column is ungrouped.
    if ( oldGroup != null && newGroup != null ) {
      int oldGroupChildIndex = oldGroup.indexOfChild( oldColumn );
      int newGroupChildIndex = -1;
      if ( oldGroup != newGroup ) {
        ColumnGroup group;
        ColumnGroup next;
        // Walks up from the target's group to the child of the dragged column's group that
        // contains the target. That child is moved as one block.
        for ( group = newGroup; group != null; group = next ) {
          next = group.getParentGroup();
          if ( next == oldGroup )
            break;
        }
        // The target is not below the dragged column's group, so the group order is left as it is.
        if ( group == null )
          return;
        newGroupChildIndex = oldGroup.indexOfChild( ( TableColumn )group );
      }
      else {
        newGroupChildIndex = oldGroup.indexOfChild( newColumn );
      }

      oldGroup.moveChild( oldGroupChildIndex, newGroupChildIndex );
    }
  }

  /**
   * Tells whether the user is allowed to drag the header with any column
   * to a different position.
   *
   * @return <code>true</code> if dragging is allowed, <code>false</code>
   *                           otherwise.
   * @see #setHeaderDragAllowed
   * @see #getAllowHiddenColumns
   */
  public boolean getHeaderDragAllowed()
  {
    return headerDragAllowed;
  }

  /**
   * Tells whether grouped columns may be moved.
   *
   * @return <code>true</code> if moving of grouped columns is allowed,
   *                           <code>false</code> otherwise.
   * @see #getHeaderDragAllowed
   * @see #setAllowHiddenColumns
   * @see #isColumnMovable
   */
  public boolean getAllowHiddenColumns()
  {
    return allowHiddenColumns;
  }

  /**
   * Returns 1 for ungrouped columns, otherwise the number of leaves of
   * the top-level group that are visible in the table.
   */
  private int countVisibleColumns( ColumnGroup group )
  {
    if ( group == null ) {
      return 1;
    }

    // Counts over the whole top-level group, not just the column's own group.
    while ( group.getParentGroup() != groupModel.getRootGroup() ) {
      group = group.getParentGroup();
    }

    Enumeration leaves = group.enumerateLeaves();
    int result = 0;

    while ( leaves.hasMoreElements() ) {
      TableColumn column = ( TableColumn )leaves.nextElement();

      // convertColumnIndexToView gives -1 for a leaf that is not shown, so a table must be set.
      if ( table.convertColumnIndexToView( column.getModelIndex() ) >= 0 ) {
        result++;
      }
    }
    return result;
  }

  /**
   * Retrieves the renderer for the specified header level.
   * The renderer is obtained via a renderer cache that creates
   * default renderers on demand.
   *
   * @param  index Index of the cell to return the header renderer for.
   * @return The cell header's renderer.
   * @see com.sysalor.table.GroupTableHeader.RendererCache
   */
  public TableCellRenderer getCachedRenderer( int index )
  {
    return rendererCache.getRenderer( index );
  }

  /**
   * Retrieves the factory that is currently in use by this header.
   *
   * @return Returns the <code>RendererProvider</code> instance currently in use
   * @see com.sysalor.render.RendererProvider
   */
  public RendererProvider getRendererFactory()
  {
    return rendererFactory;
  }

  /**
   * Returns the group the column is part of.
   *
   * @param column column whose group to retrieve
   * @return the group of the column as given by the group model, or
   *         <code>null</code> if the column is not grouped
   */
  public ColumnGroup getGroupForColumn( TableColumn column )
  {
    return groupModel.groupOf( column );
  }

  /**
   * Retrieves the reference to the column group model
   *
   * @return Returns the instance of <code>GroupColumnModel</code>
   *               used by this header
   * @see com.sysalor.table.GroupTableColumnModel
   */
  public GroupColumnModel getGroupModel()
  {
    return groupModel;
  }

  /**
   * Returns the child index of the specified component within its
   * header panel.
   *
   * @param component to get the index for
   * @return the index >= 0, if found; -1 if not found.
   * @throws NullPointerException if <code>component</code> is <code>null</code>
   */
  public int getComponentIndex(Component component) {
    if (component == null) {
      throw new NullPointerException("component cannot be null");
    }

    Container parent = component.getParent();
    // A component outside a HeaderPanel gives -1.
    if (parent instanceof HeaderPanel) {
      HeaderPanel sibling = (HeaderPanel)parent;
      for (int i = 0; i < sibling.getComponentCount(); i++) {
        if (sibling.getComponent(i) == component) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Generates the Path to a given group
   *
   * @param grp The group to generate the Path for
   * @param pathLen The number of path elements collected so far
   * @return Returns the generated path array
   */
  protected ColumnGroup[] buildGroupPath( ColumnGroup grp, int pathLen )
  {
    ColumnGroup[] groupPath;
    // pathLen counts the groups from the starting group up to this one. The array is created at
    // the top-level group with the full length, and each level writes itself at length - pathLen,
    // giving a top-down path. Example: C in B in A, with A a child of the root. A lands at 3 - 3 =
    // 0, B at 3 - 2 = 1 and C at 3 - 1 = 2.
    pathLen++;

    // Passing the root itself yields a one-element path holding the root.
    if ( grp == groupModel.getRootGroup() ) {
      // No group at all
      groupPath = new ColumnGroup[pathLen];
    }
    else if ( grp.getParentGroup() == groupModel.getRootGroup() ) {
      // Done. Create the new array.
      groupPath = new ColumnGroup[pathLen];
    }
    else {
      // Recurse to get the parent's path.
      groupPath = buildGroupPath( grp.getParentGroup(), pathLen );
    }

    // Add myself at the end of the path.
    groupPath[groupPath.length - pathLen] = grp;
    return groupPath;
  }

  /**
   * Returns the path of groups from the top-level group down to the group
   * of the specified column, or <code>null</code> if the column is not
   * grouped. The path is calculated recursively by
   * <code>buildGroupPath()</code>.
   *
   * @param column column to generate the path for
   * @return the column group path for this column
   * @see #buildGroupPath
   */
  public ColumnGroup[] getGroupPath( TableColumn column )
  {
    ColumnGroup group;
    group = getGroupForColumn( column );

    if ( group == null ) {
      return null;
    }

    return buildGroupPath( group, 0 );
  }

  /**
   * Computes the height of a component that will be used as header
   * component. Returns the preferred height of the component; subclasses
   * may override this.
   *
   * @param comp The component to check the height of
   * @param grp The group or column of the component
   * @param path The index within the column grouping path
   * @param column the index of the column where this component is to be
   *        inserted
   * @return Returns the height of the specified component
   * @see ColumnGroup#setLevel
   */
  protected int getComponentHeight( Component comp, TableColumn grp,
                                    int path, int column  )
  {
    int result = comp.getPreferredSize().height;
    return result;
  }

  /**
   * Returns <code>false</code> when resizing has been switched off by
   * <code>isEventIgnored</code>, otherwise
   * <code>JTableHeader.getResizingAllowed()</code> will be delegated.
   *
   * @return returns whether resizing is allowed.
   * @see #isEventIgnored
   * @see javax.swing.table.JTableHeader#getResizingAllowed
   */
  public boolean getResizingAllowed()
  {
      // resizingEnabled is recomputed by isEventIgnored on each mouse event, so this answer
      // reflects the last event seen.
      return resizingEnabled ? super.getResizingAllowed() : resizingEnabled;
  }

  /**
   * Returns the column or group the specified point is within. If the
   * point lies in the header row of a group on the column's path, that
   * group is returned, otherwise the column.
   *
   * @param point the viewport point specified
   * @return column or group the point is over, <code>null</code> if none
   */
  public TableColumn getColumnOrGroupAt( Point point )
  {
    int colIdx = columnAtPoint( point );

    if ( colIdx < 0 ) {
      return null;
    }

    TableColumn column = columnModel.getColumn( colIdx );
    ColumnGroup[] groupPath = getGroupPath( column );


    if ( groupPath == null ) {
      return column;
    }

    ColumnGroup tableColumnGroup;
    int fixedPathY = 0;
    int pathCnt = groupPath.length;

    // Header rows are stacked top-down, using the heights stored by HeaderPanel.setBounds.
    // Example: levels 18 and 20 put y 0 to 17 on the top group, 18 to 37 on the second, and 38
    // onwards on the column.
    for ( int i = 0; i < pathCnt; i++ ) {
      tableColumnGroup = groupPath[i];
      fixedPathY += tableColumnGroup.getLevel();

      if ( point.y < fixedPathY ) {
        return tableColumnGroup;
      }
    }

    return column;
  }

  /**
   * This event comes out of the group model informing
   * the header of inserted columns in a <code>ColumnGroup</code>.
   * The header renderers of the group's leaves are wrapped so that
   * the group headers are displayed above them.
   */
  public void groupColumnsInserted( GroupTableColumnModelEvent event )
  {
    ColumnGroup grp = event.getGroupColumn();
    initGroupColumns( grp );
    resizeAndRepaint();
  }

  /**
   * Iterates through all leaves of <code>group</code>, sets the column
   * margin as gap of every group above each leaf and wraps the leaf's
   * header renderer.
   * @param group The group containing the items to iterate
   */
  private void initGroupColumns( ColumnGroup group )
  {
    ColumnGroup parentGroup;
    TableColumn column;
    Enumeration e = group.enumerateLeaves();

    while ( e.hasMoreElements() ) {
      column = ( TableColumn )e.nextElement();
      parentGroup = getGroupForColumn( column );

      if ( parentGroup != null ) {
        parentGroup.setGap( getColumnModel().getColumnMargin() );

        // The gap is set on every group from the leaf's group up to and including the root.
        while ( parentGroup.getParentGroup() != null ) {
          parentGroup = parentGroup.getParentGroup();
          parentGroup.setGap( getColumnModel().getColumnMargin() );
        }

        wrapHeaderRenderer( column );
      }

    }
  }

  /**
   * This event comes out of the group model informing the header
   * of removed columns. The header renderers of the removed columns
   * are unwrapped and the header is repainted.
   */
  public void groupColumnsRemoved( GroupTableColumnModelEvent event )
  {
    TableColumn[] subGroups = event.getChildren();

    // The event may carry no children, and the header is repainted anyway.
    if ( subGroups != null ) {

      for ( int i = 0; i < subGroups.length; i++ ) {
        removeGroupColumn( subGroups[i] );
      }
    }

    resizeAndRepaint();
  }

  private void removeGroupColumn( TableColumn subGroup )
  {
    TableColumn column;

    if ( subGroup instanceof ColumnGroup ) {
      Enumeration children = ( ( ColumnGroup )subGroup ).enumerateLeaves();

      while ( children.hasMoreElements() ) {
        column = ( TableColumn )children.nextElement();
        unwrapHeaderRenderer ( column );
      }
    }
    else {
      column = subGroup;
      unwrapHeaderRenderer ( column );
    }
  }

  /**
   * Returns the group level at the specified point: the depth minus one
   * if the point is over a group, the length of the group path if it is
   * over a grouped column, and -1 otherwise.
   *
   * @param point the viewport point specified
   * @return the level of the group under the point
   */
  public int getGroupLevelAt( Point point )
  {
    TableColumn grpOrCol = getColumnOrGroupAt( point );

    if ( grpOrCol == null ) {
      return -1;
    }
    else if ( grpOrCol instanceof ColumnGroup ) {
      return (( ColumnGroup )grpOrCol).getDepth() - 1;
    }


    ColumnGroup[] groupPath = getGroupPath( (TableColumn)grpOrCol );

    if ( groupPath == null ) {
      return -1;
    }

    // Example: a column under a path of two groups gives 2.
    return groupPath.length;
  }

  /**
   * Tracks whether resizing is possible for the current mouse position.
   * When the mouse moves over a group header, resizing is only allowed at
   * a border of the group that is also a border of the neighbouring group.
   * If resizing is not allowed while the resize cursor is shown, a moved
   * event is dispatched to update the cursor.
   *
   * @param event The event to check
   * @param component The component calling this method
   * @return always <code>false</code>
   *
   * @see DraggableTableHeader#isPointDraggable
   */
  protected boolean isEventIgnored( MouseEvent event, Component component )
  {
    Point point = event.getPoint();
    TableColumn groupOrColumn = getColumnOrGroupAt( point );
    // Resizing is re-allowed on every event. It is only withheld below, for a move over a group
    // border that may not be resized.
    resizingEnabled = true;

    if (
         event.getID() == MouseEvent.MOUSE_PRESSED
      || event.getID() == MouseEvent.MOUSE_DRAGGED
      || event.getID() == MouseEvent.MOUSE_EXITED
       ) {
      // Press, drag and exit re-arm resizeActive. Only a press over a group header can clear it
      // again below.
      resizeActive = true;
    }

    if ( groupOrColumn instanceof ColumnGroup ) { // it maybe is a group

      if ( event.getID() == MouseEvent.MOUSE_PRESSED ) {

        // With resizeActive false, setResizingColumn drops the next non-null column, so a drag
        // started inside a group header does not resize.
        if ( getCursor().getType() != Cursor.E_RESIZE_CURSOR ) {
          // A press away from a resize border must not start resizing.
          resizeActive = false;
        }
        else {
          resizeActive = true;
        }

      }
      else if ( event.getID() == MouseEvent.MOUSE_MOVED ) {
        int previousColumnIndex;
        int nextColumnIndex;
        TableColumn nextRollover;
        TableColumn previousRollover;
        boolean canBeResized = true;
        ColumnGroup currentColumnGroup = ( ColumnGroup )groupOrColumn;
        int selfColumnIndex = columnAtPoint( point );

        // getPoint returns a copy, so translating it leaves the event unchanged. The point is
        // probed 3 pixels to the left. If that is still the same column, the mouse is not at its
        // left border.
        point.translate( -3, 0 );
        previousColumnIndex = columnAtPoint( point );

        if ( previousColumnIndex != -1 ) {

          if ( previousColumnIndex == selfColumnIndex ) {
            // Net offset is +3 from the original point, probing the right border.
            point.translate( 6, 0 );

            nextColumnIndex = columnAtPoint( point );

            if ( nextColumnIndex != -1 && nextColumnIndex != selfColumnIndex ) {
              boolean isNextHeader = false;

              // A right border may be resized only if this column ends the group. If the neighbour
              // at the same height is a group header, the neighbour column must also start that
              // group, so the two group borders coincide.
              isNextHeader = isTrailingColumnOf( selfColumnIndex, currentColumnGroup );
              nextRollover = getColumnOrGroupAt( point );

              if ( nextRollover instanceof ColumnGroup ) {
                isNextHeader = isNextHeader
                               && isLeadingColumnOf( nextColumnIndex,
                                                     ( ColumnGroup )nextRollover );
              }

              canBeResized = isNextHeader;
            }

          }
          else {
            boolean isPreviousHeader = false;
            // At a left border the mirror rule applies: this column must start the group, and the
            // left neighbour must end its group.
            isPreviousHeader = isLeadingColumnOf( selfColumnIndex, currentColumnGroup );
            previousRollover = getColumnOrGroupAt( point );

            if ( previousRollover instanceof ColumnGroup ) {
              isPreviousHeader = isPreviousHeader
                                 && isTrailingColumnOf( previousColumnIndex,
                                                        ( ColumnGroup )previousRollover );
            }

            canBeResized = isPreviousHeader;
          }
        }

        // A point inside a column, or at the outer left edge of the header, keeps canBeResized
        // true.
        resizingEnabled = canBeResized;

        // The resize cursor is still shown over a border that may not be resized.
        if ( !canBeResized && getCursor().getType() == Cursor.E_RESIZE_CURSOR ) {
          redispatchMouseEvent( event );
        }

      }
    }

    return false;
  }

  /**
   * Tells whether the specified column is the first child of the
   * specified group. The child is directly managed by the group or
   * indirectly by one of its children.
   */
  boolean isLeadingColumnOf( int column, ColumnGroup group )
  {
    return isLeadingColumnOf( columnModel.getColumn( column ),
                              group );
  }

  /**
   * Tells whether the specified column is the first child of the
   * specified group or one of its child or childs childs.
   */
  boolean isLeadingColumnOf( TableColumn column, ColumnGroup group )
  {
    boolean result = false;

    ColumnGroup current = group;
    TableColumn child;

    // Descends through the first child until a plain column is reached. The match is by identity.
    while ( true ) {
      child = current.getChildColumn( 0 );

      if ( child instanceof ColumnGroup ) {
        current = ( ColumnGroup )child;
      }
      else {
        break;
      }
    }

    if ( child == column ) {
      result = true;
    }

    return result;
  }

  /**
   * Tells whether the specified column is the last child of the
   * specified group. The child is directly managed by the group or
   * indirectly by one of its children.
   */
  boolean isTrailingColumnOf( int column, ColumnGroup group )
  {
    return isTrailingColumnOf( columnModel.getColumn( column ),
                               group );
  }

  /**
   * Tells whether the specified column is the last child of the
   * specified group or one of its child or childs childs.
   * Returns <code>true</code> if a group on the way has no children.
   */
  boolean isTrailingColumnOf( TableColumn column, ColumnGroup group )
  {
    boolean result = false;

    ColumnGroup current = group;
    TableColumn child;
    int childCnt;

    while ( true ) {
      childCnt = current.getChildCount( );

      // An empty group on the way counts as ending with any column.
      if ( childCnt == 0 ) {
        result = true;
        return result;
      }

      child = current.getChildColumn( childCnt -1 );

      if ( child instanceof ColumnGroup ) {
        current = ( ColumnGroup )child;
      }
      else {
        break;
      }
    }

    if ( child == column ) {
      result = true;
    }

    return result;
  }

  /**
   * Tells whether the column at the given index belongs to a group.
   */
  private boolean isInGroup( int columnIndex )
  {
    return isInGroup( columnModel.getColumn( columnIndex ) );
  }

  /**
   * Tells whether the column belongs to a group.
   */
  private boolean isInGroup( TableColumn column )
  {
    return getGroupForColumn( column ) != null;
  }

  /**
   * If <code>allowHiddenColumns</code> is set to true, the superclass
   * decides whether the column is movable; otherwise grouped columns are
   * not movable.
   *
   * @param columnIndex is the column matching the index will be checked for movability
   * @see DraggableTableHeader#isColumnMovable
   */
  public boolean isColumnMovable( int columnIndex )
  {
    boolean result = super.isColumnMovable( columnIndex );
    // With allowHiddenColumns off, grouped columns stay fixed whatever the superclass allows.
    return allowHiddenColumns ? result
                              : result && !isInGroup( columnIndex );
  }

  /**
   * Checks whether the column matching the given point is draggable.
   * Points over a group header are not draggable.
   *
   * @param point is inside the column to check
   * @return <code>false</code> if the point is over a group header,
   *         <code>true</code> otherwise
   */
  public boolean isPointDraggable( Point point )
  {
    TableColumn groupOrColumn = getColumnOrGroupAt( point );
    return ( groupOrColumn != null && groupOrColumn instanceof ColumnGroup )
           ? false
           : true;
  }

  /**
   * Returns the renderer component for a header cell. Subclasses may
   * override this.
   *
   * @param renderer The <code>TableCellRenderer</code> to be used.
   * @param value The value of the cell
   * @param grp The column group associated with the cell
   * @param path The index of the column grouping path
   * @param column The column index
   */
  protected Component getRendererComponent( TableCellRenderer renderer,
                                            Object value,
                                            ColumnGroup grp,
                                            int path,
                                            int column )
  {
    // The path index is passed as the row. Selection and focus are always false.
    return renderer.getTableCellRendererComponent( table, value, false, false, path, column );
  }

  /**
   * Removes the specified ColumnGroup from the group model.
   */
  public void removeColumnGroup( ColumnGroup remove )
  {
    groupModel.detach( ( TableColumn ) remove );
  }

  /**
   * Unwraps a header renderer which has previously been wrapped within
   * a {@link HeaderRendererWrapper}, if the column is not grouped.
   * The wrapper is also removed from a chain of delegating renderers.
   *
   * @param column is the <code>TableColumn</code> to obtain settings from.
   * @see #wrapHeaderRenderer
   * @see #isInGroup
   */
  private void unwrapHeaderRenderer( TableColumn column )
  {
    // Grouped columns keep their wrapper.
    if ( !isInGroup( column ) ) {
      TableCellRenderer currentRenderer = column.getHeaderRenderer();

      if ( currentRenderer instanceof HeaderRendererWrapper ) {
        column.setHeaderRenderer( ( ( HeaderRendererWrapper )currentRenderer ).getRenderer() );
        return;
      }

      // Otherwise the wrapper is searched for in a chain of delegating renderers. It is spliced
      // out by linking its predecessor to the wrapper's delegate. Only the first wrapper found is
      // removed.
      while( currentRenderer instanceof DelegatingCellRenderer ) {
        DelegatingCellRenderer delegationRenderer = ( DelegatingCellRenderer )currentRenderer;

        if ( delegationRenderer.getRenderer() instanceof HeaderRendererWrapper ) {
          delegationRenderer.setRenderer( ( ( DelegatingCellRenderer )delegationRenderer.getRenderer() ).getRenderer() );
          return;
        }
        currentRenderer = delegationRenderer.getRenderer();
      }
    }
  }

  /**
   * Sets the "headerDragAllowed" property.
   *
   * @param headerDragAllowed true if header dragging should be switched on,
   *                          false otherwise.
   * @see #getHeaderDragAllowed
   */
  public void setHeaderDragAllowed( boolean headerDragAllowed )
  {
    this.headerDragAllowed = headerDragAllowed;
  }

  /**
   * Sets whether grouped columns may be moved. The constructor sets this
   * to <code>true</code>.
   *
   * @param allowHiddenColumns tells if moving of grouped columns is allowed
   * @see #getAllowHiddenColumns
   * @see #isColumnMovable
   */
  public void setAllowHiddenColumns( boolean allowHiddenColumns )
  {
    this.allowHiddenColumns = allowHiddenColumns;
  }

  /**
   * Sets a new <code>TableColumnModel</code>. If it differs from the
   * current one, the header panel is reset and the renderer cache is
   * cleared.
   *
   * @param columnModel the new column model.
   * @see com.sysalor.table.GroupTableHeader.RendererCache
   */
  public void setColumnModel( TableColumnModel columnModel )
  {
    if ( columnModel != this.columnModel ) {

      // headerPanel is only null while a superclass constructor runs, because field initialisers
      // run after it. rendererCache stays null until this class's constructor creates it.
      if ( headerPanel != null ) {

        if ( headerPanel != null ) {
          headerPanel.reset();
        }

        if ( rendererCache != null ) {
          rendererCache.clearRenderers();
        }
      }
    }

    super.setColumnModel( columnModel );
  }

  /**
   * set <code>renderer</code> as the cell renderer for column
   * number <code>column</code>.
   *
   * @param renderer TableCellRenderer to be used as the cell renderer
   * @param column index of the colomn
   */
  public void setRendererAt( TableCellRenderer renderer, int column )
  {
    // The index is the header level that configureHeader looks up through getCachedRenderer.
    rendererCache.setRenderer( renderer, column );
  }

  /**
   * Sets a new factory to be used as the source of renderers for this
   * header. If this specified factory is <code>null</code>, the internal
   * default factory provided by <code>GroupTableHeader</code> will be
   * used instead.
   * </p><p>
   * If the new factory is not the same as the previous factory, then
   * the <code>rendererCache</code> will be cleared.
   *
   * @param factory RendererProvider which returns the renderer
   * @see com.sysalor.render.RendererProvider
   */
  public void setRendererFactory( RendererProvider factory )
  {

    if ( factory != rendererFactory ) {

      // null selects the built-in factory. The comparison above uses the argument, so passing null
      // while the default is active still clears the cache.
      if ( factory == null ) {
        factory = defaultRendererFactory;
      }

      // The cache is still null when the constructor calls this method.
      if ( rendererCache != null ) {
        rendererCache.clearRenderers();
      }

      rendererFactory = factory;
    }

  }

  /**
   * Sets the group model to be used for this table header.
   * If it differs from the current model, this header stops listening to
   * the old model, unwraps the header renderers of the old model's columns,
   * listens to the new model, wraps the header renderers of its columns and
   * fires a <code>"groupColumnModel"</code> property change event.
   *
   * @param groupModel the <code>GroupColumnModel</code> which will be used by
   *                   this header
   * @exception IllegalArgumentException if <code>groupModel</code> is
   *            <code>null</code>
   */
  public void setGroupModel( GroupColumnModel groupModel )
  {
    if ( groupModel == null ) {
      throw new IllegalArgumentException( "groupModel cannot be null" );
    }

    GroupColumnModel old = this.groupModel;

    if ( old != groupModel ) {

      if ( old != null ) {
        old.removeGroupModelListener( this );
      }

      groupModel.addGroupModelListener( this );
      // The new model is installed before the old columns are unwrapped. unwrapHeaderRenderer then
      // checks grouping against the new model and keeps the wrapper on any column the new model
      // also groups.
      this.groupModel = groupModel;

      if ( old != null ) {
        ColumnGroup oldRootGroup = old.getRootGroup();
        int idx = oldRootGroup.getChildCount();

        // Every top-level child is treated as a ColumnGroup. Its leaves lose their wrapper unless
        // they are still grouped.
        while ( idx-- > 0 ) {
          removeGroupColumn( ( ColumnGroup )oldRootGroup.getChildColumn( idx ) );
        }
      }

      ColumnGroup rootGroup = groupModel.getRootGroup();
      int idx = rootGroup.getChildCount();

      // Wraps the header renderer of every grouped leaf of the new model and sets the column
      // margin as gap on its groups.
      while ( idx-- > 0 ) {
        initGroupColumns( ( ColumnGroup )rootGroup.getChildColumn( idx ) );
      }

      firePropertyChange( "groupColumnModel", old, groupModel );
      resizeAndRepaint();
    }
  }

  /**
   * Wraps the header renderer of the given column into a
   * <code>HeaderRendererWrapper</code>, unless it is already wrapped.
   *
   * @param column the <code>TableColumn</code> to obtain settings from.
   *               @see #unwrapHeaderRenderer
   */
  private void wrapHeaderRenderer( TableColumn column )
  {
    TableCellRenderer renderer = column.getHeaderRenderer();

    // Only the outermost renderer is checked. A column that is already wrapped keeps its single
    // wrapper when its leaf is initialised again.
    if ( !( renderer instanceof HeaderRendererWrapper ) ) {
      column.setHeaderRenderer( new HeaderRendererWrapper( renderer ) );
    }

  }

  /**
   * Sets the resizingColumn when header resizing is in process.
   * <p>
   * If a column is given while <code>resizeActive</code> is
   * <code>false</code>, the column is not set and
   * <code>resizeActive</code> is reset to <code>true</code>.
   *
   * @param column the the resizing column to adjust
   * @see #resizeActive
   */
  public void setResizingColumn( TableColumn column )
  {

    // A null column always reaches the superclass. A non-null one is swallowed exactly once after
    // resizeActive was cleared.
    if ( column != null && !resizeActive ) {
      resizeActive = true;
    }
    else {
      super.setResizingColumn( column );
    }

  }

  /**
   * Registers this header with a <code>VetoableColumnModel</code> when
   * the table is removed.
   */
  public void setTable(JTable table) {
    super.setTable(table);
    if( table == null && columnModel != null ) {
      if ( columnModel instanceof VetoableColumnModel ) {
        VetoableColumnModel vcm = ( VetoableColumnModel ) columnModel;
        vcm.addVetoableListener(this);
      }
    }
  }

  /**
   * Dispatches a mouse moved event 10 pixels right of <code>event</code>
   * to this <code>GroupTableHeader</code> later on the event thread.
   *
   */
  private void redispatchMouseEvent( MouseEvent event )
  {
    final MouseEvent ev = new MouseEvent( this,
                                    MouseEvent.MOUSE_MOVED,
                                    System.currentTimeMillis(),
                                    0,
                                    event.getX() + 10,
                                    event.getY(),
                                    1,
                                    false );
    // Posted with invokeLater so it is handled after the current event, not inside its handling.
    // The x offset of 10 moves it past the 3-pixel border probe.
    SwingUtilities.invokeLater( new Runnable()
                                {
                                  public void run()
                                  {
                                    dispatchEvent( ev );
                                  }
                                }
                              );
  }

  /**
   * Update all renderer's UI and our instance of HeaderPanel
   * using SwingUtilities.updateComponentTreeUI
   *
   * @see SwingUtilities#updateComponentTreeUI
   */
  public void updateUI()
  {
    super.updateUI();

    // Runs only with a table set, which is passed to every renderer call below.
    if ( table != null ) {
      int count = columnModel.getColumnCount();

      for ( int i = 0; i < count; i++ )  {
        updateHeaderUI( columnModel.getColumn( i ), i );
      }

      // The shared header panel is not part of the component tree.
      SwingUtilities.updateComponentTreeUI( headerPanel );
      rendererCache.updateRenderersUI();
    }

    setCursor( Cursor.getDefaultCursor() );
  }

  /**
   * Updates the UI of the component of the given renderer. Used by the
   * renderer cache during <code>updateUI</code>.
   *
   * @see #setRendererAt
   */
  private void updateRendererUI( TableCellRenderer tableRenderer )
  {
    if ( tableRenderer == null ) {
      return;
    }

    // A renderer that fails for the dummy value and -1 indices is reported and skipped, so the
    // remaining cached renderers are still updated.
    try {
      SwingUtilities.updateComponentTreeUI( tableRenderer.getTableCellRendererComponent( table, "", false, false, -1, -1 ) );
    }
    catch( Exception e ) {
      e.printStackTrace();
    }

  }

  /**
   * Updates the UI of the component of the header renderer of the
   * specified column, if the column has one.
   *
   * @see #updateRendererUI
   */
  private void updateHeaderUI( TableColumn column, int idx)
  {
    TableCellRenderer renderer = column.getHeaderRenderer();

    if ( renderer != null ) {
      // For a wrapped column, this reconfigures the shared panel for that column and updates the
      // panel's children.
      SwingUtilities.updateComponentTreeUI( renderer.getTableCellRendererComponent( table, column.getHeaderValue(), false, false, -1, idx ) );
    }

  }

  /***************************************************************************
   * Inner class <code>HeaderPanel</code>                                    *
   **************************************************************************/

  /**
   * An internal <code>HeaderPanel</code> object acting for the
   * <code>GroupTableHeader</code> during rendering process.
   * <p>
   * It is rebuilt by <code>configureHeader</code> for every column that
   * is rendered and stacks the group headers above the column header.
   *
   */
  private static class HeaderPanel extends TransparentRendererPane
  {

    /**
     * The <code>columnPath</code> attribute holds the group path of the
     * column currently configured.
     *
     * @see #getPreferredSize
     * @see #configureHeader
     */
    ColumnGroup[] columnPath;

    /**
     * The <code>headerColumn</code> attribute is the column currently
     * configured.
     *
     * @see #configureHeader
     */
    TableColumn headerColumn;

    /**
     * The <code>columnIndex</code> attribute is the view index of the
     * column currently configured.
     *
     * @see #configureHeader
     */
    int columnIndex;

    /**
     * The <code>lastComponent</code> attribute is the renderer component
     * added last by <code>configureHeader</code>.
     *
     * @see #configureHeader
     * @see #getTarget
     */
    Component lastComponent;

    /**
     * The header this panel belongs to.
     */
    private final GroupTableHeader header;

    /***************************************************************************
     * Constructors                                                            *
     **************************************************************************/

    /**
     * Constructor
     * @param header the group header this panel belongs to
     */
    protected HeaderPanel( GroupTableHeader header)
    {
        this.header = header;
    }

    /***************************************************************************
     * Instance methods                                                        *
     **************************************************************************/

    /**
     * Paints this <code>HeaderPanel</code>.
     * <p>
     * If <code>clipPaintEnabled</code> is set, the clip is widened by one
     * pixel before painting.
     *
     * @param g A valid <code>java.awt.Graphics</code> instance.
     */
    public void paint( Graphics g )
    {

      if ( GroupTableHeader.clipPaintEnabled ) {
        boolean headerDragged = header.getDraggedColumn() == null;

        Rectangle clip = g.getClipBounds();
        clip.width++;
        g.setClip( clip );

      }

      super.paint( g );
    }


    /**
     * Returns the tooltip text of the renderer component under the event.
     * If the event is over a group header, the tooltip of the last
     * component is used instead.
     *
     * @param e the referring <code>MouseEvent</code>.
     * @return the required tooltip text for this <code>e</code>.
     */
    public String getEventTooltip( MouseEvent e )
    {
      String tip = null;
      Component activeComponent = getComponentAt( e.getPoint() );

      if ( activeComponent == null ) {
        return null;
      }

      // Coordinates are made relative to the component under the point. For example, (50, 30) over
      // a component at (10, 20) gives (40, 10).
      int eventX = e.getX() - activeComponent.getX();
      int eventY = e.getY() - activeComponent.getY();

      boolean useLast = true;

      if ( useLast ) {
        int index = header.getComponentIndex( activeComponent );
        int cnt   = getComponentCount();

        // Any other component than the last one is replaced by the last component at y 0. This
        // covers a group header, or the panel itself at index -1. As a result, group headers show
        // the column header's tooltip.
        if ( index < cnt - 1 ) {
          activeComponent = getComponent( cnt - 1 );
          eventY = 0;
          eventX = e.getX() - activeComponent.getX();
        }

      }

      if ( activeComponent != null ) {

        /*
         * Use type check to ensure that rendererComponent
         * provides the required methods.
         */
        if ( activeComponent instanceof JComponent ) {
          JComponent rendererComponent = ( JComponent )activeComponent;
          tip = rendererComponent.getToolTipText( new MouseEvent( rendererComponent,
                                                                  e.getID(),
                                                                  e.getWhen(),
                                                                  e.getModifiers(),
                                                                  eventX,
                                                                  eventY,
                                                                  e.getClickCount(),
                                                                  e.isPopupTrigger() ) );
        }
        else if ( activeComponent instanceof TransparentRendererPane ) {
          TransparentRendererPane rendererComponent = ( TransparentRendererPane )activeComponent;
          tip = rendererComponent.getEventTooltip( new MouseEvent( rendererComponent,
                                                                  e.getID(),
                                                                  e.getWhen(),
                                                                  e.getModifiers(),
                                                                  eventX,
                                                                  eventY,
                                                                  e.getClickCount(),
                                                                  e.isPopupTrigger() ) );
        }
      }
      return tip;
    }

    /**
     * Sets the size and the location of this <code>HeaderPanel</code>
     * and lays out its children. If width and height are both 0, all
     * children get the same bounds. Otherwise each group header is placed
     * above the next one and the last component takes the remaining height.
     *
     * @param       x   left
     * @param       y   top
     * @param       w   width
     * @param       h   height
     **/
    public void setBounds( int x, int y, int w, int h )
    {
      super.setBounds( x, y, w, h);

      // An empty size is passed on to all children unchanged.
      if ( w == 0 && h == 0 ) {
        for ( int i = 0; i < getComponentCount(); i++ ) {
          getComponent( i ).setBounds( x, y, w, h );
        }
        return;
      }

      // Expects configureHeader to have run for the current column. columnPath is then non-null,
      // and there is one child per group up to and including the first collapsed group. The
      // column's own header is added as one more child only when every group is expanded.
      final int j = columnPath.length;
      int offset = 0;
      int currentX = 0;
      int previousWidth = 0;
      int previousY = 0;
      boolean lastExpanded = true;
      int pos = 0;

      for ( pos = 0; pos < j; pos++ ) {
        Component component;
        ColumnGroup currentGrp;
        TableColumn nextColumn;


        currentGrp = columnPath[pos];

        /*
         * Shift the group header left by the width of the children that
         * precede the column's path on this and all lower levels.
         */
        nextColumn = ( pos+1 == j ? headerColumn : columnPath[pos+1] );
        // Example: column c has path [A, B]. A's children are X (width 100) and B, and B's
        // children are Y (width 50) and c. A's header then starts at x -150 and B's at -50, so the
        // slice of each header drawn here lines up with c.
        currentX = -currentGrp.getWidthBefore( currentGrp.indexOfChild( nextColumn ) );

        for ( int i = pos+1; i < j; i++ ) {
          ColumnGroup innerGrp = columnPath[i];
          nextColumn = ( i+1 == j ? headerColumn : columnPath[i+1] );
          currentX = currentX - innerGrp.getWidthBefore( innerGrp.indexOfChild( nextColumn ) );
        }

        int currentWidth = currentGrp.getWidth();

        component = getComponent( pos );

        int currentHeight = header.getComponentHeight( component, currentGrp, pos, columnIndex );
        // The height is stored as the group's level. getColumnOrGroupAt adds these levels to find
        // the header row under a point, so hit testing follows the last layout.
        currentGrp.setLevel( currentHeight );

        component.setBounds( currentX, offset, currentWidth, currentHeight );
        previousWidth = currentWidth;
        previousY = offset;
        offset = offset + currentHeight;

        // A collapsed group ends the stack. pos stays at its index, so the last component below is
        // that group's header, not the column's.
        if ( !currentGrp.isExpanded() ) {
          lastExpanded = false;
          break;
        }

      }

      // When all groups are expanded, pos equals the path length and this is the column's own
      // header, placed at x 0 across the full width under the stack. Otherwise the collapsed
      // group's header is stretched from its own top to the bottom of the panel.
      Component component = getComponent( pos );

      if ( lastExpanded ) {
        component.setBounds( 0, offset, w, h - offset );
      }
      else {
        component.setBounds( currentX, previousY, previousWidth, h - previousY );
      }

    }

    /**
     * Returns the component added last by <code>configureHeader</code>.
     *
     * @return The last added renderer component
     *
     * @see #configureHeader
     */
    public Component getTarget()
    {
      return lastComponent;
    }

    /**
     * Calculates the preferred size from the renderer components.
     * The heights of the components are summed; the width is the largest
     * preferred width of the last component and of the components of
     * groups with a single child.

     * @return the cumulative preferredSize
     *
     * @see #configureHeader
     */
    public Dimension getPreferredSize()
     {
        int minWidth = 0;
        int index;
        int lastIndex = getComponentCount() - 1;
        int sumHeight = 0;
        int height = 0;

        // All components but the last belong to the groups of columnPath, in order, and their
        // heights are summed.
        for ( index = 0; index < lastIndex; index++ ) {
          Component component = getComponent( index );
          ColumnGroup grp = columnPath[index];
          height = header.getComponentHeight( component, grp, index, columnIndex);
          sumHeight += height;

          // Only the header of a single-child group counts towards the width. Headers of larger
          // groups are spread over several columns.
          if (grp.getChildCount() == 1) {
            minWidth = Math.max( minWidth, component.getPreferredSize().width );
          }
        }

        // An empty panel gives a size of 0 x 0.
        if ( lastIndex >= 0 )  {

          try {
            Component component = getComponent( index );
            minWidth = Math.max( minWidth, component.getPreferredSize().width );
            height = header.getComponentHeight( component, headerColumn, index, columnIndex);
            sumHeight += height;
          }
          catch ( Exception e ) {
            sumHeight += height;
          }

        }

        return new Dimension( minWidth, sumHeight );
    }

    /**
     * Clears the configured column and removes all components.
     */
    private void reset() {
      columnPath = null;
      headerColumn = null;
      lastComponent = null;
      removeAll();
    }

    /**
     * Rebuilds this panel for the given column: one renderer component for
     * each group on the column's path down to the first collapsed group,
     * followed by the column's own header if all groups are expanded.
     *
     * @param table The table the column belongs to
     * @param value The requested header value
     * @param isSelected True if this is the currently selected header value
     * @param hasFocus True if the header has the focus
     * @param level The row passed to the renderer
     * @param column The Index of the visible column to be rendered
     * @param localDefaultHeaderRenderer The renderer of the column's own header
     * @return Returns the usable Component for the given column
     */
    public Component configureHeader( JTable table,
                                      Object value,
                                      boolean isSelected,
                                      boolean hasFocus,
                                      int level,
                                      int column,
                                      TableCellRenderer localDefaultHeaderRenderer )
    {
        ColumnGroup grp;
        Component rendererComponent;
        // The panel is shared by all grouped columns of this header. Each call drops the previous
        // column's components, so the returned panel is only valid until the next renderer call.
        removeAll();
        TableColumnModel columnModel = table.getColumnModel();
        headerColumn = columnModel.getColumn( column );
        // The column must be grouped, because getGroupPath returns null for an ungrouped column.
        columnPath = header.getGroupPath( headerColumn );
        TableCellRenderer renderer;

        columnIndex = column;
        boolean expanded = true;
        int pathPos;

        for ( pathPos = 0; pathPos < columnPath.length; pathPos++ ) {

          if ( !columnPath[pathPos].isExpanded() ) {
              expanded = false;
              break;
          }
        }


        // The level parameter is reused as the loop counter. When every group is expanded, it ends
        // at the path length and becomes the row passed for the column's own header.
        for ( level = 0; level < columnPath.length; level++ ) {

            grp = columnPath[level];
            renderer = grp.getHeaderRenderer();

            if ( renderer == null ) {
              // Groups without their own renderer share one cached renderer per level.
              renderer = header.getCachedRenderer( level );
            }

            rendererComponent = header.getRendererComponent( renderer,
                                                             grp.getHeaderValue(),
                                                             grp,
                                                             level,
                                                             column );

            lastComponent = rendererComponent;
            add( rendererComponent );

            // The collapsed group's header becomes the last component. Deeper groups and the
            // column header are not added.
            if ( !grp.isExpanded() ) {
              break;
            }

        }


        if ( expanded ) {

          // A wrapper built for a column without its own header renderer has a null delegate and
          // falls back to the default header renderer here.
          if ( localDefaultHeaderRenderer == null ) {
              localDefaultHeaderRenderer = TableUtils.getDefaultHeaderRenderer( header );

          }

          rendererComponent = header.getRendererComponent( localDefaultHeaderRenderer,
                                                           value,
                                                           null,
                                                           level,
                                                           column );

          lastComponent = rendererComponent;
          add( rendererComponent );
        }

        return this;
    }
  } // End of Class HeaderPanel

  /***************************************************************************
   * Inner class <code>RendererCache</code>                                  *
   **************************************************************************/

  /**
   * The <code>RendererCache</code> implements a renderer cache
   * that manages the cell renderers used by the surrounding
   * <code>GroupTableHeader</code>.
   *
   */
	private class RendererCache
  {

    // Instance fields ----------------------------------------------------------------

    /**
     * The <code>renderers</code> attribute is an array, currently holding the
     * cell renderers for this
     * <code>GroupTableHeader</code>, indexed by header level.
     */
    TableCellRenderer[] renderers = new TableCellRenderer[0];

    // Constructors -------------------------------------------------------------------

    /**
     * Constructor
     */
    RendererCache()
    {
    }

    // Instance methods ---------------------------------------------------------------

    /**
     * Gets the renderer mapped to <code>col</code>.
     * <p>Missing renderers are created by <code>createDefaultRenderer</code>.</p>
     *
     * @param col The index of the renderer to return
     * @return Returns the renderer for this index
     */
    TableCellRenderer getRenderer( int col )
    {

      /*
       * Enlarge the <code>renderers</code> array if necessary,
       * filling it with default renderers.
       */
      if ( col >= renderers.length ) {
        // Example: with 2 entries and col 4, the array grows to 5 and slots 2 to 4 get default
        // renderers.
        TableCellRenderer tmpRenderers[] = new TableCellRenderer[col + 1];
        System.arraycopy( renderers, 0, tmpRenderers, 0, renderers.length );

        for ( int i = renderers.length; i <= col; i++ ) {
          tmpRenderers[i] = createDefaultRenderer( i );
        }

        renderers = tmpRenderers;
      }

      TableCellRenderer renderer = renderers[col];

      // A slot emptied by clearRenderers, or set to null, is refilled from the current factory.
      if ( renderer == null ) {
        renderer = createDefaultRenderer( col );
        renderers[col] = renderer;
      }

      return renderer;
    }

    /**
     *  Sets the <code>renderer</code> for the specified <code>col</code>.
     *  Just fills the gaps with the header default renderer to ensure index
     *  and renderer at same array positions.
     *
     * @param renderer The TableCellRenderer for the column
     * @param col The index of the column
     */
    void setRenderer( TableCellRenderer renderer, int col )
    {
      // Enlarge the array if necessary
      if ( col >= renderers.length ) {
        TableCellRenderer tmpRenderers[] = new TableCellRenderer[col + 1];
        System.arraycopy( renderers, 0, tmpRenderers, 0, renderers.length );

        // Gap slots get default renderers. Slot col takes the given renderer, which may be null;
        // it is then recreated on the next getRenderer.
        for ( int i = renderers.length; i < col; i++ ) {
          tmpRenderers[i] = createDefaultRenderer( i );
        }

        renderers = tmpRenderers;
      }

      renderers[col] = renderer;
    }

    /**
     * Updates the UI of all renderers held by this cache.
     *
     * @see SwingUtilities#updateComponentTreeUI
     * @see #setRendererAt
     */
    void updateRenderersUI()
    {
      TableCellRenderer renderer;
      int i = 0;
      int cnt = renderers.length;

      while ( i < cnt ) {
        renderer = renderers[i];

        if ( renderer != null ) {
          updateRendererUI( renderer );
        }

        i++;
      }

    }

    /**
     * Clears all renderers previously stored into this cache .
     */
    void clearRenderers()
    {

      if ( renderers != null ) {

        for ( int i = 0; i < renderers.length; i++ ) {
          // The length is kept and entries are recreated lazily, so the next lookups use the
          // current factory.
          renderers[i] = null;
        }

      }

    }

  } // End inner class RendererCache

  /***************************************************************************
   * Inner class <code>HeaderRendererWrapper</code>                           *
   **************************************************************************/
  /**
   * Header renderer of grouped columns. It renders the column through the
   * shared <code>HeaderPanel</code>, which stacks the group headers above
   * the header of the column, rendered by the wrapped renderer.
   *
   */
  private class HeaderRendererWrapper implements DelegatingCellRenderer, Serializable
  {

    // Instance fields ----------------------------------------------------------------

    /**
     * The <code>delegate</code> attribute is this renderer's delegation target.
     *
     * @see DelegatingCellRenderer
     */
    TableCellRenderer delegate;

    // Constructors -------------------------------------------------------------------

    /**
     * Constructor
     * @param renderer The TableCellRenderer to be used as the delegate
     */
    protected HeaderRendererWrapper( TableCellRenderer renderer )
    {
        setRenderer( renderer );
    }

    // Instance methods ---------------------------------------------------------------

    /**
     * Returns the delegate of this renderer.
     * @return Returns the TableCellRenderer which is used as the delegate
     */
    public TableCellRenderer getRenderer()
    {
        return delegate;
    }

    /**
     * Sets the delegate renderer <code>delegate</code>.
     *
     * @param renderer The TableCellRenderer to set
     */
    public void setRenderer( TableCellRenderer renderer )
    {
      this.delegate = renderer;
    }

    /**
     * Configures the shared <code>HeaderPanel</code> for the given column
     * and returns it.
     *
     * @return A generated component for this entry usable in the current context
     */
    public Component getTableCellRendererComponent( JTable table,
                                                    Object value,
                                                    boolean isSelected,
                                                    boolean hasFocus,
                                                    int row,
                                                    int column )
    {
      // All wrappers of this header share one panel. The row argument is replaced inside
      // configureHeader by the group level.
      return headerPanel.configureHeader( table,
                                          value,
                                          isSelected,
                                          hasFocus,
                                          row,
                                          column,
                                          delegate );
    }

    /**
     * Returns the indent of the target renderer.
     * @return Returns the indent for the {@link DelegatingCellRenderer} instance
     */
    public int getIndent()
    {
      return headerOffset;
    }

  }

  /***************************************************************************
   * Inner class <code>DefaultRendererFactory</code>                         *
   **************************************************************************/

  /**
   * The <code>DefaultRendererFactory</code> class returns the currently
   * used Look&amp;Feel's default header renderer.
   *
   */
	private class DefaultRendererFactory implements RendererProvider
  {
    // Instance methods ---------------------------------------------------------------

    /**
     * Returns this header's default header renderer on Java 1.4 or later,
     * otherwise the header renderer of a newly created <code>TableColumn</code>.
     *
     * @return Returns the default header renderer
     */
    public TableCellRenderer getRenderer()
    {
      TableCellRenderer result;

      if ( JavaVersion.isJava14OrLater() ) {
        result = SwingReflectionUtil.getDefaultHeaderRenderer( GroupTableHeader.this );
      }
      else {
        result = new TableColumn().getHeaderRenderer();
      }

      return result;
    }
  }

} // end GroupTableHeader
