/*
 * Makes the results list editable: the set from the parent bean has its READONLY flag cleared
 * before it is returned, so rows can be changed in place.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class SKDTooltipResultsBean extends ResultsBean {

	/*
	 * @see psdi.webclient.system.beans.ResultsBean#getMboSetRemote()
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		mboSetRemote.setFlag(MboConstants.READONLY, false);
		return mboSetRemote;
	}

}
