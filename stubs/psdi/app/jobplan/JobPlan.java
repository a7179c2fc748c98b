// Stand-in of the host: a job plan record. A revision is a copy of it, added to its set, with the
// next revision number (PLUSCREVNUM).
package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class JobPlan extends Mbo implements JobPlanRemote
{
    public MboRemote revise(String memo) throws MXException, RemoteException
    {
        int revision = getInt("pluscrevnum") + 1;
        Mbo revised = (Mbo) getThisMboSet().add();
        revised.getValues().putAll(getValues());
        revised.setValue("pluscrevnum", revision);
        return revised;
    }
}
