package psdi.plusa.webclient.beans.masterpm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.server.MXServer;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

/**
 * Warns when a selected master PM has no ACM item associated to it.
 *
 */
public class PlusAMasterPMResultsBean extends ResultsBean
{
/**
 * Property name. A value of "1", in any case, turns the warning off.
 */
public static final String disableMessage = "mxe.plusa.disableACMMessage";
	/**
	* Called when a row is selected from the list. Adds a warning if the master PM has no
	* associated ACM item, unless Aviation is installed or the warning is disabled by property.
	* @return the result of the default record selection
	* @throws MXException
	* @throws RemoteException
	*/
	public int selectrecord() throws MXException, RemoteException
	{
		MboRemote mbo = getMbo();

		if( mbo instanceof PlusAMasterPMRemote)
		{
			MXServer mxServer = MXServer.getMXServer();
			String disableMsgFlag = mxServer.getProperty(disableMessage);
			MboSetRemote checkySet = mbo.getMboSet("PLUSACAXMASTERPM");

			// A null first row means no ACM item is linked. The warning never blocks selection,
			// which always proceeds.
			if(checkySet.getMbo(0) == null && (!PlusACMUtility.isAviationInstalled()))
			{

				if(disableMsgFlag==null || (disableMsgFlag!=null && !"1".equalsIgnoreCase(disableMsgFlag))){
					clientSession.addWarning(new MXApplicationWarningException("plusamaspm", "NoCMItemAssoc"));
		    	}
			}
		}
		return super.selectrecord();
	}

}
