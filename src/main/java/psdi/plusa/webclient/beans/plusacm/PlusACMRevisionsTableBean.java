/*
 * Table bean whose revisionstatus check refuses to continue while the application's main record
 * has unsaved changes, and otherwise returns 2.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusACMRevisionsTableBean  extends DataBean
{
    public PlusACMRevisionsTableBean()
    {
    }



    public int revisionstatus()  throws MXException, RemoteException
    {
        MboRemote appbeanmbo = app.getAppBean().getMbo();

        // Unsaved changes raise the inventory "savecontinue" message instead of returning.
        if (appbeanmbo.toBeSaved())
        {
            throw new MXApplicationException("inventory", "savecontinue");
        }

        return 2;
    }
}
