// Stand-in of the host: SQL of the minimum equipment lists.
package psdi.plusa.util;

import psdi.mbo.MboRemote;

public class PlusAMelUtil
{
    /** A condition on asset rows: the asset given and the assets below it, its binds taken from the asset. */
    public static String getHierarchicalAssetsSQL(MboRemote asset)
    {
        return "assetnum in (select assetnum from assetancestor where ancestor=:assetnum and siteid=:siteid)";
    }
}
