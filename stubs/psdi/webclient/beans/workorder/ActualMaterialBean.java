// Stand-in of the host: the bean of a work order's actual materials table.
package psdi.webclient.beans.workorder;

import psdi.webclient.system.beans.DataBean;

public class ActualMaterialBean extends DataBean
{
}
