package com.sysalor.popup;

import java.util.Locale;
import java.util.ResourceBundle;

import com.sysalor.license.keys.LicenseChecker;

public class LibraryMessages {

	// default bundle name
	public static final String BUNDLE_NAME = "TableLibraryBundle";
	private static boolean bundleEnabled = true;

	// The active resource bundle
	private static ResourceBundle activeBundle = null;

	// The default bundle
	private static ResourceBundle defaultBundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private static LibraryMessages instance = new LibraryMessages();

	static {
		setBundle(defaultBundle);
	}

	private LibraryMessages() {
		LicenseChecker.ensureChecked();
	}

	/**
	 * Returns the currently active resource bundle
	 */
	public static ResourceBundle currentBundle()
	{
		return activeBundle;
	}

	/**
	 * Selects a string from the currently active resource bundle.
	 * If the lookup fails, the default bundle is used instead.
	 */

	public static final String getMessage(String key)
	{
		// With the default bundle active, a missing key throws MissingResourceException at once.
		// Otherwise any failure in the active bundle, including a null active bundle, falls back
		// to the default, which can still throw.
		String str = null;
		if(activeBundle==defaultBundle)
			str = activeBundle.getString(key);
		else
		{
			try {
				str = activeBundle.getString(key);
			} catch(Exception e) {
				str = defaultBundle.getString(key);
			}
		}
		return str;
	}

	/**
	 * Returns the library message class instance
	 */

	public static LibraryMessages getInstance()
	{
		return instance;
	}

	/**
	 * Sets the current resource bundle for the default locale
	 */

	public static void setBundle(String name)
	{
		activeBundle =ResourceBundle.getBundle(name);
	}

	/**
	 * Sets the current resource bundle for the specified locale
	 */

	public static void setBundle(String name, Locale locale)
	{
		activeBundle = ResourceBundle.getBundle(name, locale);
	}

	/**
	 * Sets the current resource bundle
	 */

	public static void setBundle(ResourceBundle bundle)
	{
		// null is accepted; getMessage then answers every key from the default bundle.
		activeBundle = bundle;
	}

	/**
	 * Enables/disables the message bundle
	 */

	public static void setBundleEnabled(boolean enabled)
	{
		bundleEnabled = enabled;
	}

	/**
	 * Is the bundle enabled ?
	 */
	
	public static boolean isBundleEnabled()
	{
		return bundleEnabled;
	}
}
