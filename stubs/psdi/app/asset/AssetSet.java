// Stand-in of the host: a set of asset records.
package psdi.app.asset;

import psdi.mbo.MboSet;

public class AssetSet extends MboSet implements AssetSetRemote
{
}
