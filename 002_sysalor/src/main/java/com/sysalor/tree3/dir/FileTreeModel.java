/*
 * Serves a file system as a lazily loaded tree-table model with Name, Size, Type and Modified
 * columns. A synthetic root holds the given roots; each folder node lists its directory the first
 * time its child count is asked and marks itself ordered, so later calls reuse the loaded
 * children. Cell values are computed on demand from the File and cached per column on the node,
 * using one shared JFileChooser for names, icons and type descriptions.
 */
package com.sysalor.tree3.dir;

import com.sysalor.util.JavaVersion;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.cache.TreeDataSource;
import com.sysalor.tree3.AbstractTreeTableModel;
import com.sysalor.tree3.RowNode;
import com.sysalor.tree3.SortableTreeNode;
import com.sysalor.tree3.ValueNode2;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.MutableTreeNode;
import com.sysalor.treetable.dir.FileRow;

public class FileTreeModel extends AbstractTreeTableModel implements TreeDataSource {
	/**
	 * Shared by every model instance; it supplies display names, icons and type descriptions.
	 */
	private static JFileChooser fileChooser = new JFileChooser();

	public FileTreeModel() {
		// Default roots come from the platform FileSystemView.
		this(FileSystemView.getFileSystemView().getRoots());
	}
	
	public FileTreeModel(File file) {
		this(new File[] { file });
	}

	public FileTreeModel(File[] roots) {
		super(buildRoots(roots));
		LicenseChecker.ensureChecked();
        columnNames = new String[]{ "Name", "Size", "Type", "Modified" };
        columnClasses = new Class[]{ 
        		FileRow.class,
        		Long.class,
        		String.class, 
        		Date.class
        		};
	}
	
	private static ValueNode2 buildRoots(File[] roots) {
		// The root node has no file; when getChildCount reaches it, listing is skipped and the
		// roots added here are kept as its children.
		SortableTreeNode node = new SortableTreeNode(null, -1);
		for (int ii = 0; ii < roots.length; ii++) {
			ValueNode2 subNode = null;
			File file = roots[ii];
			// Directories become SortableTreeNode folders, other entries RowNode rows.
			if (file.isDirectory()) {
				subNode = new SortableTreeNode(file, -1);
			} else {
				subNode = new RowNode(file, -1);
			}
			node.add(subNode);
		}
		return node;
	}	
	
    public int getChildCount(Object node) {
        ValueNode2 treeNode = (ValueNode2) node;
        // Nodes that are not removable count as leaves with no children, matching isLeaf.
        if (!treeNode.isRemovable()) {
            return 0;
        } else {
        	SortableTreeNode sNode = (SortableTreeNode) node;
            // An ordered node was already listed, so the children it holds are returned without
            // touching the disk.
            if (sNode.isOrdered()) {
            	return sNode.getChildCount();
            } else {
            	int count = sNode.getChildCount();
            	File file = (File) treeNode.getUserObject();
            	File[] children = null;
                // listFiles gives null for a path that is not a directory or cannot be read; the
                // count then stays at the number of children already held.
                if (file != null && (children = file.listFiles()) != null) {
                    List dirs = new ArrayList();
                    List rows = new ArrayList();
                    for (int ii = 0; ii < children.length; ii++) {
                    	MutableTreeNode subNode = null;
                    	File subFile = children[ii];
                    	// Anything that is not a regular file, a directory included, becomes a
                    	// folder node that can be listed later.
                    	if (!subFile.isFile()) {
                    		subNode = new SortableTreeNode(subFile, -1);
                    		dirs.add(subNode);
                    	} else {
                			subNode = new RowNode(subFile, -1);
                    	    rows.add(subNode);
                    	}
                    }
                    
                    // Directories first, then files
                    for (int ii = 0; ii < dirs.size(); ii++) {
                        treeNode.add((MutableTreeNode) dirs.get(ii));
                    }
                    for (int ii = 0; ii < rows.size(); ii++) {
                        treeNode.add((MutableTreeNode) rows.get(ii));
                    }
                    
                    // The returned count is the number of listed entries; for example a folder
                    // with 3 subfolders and 2 files returns 5, with the subfolders first.
                    count = children.length;
                }
                // Marked even when listing failed, so an unreadable folder is not listed again and
                // keeps its prior count.
                sNode.setOrdered(true);
                return count;
            }
        }

    }
	    
