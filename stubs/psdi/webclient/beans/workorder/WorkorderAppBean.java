// Stand-in of the host: the app bean of the work order applications. The toolbar's complete
// changes the work order to the default value of COMP and saves it; a return by app link goes
// back to the app the user came from, whose linking bean gets the current record when a value is
// returned.
package psdi.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class WorkorderAppBean extends StatefulAppBean
{
    public int COMP() throws MXException, RemoteException
    {
        ((StatefulMboRemote) getMbo()).changeMaxStatus("COMP", MXServer.getMXServer().getDate(), null, MboConstants.NOACCESSCHECK);
        save();
        return EVENT_HANDLED;
    }

    public int returnwithvalue() throws MXException, RemoteException
    {
        AppInstance from = clientSession.getPreviousApp();
        if (from != null && from.getAppLinkBean() != null)
            from.getAppLinkBean().returnLookupValue(getMbo());
        return returnToLinkingApp();
    }

    public int returnnovalue() throws MXException
    {
        return returnToLinkingApp();
    }

    public int returntoapp() throws MXException
    {
        return returnToLinkingApp();
    }

    private int returnToLinkingApp()
    {
        AppInstance from = clientSession.getPreviousApp();
        if (from != null)
        {
            from.setAppLinkBean(null);
            clientSession.queueEvent(new WebClientEvent("applinkreturn", from.getId(), null, clientSession));
            clientSession.popApp();
        }
        return EVENT_HANDLED;
    }
}
