// Stand-in of the host: the set of an OMP's links.
package psdi.plusa.app.plusaomp;

import psdi.mbo.MboSetRemote;

public interface PlusAOMPLinkSetRemote extends MboSetRemote
{
}
