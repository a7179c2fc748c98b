// Stand-in of the host: projected occurrences of scheduled events.
package psdi.plusa.app.plusalf;

import psdi.mbo.MboSetRemote;

public interface PlusALFEventProjectionSetRemote extends MboSetRemote
{
}
