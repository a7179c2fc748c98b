// Stand-in of the host: the bean of the work order change-status dialog.
package psdi.webclient.beans.workorder;

import psdi.webclient.beans.common.ChangeStatusBean;

public class WOChangeStatusBean extends ChangeStatusBean
{
}
