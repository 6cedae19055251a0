package com.sysalor.treetable.dir;

import com.sysalor.license.keys.LicenseChecker;

import java.io.File;

import javax.swing.Icon;

/**
 * Represents the information related to a file object in a table.
 */
public class FileRow implements Comparable
{
    private Icon icon;
    private File file;
    private String name;

    public FileRow(Icon icon, File file, String name)
    {
        LicenseChecker.ensureChecked();

        this.icon = icon;
        this.file = file;
        this.name = name;
    }

    /**
     * Rows are ordered by their File's path using File.compareTo, whose case handling depends on
     * the system, not by display name. The argument must be a FileRow, and both files must be
     * non-null.
     */
    public int compareTo(Object o)
    {
        FileRow other = (FileRow)o;
        return getFile().compareTo(other.getFile());
    }

    /** Returns the internal file object.*/
    public File getFile()
    {
        return file;
    }

    /** Returns an icon that represents the file */
    public Icon getIcon()
    {
        return icon;
    }

    /** Returns the name of the file.*/
    public String getName()
    {
        return name;
    }

    /** Returns a string representation of the file information.*/
    public String toString()
    {
        // The display name from the chooser serves as the cell text.
        return name;
    }
}
