/*
 * Holds a file with its shown name and icon; toString gives the name, and ordering goes by the
 * file path.
 */
package com.sysalor.tree3.dir;

import com.sysalor.license.keys.LicenseChecker;

import java.io.File;

import javax.swing.Icon;

public class FileEntry implements Comparable {
	private Icon icon;
	private File file;
	private String name;
	
	public FileEntry(Icon icon, File file, String name) {
		LicenseChecker.ensureChecked();
		this.icon = icon;
		this.file = file;
		this.name = name;
	}

	/**
	 * Orders by File.compareTo on abstract paths, so two entries with equal names in different
	 * folders still differ.
	 */
	public int compareTo(Object node) {
		FileEntry entry = (FileEntry) node;
		return this.getFile().compareTo(entry.getFile());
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
	
	public String toString() {
		return this.name;
	}
}
