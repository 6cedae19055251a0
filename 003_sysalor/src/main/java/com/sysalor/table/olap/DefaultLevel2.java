/*
 * Pairs a TableDefinition with a members list that starts empty. getMembers returns that list
 * itself, so callers fill it directly, since this class has no add method.
 */
package com.sysalor.table.olap;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.TableDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Just one possible level-implementation. Useful only by OLAP-model,...
 */
public class DefaultLevel2 implements Level {
    protected TableDefinition columnDefinition;
    List members;

    public DefaultLevel2(TableDefinition columnDefinition) {
        LicenseChecker.ensureChecked();
	this.columnDefinition = columnDefinition;
	members = new ArrayList();
    }

    public TableDefinition getColumnDefinition() {
	return columnDefinition;
    }

    public List getMembers() {
	return members;
    }
}
