/*
 * On initialization, fills each row's plusapmgroupnum with the group number of the PM group that
 * its plusapmgrouprefid leads to. addrow, validate and setvalue only delegate to DataBean.
 */
package psdi.plusa.webclient.beans.masterpm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.pmgroup.PlusAPMGroupRefRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAActionsTableBean extends DataBean
{

	@Override
	public int addrow() throws MXException {
		return super.addrow();
	}



	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		MboSetRemote mboSet = this.getMboSet();

		// count() is read on every pass; rows with a null plusapmgrouprefid are left unchanged.
		for (int ix = 0 ; ix < mboSet.count() ; ix++){
			MboRemote mbo = mboSet.getMbo(ix);

			if (!mbo.isNull("plusapmgrouprefid")){
				mbo.setValue("plusapmgroupnum", getGroup(mbo));
			}

		}
	}

	
	/**
	 * Loads the PLUSAPMGROUPREF record by ID in its own set. If its RELATEDRECTYPE is not GPM, it
	 * moves to getParentRef before reading groupnum through the PLUSAPMGROUP relation. Returns
	 * null when no ref or group row is found.
	 */
	private String getGroup(MboRemote assetPmGroupRef) throws MXException, RemoteException{
		String group = null;
		
		MboSetRemote groupRefSet = MXServer.getMXServer().getMboSet("PLUSAPMGROUPREF", assetPmGroupRef.getUserInfo());
		groupRefSet.setWhere("plusapmgrouprefid = " + assetPmGroupRef.getLong("plusapmgrouprefid"));
		groupRefSet.reset();
		PlusAPMGroupRefRemote groupRefRemote = (PlusAPMGroupRefRemote) groupRefSet.getMbo(0);

		if (groupRefRemote != null){
			if (!groupRefRemote.getString("RELATEDRECTYPE").equals("GPM")){
				groupRefRemote = (PlusAPMGroupRefRemote) groupRefRemote.getParentRef(groupRefRemote);
			}
		
			MboRemote groupMbo = groupRefRemote.getMboSet("PLUSAPMGROUP").getMbo(0);

			if (groupMbo != null){
				group = groupMbo.getString("groupnum");
			}
		}
		
		groupRefSet.close();
		return group;
	}
	
	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
	}

	@Override
	public int setvalue() throws MXException, RemoteException {
		
		return super.setvalue();
	}


}
