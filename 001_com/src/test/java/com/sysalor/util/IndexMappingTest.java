package com.sysalor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysalor.license.keys.LicenseTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The row mappings of the sort and filter models: a sorted set of rows, and inverse maps in which
 * a row no entry names maps to -1.
 */
public class IndexMappingTest {

    @BeforeClass
    public static void licence() {
        LicenseTestSupport.pass();
    }

    @Test
    public void inverseNamesTheHolesAndThePastEndAsMinusOne() {
        IndexMapping inverse = IndexMapping.inverseOf(new int[] {2, 0, -1});
        assertArrayEquals(new int[] {1, -1, 0}, inverse.toArray());
        assertEquals(-1, inverse.get(5));
        assertArrayEquals(new int[] {1, -1, 0}, IndexMapping.of(new int[] {2, 0}).inverse().toArray());
    }

    @Test
    public void addKeepsASortedSetAndPutGrows() {
        IndexMapping rows = new IndexMapping();
        rows.add(4);
        rows.add(1);
        rows.add(4);
        assertArrayEquals(new int[] {1, 4}, rows.toArray());
        assertTrue(rows.indexOf(3) < 0);
        rows.remove(1);
        rows.put(3, 7);
        assertArrayEquals(new int[] {4, -1, -1, 7}, rows.toArray());
    }
}
