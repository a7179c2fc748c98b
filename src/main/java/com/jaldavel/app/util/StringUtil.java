package com.jaldavel.app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Makes a text safe to pass in an address: string2Unicode writes every character as a \\uXXXX
 * escape, encode then URL-encodes the result in UTF-8.
 */
public class StringUtil {

	public static String string2Unicode(String text) {
		StringBuilder unicode = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			unicode.append(String.format("\\u%04x", (int) text.charAt(i)));
		}
		return unicode.toString();
	}

	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
