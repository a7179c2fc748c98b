/*
 * A template function that looks up a message key in a message group, in the current user's
 * language. A null group falls back to "scheduler". If the lookup throws RemoteException or
 * MXException, the error is logged and the text "functionName:arg" is returned, for example
 * "label:start", so the template still renders.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max.tooltips;

import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.Function1Resolver;
import com.ibm.tivoli.maximo.util.MapResolver;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class LabelFuntion extends Function1Resolver {

	private String group;
	private UserInfo userInfo;

	public LabelFuntion(String group, UserInfo userInfo) {
		this.group = group == null ? "scheduler" : group;
		this.userInfo = userInfo;
	}

	@Override
	public String resolve(MapResolver resolver, String functionName, String arg) {
		try {
			// userInfo is read only here, to choose the language of the message.
			return MXServer.getMXServer().getMessage(group, arg, userInfo.getLangCode());
		} catch (RemoteException e) {
			Log.error("Missing Message" + arg, e);
			return functionName + ":" + arg;
		} catch (MXException e) {
			Log.error("Missing Message" + arg, e);
			return functionName + ":" + arg;
		}

	}

}
