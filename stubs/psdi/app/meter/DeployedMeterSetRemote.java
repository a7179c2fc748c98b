// Stand-in of the host: a set of the meters deployed on an asset.
package psdi.app.meter;

import psdi.mbo.MboSetRemote;

public interface DeployedMeterSetRemote extends MboSetRemote
{
}
