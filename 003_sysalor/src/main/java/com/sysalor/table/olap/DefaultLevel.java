/*
 * Holds the DatabaseTableDefinition and join statement string passed to the constructor and
 * returns them unchanged through getters; neither is checked for null.
 */
package com.sysalor.table.olap;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.db.DatabaseTableDefinition;

/**
 * Just one possible level-implementation. Useful only by OLAP-model,...
 */
public class DefaultLevel implements Level {
    protected DatabaseTableDefinition columnDefinition;
    protected String joinStatement;

    public DefaultLevel(DatabaseTableDefinition columnDefinition, String joinStatement) {
        LicenseChecker.ensureChecked();
	this.columnDefinition = columnDefinition;
	this.joinStatement = joinStatement;
    }

    public DatabaseTableDefinition getColumnDefinition() {
	return columnDefinition;
    }

    public String getJoinStatement() {
	return joinStatement;
    }
}
