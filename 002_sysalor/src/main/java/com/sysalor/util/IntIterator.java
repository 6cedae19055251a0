package com.sysalor.util;

/**
   Interface to represent an iterator over a series of
   integer primitives.
*/
public interface IntIterator {

	public boolean hasNext();

	public int next();

	/**
	 * Removes the value most recently returned by next.
	 */
	public void remove();

}
