/*
 * Builds a tree table over a directory model and, according to a bit mask of options, stacks up to
 * three wrapper models on it in a fixed order. The filter model wraps the directory model, the
 * sort model wraps the filter model or else the directory model, and the remote model wraps
 * whichever of these is outermost. The outermost enabled model is handed to the table's model
 * adapter. Reorder events come from the sort model, or else from the filter model, and go to the
 * table's reorder handler. Once the chain is set, the tree and the first two columns get
 * file-specific renderers.
 */
package com.sysalor.treetable.dir;

import com.sysalor.filter.CustomPopupFilterHeaderModel;
import com.sysalor.filter.FilterHeaderModel;
import com.sysalor.filter.FilterTableHeader;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.DateRenderer;
import com.sysalor.renderers.DefaultAggregateRenderer;
import com.sysalor.renderers.SizeRenderer;
import com.sysalor.table.BlankIcon;
import com.sysalor.table.remote.DefaultRemoteTreeTableModel;
import com.sysalor.table.remote.RemoteTreeTableModel;
import com.sysalor.treetable.DefaultFilterTreeTableModel;
import com.sysalor.treetable.DefaultSortTreeTableModel;
import com.sysalor.treetable.DefaultTreeTableReorder;
import com.sysalor.treetable.FilterTreeTableModel;
import com.sysalor.treetable.SortTreeTableModel;
import com.sysalor.treetable.TreeTable;
import com.sysalor.treetable.TreeTableModel;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The DirectoryTreeTable creates a folder view of a directory using a TreeTable. 
 * The DirectoryTreeTable can be configured with support for filter, sorting and 
 * remote models.
 * 
 * @see DirectoryTreeTableModel
 */
public class DirectoryTreeTable extends TreeTable {

    /**
     * Turn on filter support.
     */
    public final static int FILTER_OPTION = 1;

    /**
     * Turn on sort support.
     */
    public final static int SORT_OPTION = 2;

    /**
     * Turn on remote support.
     */
    public final static int REMOTE_OPTION = 4;

    /**
     * Each wrapper field is set only when its option bit is on and stays null otherwise;
     * directoryModel is always set by the constructor.
     */
    private DefaultRemoteTreeTableModel remoteModel;
    private DefaultSortTreeTableModel sortModel;
    private DefaultFilterTreeTableModel filterModel;
    private DirectoryTreeTableModel directoryModel;

    /**
     * Uses a new model rooted at the file system view's roots, with all three options on.
     */
    public DirectoryTreeTable() {
        this(new DirectoryTreeTableModel(), REMOTE_OPTION |
                               SORT_OPTION | FILTER_OPTION);
    }

    /**
     * option is a bit mask; for example SORT_OPTION | FILTER_OPTION = 3 gives filter and sort
     * layers but no remote layer.
     */
    public DirectoryTreeTable(int option) {
        this(new DirectoryTreeTableModel(), option);
    }

    public DirectoryTreeTable(DirectoryTreeTableModel model) {
        this(model, REMOTE_OPTION | SORT_OPTION |
                               FILTER_OPTION);
       
    }

