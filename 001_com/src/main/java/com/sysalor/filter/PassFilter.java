package com.sysalor.filter;

import com.sysalor.core.boot.Bootstrap;

/**
 * Accepts every element; the pattern is ignored and always reads as null.
 */
public class PassFilter extends Filter {

	public PassFilter() {
		super();
		Bootstrap.init();
	}
	
	@Override
	public boolean accept(Object element) {
		return true;
	}

	@Override
	public Object getFilterPattern() {
		return null;
	}

	@Override
	public void setFilterPattern(Object pattern) {
	}
}
