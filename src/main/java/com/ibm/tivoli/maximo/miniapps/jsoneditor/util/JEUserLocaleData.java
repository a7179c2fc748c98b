/*
 * Serializable bundle of a user's locale and the message map keyed by message key, built by
 * JEAppService.getJEUserLocaleData.
 */
package com.ibm.tivoli.maximo.miniapps.jsoneditor.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

public class JEUserLocaleData implements Serializable {

	/**
	 * Set this to stop java complaining about non existent serial ID
	 */
	private static final long serialVersionUID = 1501500678255647384L;

	HashMap<String, JEMessage> messageMap = new HashMap<String, JEMessage>();

	Locale userLocale = null;

	public Locale getUserLocale() {
		return userLocale;
	}

	public void setUserLocale(Locale userLocale) {
		this.userLocale = userLocale;
	}

	public HashMap<String, JEMessage> getJEMessageMap() {
		return messageMap;
	}

	public void setMessageMap(HashMap<String, JEMessage> messageMap) {
		this.messageMap = messageMap;
	}

	/**
	 * Returns null for a key with no message; setMessageMap stores the given map itself rather
	 * than a copy.
	 */
	public JEMessage getJEMessage(String key) {
		return messageMap.get(key);
	}

}
