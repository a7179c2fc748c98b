// Stand-in of the host: a set of capability records.
package psdi.plusa.app.plusacmcapability;

import psdi.mbo.MboSet;

public class PlusACMCapabilitySet extends MboSet implements PlusACMCapabilitySetRemote
{
}
