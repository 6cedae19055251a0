/*
 * Checks that DefaultSpanModel notifies a registered listener once when a span is added and again
 * when it is removed, in that order. The listener appends each event's type to a list, so index 0
 * must be the add and index 1 the remove.
 */
package com.sysalor.table.span;

import static org.junit.Assert.assertEquals;

import com.sysalor.license.keys.LicenseTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DefaultSpanModelTest {

    @BeforeClass
    public static void licence() {
        LicenseTestSupport.pass();
    }

    @Test
    public void listenersAreToldASpanWasAddedAndThenRemoved() {
        DefaultSpanModel model = new DefaultSpanModel();
        final List<Integer> types = new ArrayList<Integer>();
        model.addSpanModelListener(new SpanModelListener() {
            public void spanChanged(SpanEvent event) {
                types.add(event.getType());
            }
        });
        CellSpan span = new CellSpan(1, 1, 1, 2);
        model.addSpan(span);
        model.removeSpan(span);
        assertEquals(SpanEvent.TYPE_ADDED, types.get(0).intValue());
        assertEquals(SpanEvent.TYPE_REMOVED, types.get(1).intValue());
    }
}
