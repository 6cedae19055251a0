package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ColumnMoveVetoException;
import com.sysalor.util.SortedIntList;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.NoSuchElementException;

import javax.swing.JTree;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The default implementation of {@link TreeTableColumnModelAdapter}.
 * Every {@link JTree} based {@link DefaultTreeTableColumnModel} needs an
 * adapter to provide the user with some node-specific behaviour (e.g. display).
 * <p>
 * This implementation serves basic usages. One can choose to use
 * {@link AbstractTreeTableColumnModelAdapter} to provide own
 * adapting methods to specific situations.
 * </p>
 * 
 */
public class DefaultTreeTableColumnModelAdapter extends AbstractTreeTableColumnModelAdapter {

    /**
     * A TreeModelListener which listens to structure
     * changes in the TreeTableColumnModel.
     */
    private transient TreeModelListener structureListener;
    /**
     * A TreeModelListener which keeps the visible columns in sync with
     * changes of the TreeTableColumnModel.
     */
    private transient TreeModelListener modelListener;
    /**
     * Enables or disables internal structure change events.
     */
    private transient boolean updatingModel = true;
    /** Keeps track of nodes as they are about to be collapsed. */
    private transient ExpansionTracker expansionTracker;
    /** Keeps track of rows as the tree is about to collapse. */
    private transient SortedIntList removedRows = null;
    /** The backing jtree. */
    private transient JTree tree;
    /** The tree model holding the columns. */
    protected TreeTableColumnModel treeColumnModel;

    /**
     * Default constructor creating the default backing DataStructure.
     */
    public DefaultTreeTableColumnModelAdapter( )
    {
        this( null, null );
    }

    /**
     * Creates an adapter taking the ModelColumn ColumnModel as argument.
     *
     * @param cmodel
     *        treeColumnModel
     */
    public DefaultTreeTableColumnModelAdapter(
        final TreeTableColumnModel cmodel )
    {
        this( cmodel, null );
    }

    /**
     * Private constructor.
     *
     * @param cmodel
     * @param ignored
     */
    private DefaultTreeTableColumnModelAdapter(
        final TreeTableColumnModel cmodel, final JTree ignored )
    {
        super();
        
        LicenseChecker.ensureChecked();

        // The listeners must exist before the model is installed, because setTreeTableColumnModel
        // registers them on it.
        this.createListeners( );

        // The tree is installed before the model on purpose. setTreeTableColumnModel then
        // registers modelListener, then the JTree's own handler (through setModel), then
        // structureListener, and the listeners depend on that order.
        final JTree tree = ignored == null ? this.createTree( ) : ignored;
        this.setTree( tree );
        final TreeTableColumnModel cm = cmodel == null ? this
            .createDefaultTreeColumnModel( ) : cmodel;

        this.setTreeTableColumnModel( cm );
        // Registering the root's children again is harmless: registration removes the listener
        // before adding it, so each column keeps exactly one.
        this.registerChildColumns( this.treeColumnModel.getRoot( ) );
    }

    /**
     * Appends the specified column at the end of the current
     * <CODE>TreeTableColumnModel</CODE>.
     *
     * @param aColumn
     *        the <CODE>TableColumn</CODE> to be added
     */
    @Override
    public void addColumn( final TableColumn aColumn )
    {
        if( aColumn == null )
        {
            throw new IllegalArgumentException( "Object is null" ); // NOI18N
        }
        final Object root = this.treeColumnModel.getRoot( );
        // The position is an index among the root's children, not a visible row; the added event
        // sent later carries the visible row.
        final int pos = this.treeColumnModel.getChildCount( root );

        final TableColumnModelEvent evt = new TableColumnModelEvent( this, 0, pos );
        try
        {
            this.fireColumnWillBeAdded( evt );
        } catch( final ColumnMoveVetoException ex )
        {
            return; // abort actually anticipated insertion
        }
        // Suppresses ModelListener.treeNodesInserted, so the insertion is not registered and
        // announced a second time; registerColumn below does both once.
        this.updatingModel = false;
        this.treeColumnModel.insertColumnInto( aColumn, null, root, pos );
        this.updatingModel = true;

        this.registerColumn( aColumn );
    }

