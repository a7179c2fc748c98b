// Stand-in of the host: the bean behind a tree control.
package psdi.webclient.beans.common;

import psdi.webclient.system.beans.DataBean;

public class TreeControlBean extends DataBean
{
}
