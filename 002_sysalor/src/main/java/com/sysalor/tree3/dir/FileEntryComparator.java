/*
 * Adapts FileEntry's path ordering to a Comparator, which FileTable installs for sorting the name
 * column.
 */
package com.sysalor.tree3.dir;

import com.sysalor.license.keys.LicenseChecker;

import java.util.Comparator;

public class FileEntryComparator implements Comparator {

	public FileEntryComparator() {
		LicenseChecker.ensureChecked();
	}

	public int compare(Object node1, Object node2) {
		FileEntry entry1 = (FileEntry) node1;
		FileEntry entry2 = (FileEntry) node2;
		return entry1.compareTo(entry2);
	}

}
