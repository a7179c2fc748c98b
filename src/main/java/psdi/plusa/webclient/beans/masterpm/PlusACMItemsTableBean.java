/*
 * Blocks adding a row when the application record's MASTERPMSEQ set already has a second row
 * (index 1), throwing plusamaspm/cmItemJPSequence; otherwise the row is added normally.
 */
package psdi.plusa.webclient.beans.masterpm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusACMItemsTableBean extends DataBean {

    public PlusACMItemsTableBean() {
    }

    public int addrow() throws MXException {
        try {
            MboRemote mboRemote = this.app.getAppBean().getMbo();
            MboSetRemote mboSetRemote = mboRemote.getMboSet("MASTERPMSEQ");
            if (mboSetRemote.getMbo(1) != null) {
                throw new MXApplicationException("plusamaspm", "cmItemJPSequence");
            }
        } catch (RemoteException e) {
            // A RemoteException is printed and rethrown as the system remoteexception application
            // error.
            e.printStackTrace();
            throw new MXApplicationException("system", "remoteexception");
        }

        return super.addrow();
    }
}
