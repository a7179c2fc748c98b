// Stand-in of the host: the app bean of the assets application.
package psdi.webclient.beans.asset;

import psdi.webclient.system.beans.AppBean;

public class AssetAppBean extends AppBean
{
}
