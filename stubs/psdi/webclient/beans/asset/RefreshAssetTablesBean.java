// Stand-in of the host: the dialog bean that moves or modifies the assets selected on the list.
package psdi.webclient.beans.asset;

import psdi.webclient.system.beans.DataBean;

public class RefreshAssetTablesBean extends DataBean
{
}
