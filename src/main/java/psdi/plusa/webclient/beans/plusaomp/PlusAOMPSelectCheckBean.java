/*
 * Adds one row to the application record's PLUSAOMPLINK_CHECKS set for each selected check. The
 * row's masterpmnum comes from plusaorigmasterpmnum and its mpmrevisionnum from plusarevisionnum.
 */
package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAOMPSelectCheckBean extends DataBean {
	public PlusAOMPSelectCheckBean() {}

	public int execute() throws MXException, RemoteException
	{
		MboSetRemote PlusAOMPLinkCheckSet = app.getAppBean().getMbo().getMboSet("PLUSAOMPLINK_CHECKS");
		
		//copy selected checks to the related check set mbo list for a check table
    MboRemote selectedChecks[] = (MboRemote[]) this.getSelection().toArray(new MboRemote[0]);
    
    for (int i = 0; i < selectedChecks.length; i++) 
    {
    	MboRemote selectedCheck = selectedChecks[i];
    	MboRemote linkCheckMbo = PlusAOMPLinkCheckSet.add(MboConstants.NOACCESSCHECK); 
    
    	// If either value is rejected, the half-filled row is deleted and the error is rethrown;
    	// rows added for earlier selections stay in the set.
    	try
    	{
    		linkCheckMbo.setValue("masterpmnum", selectedCheck.getString("plusaorigmasterpmnum"), MboConstants.NOACCESSCHECK);
    		linkCheckMbo.setValue("mpmrevisionnum", selectedCheck.getString("plusarevisionnum"), MboConstants.NOACCESSCHECK);
    	}
    	catch(MXException mxexp)
    	{
    		linkCheckMbo.delete(MboConstants.NOACCESSCHECK);
    		throw mxexp;
    	}
    }
		
		return EVENT_HANDLED;
	}
}
