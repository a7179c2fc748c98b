// Stand-in of the host: a meter deployed on an asset of the add-on, as the beans see it.
package psdi.plusa.app.asset;

import psdi.mbo.MboRemote;

public interface PlusAAssetMeterRemote extends MboRemote
{
}
