// Stand-in of the host: a job plan record as the beans see it.
package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface JobPlanRemote extends MboRemote
{
    MboRemote revise(String memo) throws MXException, RemoteException;
}
