package com.sysalor.table.remote;

// Identifies entries in the table that need to be replaced
// when the table is actually loaded from a remote source
public interface RemoteMarker {

}
