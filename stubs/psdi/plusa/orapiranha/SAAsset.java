// Stand-in of the host: an asset's usage calculations. The stand-in keeps no usage history: an
// asset's time since new is 0.
package psdi.plusa.orapiranha;

import java.util.Date;

public class SAAsset
{
    public static double oraTS(long assetId, String siteId, String units, String since, Date asOf)
    {
        return 0;
    }
}
