package psdi.plusa.webclient.beans.plusatr;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusatr.PlusATRBuildSetRemote;
import psdi.plusa.app.plusatr.PlusATRModelSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/** Auto-creates model or build records for the bean's set. */

public class PlusATRModelBuildBean extends DataBean
{

	public PlusATRModelBuildBean()
	{

	}
	
	public int autoCreate()
	        throws MXException, RemoteException
	    {
		    // create becomes 1 when autoCreate returns false. Any set not based on PLUSATRMODEL is
		    // cast as a build set. The table refreshes before noRecordsFound is thrown, and a null
		    // set returns EVENT_HANDLED.
		    int create = 0;
		    MboSetRemote mboset = getMboSet();
		   	if (mboset != null)
		   	{
		   		if (mboset.isBasedOn("PLUSATRMODEL"))
		   		{
		   			create = !((PlusATRModelSetRemote)mboset).autoCreate() ? 1 : 0;
		   		}
		   		else
		   		{
		   			create = !((PlusATRBuildSetRemote)mboset).autoCreate() ? 1 : 0;
		   		}
		   		refreshTable();
				fireStructureChangedEvent();
		   	}
		   	if (create != 0) {
		   		throw new MXApplicationException("plusatr", "noRecordsFound");
		   	}
	   		return EVENT_HANDLED;
	    }

}
