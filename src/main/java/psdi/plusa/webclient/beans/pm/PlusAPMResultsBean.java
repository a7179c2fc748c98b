/*
 * When a PM row is picked from the list, adds a non-blocking warning if the conditions below hold,
 * then lets the standard selection run.
 */
package psdi.plusa.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.pm.PlusAPMRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.server.MXServer;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class PlusAPMResultsBean extends ResultsBean
{
	/**
	 * System property name: a value of 1, in any letter case, turns the warning off, and a missing
	 * property leaves it on.
	 */
	public static final String disableMessage = "mxe.plusa.disableACMMessage";
    public PlusAPMResultsBean()
    {
    }
    /** 
     * Warns when the selected PM's asset has no category, no location is set, aviation is not installed
     * and the warning is not disabled by property.
     */
    public int selectrecord()
            throws MXException, RemoteException
        {
    	MboRemote mboRem = getMbo();
    	if (mboRem instanceof PlusAPMRemote)
        {
        	MboSetRemote lResults = mboRem.getMboSet("ASSET");
        	String propertyValue = MXServer.getMXServer().getProperty(disableMessage);
        	// Only the first ASSET row is tested, so a PM with no asset row at all never gets the
        	// warning.
        	if(lResults.getMbo(0) != null && lResults.getMbo(0).isNull("PLUSACATID") && (mboRem.isNull("LOCATION") && !PlusACMUtility.isAviationInstalled()) && (propertyValue ==null || (propertyValue != null && !"1".equalsIgnoreCase(propertyValue)))){
        		clientSession.addWarning(new MXApplicationWarningException("plusapm","NoCMAssetAssoc"));
        	}
        }        
        // This runs in every case, so the warning never stops the record from opening.
        return super.selectrecord();
    }
}
