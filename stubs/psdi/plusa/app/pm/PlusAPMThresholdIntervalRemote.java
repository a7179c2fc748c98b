// Stand-in of the host: a threshold or interval row of a PM.
package psdi.plusa.app.pm;

import psdi.mbo.MboRemote;

public interface PlusAPMThresholdIntervalRemote extends MboRemote
{
}
