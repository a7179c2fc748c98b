// Stand-in of the host: a labor record as the beans see it.
package psdi.app.labor;

import psdi.mbo.MboRemote;

public interface LaborRemote extends MboRemote
{
}
