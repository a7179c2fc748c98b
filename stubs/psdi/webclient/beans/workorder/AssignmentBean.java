// Stand-in of the host: the bean of the dialog that assigns labor to a work order's assignments.
package psdi.webclient.beans.workorder;

import psdi.webclient.system.beans.DataBean;

public class AssignmentBean extends DataBean
{
}
