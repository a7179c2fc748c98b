/*
 * Table bean for extension meter rows; it adds nothing to DataBean.
 */
package psdi.plusa.webclient.beans.pm;

import psdi.webclient.system.beans.DataBean;

public class PlusAPMExtensionMeterTableBean extends DataBean
{
}
