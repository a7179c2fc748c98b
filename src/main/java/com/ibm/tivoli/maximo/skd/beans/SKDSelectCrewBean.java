/*
 * Gives the dialog the crew record picked on the current event, with its crew date taken from the
 * application's main record. It opens an AMCREW set under that record's user, finds the crew by
 * the event's unique id, sets the crew date from startassigndate and hands back the set the crew
 * belongs to.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDSelectCrewBean extends DataBean
{
	AMCrewRemote crew;
    protected MboSetRemote getMboSetRemote() throws MXException, java.rmi.RemoteException
    {
    	UserInfo ui = app.getAppBean().getMbo().getUserInfo();
        long uniqueId = clientSession.getCurrentEvent().getUniqueId(); 

    	// The event's unique id must match an AMCREW row, because the result is cast and used at
    	// once; the field keeps that crew for the bean.
    	crew = (AMCrewRemote) MXServer.getMXServer().getMboSet("AMCREW", ui).getMboForUniqueId(uniqueId);
    	// The crew date is set before the set is returned, so rows read through it see the start
    	// assign date.
    	crew.setCrewDate(app.getAppBean().getMbo().getDate("startassigndate"));
    	return crew.getThisMboSet();
    }
}
