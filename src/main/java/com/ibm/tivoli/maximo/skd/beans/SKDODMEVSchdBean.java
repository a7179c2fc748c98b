/*
 * Reuses SKDVSchdBean's list and sets the cron name to ODME before the inherited set is built.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class SKDODMEVSchdBean extends SKDVSchdBean 
{

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException
	{
		super.setCronName("ODME");
		return super.getMboSetRemote();
	}          
}
