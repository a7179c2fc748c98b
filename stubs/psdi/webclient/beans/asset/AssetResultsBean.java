// Stand-in of the host: the list tab bean of the assets application.
package psdi.webclient.beans.asset;

import psdi.webclient.system.beans.ResultsBean;

public class AssetResultsBean extends ResultsBean
{
}