	private final Icon loadIcon(File file, FileSystemView view) {
	    Icon ico = null;
		// Before Java 1.4 no system icon is tried; any error from the lookup also yields null, and
		// callers then fall back to the chooser's icon.
		if (JavaVersion.isJava14OrLater()) {
			try {
				ico = com.sysalor.defaults.TableUtils.getSystemIcon(file, view);
			} catch (Throwable e) {
				ico = null;
			}
			return ico;
		} else {
			return ico;
		}
	}

	public List getChildRange(Object node, int start, int count) {
		return null;
	}

	public int getChildCount2(Object node) {
		return 0;
	}

	public List getSiblingRange(Object node, int start, int count) {
		return null;
	}

	public Object getValueAt2(Object node, int column) {
      
        ValueNode2 treeNode = (ValueNode2) node;
        File file = (File) treeNode.getUserObject();
        Object value = treeNode.getValue(column);
        Icon icon;
        // A null column value means not yet computed; an unknown column stays null, so it is
        // stored as null and recomputed each call.
        if (value == null) {
        
            // Compute once and cache the value on the node
	        switch (column) {
	        case 0:
	            icon = loadIcon(file, fileChooser.getFileSystemView());
	            if (icon == null) {
	            	icon = fileChooser.getIcon(file);
	            }
	            value = new FileEntry(icon, file, fileChooser.getName(file));
	            break;
	        case 1:
	            // File.length and lastModified give 0 for a missing file, so such a row shows size
	            // 0 and the epoch as its date.
	            value = new Long(file.length());
	            break;
	        case 2:
	            value = fileChooser.getTypeDescription(file);
	            break;
	        case 3:
	            value = new Date(file.lastModified());
	            break;
	        default:
	            break;
	        }
	        treeNode.setValue(value, column);
        }
        return value;
  	}
	
    public boolean isExpandable2(Object node) {
        // A folder node counts as expandable only once its children are loaded; other nodes always
        // do.
        if (isRemovable(node)) {
            return ((SortableTreeNode) node).isOrdered();
        } else {
            return true;
        }
    }

    public boolean isLeaf(Object node) {
        return !((ValueNode2) node).isRemovable();
    }

    public boolean isEmpty() {
        return false;
    }

	public boolean hasChildAt(Object node, int ii) {
		return true;
	}
	
    /**
     * Variant of getValueAt2 that leaves the type description empty for paths
     * containing "1003\".
     */
    private Object getCellValueSafe(Object node, int column) {
        ValueNode2 treeNode = (ValueNode2) node;
        File file = (File) treeNode.getUserObject();
        Object value = treeNode.getValue(column);

        if (value == null) {
		   	// Computed for every column, though only the type description column reads it.
		   	boolean sysIcon = file.getAbsolutePath().indexOf("1003\\") == -1;
	        switch (column) {
	        case 0:
	            Icon icon = loadIcon(file, fileChooser.getFileSystemView());
	            if (icon == null) {
	            	icon = fileChooser.getIcon(file);
	            }
	            value = new FileEntry(icon, file, fileChooser.getName(file));
	            break;
	        case 1:
	            value = new Long(file.length());
	            break;
	        case 2:
		        if (sysIcon) {
		            value = fileChooser.getTypeDescription(file);
	            } else {
	            	value = "";
	            }
	            break;
	        case 3:
	            value = new Date(file.lastModified());
	            break;
	        default:
	        }
	        treeNode.setValue(value, column);
        }
        return value;
    }
}
