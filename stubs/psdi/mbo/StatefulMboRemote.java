// Stand-in of the host: a record with a status that changes through changeStatus.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public interface StatefulMboRemote extends MboRemote
{
    void changeStatus(String status, Date date, String memo, long accessModifier) throws MXException, RemoteException;

    void changeMaxStatus(String internalStatus, Date date, String memo, long accessModifier) throws MXException, RemoteException;

    String getStatusListName() throws RemoteException;

    String getInternalStatus() throws MXException, RemoteException;

    MboSetRemote getValidStatusList() throws MXException, RemoteException;
}