    /**
     * Collapses all expanded rows on the tree.
     *
     * @see javax.swing.JTree#collapseRow(int row)
     */
    public void collapseAll( )
    {
        // The row count is read on every pass because collapsing row i hides its descendants. Row
        // i+1 is then the next row at the same or a higher level.
        for( int i = 0; i < this.tree.getRowCount( ); i++ )
        {
            this.tree.collapseRow( i );
        }
    }

    /**
     * Helper method get a proper column for a certain rowIndex and then add
     * itself as PropertyChange listener.
     *
     * @param col
     *        the column to be added
     */
    private void registerColumn( final TableColumn col )
    {
        // The root is hidden, so its children only get rows while it is expanded.
        this.ensureRootExpanded( );
        // Removing before adding keeps a single registration of this adapter, however often a
        // column is registered.
        col.removePropertyChangeListener( this );
        col.addPropertyChangeListener( this );
        this.invalidateWidthCache( );
        final int row = this.indexOfColumn( col );
        // A column under a collapsed node has no row, so it is not announced as added.
        if( row != -1 )
        {
            this.fireColumnAdded( new TableColumnModelEvent( this, 0, row ) );
        }
    }

    /**
     * Iterates over the rows removed and sends column removal events for every
     * removed Column.
     *
     * @param arg
     *        the List rows
     */
    private void fireRemovedColumns( final int[] arg )
    {
        // collectDescendantRows returns null for the root, and then nothing is reported.
        if( arg == null )
        {
            return;
        }
        int last = arg.length;
        // Walks the array from its end. With ascending indices the highest row is reported first,
        // so the lower indices still hold while each event is handled. For rows 3, 4, 5 the events
        // are 5, 4, 3.
        while( last-- > 0 )
        {
            this.fireColumnRemoved( new TableColumnModelEvent( this, arg[ last ], 0 ) );
        }
    }

    /**
     * Creates a private anonymous subclass of JTree.
     *
     * @return the modified JTree
     */
    private JTree createTree( )
    {
        return new JTree( )
        {
            protected void setExpandedState( final TreePath path,
                    final boolean state )
            {
                if( state )
                {
                    // Expand first so the descendants have rows before they are scanned and
                    // announced. A node that was already expanded shows no new rows.
                    final boolean wasExpanded = this.isExpanded( path );
                    super.setExpandedState( path, state );
                    if( !wasExpanded )
                    {
                        DefaultTreeTableColumnModelAdapter.this.registerDescendantColumns( path );
                    }
                } else
                {
                    // Rows must be collected before collapsing, because the descendants lose their
                    // rows afterwards. The removal events are sent only once the tree has
                    // collapsed.
                    final int[] rowIndices = DefaultTreeTableColumnModelAdapter.this
                        .collectDescendantRows( path );
                    super.setExpandedState( path, state );
                    DefaultTreeTableColumnModelAdapter.this.fireRemovedColumns( rowIndices );
                }
            }
        };
    }

    /**
     * Create a treecolumn model.
     *
     * @return the default TreeTableColumnModel implementation.
     */
    protected TreeTableColumnModel createDefaultTreeColumnModel( )
    {
        return new DefaultTreeTableColumnModel( );
    }

    /**
     * Creates and initializes the necessary TreeTableModel Listeners.
     *
     */
    private void createListeners( )
    {
        if( this.structureListener == null )
        {
            this.structureListener = new StructureListener( );
        }
        if( this.modelListener == null )
        {
            this.modelListener = new ModelListener( );
        }
        if( this.expansionTracker == null )
        {
            this.expansionTracker = new ExpansionTracker( );
        }
    }

    /**
     * Expands all currently collapsed rows of the backing JTree.
     *
     * @see javax.swing.JTree#expandRow(int row)
     */
    public void expandAll( )
    {
        // Expanding row i inserts its children right after it, and the loop then reaches them. A
        // single pass therefore expands every level.
        for( int i = 0; i < this.tree.getRowCount( ); i++ )
        {
            this.tree.expandRow( i );
        }
    }