    /**
     * Each option bit is tested on its own, so other bits are ignored; an option of 0 leaves the
     * table showing the directory model itself.
     */
    public DirectoryTreeTable(DirectoryTreeTableModel model, int option) {
        super(model);

        LicenseChecker.ensureChecked();
        
        boolean sort, filter, remote;

        // Example: option 6 (SORT_OPTION | REMOTE_OPTION) gives sort true, filter false and remote
        // true, so the chain is directory, then sort, then remote.
        sort = (option & SORT_OPTION) == SORT_OPTION;
        filter = (option & FILTER_OPTION) == FILTER_OPTION;
        remote = (option & REMOTE_OPTION) == REMOTE_OPTION;
        
        if (model == null)
            model = new DirectoryTreeTableModel();

        this.directoryModel = model;

        // The reorder handler is installed before the wrappers are built so that getTableReorder()
        // returns it when a wrapper registers it as a listener below.
        DefaultTreeTableReorder reorder = new DefaultTreeTableReorder(this);
        setTableReorder(reorder);
        
        if (filter) {
        	filterModel = new DefaultFilterTreeTableModel(directoryModel);

        	// This local header model shadows the filterModel field, so the attach call below has
        	// to use this.filterModel to reach the tree table filter model. The cast throws
        	// ClassCastException if the table header is not a FilterTableHeader.
        	FilterHeaderModel filterModel = new CustomPopupFilterHeaderModel();
            filterModel.setFilterMode(FilterHeaderModel.ALL_VALUES_MODE);
            filterModel.setTableHeader((FilterTableHeader)this.getTableHeader());
            
            filterModel.attachToTable(this, this.filterModel.getFilterTableModel());
        }

        // When filtering is on, the sort model wraps the filter model, so sorting applies to the
        // filtered rows.
        if (sort) {
            if (filter) 
                sortModel = new DefaultSortTreeTableModel(filterModel);
             else 
                sortModel = new DefaultSortTreeTableModel(directoryModel);

            // Column 0 holds FileRow values, which FileRowComparator orders by their File.
            sortModel.getSortTableModel().setComparator(0, new FileRowComparator());
            sortModel.getSortTableModel().setHeader(getTableHeader());
        }
        
            
        // Only one layer gets the reorder listener: the sort layer when present, otherwise the
        // filter layer. With neither option on, no listener is registered.
        if (sort)
            sortModel.addReorderListener(getTableReorder());
        else if (filter)
            filterModel.addReorderListener(getTableReorder());

        // The remote layer wraps the outermost layer built so far: sort, then filter, then the
        // bare directory model.
        if (remote) {
        	if (sort)
                this.remoteModel = new DefaultRemoteTreeTableModel(sortModel);
        	else if (filter)
        			this.remoteModel = new DefaultRemoteTreeTableModel(filterModel);
        		else
        			this.remoteModel = new DefaultRemoteTreeTableModel(directoryModel);
        }
                
        /*
         * The outermost enabled model is the one the table displays.
         */
        TreeTableModel ttm = null;
        
        if (remote)
            ttm = remoteModel;
        else if (sort)
            ttm = sortModel;
        else if (filter)
            ttm = filterModel;
        else
            ttm = directoryModel;
            
        // Replaces the bare model given to the superclass constructor with the outermost layer, so
        // all display goes through the chain.
        getTreeTableModelAdapter().setTreeTableModel(ttm);

        configureRenderers();
    }

    public DirectoryTreeTableModel getDirectoryTreeTableModel() {
        return directoryModel;
    }

    /**
     * Returns null when the table was built without the filter option; the remote and sort getters
     * behave the same way for their options.
     */
    public FilterTreeTableModel getFilterTreeTableModel() {
        return filterModel;
    }

    public RemoteTreeTableModel getRemoteTreeTableModel() {
        return this.remoteModel;
    }

    public SortTreeTableModel getSortTreeTableModel() {
        return sortModel;
    }

    
    /**
     * Sets blank tree icons, file-name and size renderers for columns 0 and 1, matching aggregate
     * renderers, and a short date-time format.
     */
    private void configureRenderers() {
        JTree tree = getTree();
        // The cast throws ClassCastException if the tree's renderer is not a
        // DefaultTreeCellRenderer.
        DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer)tree.getCellRenderer();
        
        // The same blank icon is used for leaves and for open and closed folders, so the tree
        // shows no default folder or leaf icon; the file icon comes from the FileRow value
        // instead.
        BlankIcon blankIcon = new BlankIcon(null, 1);
        dtcr.setLeafIcon(blankIcon);
        dtcr.setClosedIcon(blankIcon);
        dtcr.setOpenIcon(blankIcon);

        /*
         * Add special renderers for (file) icon display and file size display.
         */
        FileRowCellRenderer filecellRenderer = new FileRowCellRenderer();
        SizeRenderer sr = new SizeRenderer();

        // Column indices follow the model's column order: 0 is Name, holding FileRow values, and 1
        // is Size, holding Long values.
        getColumnModel().getColumn(0).setCellRenderer(filecellRenderer);
        getColumnModel().getColumn(1).setCellRenderer(sr);
        
        // Aggregate renderers are keyed by value class and wrap the same renderer instances used
        // by the columns.
        setDefaultAggregateRenderer(FileRow.class, new DefaultAggregateRenderer(filecellRenderer));
        setDefaultAggregateRenderer(Long.class, new DefaultAggregateRenderer(sr));      

        /*
         * Use a short date and time format for dates if the default
         * date renderer supports it.
         */            
        TableCellRenderer dateRenderer = getDefaultRenderer(Date.class);
        // The format changes only when the default Date renderer is a DateRenderer; otherwise it
        // is left as it is.
        if (dateRenderer instanceof DateRenderer) {
            ((DateRenderer)dateRenderer).setDateFormat(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT));
        }
    }

}
