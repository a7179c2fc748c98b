// Stand-in of the host: an item's record for one organization.
package psdi.app.item;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface ItemOrgInfoRemote extends StatefulMboRemote
{
    void changeStatus(String status, boolean rollDown, Date asOfDate, String memo, long accessModifier) throws MXException, RemoteException;
}