    /**
     * Makes sure the root node of the backing TreeTableColumnModel is expanded.
     *
     */
    private void ensureRootExpanded( )
    {
        final Object root = this.treeColumnModel.getRoot( );
        if( root == null )
        {
            return;
        }
        // A path holding only the root, which is hidden by setTree.
        final TreePath path = new TreePath( root );
        if( !this.tree.isExpanded( path ) )
        {
            this.tree.expandPath( path );
        }
    }

    /**
     * Searches for the specified
     * <CODE>TableColumn</CODE> and returns its row.
     *
     * @param aColumn
     *         the <CODE>TableColumn</CODE> to find.
     * @return the row containing the specified
     *         <CODE>TableColumn</CODE>,
     *         or -1 if no row contains the column
     */
    private int indexOfColumn( final TableColumn aColumn )
    {
        // Identity search over the visible rows only; returns -1 for columns under collapsed
        // nodes.
        for( int i = -1, offset = this.getColumnCount( ); ++i < offset; )
        {
            if( this.getColumn( i ) == aColumn )
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the
     * <CODE>TableColumn</CODE> object for the column at
     * <CODE>index</CODE>.
     *
     * @param rowIndex
     *        the index of the row wich contains the column to be returned
     *
     * @return the <CODE>TableColumn</CODE> object for the column at
     *         <CODE>index</CODE>
     */
    public TableColumn getColumn( final int rowIndex )
    {
        return this.treeColumnModel.getColumn( this.nodeForRow( rowIndex ) );
    }

    /**
     * Returns the number of columns in the column model. Note that the number
     * of columns is the  number of rows.
     *
     * @return the number of columns in the <code>TableColumnModel</code>
     *
     * @see TableColumnModel#getColumnCount
     */
    public int getColumnCount( )
    {
        // The hidden root has no row, and descendants of collapsed nodes have none either, so
        // neither counts as a column.
        return this.tree.getRowCount( );
    }

    /**
     * Returns an <CODE>Enumeration</CODE> of all the columns in the model.
     *
     * @return an <CODE>Enumeration</CODE> of the columns in the model
     */
    public Enumeration getColumns( )
    {
        // The enumeration reads the live row count, so expanding or collapsing during iteration
        // changes what it yields.
        return new ColumnEnumeration( );
    }

    /**
     * Returns the underlying JTree backing the ColumnModel.
     *
     * @return the JTree shared by the ColumnModel.
     */
    public JTree getTree( )
    {
        return this.tree;
    }

    /**
     * Returns the underlying
     * <CODE>TreeTableColumnModel</CODE>.
     *
     * @return the <CODE>TreeTableColumnModel</CODE>
     */
    public TreeTableColumnModel getTreeTableColumnModel( )
    {
        return this.treeColumnModel;
    }

    /**
     * Invoked when new nodes are inserted into the underlying TreeTableColumnModel
     *
     * @param event
     *        the TreeModelEvent
     */
    private void handleNodesInserted( final TreeModelEvent event )
    {
        this.ensureRootExpanded( );

        final Object[] children = event.getChildren( );
        if( children == null )
        {
            return;
        }
        final JTree tree = this.tree;
        tree.isExpanded( event.getTreePath( ) );
        for( int i = 0; i < children.length; i++ )
        {
            final TableColumn col = this.treeColumnModel.getColumn( children[ i ] );
            this.registerColumn( col );
        }
    }

    /**
     * Moves the column and heading at
     * <CODE>oldIndex</CODE>
     * to <CODE>newIndex</CODE>. The old column at <CODE>oldIndex</CODE> will
     *  occupy n columns after this call, where in this implementation n is always
     *  1. The <CODE>old</CODE> column will occupy the columns ranging from <CODE>newIndex</CODE> to
     *  <CODE>newIndex</CODE> + n - 1, in a left to right order. The index values
     *  should lie between <CODE>0</CODE> and <CODE>getColumnCount() - 1</CODE>
     *  inclusive.
     *
     * @exception IllegalArgumentException
     *            if <CODE>oldIndex</CODE>  or
     *            <CODE>newIndex</CODE> are not in the correct range.
     */
    public void moveColumn( final int oldRowIndex, final int newRowIndex )
    {
        // Listeners may veto before the indices are checked, so out-of-range indices can still
        // reach them.
        final TableColumnModelEvent event = new TableColumnModelEvent( this,
                oldRowIndex, newRowIndex );
        try
        {
            this.fireColumnWillBeMoved( event );
        } catch( final ColumnMoveVetoException ex )
        {
            return; // abort actually anticipated move
        }
        if( oldRowIndex < 0 || oldRowIndex >= this.getColumnCount( ) ||
                newRowIndex < 0 || newRowIndex >= this.getColumnCount( ) )
        {
            throw new IllegalArgumentException(
                "moveColumn() - Index out of range" ); // NOI18N
        }
        // Moving a column onto itself changes nothing but is still reported.
        if( oldRowIndex == newRowIndex )
        {
            this.fireColumnMoved( new TableColumnModelEvent( this, oldRowIndex,
                    newRowIndex ) );
            return;
        }
        Object oldNode = this.nodeForRow( oldRowIndex );
        Object parentCandidate = this.nodeForRow( newRowIndex );
        TreeNode oldParent = ( (TreeNode) oldNode ).getParent( );
        TreeNode newParent = (TreeNode) parentCandidate;
        // Climbs from the target node to its ancestor that is a sibling of the moved node,
        // stopping at the root. Columns only move within their own parent.
        while( newParent.getParent( ) != oldParent )
        {
            newParent = newParent.getParent( );
            if( this.treeColumnModel.getRoot( ) == newParent )
            {
                break;
            }
        }
        // Thrown when the target row lies outside the moved node's parent.
        if( oldParent != newParent.getParent( ) )
        {
            throw new IllegalArgumentException( "moveColumn() failed" ); // NOI18N
        }

        // Taken before the removal. With children A, B, C, moving A onto C's row gives index 2;
        // after removal A is inserted at 2, giving B, C, A. Moving C onto A gives index 0, giving
        // C, A, B.
        final int newPosInParent = this.treeColumnModel.getIndexOfChild( newParent
            .getParent( ), newParent );

        TreeNode parent = ( (TreeNode) oldNode ).getParent( );
        // The tree forgets the expansion of a removed node and its descendants, so an expanded
        // node is collapsed before the move and its expansion is restored afterwards, which
        // reports its child columns.
        final boolean expanded = this.tree.isExpanded( oldRowIndex );
        if( expanded )
        {
            this.expansionTracker.recordExpansion( );
            this.tree.collapseRow( oldRowIndex );
        }
        // With updatingModel false, neither listener collects or fires anything for this removal
        // and reinsertion; this method sends a single moved event instead.
        this.updatingModel = false;
        this.treeColumnModel.removeColumnFrom( oldNode );
        this.updatingModel = true;
        // The selection state is read before its index is removed and is restored at the new row.
        final boolean selected = this.selectionModel
            .isSelectedIndex( oldRowIndex );
        this.selectionModel
            .removeIndexInterval( oldRowIndex, oldRowIndex );
        final TableColumn col = this.treeColumnModel.getColumn( oldNode );
        this.updatingModel = false;
        this.treeColumnModel.insertColumnInto( col, oldNode, parent,
                newPosInParent );
        this.updatingModel = true;
        final int newRow = this.indexOfColumn( col );
        this.selectionModel.insertIndexInterval( newRow, 1,
                true );
        if( selected )
        {
            this.selectionModel.addSelectionInterval( newRow,
                    newRow );
        } else
        {
            this.selectionModel.removeSelectionInterval( newRow,
                    newRow );
        }
        this.fireColumnMoved( new TableColumnModelEvent( this, oldRowIndex,
                newRow ) );
        if( expanded )
        {
            this.expansionTracker.restoreExpansion( );
        }
    }

    /**
     * Finds the newly exposed node/column mapping.
     *
     */
    final void registerDescendantColumns( final TreePath path )
    {
        final Object node = path.getLastPathComponent( );
        final JTree tree = this.tree;
        int treeRowCount = tree.getRowCount( );
        // JTree rows are in depth-first order, so a node's visible descendants form one block
        // right after its row, and the first non-descendant ends it. For the hidden root the row
        // for its path is -1, so the scan starts at row 0.
        for( int childRowIndex = tree.getRowForPath( path ) + 1; childRowIndex < treeRowCount; childRowIndex++ )
        {
            final TreePath childPath = tree.getPathForRow( childRowIndex );
            if( !path.isDescendant( childPath ) )
            {
                break;
            }
            final TableColumn col = this.treeColumnModel.getColumn( childPath
                .getLastPathComponent( ) );
            col.removePropertyChangeListener( this );
            col.addPropertyChangeListener( this );
            this.invalidateWidthCache( );
            // Events go out in ascending row order, so each index is valid once the earlier
            // additions are applied.
            this.fireColumnAdded( new TableColumnModelEvent( this, 0,
                childRowIndex ) );
        }
    }

    /**
     * Returns a Node in the backing model by it's row.
     *
     * @return an Object, a model Node.
     */
    public Object nodeForRow( final int rowIndex )
    {
        // Fails with a NullPointerException for a row that is not shown, since getPathForRow then
        // returns null.
        final TreePath path = this.tree.getPathForRow( rowIndex );
        return path.getLastPathComponent( );
    }

    /**
     * Collects all row indices of the currently visible descendants of the node
     * pointed to by the specified path.
     *
     * @param path
     *        the path to the collapsed node
     */
    private int[] collectDescendantRows( final TreePath path )
    {
        final JTree tree = this.tree;
        // Collapsing the hidden root reports nothing; the caller accepts null.
        if( path.getLastPathComponent( ) == tree.getModel( ).getRoot( ) )
        {
            return null;
        }

        final SortedIntList rowIndices = new SortedIntList( );
        final int nrows = tree.getRowCount( );
        for( int row = tree.getRowForPath( path ) + 1; row < nrows; row++ )
        {
            final TreePath p = tree.getPathForRow( row );
            if( !path.isDescendant( p ) )
            {
                break;
            }
            final Object child = p.getLastPathComponent( );
            final TableColumn col = this.treeColumnModel.getColumn( child );
            // Only the listener is detached here. The removal events are sent by the caller after
            // the tree has collapsed.
            col.removePropertyChangeListener( this );
            /* & inform usual table column model */
            this.invalidateWidthCache( );
            rowIndices.addUnique( row );
        }
        return rowIndices.toArray( );
    }

    /**
     * Registers all children of the given node as PropertyChangeListeners.
     *
     */
    private void registerChildColumns( final Object node )
    {
        // Recurses into collapsed subtrees too, so hidden columns also carry the listener.
        for( int i = 0; i < this.treeColumnModel.getChildCount( node ); i++ )
        {
            final Object child = this.treeColumnModel.getChild( node, i );
            this.registerChildColumns( child );
            final TableColumn col = this.treeColumnModel.getColumn( child );
            col.removePropertyChangeListener( this );
            col.addPropertyChangeListener( this );
        }
    }

    /**
     * Removes this adapter as PropertyChangeListener from all children of the given node.
     *
     */
    private void unregisterChildColumns( final Object node )
    {
        for( int i = 0; i < this.treeColumnModel.getChildCount( node ); i++ )
        {
            final Object child = this.treeColumnModel.getChild( node, i );
            this.unregisterChildColumns( child );
            this.treeColumnModel.getColumn( child ).removePropertyChangeListener( this );
        }
    }

    /**
     * Invoked right before a treestructural change is made.
     *
     */
    private void beforeStructureChange( final TreePath path )
    {
    }

    /**
     * Deletes the specified
     * <CODE>TableColumn</CODE> from the TreeElement specified by its path traversal.
     *
     * @param aColumn
     *        the <CODE>TableColumn</CODE> to remove
     */
    @Override
    public void removeColumn( final TableColumn aColumn )
    {
        // A null or non-visible column is ignored without any event.
        if( aColumn == null )
        {
            return;
        }
        final int column = this.indexOfColumn( aColumn );
        if( column != -1 )
        {
            final TableColumnModelEvent evt = new TableColumnModelEvent( this, column,
                0 );
            try
            {
                this.fireColumnWillBeRemoved( evt );
            } catch( final ColumnMoveVetoException ex )
            {
                return; // abort actually anticipated removal
            }
            if( this.selectionModel != null )
            {
                // The selection index is dropped while the row still exists, before the node
                // leaves the model.
                this.selectionModel
                    .removeIndexInterval( column, column );
            }
            // stop listening to the column
            aColumn.removePropertyChangeListener( this );
            // remove its node from the model
            final Object toRemove = this.nodeForRow( column );
            // Suppresses the listeners' own removal handling; this method sends the single removed
            // event itself.
            this.updatingModel = false;
            this.treeColumnModel.removeColumnFrom( toRemove );
            this.updatingModel = true;
            this.invalidateWidthCache( );
            this.fireColumnRemoved( new TableColumnModelEvent( this, column, 0 ) );
        }
    }

    /**
     * Makes sure only the visible ones gets fired.
     *
     */
    private void collectRemovedRows( final TreeModelEvent event )
    {
        // The rows must be looked up while the tree still shows the removed nodes. This depends on
        // structureListener being called before the JTree's handler, which holds for a model that
        // notifies in reverse registration order, as DefaultTreeModel does.
        final Object[] childNodes = event.getChildren( );
        if( childNodes == null )
        {
            return;
        }
        final SortedIntList rowIndices = new SortedIntList( );
        for( int i = 0; i < childNodes.length; i++ )
        {
            final TableColumn col = this.treeColumnModel.getColumn( childNodes[ i ] );
            col.removePropertyChangeListener( this );
            /* & inform usual table column model */
            this.invalidateWidthCache( );
            final int row = this.indexOfColumn( col );
            if( row != -1 )
            {
                rowIndices.addUnique( row );
                // Visible descendants of an expanded node lose their rows with it.
                final int[] descendantRows = this.collectDescendantRows( this.tree
                    .getPathForRow( row ) );
                for( int j = 0; j < descendantRows.length; j++ )
                {
                    rowIndices.addUnique( descendantRows[ j ] );
                }
            }
        }
        // Kept for ModelListener, which reports these rows after the tree has updated.
        this.removedRows = rowIndices;
    }

    /**
     * Sets the JTree used in the
     * TableColumnModel. If a TreeTableColumnModel has already been set, a reference will
     * be established between the new Tree and the col model.
     *
     * @param tree
     *        the JTree to be set.
     *
     * @see #setTreeTableColumnModel
     */
    private void setTree( final JTree tree )
    {
        final JTree oldTree = this.tree;
        if( tree == null )
        {
            throw new IllegalArgumentException( "Cannot set a null Tree!!!" ); // NOI18N
        }
        if( tree != oldTree )
        {
            this.tree = tree;
            // With the root hidden, every row is a column, and row 0 is the root's first visible
            // child.
            tree.setRootVisible( false );
            if( this.treeColumnModel != null )
            {
                tree.setModel( this.treeColumnModel );
                this.ensureRootExpanded( );
            }
        }
    }

    /**
     * Sets a new ModelColumn TreeModel.
     *
     * @param cmodel
     *        the ModelColumn TreeModel to use.
     */
    public void setTreeTableColumnModel(
            final TreeTableColumnModel cmodel )
    {
        final TreeTableColumnModel oldCmodel = this.treeColumnModel;
        if( cmodel == null )
        {
            throw new IllegalArgumentException(
                "Cannot set a null TreeTableColumnModel!!!" ); // NOI18N
        }
        if( cmodel != oldCmodel )
        {
            if( oldCmodel != null )
            {
                oldCmodel.removeTreeModelListener( this.structureListener );
                oldCmodel.removeTreeModelListener( this.modelListener );
                this.unregisterChildColumns( oldCmodel.getRoot( ) );
            }
            this.treeColumnModel = cmodel;
            // Registered before the tree's model handler and before structureListener; see the
            // constructor for why the order matters.
            this.treeColumnModel.addTreeModelListener( this.modelListener );
            final JTree tree = this.tree;
            if( tree != null )
            {
                tree.setModel( cmodel );
            }
            this.invalidateWidthCache( );
            cmodel.addTreeModelListener( this.structureListener );
            this.registerChildColumns( cmodel.getRoot( ) );
            if( this.changeSupport != null )
            {
                this.changeSupport.firePropertyChange(
                    "TreeTableColumnModel",
                    oldCmodel, cmodel );
            }
        }
    }

    /**
     * Collects all row indices from a collapsed path before a structure change
     * is arising.
     *
     * @param path
     *        the treestructural pathchange path.
     */
    private void collectStructureRows( final TreePath path )
    {
        final JTree tree = this.tree;
        final int rcount = tree.getRowCount( );
        int row = tree.getRowForPath( path );

        final Object node = path.getLastPathComponent( );
        final SortedIntList rowIndices = new SortedIntList( );
        // For the hidden root the row is -1, so the pre-increment starts the scan at row 0.
        while( ++row < rcount )
        {
            final TreePath childPath = tree.getPathForRow( row );
            if( !( path.isDescendant( childPath ) ) )
            {
                break;
            }
            final Object child = childPath.getLastPathComponent( );
            final TableColumn col = this.treeColumnModel.getColumn( child );
            rowIndices.addUnique( row );
            col.removePropertyChangeListener( this );
            this.invalidateWidthCache( );
        }
        this.removedRows = rowIndices;
    }

    /**
     * A Wrapped TreeModelListener handling structure changes to the JTree
     * based TableColumnModel.
     */
    private class StructureListener implements TreeModelListener {

        public void treeNodesChanged( final TreeModelEvent ignored )
        {
            // Do not handle
        }

        public void treeNodesInserted( final TreeModelEvent ignored )
        {
            // Do not handle
        }

        public void treeNodesRemoved( final TreeModelEvent event )
        {
            // Internal removals (updatingModel false) are reported by the calling method instead.
            if( DefaultTreeTableColumnModelAdapter.this.updatingModel )
            {
                DefaultTreeTableColumnModelAdapter.this.collectRemovedRows( event );
            }
        }

        public void treeStructureChanged( final TreeModelEvent event )
        {
            DefaultTreeTableColumnModelAdapter.this.beforeStructureChange( event.getTreePath( ) );
            // Rows and expanded nodes are recorded here, before the tree discards the expansion
            // state below the changed path.
            DefaultTreeTableColumnModelAdapter.this.collectStructureRows( event.getTreePath( ) );
            DefaultTreeTableColumnModelAdapter.this.expansionTracker.recordExpansion( );
        }
    }

    /**
     * A wrapped TreeModelListener, keeping the ModelColumn TreeModel up to date
     * wrt changes that might arise.
     */
    private class ModelListener implements TreeModelListener {

        public void treeNodesChanged( final TreeModelEvent ignored )
        {
            // Do not handle
        }

        public void treeNodesInserted( final TreeModelEvent event )
        {
            if( DefaultTreeTableColumnModelAdapter.this.updatingModel )
            {
                DefaultTreeTableColumnModelAdapter.this.handleNodesInserted( event );
            }
        }

        public void treeNodesRemoved( final TreeModelEvent ignored )
        {
            // Reports the rows collected by structureListener for the same removal.
            if( DefaultTreeTableColumnModelAdapter.this.updatingModel &&
                    DefaultTreeTableColumnModelAdapter.this.removedRows != null )
            {
                DefaultTreeTableColumnModelAdapter.this
                    .fireRemovedColumns( DefaultTreeTableColumnModelAdapter.this.removedRows
                        .toArray( ) );
            }
        }

        public void treeStructureChanged(
            final TreeModelEvent event )
        {
            DefaultTreeTableColumnModelAdapter.this.beforeStructureChange( event.getTreePath( ) );
            if( DefaultTreeTableColumnModelAdapter.this.removedRows != null )
            {
                DefaultTreeTableColumnModelAdapter.this
                        .fireRemovedColumns( DefaultTreeTableColumnModelAdapter.this.removedRows
                                .toArray( ));
                // Cleared so the same rows are not reported again on a later structure change.
                DefaultTreeTableColumnModelAdapter.this.removedRows = null;
            }

            final Object root = DefaultTreeTableColumnModelAdapter.this.treeColumnModel.getRoot( );
            /* The structure changed at the root or below an expanded node */
            if( event.getTreePath( ).getLastPathComponent( ) == root
                || DefaultTreeTableColumnModelAdapter.this.tree.isExpanded( event.getTreePath( ) ) )
            {
                // After a change at the root, the whole visible tree is announced again as added
                // columns.
                DefaultTreeTableColumnModelAdapter.this.registerDescendantColumns
                ( event.getTreePath( ) );
            }
            // Re-expanding goes through the tree's setExpandedState, which announces the newly
            // visible descendant columns.
            DefaultTreeTableColumnModelAdapter.this.expansionTracker.restoreExpansion( );
        }
    }// end: ModelListener

    /**
     * A helperclass to keep track of which nodes in the TreeTableColumnModel that
     * have been expanded. It is necessary because when the tree has been
     * collapsed, the nodes can not represented by path's anymore. Therefore we
     * identify them by their nodes.
     */
    private class ExpansionTracker {

        /**
         * Holds nodes rather than paths, because paths below a structure change may no longer be
         * valid. Lookup relies on the nodes' equals and hashCode.
         */
        private HashSet expandedNodes = null;

        ExpansionTracker( )
        {
            this.expandedNodes = new HashSet( );
        }

        public void restoreExpansion( )
        {
            try
            {
                // The row count is read on every pass, so children shown by an expansion are
                // reached later in the same pass. Nested expansions are thus restored from the top
                // down.
                for( int i = 0; i < DefaultTreeTableColumnModelAdapter.this.tree.getRowCount( ); i++ )
                {
                    final TreePath currentPath = DefaultTreeTableColumnModelAdapter.this.tree
                        .getPathForRow( i );
                    final Object userObject = currentPath.getLastPathComponent( );
                    if( this.expandedNodes.contains( userObject ) )
                    {
                        DefaultTreeTableColumnModelAdapter.this.tree.expandPath( currentPath );
                        this.expandedNodes.remove( userObject );
                    }
                }
                // Recorded nodes that never became visible again are dropped.
                this.expandedNodes.clear( );
            } catch( final Exception e )
            {
                // Any failure while restoring expansion is printed and not propagated.
                System.err.println( e );
            }
        }

        public void recordExpansion( )
        {
            this.expandedNodes.clear( );
            final Object root = DefaultTreeTableColumnModelAdapter.this.treeColumnModel.getRoot( );
            final TreePath path = new TreePath( root );
            final Enumeration paths = DefaultTreeTableColumnModelAdapter.this.getTree( )
                .getExpandedDescendants( path );

            // JTree returns null when the root path is not expanded.
            if(paths == null)
                return;

            while( paths.hasMoreElements( ) )
            {
                final TreePath currentPath = (TreePath) paths.nextElement( );
                // The root path is skipped; only its descendants are recorded.
                if( currentPath.getParentPath( ) == null )
                {
                    continue;
                }
                final Object userObject = currentPath.getLastPathComponent( );
                if( userObject != null )
                {
                    this.expandedNodes.add( userObject );
                }
            }
        }
    }

    /**
     * An Enumeration of the columns in a
     * <CODE>DefaultTreeTableColumnModelAdapter</CODE>.
     *
     * @see DefaultTreeTableColumnModelAdapter#getColumns
     */
    private class ColumnEnumeration implements Enumeration {

        int index;

        ColumnEnumeration( )
        {
            this.index = 0;
        }

        public Object nextElement( )
        {
            // Counts and columns are read live; the index is not adjusted when rows appear or
            // disappear between calls.
            if( this.index < DefaultTreeTableColumnModelAdapter.this.getColumnCount( ) )
            {
                return DefaultTreeTableColumnModelAdapter.this.getColumn( this.index++ );
            } else
            {
                throw new NoSuchElementException( "Table Column Enumeration" ); // NOI18N
            }
        }

        public boolean hasMoreElements( )
        {
            return this.index < DefaultTreeTableColumnModelAdapter.this.getColumnCount( );
        }
    }
}
