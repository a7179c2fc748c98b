// Stand-in of the host: the workflow processes a user may start on a record (the controlee).
package psdi.workflow.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public interface InitiateWorkflowMboSetRemote extends NonPersistentMboSetRemote
{
    void setControlee(MboRemote controlee) throws MXException, RemoteException;

    void setSKDMultiRecordSelected(boolean multi) throws MXException, RemoteException;
}
