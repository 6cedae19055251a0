/*
 * Keeps an ordered list of Level objects that can be appended, inserted at a position, read by
 * index or removed by equality. getLevels returns the backing list itself, so changes made through
 * it change this hierarchy.
 */
package com.sysalor.table.olap;

import com.sysalor.license.keys.LicenseChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Just one possible hierarchy-implementation. Useful only by OLAP-model,...
 */
public class DefaultHierarchy implements Hierarchy {
    List levels;

    public DefaultHierarchy() {
        LicenseChecker.ensureChecked();
	levels = new ArrayList();
    }

    public void addLevel(Level levelToAdd) {
	levels.add(levelToAdd);
    }

    public void clear() {
	levels.clear();
    }

    public Level getLevel(int levelIndex) {
	return (Level) levels.get(levelIndex);
    }

    public int getLevelCount() {
	return levels.size();
    }

    public List getLevels() {
	return levels;
    }

    /**
     * levelIndex may equal getLevelCount to append; a larger or negative index throws
     * IndexOutOfBoundsException.
     */
    public void insertLevel(Level level, int levelIndex) {
	levels.add(levelIndex, level);
    }

    /**
     * Removes only the first entry equal to the argument; an absent level is ignored.
     */
    public void removeLevel(Level levelToRemove) {
	levels.remove(levelToRemove);
    }
}
