/*
 * Fills in defaults on new threshold and interval rows, and guards the apply-adjustment-factor
 * action for master PMs.
 */
package psdi.plusa.webclient.beans.masterpm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAMasterPMThresholdIntervalBean extends DataBean
{
	public int addrow() throws MXException
	{
		int addrowResponse  = super.addrow();
		try
		{
			MboRemote newRow = null;
			String nsid = getId();
			newRow = mboSetRemote.getMbo();
			// The bean id decides the row's defaults. An id such as frequency_sample_threshold
			// gives THRESHOLD with ISSAMPLEFREQ true; frequency_interval gives INTERVAL with
			// false. Both values are set without access checks.
			String intervaltype =  nsid.contains("threshold") ? "THRESHOLD":"INTERVAL" ;
			newRow.setValue("THRESHINTTYPE", ((Mbo)newRow).getTranslator().
					toExternalDefaultValue("PLUSAINTTYPE",intervaltype,newRow), MboConstants.NOACCESSCHECK);
		    newRow.setValue("ISSAMPLEFREQ", nsid.startsWith("frequency_sample"), MboConstants.NOACCESSCHECK);
		}
		catch(RemoteException ex)
		{}
		return addrowResponse;
	}
	public int PLUSATIFREQUNIT() throws MXException, RemoteException
	{
       return 2;
	}
	public int plusampmapplyaf()throws MXException, RemoteException
    {
		MboSetRemote adjustFactorMboSet = ((PlusAMasterPMAppBean)app.getAppBean()).getMbo().getMboSet("PLUSAMPMADJFACTOR");
        // Applying adjustment factors is refused with an error when the master PM has none.
        if(adjustFactorMboSet.isEmpty())
        {
            throw new MXApplicationException("plusamaspm", "noConditionsDefined");
        }
		return 2;
	}
}
