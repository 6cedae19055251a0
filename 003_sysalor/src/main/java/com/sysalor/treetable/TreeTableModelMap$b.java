package com.sysalor.treetable;

/**
 * Declares no fields, constructors or methods of its own.
 */
final class TreeTableModelMap$b {
}
