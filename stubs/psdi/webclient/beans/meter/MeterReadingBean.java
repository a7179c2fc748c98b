// Stand-in of the host: the dialog bean that enters the readings of an asset's meters; OK saves
// the readings (the bean's set).
package psdi.webclient.beans.meter;

import psdi.webclient.system.beans.DataBean;

public class MeterReadingBean extends DataBean
{
}
