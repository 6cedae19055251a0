/*
 * An empty package-private class; ModelEventForwarder takes one as a constructor argument and
 * ignores it.
 */
package com.sysalor.treetable;

class PathRowTracker {
}
