package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.virtual.SKDWorkOrderValSetRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Work order records for the SCHEDDM app, filterable by validation message.
 */
public class SKDWORecordsBean extends SKDBaseRecordsBean {

	private String relationshipWhere;

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSet = super.getMboSetRemote();
		mboSet.setApp("SCHEDDM");
		// The relationship as first loaded is kept as the unfiltered base. filterByError appends
		// to it or restores it.
		relationshipWhere = mboSet.getRelationship();
		return mboSet;
	}

	@Override
	public MboSetRemote getRemoteForDownload() throws RemoteException, MXException {
		MboRemote projectMbo = this.app.getAppBean().getMbo();
		// Download returns a SKDWORKORDERVAL set prefilled from this bean's set, not the set
		// itself.
		SKDWorkOrderValSetRemote result = (SKDWorkOrderValSetRemote) MXServer.getMXServer().getMboSet("SKDWORKORDERVAL", projectMbo.getUserInfo());
		result.preSetValues(getMboSet());
		result.setup();
		return result;
	}

	/**
	 * Allows for records to be filtered by a given error type.
	 * @param valMsg
	 *            - The error type
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void filterByError(String valMsg) throws RemoteException, MXException {

		// Handles the scenario when an error is passed
		if (valMsg != null && valMsg.length() != 0) {
			// The message is bound as an ALN parameter, and the condition is added to the base
			// relationship.
			StringBuilder where = new StringBuilder(relationshipWhere);
			where.append(" and workorderid in (select objectid from skddatavalresult where valmsg = :1)");
			SqlFormat sqf = new SqlFormat(where.toString());
			sqf.setObject(1, "ALN", valMsg);
			mboSetRemote.setRelationship(sqf.format());

			fireStructureChangedEvent();
			reset();
		}
		// Handles the scenario where no error is passed
		else {
			mboSetRemote.setRelationship(relationshipWhere);
			fireStructureChangedEvent();
			reset();
		}
	}
}
