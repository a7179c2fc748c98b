// Stand-in of the host: the set of master PMs.
package psdi.plusa.app.masterpm;

import psdi.mbo.MboSetRemote;

public interface PlusAMasterPMSetRemote extends MboSetRemote
{
}
