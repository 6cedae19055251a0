package com.sysalor.treetable.dir;

import com.sysalor.filter.CustomPopupFilterHeaderModel;
import com.sysalor.filter.FilterHeaderModel;
import com.sysalor.filter.FilterTableHeader;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.DateRenderer;
import com.sysalor.renderers.DefaultTreeTableRenderer;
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

import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A <code>DirectoryTreeTable</code> shows a <code>DirectoryTreeTableModel</code> in a tree and in a table.
 */
public class DirectoryTreeTable extends TreeTable
{
    /** A single integer that can be used in the constructor to turn filtering on. */
    public static final int FILTER_OPTION = 1;

    /** A single integer that can be used in the constructor to turn sorting on. */
    public static final int SORT_OPTION = 2;

    /** A single integer that can be used in the constructor to turn remote model support on. */
    public static final int REMOTE_OPTION = 4;

    /**
     * Each wrapping layer stays null when its option is off; directoryModel is always set and is
     * the innermost source of rows.
     */
    private RemoteTreeTableModel remoteModel;

    private DefaultSortTreeTableModel sortModel;

    private DefaultFilterTreeTableModel filterModel;

    private DirectoryTreeTableModel directoryModel;

    /**
     * Creates a DirectoryTreeTable with filtering, sorting and remote model support.
     */
    public DirectoryTreeTable()
    {
        // All three option bits are set here, 1 | 2 | 4 = 7.
        this(new DirectoryTreeTableModel(),FILTER_OPTION | SORT_OPTION | REMOTE_OPTION);
    }

    /**
     * Constructs a<code>DirectoryTreeTable</code> with the filtering option provided as the option parameter.
     * @param option<code>DirectoryTreeTable</code> can be initialized with a filtering option. The filtering option
     *               can be set using FILTER_OPTION. More than one option can be set by using logical or. If the option is
     *               SORT_OPTION, sorting will be enabled, if the option is FILTER_OPTION, filtering will be enabled.
     * @see #SORT_OPTION
     * @see #FILTER_OPTION
     */
    public DirectoryTreeTable(int option)
    {
        this(new DirectoryTreeTableModel(),option);
    }

    /**
     * Creates a<code>DirectoryTreeTable</code> with the <code>directoryTreeTableModel</code> model and with filtering,
     * sorting and remote model support. The model will be used by both the tree and the table.
     * @param directoryTreeTableModel a treeTableModel of a DirectoryTreeTable.
     */
    public DirectoryTreeTable(DirectoryTreeTableModel directoryTreeTableModel)
    {
        this(directoryTreeTableModel,FILTER_OPTION | SORT_OPTION | REMOTE_OPTION);
    }

