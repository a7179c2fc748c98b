package psdi.webclient.beans.user;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Makes the license number of each usage record read-only.
 */
public class MaxLicUsageBean extends DataBean{
  
   /**
    *	Method where the application bean is initialized
    */
    public void initialize()
		throws MXException, RemoteException
    {
        // Walks the set by index until getMbo(i) gives null. An empty set leaves the loop at once,
        // and every loaded record gets its licensenum flag set.
        int i=0;
    	// Get on the report det set 
		MboSetRemote reportDialogDetSet = mboSetRemote;
        // Get the reportdialogdet mbo and iterate ...
        for (MboRemote reportDialogDet  = reportDialogDetSet.getMbo(i); reportDialogDet != null; reportDialogDet=reportDialogDetSet.getMbo(i))
        {
			 reportDialogDet.setFieldFlag("licensenum",7L,true);
			 i++;
		}

    }
}
