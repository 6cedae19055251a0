package com.sysalor.table.span;

import com.sysalor.license.keys.LicenseChecker;

import java.util.EventObject;

/**
 * An event, that characterizes a change of the cell span model.
 * <p/>
 * Currently notification of changes in the model will be provided using this class.
 * Not every instance of this event provide detailed information about the previous
 * state or cell region that is affected by the change, but a complete update is
 * usually assumed.
 * <p/>
 * To create an instance of <code>SpanModelEvent</code> you can use one of the constructors
 * of this class:
 * <pre>
 * CellSpan cs2 =	new CellSpan(1, 1, 2, 2); //2x2 cell span at position 1,1
 *
 * SpanModelEvent ev1 = new SpanModelEvent(yourModel); // creates a non-descriptive full update event
 * SpanModelEvent ev2 = new SpanModelEvent(yourModel, cs2, SpanModelEvent.UPDATE);
 * </pre>
 * <p/>
 * On the receiving side of a <code>SpanModelEvent</code> you then can use:
 * <pre>
 * ev2.getSource(); 	// returns the span model that was changed
 * ev2.getType();		// the type of the change
 * ev2.getCellSpan();	// returns the cell span that was changed
 * </pre>
 *
 */
public class SpanModelEvent extends EventObject {
	/** Event identifier. */
	public static final int DELETE  = 0;
	/** Event identifier. */
	public static final int INSERT  = 1;
	/** Event identifier. */
	public static final int UPDATE  = 2;

	/**
	 * One of DELETE, INSERT or UPDATE; the constructor does not check the value.
	 */
	protected int type;
	protected CellSpan cellSpan;

	/**
	 * Create a simple SpanModelEvent.
	 * <p/>
	 * Provides only little information about the type or cause
	 * of the model change. You should compare this with the current model.
	 */
	public SpanModelEvent(SpanModel model) {
		// A non-descriptive change is an UPDATE anchored at 0,0 with ALL_ROWS and ALL_COLUMNS,
		// which receivers can test to tell it apart from a single-span change.
		this(model, new CellSpan(0, 0, CellSpan.ALL_ROWS , CellSpan.ALL_COLUMNS), UPDATE);
	} /* SpanModelEvent() */

	/**
	 * Create an SpanModelEvent to indicate a change of the model.
	 *
	 * @param model 	The model that changed.
	 * @param cs		The cell span affected by the change
	 * @param type		The type of event UPDATE, DELETE or INSERT
	 */
	public SpanModelEvent(SpanModel model, CellSpan cs, int type) {
		// EventObject rejects a null source with IllegalArgumentException, so model must not be
		// null.
		super(model);
		LicenseChecker.ensureChecked();
		// The span is stored as passed, without a copy.
		this.cellSpan = cs;
		this.type     = type;
	} /* SpanModelEvent() */

	/**
	 * Returns the cell span of the model that was affected by a change in the model.
	 */
	public CellSpan getCellSpan() {
		return cellSpan;
	} /* getCellSpan() */

	/**
	 * Returns the type of change of the model.
	 * Could be UPDATE, DELETE or INSERT.
	 */
	public int getType() {
		return type;
	} /* getType() */
}
