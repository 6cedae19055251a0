package com.sysalor.treetable.dir;

import static org.junit.Assert.assertEquals;

import com.sysalor.license.keys.LicenseTestSupport;
import com.sysalor.table.SortTableModel;
import com.sysalor.treetable.DefaultSortTreeTableModel;

import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The directory tree table lists a folder: folders before files, a folder's files once it is
 * expanded; a click on the name column sorts every folder's entries by name.
 */
public class DirectoryTreeTableTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void licence() {
        LicenseTestSupport.pass();
    }

    @Test
    public void listsAFolderAndExpandsItsSubfolder() throws Exception {
        File root = folder.newFolder("data");
        new File(root, "sub").mkdir();
        write(new File(root, "a.txt"), "abc");
        write(new File(root, "sub/inner.txt"), "x");

        final DirectoryTreeTable[] table = new DirectoryTreeTable[1];
        final File dir = root;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table[0] = new DirectoryTreeTable(new DirectoryTreeTableModel(dir));
            }
        });
        assertEquals("data", rowsWhen(table[0], "data"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table[0].getTree().expandRow(0);
            }
        });
        assertEquals("data sub a.txt", rowsWhen(table[0], "data sub a.txt"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table[0].getTree().expandRow(1);
            }
        });
        assertEquals("data sub inner.txt a.txt", rowsWhen(table[0], "data sub inner.txt a.txt"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((DefaultSortTreeTableModel) table[0].getSortTreeTableModel()).getSortTableModel()
                    .sort(0, SortTableModel.ADD_SORT);
            }
        });
        assertEquals("data a.txt sub inner.txt", rowsWhen(table[0], "data a.txt sub inner.txt"));
    }

    private static void write(File file, String text) throws Exception {
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    /**
     * The names of the table's rows once they read as expected (the model loads a folder's entries
     * in the background; a read that meets a row the worker has not filled yet is tried again),
     * or after five seconds.
     */
    private static String rowsWhen(final DirectoryTreeTable table, String expected) throws Exception {
        final StringBuffer names = new StringBuffer();
        for (int wait = 0; wait < 100; wait++) {
            names.setLength(0);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        for (int row = 0; row < table.getRowCount(); row++) {
                            Object value = table.getValueAt(row, 0);
                            names.append(row == 0 ? "" : " ")
                                .append(value instanceof FileRow ? ((FileRow) value).getName() : value);
                        }
                    } catch (RuntimeException stillLoading) {
                        // the worker changed the rows while they were read: not loaded yet
                        names.setLength(0);
                    }
                }
            });
            if (names.toString().equals(expected)) {
                break;
            }
            Thread.sleep(50);
        }
        return names.toString();
    }
}
