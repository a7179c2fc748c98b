// Stand-in of the host: a set of asset records, in their hierarchy.
package psdi.app.asset;

import psdi.mbo.HierarchicalMboSet;

public class AssetSet extends HierarchicalMboSet implements AssetSetRemote
{
}
