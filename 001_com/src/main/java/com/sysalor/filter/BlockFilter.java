package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

/**
 * A {@link com.sysalor.filter.Filter} that accepts no value.<br>
 * This way a {@link com.sysalor.filter.BlockFilter} is a shortcut for a complete
 * blockout of all rows.
 *
 * @see Filter
 */

public class BlockFilter extends Filter {

  public BlockFilter() {
    LicenseChecker.ensureChecked();
  }

/**
 * Returns false for every value.
 *
 * @return false
 */

  public boolean accept(Object object) {
    // Rejects null too, so acceptNull has no effect here. setFilterPattern ignores its argument,
    // and the pattern stays null.
    return false;
  }

/**
 * Returns null, this method is not used by this {@link Filter}.
 *
 * @see Filter#getFilterPattern
 */

  public Object getFilterPattern() {
    return null;
  }

/**
 * This method is not used by this {@link Filter}.
 *
 * @see Filter#setFilterPattern
 */

  public void setFilterPattern(Object pattern) {
  }
}
