/*
 * Builds a tree table over a file model and stacks optional model layers on it, chosen by a flag
 * bitmask: a filter binding with a header popup, a sorting cache and a remote cache. Each enabled
 * layer wraps the nearest inner enabled one, starting from the file model, and the outermost
 * becomes the table's data source. The constructor then sets tree icons and column renderers.
 * Layers left out stay null, and their getters return null.
 */
package com.sysalor.tree3.dir;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.CustomFilterPopup;
import com.sysalor.filter.FilterTable;
import com.sysalor.filter.FilterTableSupport;
import com.sysalor.table.ColorSquareIcon;
import com.sysalor.table.remote.RemoteCacheTreeModel;
import com.sysalor.table.remote.RemoteTreeTableModel;
import com.sysalor.tree3.CachedTreeTableModel;
import com.sysalor.tree3.FilterableTreeTableModel;
import com.sysalor.tree3.ModelBinding;
import com.sysalor.tree3.SelectionListenerTreeTable_1;
import com.sysalor.tree3.TableTreeModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.tree3.TreeTableModel;
import com.sysalor.renderers.DefaultAggregateRenderer;
import com.sysalor.renderers.DateRenderer;
import com.sysalor.renderers.SizeRenderer;

import java.text.DateFormat;

import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FileTable extends TreeTable {
	/** Adds a filterable tree model with a header filter popup. */
	public static final int TREE_FLAG = 1;
    /** Adds a sorted model. */
	public static final int SORT_FLAG = 2;
	/** Wraps the top model in a remote cache model. */
	public static final int REMOTE_FLAG = 4;
    
    private RemoteTreeTableModel remoteModel; 
	private CachedTreeTableModel sortedModel;
	private ModelBinding treeModel; 
	private FileTreeModel fileModel;
	
	/**
	 * Class objects loaded by name on first use in configureRenderers and kept for later tables.
	 */
	static Class fileRowClass;
	static Class longClass;
    static Class dateClass;

	public FileTable() {
		// Default flags are 1|2|4 = 7, so all three layers are built.
		this(new FileTreeModel(), TREE_FLAG | SORT_FLAG | REMOTE_FLAG);
	}

	public FileTable(int flags) {
		this(new FileTreeModel(), flags);
	}

	public FileTable(FileTreeModel newModel) {
		this(newModel, TREE_FLAG | SORT_FLAG | REMOTE_FLAG);
	}

	public FileTable(FileTreeModel newModel, int flags) {
		// super receives the model as passed, even null; the null replacement below only feeds
		// fileModel and the layers.
		super(newModel);
		LicenseChecker.ensureChecked();
		
		// Each test masks one bit; for example flags 6 gives sort and remote but no tree layer.
		boolean sort = (flags & SORT_FLAG) == SORT_FLAG;
		boolean tree = (flags & TREE_FLAG) == TREE_FLAG;
		boolean remote = (flags & REMOTE_FLAG) == REMOTE_FLAG;
		
		if (newModel == null) {
			newModel = new FileTreeModel();
		}
		fileModel = newModel;
        
		setSelectionListener(new SelectionListenerTreeTable_1(this));

	    if (tree) {
	        treeModel = new ModelBinding(fileModel);
	        final FilterTableSupport filterSupport = new CustomFilterPopup();
	        filterSupport.setFilterMode(0);
	        // The table header must be a FilterTable, or this cast throws ClassCastException.
	        filterSupport.setHeader((FilterTable) getTableHeader());
	        filterSupport.attachTable(this, treeModel.getFilterModel());
		}
	        
		if (sort) {
			if (tree) {
				sortedModel = new CachedTreeTableModel(treeModel);
			} else {
				sortedModel = new CachedTreeTableModel(fileModel);
			}
			// Column 0 sorts by file path through FileEntry.compareTo, not by the shown name.
			sortedModel.getSorter().setColumnComparator(0, new FileEntryComparator());
			sortedModel.getSorter().attachHeader(getTableHeader());
		}
        // The tree link goes to the sorter when present, else to the filter binding; with neither
        // flag no link is set here.
        if (sort) {
			  sortedModel.setTreeLink(getTreeLink());
        } else if (tree) {
        	treeModel.setTreeLink(getTreeLink());
        } 
        
        // With flags 6, the remote cache wraps the sorter, which wraps fileModel directly.
        if(remote) {
        	if(sort) {
        		remoteModel = new RemoteCacheTreeModel(sortedModel);
        	} else if (tree) {
        		remoteModel = new RemoteCacheTreeModel(treeModel);
        	} else {
        		remoteModel = new RemoteCacheTreeModel(fileModel);
        	}
        }
        
        // The outermost enabled model becomes the table's source
        TableTreeModel rootModel = null;
        if(remote) {
        	rootModel = remoteModel;
        } else
        if(sort) {
        	rootModel = sortedModel;
        } else if (tree) {
        	rootModel = treeModel;
        } else {
        	rootModel = fileModel;
        }

		getTreeTableModel().setModel(rootModel);

		configureRenderers();
	}

    public FileTreeModel getFileModel() {
    	return fileModel;
    }

	public FilterableTreeTableModel getTreeModel2() {
		return treeModel;
	}
	
	public RemoteTreeTableModel getRemoteModel() {
		return remoteModel;
	}
	
	public TreeTableModel getSortedModel() {
		return sortedModel;
	}
	
	/**
	 * The same bullet icon is used for leaves and for open and closed nodes. The date format is
	 * only set when the default Date renderer is a DateRenderer.
	 */
	private void configureRenderers() {
		// The tree's renderer must be a DefaultTreeCellRenderer for this cast to hold.
		DefaultTreeCellRenderer tree = (DefaultTreeCellRenderer) getTree().getCellRenderer();
		ColorSquareIcon bulletIcon = new ColorSquareIcon(null, 1);
		tree.setLeafIcon(bulletIcon);
		tree.setClosedIcon(bulletIcon);
		tree.setOpenIcon(bulletIcon);
		
		FileEntryRenderer nameRenderer = new FileEntryRenderer();
		SizeRenderer sizeRenderer = new SizeRenderer();
		
        getColumnModel().getColumn(0).setCellRenderer(nameRenderer);
        getColumnModel().getColumn(1).setCellRenderer(sizeRenderer);
        // Values of type FileRow and Long anywhere in the table get aggregate renderers built on
        // the name and size renderers.
        setRendererForClass(fileRowClass == null ? (fileRowClass = loadClass("com.sysalor.treetable.dir.FileRow")) : fileRowClass, new DefaultAggregateRenderer(nameRenderer));
        setRendererForClass(longClass == null ? (longClass = loadClass("java.lang.Long")) : longClass, new DefaultAggregateRenderer(sizeRenderer));
        TableCellRenderer rend = getDefaultRenderer(dateClass == null ? (dateClass = loadClass("java.util.Date")) : dateClass);
        if (rend instanceof DateRenderer) {
        	DateRenderer dateRenderer = (DateRenderer) rend;
        	// Date values then show as short date plus short time in the default locale.
        	dateRenderer.setDateFormat(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT));
        }
    }
	
    /**
     * Resolves a class by name and turns a missing class into NoClassDefFoundError, so callers
     * need no checked exception.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
