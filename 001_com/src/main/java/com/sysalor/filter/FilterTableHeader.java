package com.sysalor.filter;

import com.sysalor.table.GroupTableHeader;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

/**
 * This class adds a simple call back interface (FilterHeaderCallback) to give users
 * the ability to indicate if a mouse event should be processed by this TableHeader or
 * not. This is so that objects adding filter behavior to the JTable's header can turn off
 * normal header behavior.
 *
 * @see FilterHeaderCallback
 */
public class FilterTableHeader extends FilterTable {

	/**
	 * The callback used to find out whether if an
	 * event should be processed or not.
	 *
	 */
	protected transient FilterHeaderCallback callBack;

	public FilterTableHeader() {
		this(null, null);
	}
	/**
	 * A FilterTableHeader constructor that takes a FilterHeaderCallback
	 * as it's single parameter. The FilterTableHeader will ask this
	 * callBack if it should process a MouseEvent or not.
	 *
	 * @param callBack FilterHeaderCallback
	 * @see FilterHeaderCallback
	 */
	public FilterTableHeader(FilterHeaderCallback callBack) {
		this(null, callBack);
	}
	/**
	 * @see GroupTableHeader#GroupTableHeader(javax.swing.table.TableColumnModel)
	 */
	public FilterTableHeader(TableColumnModel model) {
		this(model, null);
	}
	/**
	 * @see GroupTableHeader#GroupTableHeader(javax.swing.table.TableColumnModel)
	 * @see FilterHeaderCallback
	 */
	public FilterTableHeader( TableColumnModel model, FilterHeaderCallback callBack) {
		super(model);
		// Runs after super(model), since Java requires the superclass constructor to come first.
		com.sysalor.license.keys.LicenseChecker.ensureChecked();
		this.callBack = callBack;
	}
	/**
	 * @see FilterHeaderCallback
	 *
	 * @return FilterHeaderCallback.
	 */
	public FilterHeaderCallback getCallBack() {
		return callBack;
	}
	/**
	 * Lets the callback veto the handling of a MouseEvent. A vetoed
	 * event is reported as consumed.
	 *
	 * @param me MouseEvent
	 * @param c Component
	 * @return boolean 
	 * @see GroupTableHeader
	 * @see FilterHeaderCallback
	 */
	protected boolean handleEvent(MouseEvent me, Component c) {
		// A vetoed event is reported as consumed and never reaches GroupTableHeader's handling.
		boolean consumed = true;
		// Without a callback every event is processed normally.
		if (callBack == null || callBack.shouldProcessEvent(me)) {
			consumed = super.handleEvent(me, c);
		}
		return consumed;
	}
	/**
	 * @see FilterHeaderCallback
	 *
	 * @param callBack
	 */
	public void setCallBack(FilterHeaderCallback callBack) {
		// The callback can be replaced at any time; null restores normal processing.
		this.callBack = callBack;
	}
}
