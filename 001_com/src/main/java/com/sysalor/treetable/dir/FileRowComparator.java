package com.sysalor.treetable.dir;

import com.sysalor.license.keys.LicenseChecker;

import java.util.Comparator;

/**
 * The FileRowComparator uses the file object compareTo method to create a 
 * file based comparator. 
 * 
 * @see DirectoryTreeTableModel
 */
public class FileRowComparator implements Comparator {
    public FileRowComparator() {
        LicenseChecker.ensureChecked();
    }

    /**
     * Both arguments must be FileRows, and they are ordered by their File objects.
     */
    public int compare(Object o1, Object o2) {
        return ((FileRow)o1).compareTo(((FileRow)o2));
    }
}
