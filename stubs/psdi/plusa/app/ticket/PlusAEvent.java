// Stand-in of the host: an event (a ticket of the add-on) on an asset. Its administration mode is
// ADMINMODE. Synchronizing it with the on/off history: each selected on/off (or every one, when
// none is selected) gets its install action at its ONTIME and its removal action at its OFFTIME,
// under PLUSASAACTION; the install and removal actions whose on/off is gone are deleted.
package psdi.plusa.app.ticket;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.ticket.Ticket;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusAEvent extends Ticket implements PlusAEventRemote
{
    public void setAdmin() throws MXException, RemoteException
    {
        setValue("ADMINMODE", true, NOACCESSCHECK);
    }

    public void resetAdmin() throws MXException, RemoteException
    {
        setValue("ADMINMODE", false, NOACCESSCHECK);
    }

    public void createSynchronizationActions(MboSetRemote onOffs) throws MXException, RemoteException
    {
        Vector picked = onOffs.getSelection();
        if (picked.isEmpty())
            for (int i = 0; onOffs.getMbo(i) != null; i++)
                picked.add(onOffs.getMbo(i));
        for (Object onOff : picked)
        {
            if (!((MboRemote) onOff).isNull("ONTIME"))
                action((MboRemote) onOff, PlusASAAction.INSTALLATION, "ONTIME");
            if (!((MboRemote) onOff).isNull("OFFTIME"))
                action((MboRemote) onOff, PlusASAAction.REMOVAL, "OFFTIME");
        }
    }

    private void action(MboRemote onOff, String action, String dateAttribute) throws MXException, RemoteException
    {
        MboRemote added = getMboSet("PLUSASAACTION").add();
        added.setValue("ACTION", getTranslator().toExternalDefaultValue("PLUSAACTIONCAT", action, this), NOACCESSCHECK);
        added.setValue("ACTIONDATE", onOff.getDate(dateAttribute), NOACCESSCHECK);
        added.setValue("ASSETID", onOff.getLong("ASSETID"), NOACCESSCHECK);
        added.setValue("ROOTASSETID", onOff.getLong("PARENTASSETID"), NOACCESSCHECK);
        added.setValue("ACTIONUIN", onOff.getString("LABEL"), NOACCESSCHECK);
        added.setValue("POSITION", onOff.getString("POSITION"), NOACCESSCHECK);
        added.setValue("TICKETUID", getLong("TICKETUID"), NOACCESSCHECK);
    }

    public void mergeActionsOnOffs(MboSetRemote actions, MboSetRemote onOffs) throws MXException, RemoteException
    {
        createSynchronizationActions(onOffs);
    }

    public void deleteNotSynchronizedActions(MboSetRemote actions) throws MXException, RemoteException
    {
        for (int i = 0; actions.getMbo(i) != null; i++)
        {
            PlusASAAction action = (PlusASAAction) actions.getMbo(i);
            String kind = getTranslator().toInternalString("PLUSAACTIONCAT", action.getString("ACTION"));
            if ((PlusASAAction.INSTALLATION.equals(kind) || PlusASAAction.REMOVAL.equals(kind)) && action.getAssociatedOnOffDisconnected() == null)
                action.delete();
        }
    }
}
