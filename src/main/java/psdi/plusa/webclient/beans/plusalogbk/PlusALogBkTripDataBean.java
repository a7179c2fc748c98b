/*
 * Adds nothing to DataBean beyond a public no-argument constructor.
 */
package psdi.plusa.webclient.beans.plusalogbk;

import psdi.webclient.system.beans.DataBean;

public class PlusALogBkTripDataBean extends DataBean {

    public PlusALogBkTripDataBean()
    {       
    }
    
}
