// Stand-in of the host: a location record as the beans see it.
package psdi.app.location;

import psdi.mbo.MboRemote;

public interface LocationRemote extends MboRemote
{
}
