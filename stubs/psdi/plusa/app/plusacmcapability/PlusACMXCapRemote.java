// Stand-in of the host: a record that ties a capability to its parent.
package psdi.plusa.app.plusacmcapability;

import psdi.mbo.MboRemote;

public interface PlusACMXCapRemote extends MboRemote
{
}
