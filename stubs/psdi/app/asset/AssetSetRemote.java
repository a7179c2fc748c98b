// Stand-in of the host: a set of asset records.
package psdi.app.asset;

import psdi.mbo.HierarchicalMboSetRemote;

public interface AssetSetRemote extends HierarchicalMboSetRemote
{
}
