/*
 * Serializable holder for one Maximo message as read by JEAppService. It keeps the key, id, text,
 * button text, display method, options and prefix flag, plus a tagged text that carries the id in
 * front when the prefix flag is set.
 */
package com.ibm.tivoli.maximo.miniapps.jsoneditor.util;

import java.io.Serializable;

public class JEMessage implements Serializable {

	/**
	 * Set this to stop java complaining about non existent serial ID
	 */
	private static final long serialVersionUID = -104009329702640631L;

	String value = null;
	String taggedMessage = null;
	String buttonText = null;
	String id = null;
	String displayMethod = null;
	int options = 0;
	/**
	 * Boxed, so it stays null until set; JEAppService sets it from the prefix column for each
	 * message it builds.
	 */
	Boolean messagePrefix = null;
	String messageKey = null;

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public String getMessageValue() {
		return value;
	}

	public void setMessageValue(String value) {
		this.value = value;
	}

	/**
	 * Backed by the field taggedMessage, which JEAppService fills with either the plain value or
	 * id - value.
	 */
	public String getTaggedMessageValue() {
		return taggedMessage;
	}

	public void setTaggedMessageValue(String value) {
		this.taggedMessage = value;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getMessageId() {
		return id;
	}

	public void setMessageId(String id) {
		this.id = id;
	}

	public String getDisplayMethod() {
		return displayMethod;
	}

	public void setDisplayMethod(String displayMethod) {
		this.displayMethod = displayMethod;
	}

	public int getOptions() {
		return options;
	}

	public void setOptions(int options) {
		this.options = options;
	}

	public Boolean getMessagePrefix() {
		return messagePrefix;
	}

	public void setMessagePrefix(Boolean messagePrefix) {
		this.messagePrefix = messagePrefix;
	}

}
