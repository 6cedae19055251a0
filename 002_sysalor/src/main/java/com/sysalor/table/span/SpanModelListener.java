package com.sysalor.table.span;

import java.util.EventListener;

/**
 * Registered on a SpanModel; SpanTableHelper's handler repaints its table on every call.
 */
public interface SpanModelListener extends EventListener {

    /**
     * Called when a span changed in a {@link SpanModel}.
     * @param spanEvent the span event
     */
    void spanChanged(SpanEvent spanEvent);

}
