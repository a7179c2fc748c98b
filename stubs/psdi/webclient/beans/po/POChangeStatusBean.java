// Stand-in of the host: the status-change dialog of the purchase order application.
package psdi.webclient.beans.po;

import psdi.webclient.beans.common.ChangeStatusBean;

public class POChangeStatusBean extends ChangeStatusBean
{
}
