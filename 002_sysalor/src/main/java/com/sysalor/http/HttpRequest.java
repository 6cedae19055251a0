/*
 * Builds and sends one HTTP request per execute call and keeps the outcome. Parameters added
 * through addParam are joined into a form-encoded query; when a query exists it is written as the
 * request body, and otherwise the connection is opened for reading only. execute sends any cookie
 * stored on the Url, reads the status code through HttpConnection and copies the response headers
 * into a map. It then saves a Set-Cookie value back onto the Url so the next request carries it,
 * calls the overridable retrieve hook and finally disconnects. Subclasses adjust the request in
 * initURL and handle the body in retrieve.
 */
package com.sysalor.http;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.io.StreamUtil;
import com.sysalor.log.Logger;
import com.sysalor.util.OptionParser;
import com.sysalor.util.StringList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class HttpRequest {
	private Url url = null;
	protected HttpConnection connection = null;
	/**
	 * Maps each header name to its value; a name seen more than once maps to a StringList whose
	 * toString joins the values with ';', so getResponseHeader returns all of them as one string.
	 */
	private Map responseHeaders = null;
	/**
	 * Cached result of buildQueryString; null means it must be rebuilt, so addParam and
	 * clearParams reset it, while setEncodedQuery can supply a query directly.
	 */
	private String encodedQuery = null;
	/**
	 * params holds each name once, with a repeated name overwriting the earlier value there;
	 * paramList keeps every pair in insertion order and is what buildQueryString reads.
	 */
	protected Properties params;
	private ArrayList paramList;
	private int responseCode;
	private int timeout;
	private static final int DEFAULT_TIMEOUT = 5000;
	/**
	 * Sentinel set at the start of execute so its finally block can tell whether a status code was
	 * received before headers are read.
	 */
	private static final int UNSET_CODE = -100;

	public HttpRequest() {
		this(new Url());
	}

	public HttpRequest(Url url) {
		LicenseChecker.ensureChecked();
		this.url = url;
		responseHeaders = new HashMap();
		params = new Properties();
		paramList = new ArrayList();
		timeout = DEFAULT_TIMEOUT;
	}

	/**
	 * Works only after execute has created the connection, for example from initURL; before that
	 * the connection field is null.
	 */
	protected void setRequestHeader(String name, String value) {
		connection.getConnection().setRequestProperty(name, value);
	}

	public void addParam(String name, String value) {
		addParam(name, value, false);
	}

	/**
	 * The doEncode flag affects only the params copy; paramList always stores the raw value, which
	 * buildQueryString encodes when it joins the pairs.
	 */
	public void addParam(String name, String value, boolean doEncode) {
		encodedQuery = null;
		try {
			params.setProperty(name, doEncode ? URLEncoder.encode(value) : value);
			paramList.add(new NameValue(name, value));
		} catch (Exception e) {
		}
	}

	public void reset() {
		responseCode = 0;
		responseHeaders.clear();
	}

	public void disconnect() {
		if (connection != null)
			connection.disconnect();
	}

	/**
	 * Prints the exception and returns an empty string if encoding fails.
	 */
	public static String urlEncode(String toEncode) {
		String toReturn = "";
		try {
			toReturn = UrlEncoder.encode(toEncode, "UTF-8");
		} catch (Exception e) {
			System.out.println(e);
		}
		return toReturn;
	}
	/**
	 * SAFE_CHARS marks a-z, A-Z, 0-9, space and -_.* as characters copied without a hex escape.
	 */
	private static class UrlEncoder {
		static final int SPACE_CODE = ' ';
		static BitSet SAFE_CHARS = new BitSet(256);
		static {
			int i;
			for (i = 'a'; i <= 'z'; i++) {
				SAFE_CHARS.set(i);
			}
			for (i = 'A'; i <= 'Z'; i++) {
				SAFE_CHARS.set(i);
			}
			for (i = '0'; i <= '9'; i++) {
				SAFE_CHARS.set(i);
			}
			SAFE_CHARS.set(' ');
			SAFE_CHARS.set('-');
			SAFE_CHARS.set('_');
			SAFE_CHARS.set('.');
			SAFE_CHARS.set('*');
		}		

		/**
		 * Form-encodes a string: letters, digits and the characters
		 * <CODE>-_.*</CODE> are kept, a space becomes <CODE>+</CODE>, and every
		 * other character is converted to the given encoding and written as
		 * <CODE>%XX</CODE> hex escapes with uppercase digits.
		 *
		 * @param toEncode String to be encoded.
		 * @param encoding encoding type such as UTF-8
		 * @return the encoded string, or <CODE>toEncode</CODE> itself if nothing changed.
		 * @throws java.io.UnsupportedEncodingException if an invalid charset has been specified.
		 */
		public static String encode(String toEncode, String encoding)
				throws UnsupportedEncodingException {
				boolean needToChange = false;
				boolean wroteUnencodedChar = false;
				StringBuffer out = new StringBuffer(toEncode.length());
				ByteArrayOutputStream buf = new ByteArrayOutputStream(10);
				// One writer is reused across consecutive unsafe characters; after a safe
				// character it is recreated below before the next unsafe one is written.
				OutputStreamWriter writer = new OutputStreamWriter(buf, encoding);

				for (int i = 0; i < toEncode.length(); i++) {
					int c = toEncode.charAt(i);
					if (SAFE_CHARS.get(c)) {
						if (c == ' ') {
							c = '+';
							needToChange = true;
						}
						out.append((char) c);
						wroteUnencodedChar = true;
					} else {
						try {
							// convert to external encoding before hex conversion
							if (wroteUnencodedChar) {
								writer = new OutputStreamWriter(buf, encoding);
								wroteUnencodedChar = false;
							}
							writer.write(c);
							/*
							* If this character represents the start of a Unicode
							* surrogate pair, then pass in two characters. It's not
							* clear what should be done if a bytes reserved in the
							* surrogate pairs range occurs outside of a legal
							* surrogate pair. For now, just treat it as if it were
							* any other character.
							*/
							if (c >= 0xD800 && c <= 0xDBFF) {
								if ((i + 1) < toEncode.length()) {
									int d = (int) toEncode.charAt(i + 1);
									if (d >= 0xDC00 && d <= 0xDFFF) {
										writer.write(d);
										i++;
									}
								}
							}
							writer.flush();
						} catch (IOException e) {
							buf.reset();
							continue;
						}
						// Each encoded byte becomes %XX, so a character that UTF-8 writes as two
						// bytes yields two escapes.
						byte[] ba = buf.toByteArray();
						for (int j = 0; j < ba.length; j++) {
							out.append('%');
							char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
							// converting to use uppercase letter as part of
							// the hex value if ch is a letter.
							if (Character.isLetter(ch)) {
								// forDigit returns lowercase a-f; subtracting 32, the code of a
								// space, turns 'a' (97) into 'A' (65).
								ch -= UrlEncoder.SPACE_CODE;
							}
							out.append(ch);
							ch = Character.forDigit(ba[j] & 0xF, 16);
							if (Character.isLetter(ch)) {
								ch -= UrlEncoder.SPACE_CODE;
							}
							out.append(ch);
						}
						buf.reset();
						needToChange = true;
					}
				}

				// Returning the input itself when no character changed avoids building a new
				// string.
				return needToChange ? out.toString() : toEncode;

			}
	}

	/**
	 * Calls URLEncoder.encode(String, String) by reflection with UTF-8 and caches the looked-up
	 * Class objects in the static fields below; any exception is printed and yields an empty
	 * string.
	 */
	public static String encodeUrl(String toEncode) {
		String toReturn = "";
		try {
			Class<?> encoderClass = urlEncoderClass != null ?
				urlEncoderClass : 
				(urlEncoderClass = classForName("java.net.URLEncoder"));
			Method encodeMethod = encoderClass.getMethod("encode", 
				stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
				stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
			toReturn = (String)encodeMethod.invoke(null, (Object[])new String[]{toEncode, "UTF-8"});
		} catch (Exception e) {
			System.out.println(e);
		}
		return toReturn;
	}
	static Class urlEncoderClass, stringClass;

	public int getResponseCode() {
		return responseCode;
	}

	public Url getUrl() {
		return url;
	}

	private void storeCookie() {
		String cStr = connection.getConnection().getHeaderField("Set-Cookie");
		if (cStr != null)
			url.setCookie(cStr);
	}

	public int getTimeout() {
		return timeout;
	}

	public String getResponseHeader(String name) {
		Object header = responseHeaders.get(name);
		return header != null ? header.toString() : null;
	}

	/**
	 * getResponseCode and getResponseMessage are called first so the connection has read the
	 * response before its header fields are queried. The loop starts at index 1 because
	 * HttpURLConnection reports the status line at index 0 with a null key, and it stops at the
	 * first null key.
	 */
	private void readResponseHeaders() throws IOException {
		responseHeaders.clear();
		HttpURLConnection connection0 = connection.getConnection();
		if (connection0 == null) {
			return;
		}
		connection0.getResponseCode();
		connection0.getResponseMessage();
		String headerFieldKey;
		int i = 1;
		while ((headerFieldKey = connection0.getHeaderFieldKey(i)) != null) {
			String possHeader = connection0.getHeaderField(i);
			i++;
			Object curP = responseHeaders.get(headerFieldKey);
			if (curP == null) {
				responseHeaders.put(headerFieldKey, possHeader);
			} else if (curP instanceof StringList) {
				((StringList)curP).add(possHeader);
			} else {
				StringList newList;
				// A second value for a name replaces the plain string with a StringList holding
				// both; two Set-Cookie headers a=1 and b=2 read back as a=1;b=2.
				responseHeaders.put(headerFieldKey,
				    newList = new StringList() {
				  public String toString() {
				    return join(";");
				  }
				});
				newList.add(curP.toString());
				newList.add(possHeader);
			}
		}
	}

	/**
	 * Joins paramList in insertion order as name=value pairs separated by '&', encoding each
	 * value, so (a,1),(b,x y) gives a=1&b=x+y. Returns null when there are no pairs and no preset
	 * query, which execute takes to mean a request without a body.
	 */
	public String buildQueryString() {
		if (encodedQuery == null && paramList.size() > 0) {
			String toSet = new String();
			int j = 0;
			for (int i = 0; i < paramList.size(); i++) {
				j++;
				NameValue nameValue = (NameValue)paramList.get(i);
				String name = nameValue.name;
				String value = nameValue.value;
				if (j != 1)
					toSet += '&';
				toSet += HttpRequest.encodeParam(name, value);
			}
			encodedQuery = toSet;
		}
		return encodedQuery;
	}

	private class NameValue {
		String name, value;
		NameValue(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	public static String encodeParam(String name, String value) {
		return formatParam(name, value, true);
	}

	/**
	 * The one-argument URLEncoder.encode uses the platform default encoding; null is returned if
	 * the call throws.
	 */
	public static String formatParam(String name, String value, boolean doEncode) {
		try {
			return name+'='+(doEncode ? URLEncoder.encode(value) : value);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the text after the first separator when the text before it equals key:
	 * ("id=42","id",'=') gives 42, while "id=" or "ids=42" give null.
	 */
	public static String extractValue(String value, String key, char separator) {
		if (value == null)
			return null;
		int indexOfAmp = value.indexOf(separator);
		if (indexOfAmp == -1)
			return null;
		String nameId = value.substring(0, indexOfAmp);
		if (!nameId.equals(key))
			return null;
		if (value.length() == ++indexOfAmp)
			return null;
		return value.substring(indexOfAmp);
	}

	/**
	 * The connection must exist before headers are set; initURL runs after the cookie header so a
	 * subclass can add or replace headers, and the body is written last.
	 */
	public final void execute() throws IOException {
		boolean debug = false;
		responseCode = UNSET_CODE;
		if (debug)
			System.out.println("going");
		if (debug)
			System.out.println(url);
		try {
			String outputBody = buildQueryString();
			if (outputBody != null) {
				if (debug)
					System.out.println("output conne");
				connection = new HttpConnection(url.getUrl(), true);
				setRequestHeader("Content-Length", outputBody.length()+"");
				String cookie0 = url.getCookie();
				if (cookie0 != null)
					setRequestHeader("Cookie", cookie0);
				initURL();
				connection.setTimeout(timeout);
				connection.writeBody(outputBody.getBytes());
			} else {
				if (debug)
					System.out.println("input conne");
				connection = new HttpConnection(url.getUrl(), false);
				String cookie0 = url.getCookie();
				if (cookie0 != null)
					setRequestHeader("Cookie", cookie0);
				initURL();
			}
			if (debug)
				System.out.println(connection.getConnection().usingProxy());
			if (debug)
				System.out.println("getting code");
			responseCode = connection.receive(timeout);
			if (debug)
				System.out.println("code is:"+responseCode);
			connection.close();
			readResponseHeaders();
			// If several Set-Cookie headers were sent, the ';'-joined string is what the Url
			// stores.
			Object cookie = responseHeaders.get("Set-Cookie");
			if (cookie != null)
				url.setCookie(cookie.toString());
			retrieve();
		} catch (IOException ioe) {
			if (debug)
				System.out.println(ioe);
			throw ioe;
		} catch (Exception ce) {
			if (debug)
				System.out.println(ce);
			Logger.log(ce);
			throw new IOException(ce.toString());
		} finally {
			try {
				// If an exception came after receive set the code but before headers were read,
				// they are read here; the inner finally disconnects even if that read throws.
				if (responseHeaders.size() == 0 && responseCode != UNSET_CODE) {
					readResponseHeaders();
				}
			} finally {
				disconnect();
			}
		}
	}

	/**
	 * Hook for subclasses, called once the connection and cookie header exist and before any body
	 * is written.
	 */
	protected void initURL() {
	}

	public static String parseValue(String line, String key) {
		String toReturn = extractValue(line, key, '=');
		return toReturn;
	}

	public void checkResponse() throws IOException {
		Logger.log("HTTP "+responseCode);
		OptionParser.printMap(responseHeaders);
	}

	/**
	 * Default handling logs the status and headers, then passes the response stream to
	 * StreamUtil.bufferAvailable; subclasses override this to read the body.
	 */
	protected void retrieve() throws IOException {
		checkResponse();
		StreamUtil.bufferAvailable(connection.getInputStream());
	}

	public void clearParams() {
		params.clear();
		paramList.clear();
		encodedQuery = null;
	}

	public void setEncodedQuery(String encodedQuery) {
		this.encodedQuery = encodedQuery;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Replaces only spaces, so "a b" becomes a%20b; Url uses this for paths.
	 */
	public static String encodeSpaces(String url) {
		if (url == null)
			return null;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < url.length(); i++) {
			if (url.charAt(i) == ' ') {
				buf.append("%20");
			} else {
				buf.append(url.charAt(i));
			}
		}
		return buf.toString();
	}


	/**
	 * Turns a missing class into NoClassDefFoundError, an Error, which the catch of Exception in
	 * encodeUrl does not catch.
	 */
	static Class classForName(String className) {
		Class class1;
		try {
			class1 = Class.forName(className);
		} catch(ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return class1;
	}


}
