// Stand-in of the host: a set of logical management operations.
package psdi.iface.app.lmo;

import psdi.mbo.MboSet;

public class LMOSet extends MboSet implements LMOSetRemote
{
}
