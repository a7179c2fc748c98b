package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SourceTargetExecute extends DataBean
{
    /**
     * Runs execute, reloads the app's asset set so the result is shown, then closes the dialog on
     * the current page.
     */
    public int executeOK() throws MXException, RemoteException
    {
    	// Execute, refetch the app's Asset data and close the dialog.
    	execute();
    	
		forceRefetch(app.getAppBean().getMbo());
		app.getDataBean().fireDataChangedEvent();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        return EVENT_HANDLED;        
    }

	/**
	 * Forces a MboSetRemote's data to save+reset+moveTo the current row.
	 * @param mbo
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void forceRefetch(MboRemote mbo) throws RemoteException, MXException
	{
	    // The position is read before reset discards the loaded rows, so moveTo can return to the
	    // same index.
	    MboSetRemote msr = mbo.getThisMboSet();
	    int row = msr.getCurrentPosition();
	    msr.save();
	    msr.reset();
	    msr.moveTo(row);
	}

}
