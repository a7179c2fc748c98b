/*
 * When the main record is based on ASSET or PLUSAEVENT, the bean is narrowed to that record's
 * site. Otherwise, instead of filtering, the app bean's set is pointed at an event relation chosen
 * by database platform.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusASiteFilterBean extends DataBean {
	
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		boolean siteApplied = false;
		MboRemote mbo = app.getAppBean().getMbo();
		// A null main record, or one based on any other object, falls through to the relation
		// switch.
		if (mbo != null && (mbo.isBasedOn("ASSET") || mbo.isBasedOn("PLUSAEVENT"))) {
			setQbe("siteid", mbo.getString("siteid"));
			siteApplied = true;
		}
		if (!siteApplied) {
			setDynamicRelationship();
		}
		
	}
	
	/**
	 * Sets the dynamic relationship to PLUSALFEVENT_ORA/DB2 based on database platform
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	public void setDynamicRelationship() throws MXException, RemoteException {
		
		// Platforms 1 and 2 share the _ORA relation, 3 uses _DB2, and any other value throws.
		switch (MXServer.getMXServer().getDBPlatform()) {
		case 1:
		case 2:
			app.getAppBean().getMboSet().setRelationName("PLUSALFEVENT_ORA");
			break;
		case 3:
			app.getAppBean().getMboSet().setRelationName("PLUSALFEVENT_DB2");
			break;
		default:
			throw new MXApplicationException("system", "unknownerror");
		}
		// Reset requeries the set through the new relation before it is saved.
		app.getAppBean().getMboSet().reset();
		app.getAppBean().getMboSet().save();
	}

	@Override
	public MboSetRemote getRemoteForDownload() throws RemoteException, MXException{
		// Downloads use this bean's own set.
		return getMboSet();
	}
}
