// Stand-in of the host: a set of PM group references.
package psdi.plusa.app.pmgroup;

import psdi.mbo.MboSetRemote;

public interface PlusAPMGroupRefSetRemote extends MboSetRemote
{
}
