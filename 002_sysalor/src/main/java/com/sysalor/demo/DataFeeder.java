/*
 * Base for row generators: subclasses make one object, and createObjects calls that the given
 * number of times, collecting the results into a list.
 */
package com.sysalor.demo;

import java.util.ArrayList;

public abstract class DataFeeder
{
    abstract public Object createObject();

    public ArrayList createObjects(int number)
    {
        ArrayList list = new ArrayList(number);

        while (number-- > 0)
            list.add(createObject());

        return list;
    }
}
