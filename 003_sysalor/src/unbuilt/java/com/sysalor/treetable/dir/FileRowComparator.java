/*
 * Orders FileRow values by their files' abstract pathnames; DirectoryTreeTable installs it as the
 * column 0 sort comparator.
 */
package com.sysalor.treetable.dir;

import com.sysalor.license.keys.LicenseChecker;

import java.util.Comparator;

/**
 * Compares <code>FileRow</code> objects by their files.
 */
public class FileRowComparator implements Comparator
{
    public FileRowComparator()
    {
        super();
        LicenseChecker.ensureChecked();
    }

    public int compare(Object o1, Object o2)
    {
        // Both arguments must be FileRow instances.
        return((FileRow) o1).compareTo((FileRow) o2);
    }
}
