// Stand-in of the host: a threshold or interval row of a PM.
package psdi.plusa.app.pm;

import psdi.mbo.Mbo;

public class PlusAPMThresholdInterval extends Mbo implements PlusAPMThresholdIntervalRemote
{
}
