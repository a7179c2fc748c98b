// Stand-in of the host: the serviceability check of an asset. The stand-in keeps no maintenance
// state: no asset counts as a serviceable spare.
package psdi.plusa.orapiranha;

import java.util.Date;

public class SAActive
{
    public SAActive(Rap rap)
    {
    }

    public boolean isServiceable(long assetId, String siteId, Date asOf)
    {
        return false;
    }
}
