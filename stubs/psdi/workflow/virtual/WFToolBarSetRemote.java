// Stand-in of the host: the set of workflow toolbar buttons.
package psdi.workflow.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface WFToolBarSetRemote extends MboSetRemote
{
    void updateProcessStatus(String processName, boolean active) throws MXException, RemoteException;
}
