package com.sysalor.table.span;

import com.sysalor.license.keys.LicenseChecker;

import java.util.EventObject;

/**
 * Describes a certain event that occured in a {@link SpanModel}.
 */
public class SpanEvent extends EventObject {

    /**
     * A cell span was added.
     */
    public final static int TYPE_ADDED = 0;

    /**
     * A cell span was removed.
     */
    public final static int TYPE_REMOVED = 1;

    /**
     * A cell span has changed.
     */
    public final static int TYPE_CHANGED = 2;

    /**
     * The span in question.
     */
    protected CellSpan span;

    /**
     * The type of change that occured.
     */
    protected int type;

    /**
     * Constructs a new {@link SpanEvent} instance for a change of a span that
     * covers the whole table.
     *
     * @param source the span model that fired this event
     */
    public SpanEvent(SpanModel source) {
        // Starts at (0,0) with ALL_ROWS (-1) and ALL_COLUMNS (-2), so the span
        // covers every cell of the table.
        this(source, new CellSpan(0, 0, -1, -2), TYPE_CHANGED);
    }

    /**
     * Constructs a new {@link SpanEvent} instance.
     *
     * @param source the span model that fired this event
     * @param span the span that was affected
     * @param type the type describing the change made to the span; must be one
     *     of the <code>TYPE_X</code> constants
     * @throws IllegalArgumentException if <code>source</code> is
     *     <code>null</code>
     */
    public SpanEvent(SpanModel source, CellSpan span, int type) {
        // EventObject throws IllegalArgumentException for a null source, as documented above. The
        // type is stored without checking it against the TYPE_ constants.
        super(source);
        LicenseChecker.ensureChecked();
        this.span = span;
        this.type = type;
    }

    /**
     * Returns the span that was affected by this change.
     *
     * @return the span that was affected by this change
     */
    public CellSpan getSpan() {
        return span;
    }

    /**
     * Returns the type of change that occured.
     *
     * @return the type of change that occured
     */
    public int getType() {
        return type;
    }
}
