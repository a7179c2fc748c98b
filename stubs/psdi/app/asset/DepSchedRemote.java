// Stand-in of the host: a line of a depreciation schedule.
package psdi.app.asset;

import psdi.mbo.MboRemote;

public interface DepSchedRemote extends MboRemote
{
}