    /**
     *  Creates a<code>DirectoryTreeTable</code> from <code>directoryTreeTableModel</code> and an option.
     *
     * @param directoryTreeTableModel The <code>DirectoryTreeTableModel</code> to use for displaying a DirectoryTreeTable..
     * @param option<code>DirectoryTreeTable</code> can be initialized with a filtering option. The filtering option
     *               can be set using FILTER_OPTION. More than one option can be set by using logical or OR(|). If the option is
     *               SORT_OPTION, sorting will be enabled, if the option is FILTER_OPTION, filtering will be enabled. FILTER_OPTION and SORT_OPTION
     *               can be ORed like this: FILTER_OPTION | SORT_OPTION. REMOTE_OPTION enables remote model support.
     * @see #SORT_OPTION
     * @see #FILTER_OPTION
     * @see #REMOTE_OPTION
     */
    public DirectoryTreeTable(DirectoryTreeTableModel directoryTreeTableModel, int option)
    {
        super(directoryTreeTableModel);

        LicenseChecker.ensureChecked();

        // Options are independent bits, and bits other than these three are ignored. For example,
        // 3 (FILTER_OPTION | SORT_OPTION) turns on filtering and sorting but not remote support.
        boolean sort = ( ( option & SORT_OPTION ) == SORT_OPTION);
        boolean filter  = ((option & FILTER_OPTION) == FILTER_OPTION);
        boolean remote = ((option & REMOTE_OPTION) == REMOTE_OPTION);


        if (directoryTreeTableModel == null)
        {
            directoryTreeTableModel = new DirectoryTreeTableModel();
        }

        this.directoryModel = directoryTreeTableModel;


        // By default this table should reorder, so add reorder to it

        setTableReorder(new DefaultTreeTableReorder(this));


        // if filtering enabled

        if (filter)
        {
            // The filter layer wraps the directory model directly, so it is always the innermost
            // wrapper.
            filterModel = new DefaultFilterTreeTableModel(directoryModel);

            FilterHeaderModel filterHeaderModel = new CustomPopupFilterHeaderModel();
            filterHeaderModel.setFilterMode(0);
            // The cast requires the table header to be a FilterTableHeader; any other header type
            // throws ClassCastException.
            filterHeaderModel.setTableHeader((FilterTableHeader) getTableHeader());
            filterHeaderModel.attachToTable(this, filterModel.getFilterTableModel());
        }


        if (sort)
        {
            if (filter)
            {
                // With both options on, sorting wraps the filter layer, so only rows that pass the
                // filter get sorted.
                sortModel = new DefaultSortTreeTableModel( filterModel);
            }
            else
            {
                sortModel = new DefaultSortTreeTableModel(directoryModel);
            }

            // Column 0 holds FileRow values, and this comparator orders them by File rather than
            // by display name.
            sortModel.getSortTableModel().setComparator(0, new FileRowComparator());
            sortModel.getSortTableModel().setHeader(getTableHeader());
        }

        //
        // Hook up the reorder listeners.
        //

        if (sort)
        {
            // The reorder listener goes only on the outermost of the sort and filter layers, so
            // row moves are reported from a single layer.
            sortModel.addReorderListener(getTableReorder());
        }
        else if (filter)
        {
            filterModel.addReorderListener(getTableReorder());
        }

        // The remote layer wraps whichever layer is outermost so far.
        if (remote)
        {
            if (sort)
            {
                remoteModel = new DefaultRemoteTreeTableModel(sortModel);
            }
            else if (filter)
            {
                remoteModel = new DefaultRemoteTreeTableModel(filterModel);
            }
            else
            {
                remoteModel = new DefaultRemoteTreeTableModel(directoryModel);
            }
        }

        // The outermost layer becomes the displayed model, in the order remote, then sort, then
        // filter, then the plain directory model.
        TreeTableModel model = null;

        if (remote)
        {
            model = remoteModel;
        }
        else if (sort)
        {
            model = sortModel;
        }
        else if (filter)
        {
            model = filterModel;
        }
        else
        {
            model = directoryModel;
        }

        getTreeTableModelAdapter().setTreeTableModel(model);
        // setupRenderers looks up columns 0 and 1 in the column model, so it runs after the model
        // is installed.
        setupRenderers();
    }

    public DirectoryTreeTableModel getDirectoryTreeTableModel()
    {
        return directoryModel;
    }

    /**
     * Returns null when the table was built without FILTER_OPTION.
     */
    public FilterTreeTableModel getFilterTreeTableModel()
    {
        return filterModel;
    }

    /**
     * Returns null when the table was built without REMOTE_OPTION.
     */
    public RemoteTreeTableModel getRemoteTreeTableModel()
    {
        return remoteModel;
    }

    /**
     * Returns null when the table was built without SORT_OPTION.
     */
    public SortTreeTableModel getSortTreeTableModel()
    {
        return sortModel;
    }

    /**
     * The tree renderer's leaf, closed and open icons are replaced, and columns 0 and 1 get file
     * and size renderers.
     */
    private void setupRenderers()
    {
        //Give the tree cell renderer blank leaf, closed and open icons
        DefaultTreeCellRenderer treeCellRenderer = (DefaultTreeCellRenderer) getTree().getCellRenderer();
        // One blank icon is shared by the leaf, closed and open states, so the tree draws none of
        // its default node icons.
        BlankIcon blankIcon = new BlankIcon(null, 1);
        treeCellRenderer.setLeafIcon(blankIcon);
        treeCellRenderer.setClosedIcon(blankIcon);
        treeCellRenderer.setOpenIcon(blankIcon);
        FileRowCellRenderer fileRowCellRenderer = new FileRowCellRenderer();
        SizeRenderer sizeRenderer = new SizeRenderer();
        // These indices match the model's column order: 0 is Name (FileRow) and 1 is Size (Long).
        getColumnModel().getColumn(0).setCellRenderer(fileRowCellRenderer);
        getColumnModel().getColumn(1).setCellRenderer(sizeRenderer);
        // Aggregate renderers, keyed by value class, wrap the same renderers used for the plain
        // cells.
        setDefaultAggregateRenderer(FileRow.class, new DefaultTreeTableRenderer(fileRowCellRenderer));
        setDefaultAggregateRenderer(Long.class, new DefaultTreeTableRenderer(sizeRenderer));
        TableCellRenderer tablecellrenderer = getDefaultRenderer(java.util.Date.class);
        // The format changes only if the default Date renderer is a DateRenderer. The 3 passed
        // below is DateFormat.SHORT for both the date and the time parts.
        if(tablecellrenderer instanceof DateRenderer)
        {
            ((DateRenderer)tablecellrenderer).setDateFormat(DateFormat.getDateTimeInstance(3, 3));
        }
    }

}
