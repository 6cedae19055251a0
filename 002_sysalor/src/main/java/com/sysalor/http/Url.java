/*
 * Holds host, port, path and a secure flag, rebuilding the full URL string after every change,
 * plus a cookie that HttpRequest reads and updates between requests. Paths have spaces escaped to
 * %20 unless doEncode is false.
 */
package com.sysalor.http;

import com.sysalor.license.keys.LicenseChecker;

public class Url {
	private String host = null;
	private int port = -1;
	private String path = null;
	private String cookie = null;
	private String url = null;
	private boolean secure;
	private static final int DEFAULT_PORT = 80;
	public Url() {
		this("", -1, "");
	}

	public Url(String host, int port, String path) {
		this(host, port, path, true);
	}

	public Url(String host, int port, String path, boolean doEncode) {
		LicenseChecker.ensureChecked();
		this.host = host;
		this.port = port;
		if (doEncode)
			path = HttpRequest.encodeSpaces(path);
		this.path = path;
		buildUrl();
	}

	private void buildUrl() {
		String prefix = secure ? "https://" : "http://";
		url = prefix+host;
		if (port != -1 && (secure || port != DEFAULT_PORT))
			url += ":"+port;
		url += path;
	}

	public String getCookie() {
		return cookie;
	}

	public String getUrl() {
		return url;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setHost(String host) {
		this.host = host;
		buildUrl();
	}

	public void setPort(int port) {
		this.port = port;
		buildUrl();
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
		buildUrl();
	}

	public void setPath(String path) {
		setPath(path, true);
	}

	public void setPath(String path, boolean doEncode) {
		if (doEncode)
			path = HttpRequest.encodeSpaces(path);
		this.path = path;
		buildUrl();
	}

	public String toString() {
		return url;
	}

}
