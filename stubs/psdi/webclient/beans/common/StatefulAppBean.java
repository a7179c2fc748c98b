// Stand-in of the host: the app bean of an application whose records have a status.
package psdi.webclient.beans.common;

import psdi.webclient.system.beans.AppBean;

public class StatefulAppBean extends AppBean
{
}
