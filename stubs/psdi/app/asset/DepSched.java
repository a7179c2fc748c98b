// Stand-in of the host: a line of a depreciation schedule.
package psdi.app.asset;

import psdi.mbo.Mbo;

public class DepSched extends Mbo implements DepSchedRemote
{
}
