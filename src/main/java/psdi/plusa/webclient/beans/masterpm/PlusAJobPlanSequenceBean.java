package psdi.plusa.webclient.beans.masterpm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAJobPlanSequenceBean extends DataBean
{
    public PlusAJobPlanSequenceBean()
    {
    }

    public int addrow() throws MXException
    {
        try
        {
            // should be a max of one job plan sequence, make sure there is no
            // existing one (we could get here from either the PM or Master PM)
            if (this.getMboSet().getMbo(0) != null)
            {
                // check whether the app record is a master PM or a PM
                MboRemote app = this.app.getAppBean().getMbo();
                // With a sequence already present, a master PM may add another only when no CM
                // item is linked. A PM may add another only when it lacks an asset or that asset
                // lacks a catalog id. Other records are not limited.
                if (app.isBasedOn("MASTERPM"))
                {
                    if (app.getMboSet("PLUSACAXMASTERPM").getMbo(0) != null)
                    {
                        throw new MXApplicationException("plusamaspm", "cannotAddJP");
                    }
                }
                else if (app.isBasedOn("PM") && !app.isNull("assetnum") && !app.isNull("ASSET.plusacatid"))
                {
                    throw new MXApplicationException("plusamaspm", "cannotAddJP");
                }
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            throw new MXApplicationException("system", "remoteexception");
        }
        return super.addrow();
    }
}
