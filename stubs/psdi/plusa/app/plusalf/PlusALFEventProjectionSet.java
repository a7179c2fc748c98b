// Stand-in of the host: projected occurrences of scheduled events.
package psdi.plusa.app.plusalf;

import psdi.mbo.MboSet;

public class PlusALFEventProjectionSet extends MboSet implements PlusALFEventProjectionSetRemote
{
}
