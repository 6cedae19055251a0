/*
 * Declares readiness, count and reset operations for implementing classes.
 */
package com.sysalor.util;

public interface Resettable
{

    public boolean isReady();

    public int count();

    public void reset();
}
