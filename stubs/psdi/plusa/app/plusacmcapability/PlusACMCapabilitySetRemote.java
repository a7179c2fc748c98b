// Stand-in of the host: a set of capability records.
package psdi.plusa.app.plusacmcapability;

import psdi.mbo.MboSetRemote;

public interface PlusACMCapabilitySetRemote extends MboSetRemote
{
}
