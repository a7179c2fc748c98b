// Stand-in of the host: a record that ties a capability to its parent.
package psdi.plusa.app.plusacmcapability;

import psdi.mbo.Mbo;

public class PlusACMXCap extends Mbo implements PlusACMXCapRemote
{
}
