/*
 * Blocks setting a value in a row, or deleting a row, while another row of the same set is waiting
 * to be saved with no application error on either ontime or offtime.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusASAOnOffTableBean extends DataBean {

    @Override
    public synchronized void setValue(int row, String attr, String value, long flags) throws MXException {
        try {
            // A RemoteException from the check is only printed and the value is still set, while
            // an MXException from the check stops the change.
            checkSiblingsModification(getMbo(row));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        super.setValue(row, attr, value, flags);
    }

    @Override
    public synchronized void delete(int row) throws MXException, RemoteException {
        checkSiblingsModification(getMbo(row));
        super.delete(row);
    }
    
    public void checkSiblingsModification(MboRemote mbo) throws RemoteException, MXException{
        MboSetRemote mboSet = getMboSet();
        MboRemote tempMbo = null;
        int i = 0;
        // Reads rows by index from 0 until getMbo returns null, so an empty set never throws.
        while ((tempMbo = mboSet.getMbo(i++)) != null) {
            if (!tempMbo.equals(mbo) && tempMbo.toBeSaved() 
                    && tempMbo.getMboValueData("ontime").getApplicationError() == null
                    && tempMbo.getMboValueData("offtime").getApplicationError() == null) {
                throw new MXApplicationException("jspmessages", "cancelactionsave");
            }
        }
        
    }
}
