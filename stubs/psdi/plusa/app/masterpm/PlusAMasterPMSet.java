// Stand-in of the host: the set of master PMs.
package psdi.plusa.app.masterpm;

import psdi.mbo.MboSet;

public class PlusAMasterPMSet extends MboSet implements PlusAMasterPMSetRemote
{
}
