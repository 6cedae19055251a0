package com.sysalor.demo;

import java.util.ArrayList;

/**
 * Abstract baseclass for data feeders which serve as data sources.
 * A data feeder can be used to create a certain number of predefined
 * objects. How these objects are created is up to concrete implementations.
 * Each concrete subclass creates one sort of data objects. 
 */
 
abstract public class DataFeeder {

	public abstract Object createObject();
	
	/**
	 * Returns an empty list when count is zero; a negative count makes the ArrayList constructor
	 * throw IllegalArgumentException.
	 */
	public ArrayList createObjects(int count) {
		ArrayList objects = new ArrayList(count);
		while (count-- > 0) {
			objects.add(createObject());
		}
		return objects;
	}
}
