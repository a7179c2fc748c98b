// Stand-in of the host: a projected occurrence of a scheduled event of an asset.
package psdi.plusa.app.plusalf;

import psdi.mbo.MboRemote;

public interface PlusALFEventProjectionRemote extends MboRemote
{
}
