// Stand-in of the host: a build item of a configuration model (a position in its structure).
// Its place among its siblings (the builds of its set at the same INDENTURE) is its LCN; moving
// it up or down trades LCNs with the sibling before or after it.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusACMBuild extends Mbo implements PlusACMBuildRemote
{
    private String oldLcn;

    /** Moves the build one place up or down among its siblings; a push (indent) is not kept by the stand-in. */
    public void changePosition(boolean moveUp, boolean indent) throws MXException, RemoteException
    {
        if (indent)
            return;
        MboRemote neighbour = null;
        MboSetRemote set = getThisMboSet();
        for (int i = 0; set.getMbo(i) != null; i++)
        {
            MboRemote sibling = set.getMbo(i);
            int order = sibling.getString("lcn").compareTo(getString("lcn"));
            if (sibling != this && sibling.getInt("indenture") == getInt("indenture") && (moveUp ? order < 0 : order > 0)
                && (neighbour == null || (moveUp ? sibling.getString("lcn").compareTo(neighbour.getString("lcn")) > 0
                                                 : sibling.getString("lcn").compareTo(neighbour.getString("lcn")) < 0)))
                neighbour = sibling;
        }
        if (neighbour != null)
        {
            String lcn = getString("lcn");
            setValue("lcn", neighbour.getString("lcn"));
            neighbour.setValue("lcn", lcn);
        }
    }

    /** A build may not be deleted while a minimum equipment entry of its work orders or job plans needs it: the stand-in keeps none. */
    public void canDeleteBuildWithMelWorkOrder(PlusACMBuildRemote build) throws MXException, RemoteException
    {
    }

    public void canDeleteBuildWithMelJobPlan(PlusACMBuildRemote build) throws MXException, RemoteException
    {
    }

    public void resetOldLCN() throws MXException, RemoteException
    {
        oldLcn = getString("lcn");
    }

    public void rollBackLCN() throws MXException, RemoteException
    {
        if (oldLcn != null)
            setValue("lcn", oldLcn);
    }
    /** The flags of the build item follow the variation shown: the stand-in keeps none. */
    public void updateFlags(MboRemote variation) throws MXException, RemoteException
    {
    }
}
