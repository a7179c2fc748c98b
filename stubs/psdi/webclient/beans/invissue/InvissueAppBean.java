// Stand-in of the host: the app bean of the issue application (a storeroom and its issues).
package psdi.webclient.beans.invissue;

import psdi.webclient.system.beans.AppBean;

public class InvissueAppBean extends AppBean
{
}
