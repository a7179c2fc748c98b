// Stand-in of the host: a record with a status; changeStatus sets STATUS and STATUSDATE; the
// statuses it may go to are given as its child records under VALIDSTATUS. Its value list is
// named after the object (PMSTATUS for PM).
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public class StatefulMbo extends Mbo implements StatefulMboRemote
{
    public void changeStatus(String status, Date date, String memo, long accessModifier) throws MXException, RemoteException
    {
        setValue("status", status, accessModifier);
        setValue("statusdate", date, accessModifier);
    }

    /** A change to the default external value of the internal status given. */
    public void changeMaxStatus(String internalStatus, Date date, String memo, long accessModifier) throws MXException, RemoteException
    {
        changeStatus(getTranslator().toExternalDefaultValue(getStatusListName(), internalStatus, this), date, memo, accessModifier);
    }

    public String getStatusListName() throws RemoteException
    {
        return getName() + "STATUS";
    }

    public String getInternalStatus() throws MXException, RemoteException
    {
        return getTranslator().toInternalString(getStatusListName(), getString("status"));
    }

    /** The statuses of the record's value list that it may go to (see getValidStatusList). */
    public MboSetRemote getStatusList() throws MXException, RemoteException
    {
        return getValidStatusList();
    }

    /** The statuses the record may go to: its child records under VALIDSTATUS. */
    public MboSetRemote getValidStatusList() throws MXException, RemoteException
    {
        return getMboSet("VALIDSTATUS");
    }
}
