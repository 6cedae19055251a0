package com.sysalor.util;

import com.sysalor.core.boot.Bootstrap;

/**
 * Unchecked exception whose message is always "nyi".
 */
public class UnimplementedException extends RuntimeException
{

    /**
     * Constructor for UnimplementedException.
     */
    public UnimplementedException()
    {
        super("nyi");
        Bootstrap.init();
    }

}
