package com.sysalor.treetable.dir;

import com.sysalor.icons.DefaultRendererProvider;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.cache.CacheableTreeTableModel;
import com.sysalor.treetable.DataRow;
import com.sysalor.treetable.HeaderRow;
import com.sysalor.treetable.MutableTreeTableModel;
import com.sysalor.treetable.TreeTableRow;
import com.sysalor.util.Platform;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.MutableTreeNode;

/**
 * <code>DirectoryTreeTableModel</code> is a data model that provides a view of the file system. This class implements the
 * TreeTableModel that provides a view of a file system.
 * @see com.sysalor.treetable.TreeTableModel
 */
public class DirectoryTreeTableModel extends MutableTreeTableModel implements CacheableTreeTableModel {

    /**
     * One JFileChooser, created when the class loads, is shared by every instance for names, icons
     * and type descriptions.
     */
    private static JFileChooser fileChooser = new JFileChooser();

    /**
     * Constructor specifying the array of files.
     * @param files array of <code>File</code> roots
     */
    public DirectoryTreeTableModel(File[] files)
    {
        super(buildRootRow(files));

        LicenseChecker.ensureChecked();

        // The column order must match the cases in getValueAt and the classes array below.
        this.columns = new String[] {
                "Name",
                "Size",
                "Type",
                "Modified"
        };

        this.classes = new Class[] {
                FileRow.class,
                Long.class,
                String.class,
                Date.class
        };

    }

    /** Constructs a model that shows the roots of the file system with their name, size, type and last modified properties.**/
    public DirectoryTreeTableModel()
    {
        this(FileSystemView.getFileSystemView().getRoots());
    }

    /**
     * Constructor specifying the root.
     * @param root root <code>File</code>
     */
    public DirectoryTreeTableModel(File root)
    {
        this(new File[] {root});
    }

    /**
     * Builds the root row holding a row for each of the given files.
     * @param roots array of root files
     */

    private static TreeTableRow buildRootRow(File[] roots)
    {
        // The top row is a HeaderRow with a null user object. An empty roots array gives a root
        // with no children.
        HeaderRow root = new HeaderRow(null,-1);

        for(int i=0;i<roots.length;i++)
        {
            TreeTableRow treeTableRow = null;

            File file = roots[i];

            // At root level, only directories become HeaderRows; getChildCount instead uses isFile
            // for the rows below.
            if (file.isDirectory())
            {
                treeTableRow = new HeaderRow(file,-1);
            }
            else
            {
                treeTableRow = new DataRow(file,-1);
            }
            //Build only top level nodes. Child nodes are built when parent nodes expand

            root.add(treeTableRow);
        }

        return root;
    }

    /**
     * Determine whether or not the number of children below the given node is cached in this model.
     * @param parent Must be an instance of <code>TreeTableRow</code>
     * @return true if it is eazy to obtain the number of children below the parent
     */
    public boolean isCountCached(Object parent)
    {
        // Data rows never have children, so their count is always known.
        if (isHeader(parent))
        {
            HeaderRow headerRow = (HeaderRow) parent;

            return headerRow.isCountEvaluated();
        }
        else
        {
            return true;
        }
    }

    /**
     * Get the number of children contained in in the given node in the treetablemodel
     * @param parent Must be an instance of <code>TreeTableRow</code>
     */
    public int getChildCount(Object parent)
    {
        // On first call for a header, this lists the directory, adds the child rows, and marks the
        // count as evaluated.
        int count = 0;

        TreeTableRow row = (TreeTableRow) parent;

        if (row.isHeader() == false)
        {
            return 0;
        }

        HeaderRow headerRow = (HeaderRow) parent;

        // Once evaluated, the disk is never read again for this row, so later changes on disk are
        // not seen.
        if (headerRow.isCountEvaluated() == true)
        {
            return headerRow.getChildCount();
        }

        File treeNode = (File) row.getUserObject();

        // calculate the children nodes under the parent node

        if (treeNode == null)
        {
            count = headerRow.getChildCount();
        }

        if (treeNode != null)
        {
            // listFiles returns null when the path is not a readable directory; the count is then
            // 0.
            File[] files = treeNode.listFiles();

            if (files != null)
            {
                // Build only top level nodes.  Child nodes are built when parent nodes expand

                ArrayList headerRows = new ArrayList();
                ArrayList leafRows = new ArrayList();

                for(int i=0;i<files.length;i++)
                {
                    TreeTableRow treeTableRow = null;

                    File file = files[i];

                    // Anything that is not a regular file becomes an expandable HeaderRow.
                    if (file.isFile() == false)
                    {
                        treeTableRow = new HeaderRow(file, -1);
                        headerRows.add(treeTableRow);
                    }
                    else
                    {
                        treeTableRow = new DataRow(file, -1);
                        leafRows.add(treeTableRow);
                    }
                }

                // Add the directories above the files.

                for(int i=0; i < headerRows.size(); i++)
                {
                    row.add((MutableTreeNode)headerRows.get(i));
                }

                for(int i=0; i < leafRows.size(); i++)
                {
                    row.add((MutableTreeNode)leafRows.get(i));
                }

                // The count covers directories and files together. For example, 2 directories and
                // 3 files give 5, with the directories at indices 0 and 1.
                count = files.length;
            }
        }

        // This is set even when listing failed, so a failed listing is not retried.
        headerRow.setCountEvaluated(true);

        return count;
    }

