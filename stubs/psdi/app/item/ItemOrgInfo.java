// Stand-in of the host: an item's record for one organization; a status change sets its STATUS
// and STATUSDATE (the roll-down to the storerooms is the host's).
package psdi.app.item;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class ItemOrgInfo extends StatefulMbo implements ItemOrgInfoRemote
{
    public void changeStatus(String status, boolean rollDown, Date asOfDate, String memo, long accessModifier) throws MXException, RemoteException
    {
        changeStatus(status, asOfDate, memo, accessModifier);
    }
}
