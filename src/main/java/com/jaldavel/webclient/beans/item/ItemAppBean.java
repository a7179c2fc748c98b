/*
 * Adds an item export action that asks the user to confirm and then opens an export page in a
 * popup window. EXPITEM relies on the Yes/No/Cancel dialog round trip and keeps the answer in a
 * field between its calls.
 */
package com.jaldavel.webclient.beans.item;

import com.jaldavel.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;

public class ItemAppBean extends psdi.webclient.beans.item.ItemAppBean {
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.ITEM");
	/**
	 * NULL means not yet asked; it is set back to NULL after each answer, so the next export asks
	 * again.
	 */
	private int msgRet=MXApplicationYesNoCancelException.NULL;

	public int EXPITEM() throws   RemoteException,
	MXException {
		DataBean results = app.getResultsBean();
		String qbeStr=results.getCompleteWhere();
		// The result list's full where clause is stored in the HTTP session as F_QBE, and an empty
		// clause is rejected before any query runs.
		clientSession.getRequest().getSession().setAttribute("F_QBE", qbeStr);

		
		String url="";
		String hostname = MXServer.getMXServer().getProperty("mxe.hostname");
		
		String[] param=null;
		param=new String [3];
		param[0]="請設定匯出條件!!";		
		if(qbeStr.equals("")){
		throw new MXApplicationException("CustomMsg", "expselect",param);
		}
		
		MboSetRemote itemSet=null;
		itemSet=MXServer.getMXServer().getMboSet("ITEM", MXServer.getMXServer().getSystemUserInfo());
		itemSet.setWhere(qbeStr);
		itemSet.reset();
		MboRemote item =null;
		// On the detail tab the prompt names the current record; on the list tab it shows how many
		// items match.
		if(!app.onListTab()){
			item=(app.getDataBean()).getMbo(0);	
			param[0]="是否匯出此筆資料";	
		}else{
			myLogger.debug("AssetAppbean assetSet.getMbo(0)=> "+itemSet.getMbo(0));
			param[0]="是否匯出  "+itemSet.count()+"筆數資料";
		}
		itemSet.close();
		
		if (msgRet < 0){
			// While no answer exists this stays negative and the exception below shows the dialog;
			// the method runs again once the user answers.
			msgRet=MXApplicationYesNoCancelException.getUserInput("deletecontinueid2", MXServer.getMXServer(), clientSession.getUserInfo());
		}
		if(msgRet<0){
			throw new MXApplicationYesNoCancelException("deletecontinueid2", "CustomMsg", "cancelorwaitrev",param);
		}else if(msgRet==MXApplicationYesNoCancelException.YES)
			{String searchStr="";
		
		// On the detail tab the clause is narrowed to the current item number; either clause
		// passes through StringUtil.string2Unicode and then StringUtil.encode to form searchStr.
		if (!app.onListTab()){
			qbeStr =  "itemnum= '"+item.getString("itemnum")+"'" ;	
			searchStr =StringUtil.string2Unicode(qbeStr);
			searchStr=StringUtil.encode(searchStr);				
		}else{					
			searchStr =StringUtil.string2Unicode(qbeStr);
			searchStr=StringUtil.encode(searchStr);
		}
		
		url =hostname+"maximo/webclient/utility/ExpItem.jsp?"+"searchStr="+searchStr;
		String options = "width=700,height=450,status=yes,resizable="+"yes"+",top=100,left=200,"+"dependent=yes,alwaysRaised=no,modal=yes";
		msgRet=MXApplicationYesNoCancelException.NULL;
		clientSession.getCurrentApp().openURL(url, true, null, options);

			}else if(msgRet==MXApplicationYesNoCancelException.CANCEL||msgRet==MXApplicationYesNoCancelException.NO){
				msgRet=MXApplicationYesNoCancelException.NULL;
			}
		return EVENT_HANDLED;
	}
}