    public boolean isLeaf(Object node)
    {
        TreeTableRow treeTableRow = (TreeTableRow) node;

        // Leaf status comes from the row type, not the disk, so an empty directory is still not a
        // leaf.
        return treeTableRow.isHeader() == false;
    }

    /**
     * Always returns null.
     *
     * @param node indicates a <code>HeaderRow</code>.
     * @param start is the start point of the list to fetch.
     * @param end is the end point of the list to fetch.
     */
    public List getUncachedChildren(Object node,int start,int end)
    {
        // All children are built locally, so nothing is ever uncached.
        return null;
    }

    /**
     * Determine whether cells  of <code>aggregateValues</code> in the given node at the specified column in the remote model is cached in this model.
     * @param parent <code>HeaderRow</code> whose aggregate value needs to be found in the remote model
     * @param column for which to find the aggregate value is cached in this model
     */
    public boolean isValueCached(Object parent,int column)
    {
        return true;
    }

    /**
     * Returns Object constructed from the <code>TreeTableRow</code>.
     *
     * @param node must be a instance of <code>TreeTableRow</code>.
     * @param column is the column of the value.
     */
    public Object getValueAt(Object node, int column)
    {
        // Values are computed on first request and cached per column in the row's aggregate
        // values.
        TreeTableRow treeTableRow = (TreeTableRow) node;

        File file = (File) treeTableRow.getUserObject();

        Object value = treeTableRow.getAggregateValue(column);

        // Columns outside 0 to 3 match no case and return null.
        if (value == null)
        {
            switch(column)
            {
                case 0:
                {
                    // The platform icon is preferred; the chooser's icon is used when it yields
                    // null.
                    Icon icon1 = getFileIcon(file,fileChooser.getFileSystemView());

                    if(icon1 == null)
                    {
                        icon1 = fileChooser.getIcon(file);
                    }

                    value = new FileRow(icon1, file, fileChooser.getName(file));
                    break;
                }

                case 1:
                {
                    // File.length returns 0 for a missing file and an unspecified value for
                    // directories.
                    value = new Long(file.length());
                    break;
                }

                case 2:
                {
                    value = fileChooser.getTypeDescription(file);
                    break;
                }


                case 3:
                {
                    // lastModified returns 0 for a missing file, which gives the epoch date.
                    value = new Date(file.lastModified());
                    break;
                }
            }

            treeTableRow.setAggregateValue(value, column);
        }

        return value;
    }

    /**
     * Always returns 0.
     * @param node indicates a <code>HeaderRow</code>.
     */
    public int getUncachedGroupCount(Object node)
    {
        return 0;
    }

    /**
     * Always returns null.
     *
     * @param node indicates a <code>HeaderRow</code>.
     * @param start is the start point of the list to fetch.
     * @param end is the end point of the list to fetch.
     */
    public List getUncachedGroups(Object node,int start,int end)
    {
        return null;
    }

    /**
     * Determine whether the proxy has a ranged model
     */
    public boolean isRangedModel()
    {
        return false;
    }

    /** Compute value at the specified node and column index.  Value types are either a <code>FileRow</code>, <code>Long</code>, <code>String</code> or
     * <code>Date</code> as required by the column.  The <code>FileRow</code> value contains the icon and the filename.  The <code>Date</code> displays the
     * date and time of the last file modification.
     *
     * @param node In the node at which to compute value may be a <code>TreeTableRow</code>, by default this is <code>DataRow</code> but you are free to implement you own.
     * @param column The column at which to compute the value.
     */
    private Object computeValueAt(Object node, int column)
    {
        TreeTableRow treeTableRow = (TreeTableRow) node;

        File file = (File) treeTableRow.getUserObject();

        Object value = treeTableRow.getAggregateValue(column);

        if (value == null)
        {
            switch(column)
            {
                case 0:
                {
                    String absolutePath = file.getAbsolutePath();

                    boolean valid = absolutePath.indexOf("1003\\") == -1;

                    // the path check is not applied to the name column
                    if(true)
                    {
                        Icon icon = getFileIcon(file,fileChooser.getFileSystemView());

                        if(icon == null)
                        {
                            icon = fileChooser.getIcon(file);
                        }

                        value = new FileRow(icon, file, fileChooser.getName(file));
                    }
                    else
                    {
                        Icon icon = null;
                        value = new FileRow(icon, file, "");
                    }

                    break;
                }

                case 1:
                {
                    value = new Long(file.length());
                    break;
                }

                case 2:
                {
                    String absolutePath = file.getAbsolutePath();

                    boolean valid = absolutePath.indexOf("1003\\") == -1;

                    if(valid)
                    {
                        value = fileChooser.getTypeDescription(file);
                    }
                    else
                    {
                        value = "";
                    }

                    break;
                }

                case 3:
                {
                    value = new Date(file.lastModified());
                    break;
                }
            }

            treeTableRow.setAggregateValue(value, column);
        }

        return value;
    }

    private final Icon getFileIcon(File f,FileSystemView fv)
    {
        Icon icon = null;

        // The platform lookup is tried only on Java 1.4 or later. Any Throwable yields null so
        // that the caller falls back.
        if  (Platform.isJava14OrLater())
        {
            try
            {
                icon = DefaultRendererProvider.getFileIcon(f,fv);
            }
            catch(Throwable e)
            {
                icon = null;
            }
        }

        return icon;
    }

}
