/*
 * Loads the Maximo messages whose group is jsoneditor into a map keyed by message key, and pairs
 * that map with the user's locale. getJEUserLocaleData is the entry point. It calls
 * getJEMaxMessages, which reads each record into a JEMessage, formats its text for the user's
 * locale and builds the id-prefixed variant.
 */
package com.ibm.tivoli.maximo.miniapps.jsoneditor.util;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.AppServiceRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class JEAppService extends AppService {

	public JEAppService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}

	public static HashMap<String, JEMessage> getJEMaxMessages(UserInfo userInfo) throws MXException, RemoteException {

		HashMap<String, JEMessage> msgMap = new HashMap<String, JEMessage>();

		AppServiceRemote appService = (AppServiceRemote) MXServer.getMXServer().lookup("SYSTEM");

		MboSetRemote msgSet = appService.getMboSet("maxmessages", userInfo);

		// Lowercasing the column lets the group match however its case is stored.
		SqlFormat where = new SqlFormat("lower(msggroup)=:1");
		where.setObject(1, "MAXMESSAGES", "MSGGROUP", "jsoneditor");
		msgSet.setWhere(where.format());

		MboRemote record = null;
		// getMbo returns null past the last record, which ends the loop; a later record with a
		// repeated key replaces the earlier one in the map.
		int i = 0;
		/* For each Maximo message found, store it along with it's message key. */
		for (i = 0; (record = msgSet.getMbo(i)) != null; i++) {
			String key = record.getString("msgkey");

			JEMessage jeMsg = new JEMessage();
			jeMsg.setMessageKey(key);
			String value = record.getString("value");
			if(value!=null){
			    try{
			     // Formatting with no arguments turns doubled single quotes into one and writes
			     // placeholders out as {0}, {1} and so on; a malformed pattern throws, and then
			     // the raw text is kept and a debug line is logged.
			     MessageFormat fmt = new MessageFormat( value, userInfo.getLocale());
			     value = fmt.format(new Object[]{});
			    }catch (Throwable t){
			           JELogger.debug("getJEMaxMessages(): WARN about MSG: [{}]: '{}'", key, value);
			      }
			 }

			jeMsg.setMessageValue(value);

			jeMsg.setButtonText(record.getString("buttontext"));

			String id = record.getString("msgid");
			jeMsg.setMessageId(id);

			jeMsg.setDisplayMethod(record.getString("displaymethod"));

			jeMsg.setOptions(record.getInt("options"));

			boolean prefix = record.getBoolean("prefix");
			jeMsg.setMessagePrefix(prefix);

			// With prefix set, msgid X1 and value Saved give the tagged text X1 - Saved; otherwise
			// the tagged text equals the formatted value.
			if (prefix) {
				jeMsg.setTaggedMessageValue(id + " - " + value);
			} else {
				jeMsg.setTaggedMessageValue(value);
			}

			msgMap.put(key, jeMsg);
		}

		msgSet.close();

		return msgMap;
	}

	public static JEUserLocaleData getJEUserLocaleData(UserInfo userInfo) throws MXException, RemoteException {
		JEUserLocaleData jeData = new JEUserLocaleData();

		jeData.setUserLocale(userInfo.getLocale());
		jeData.setMessageMap(getJEMaxMessages(userInfo));

		return jeData;

	}

}
