/*
 * Presents a file system tree as a mutable tree table model with four columns: name, size, type
 * and modification time. The root is a header row with no file, holding one row per given root;
 * folders become header rows and other files become data rows. A folder's children are read from
 * disk only when getChildCount is first asked about that row. The row is then marked evaluated, so
 * later calls use the stored children. Cell values are computed on first request through a shared
 * file chooser and stored in the row's aggregate slots.
 */
package com.sysalor.treetable.dir;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.swingutil.TableHelper;
import com.sysalor.table.cache.CacheableTreeTableModel;
import com.sysalor.tree.DataRow;
import com.sysalor.tree.HeaderRow;
import com.sysalor.tree.TreeTableRow;
import com.sysalor.treetable.MutableTreeTableModel;
import com.sysalor.util.JavaEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.MutableTreeNode;

/**
 * The DirectoryTreeTableModel implements a simple TreeTableModel to create a 
 * directory view.
 * 
 * @see DirectoryTreeTable
 */
public class DirectoryTreeTableModel 
				extends MutableTreeTableModel
                implements CacheableTreeTableModel {
  
    /**
     * A single static chooser, shared by all instances, supplies icons, display names and type
     * descriptions.
     */
    private static JFileChooser fileChooser = new JFileChooser();

    /**
     * The column names and classes are index-aligned, and getValueAt computes values in the same
     * order. roots must not be null, because buildRootRow reads its length.
     */
    public DirectoryTreeTableModel(File[] roots) {
        super(buildRootRow(roots));
        LicenseChecker.ensureChecked();
        
        columns = new String[] {"Name", "Size", "Type", "Modified"};
        classes = new Class[] {FileRow.class, Long.class, String.class, Date.class};
        

    }

    public DirectoryTreeTableModel(File root) {
        this(new File[] {root});
    }

    /**
     * The default roots come from the platform FileSystemView.
     */
    public DirectoryTreeTableModel() {
        this(FileSystemView.getFileSystemView().getRoots());
    }

    
    /**
     * The root header row has a null user object, which is how getChildCount recognizes it. An
     * empty array gives a root with no children. Each directory becomes an expandable header row,
     * and anything else becomes a leaf data row.
     */
    private static TreeTableRow buildRootRow(File[] roots) {
        HeaderRow treeRoot = new HeaderRow(null, -1);

        for (int i = 0; i < roots.length; i++) {
            File file = roots[i];

            TreeTableRow treeRow = file.isDirectory() ? 
                                   (TreeTableRow)new HeaderRow(file, -1) : 
                                   (TreeTableRow)new DataRow(file, -1);

            treeRoot.add((MutableTreeNode)treeRow);
        }

        return treeRoot;
    }

    /**
     * Data rows always return 0. For an unevaluated folder row, listFiles is called once, every
     * entry is appended with folders before files, and the count is the number of entries.
     * Example: a folder with 2 subfolders and 3 files gets children dirA, dirB, f1, f2, f3 and a
     * count of 5. If listFiles returns null, the count stays 0. The root row, whose file is null,
     * reports the children it already holds.
     */
    public int getChildCount(Object node) {
        int childCount = 0;
        TreeTableRow treeRow = (TreeTableRow)node;

        if (treeRow.isHeader()) {
            HeaderRow headerRow = (HeaderRow)node;

            // Once a row is evaluated, the answer comes from its stored children, so files added
            // or removed on disk later are not seen.
            if (headerRow.isCountEvaluated()) 
                childCount = headerRow.getChildCount();
            else {
                File file = (File)treeRow.getUserObject();
                File[] files = file != null ? file.listFiles() : null;
                // The root row has no file; it already holds the root entries.
                if (file == null)
                    childCount = headerRow.getChildCount();
        
                if (files != null) {
                    List rowsFolders = new ArrayList();
                    List rowsFiles = new ArrayList();

                    for (int i = 0; i < files.length; i++) {
                        // Any entry for which isFile is false becomes an expandable header row.
                        if (files[i].isFile())
                            rowsFiles.add(new DataRow(files[i], -1));
                        else
                            rowsFolders.add(new HeaderRow(files[i], -1));
                    }

                    // Folders are added before files.
                    for (int i = 0; i < rowsFolders.size(); i++)
                        treeRow.add((MutableTreeNode)rowsFolders.get(i));

                    for (int i = 0; i < rowsFiles.size(); i++)
                        treeRow.add((MutableTreeNode)rowsFiles.get(i));
        
                    // The count equals the number of entries returned, because each entry was
                    // appended as a child.
                    childCount = files.length;
                }

                // The flag is set even when the listing returned null, so that directory is not
                // read again.
                headerRow.setCountEvaluated(true);
            }
        }

        return childCount;
    }

    public List getUncachedChildren(Object node, int index, int count) {
        return null;
    }
    
    public int getUncachedGroupCount(Object sortGroup) {
        return 0;
    }
    
    public List getUncachedGroups(Object tabularModelAsSortGroup, int groupIndex, int groupLimit) {
        return null;
    }

    /**
     * Each cell is cached per column in the row's aggregate slot. On a miss, column 0 builds a
     * FileRow from an icon and the chooser's display name, 1 the file length, 2 the chooser's type
     * description and 3 the modification date. For a column outside 0 to 3, the value stays null.
     */
    public Object getValueAt(Object node, int column) {
        TreeTableRow treeRow = (TreeTableRow)node;
        File file = (File)treeRow.getUserObject();

        Object value = treeRow.getAggregateValue(column);

        if (value == null) {
            switch (column) {
                case 0:
                    // The platform system icon is tried first; the chooser's icon is used only
                    // when that yields null.
                    Icon icon = getSystemIcon(file, fileChooser.getFileSystemView());
                    if (icon == null) {
                        icon = fileChooser.getIcon(file);
                    }
                    value = new FileRow(icon, file, fileChooser.getName(file));
                    break;
                case 1:
                    // File.length gives 0 for a file that does not exist.
                    value = new Long(file.length());
                    break;
                case 2:
                    value = fileChooser.getTypeDescription(file);
                    break;
                case 3:
                    // File.lastModified gives 0 for a missing file, so the Date is the epoch.
                    value = new Date(file.lastModified());
                    break;
            }

            // Storing the value lets the next call for this cell return it without touching the
            // file system.
            treeRow.setAggregateValue(value, column);
        }
        return value;
    }

    /**
     * Data rows always report their count as cached; folder rows do so only after their first
     * listing.
     */
    public boolean isCountCached(Object node) {
        return isHeader(node) ? ((HeaderRow)node).isCountEvaluated() : true;
    }

    /**
     * Leaf status comes from the row type, so an empty folder is still a non-leaf.
     */
    public boolean isLeaf(Object node) {
        return !((TreeTableRow)node).isHeader();
    }
    
    public boolean isRangedModel() {
        return false;
    }

    /**
     * Reports every cell as cached, including cells that getValueAt has not stored yet; getValueAt
     * computes those on demand.
     */
    public boolean isValueCached(Object node, int column) {
        return true;
    }
    
    private Object computeValue(Object node, int column) {
        TreeTableRow treeRow = (TreeTableRow)node;
        File file = (File)treeRow.getUserObject();

        Object value = treeRow.getAggregateValue(column);
        
        if (value == null) {
            switch (column) {
                case 0:
                    // Skip icon and name lookup for paths containing "1003\"
                    boolean inspect = (file.getAbsolutePath().indexOf("1003\\") == -1);
                    
                    if (inspect) {
                        Icon icon = getSystemIcon(file, fileChooser.getFileSystemView());
                        if (icon == null) {
                            icon = fileChooser.getIcon(file);
                        }
                        value = new FileRow(icon, file, fileChooser.getName(file));
                    } else {
                        value = new FileRow(null, file, "");
                    }
                    break;
                case 1:
                    value = new Long(file.length());
                    break;
                case 2:
                    inspect = (file.getAbsolutePath().indexOf("1003\\") == -1);
                    if (inspect) {
                        value = fileChooser.getTypeDescription(file);
                    } else {
                        value = "";
                    }
                    break;
                case 3:
                    value = new Date(file.lastModified());
                    break;
            }
    
            treeRow.setAggregateValue(value, column);
        }
        return value;
    }


    /**
     * Calls TableHelper.getFileIcon only on Java 1.4 or later. Any Throwable it raises is
     * swallowed and null is returned, which makes getValueAt fall back to the chooser's icon.
     */
    private final Icon getSystemIcon(File f, FileSystemView fsw) {
        if (JavaEnvironment.isJava14OrLater()) {
            try {
                return TableHelper.getFileIcon(f, fsw);
           } catch (Throwable t) {
               // fall back to the file chooser icon
           }
        }
        return null;
    }


}
