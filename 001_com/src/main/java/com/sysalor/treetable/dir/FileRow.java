package com.sysalor.treetable.dir;

import com.sysalor.license.keys.LicenseChecker;

import java.io.File;

import javax.swing.Icon;

/**
 * The FileRow class is used to retrieve an icon, file reference and name used in the
 * directory tree table. Note the comparable implementation uses the compareTo 
 * method of the File object.
 * 
 * @see DirectoryTreeTableModel
 */
public class FileRow implements Comparable {
    private Icon icon;
    private File file;
    private String name;

    public FileRow(Icon icon, File file, String name) {
        LicenseChecker.ensureChecked();
        
        this.icon = icon;
        this.file = file;
        this.name = name;
    }

    /**
     * Orders by File alone and ignores name and icon. A non-FileRow argument throws
     * ClassCastException, and a null file throws NullPointerException.
     */
    public int compareTo(Object obj) {
        FileRow tir = (FileRow)obj;
        return (getFile()).compareTo(tir.getFile());
    }

    public File getFile() {
        return file;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    /**
     * The name is the text shown in the cell.
     */
    public String toString() {
        return name;
    }
}
