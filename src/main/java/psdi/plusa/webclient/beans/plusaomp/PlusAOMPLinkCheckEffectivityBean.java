/*
 * Aircraft selection for check effectivity does no checks of its own and just returns 2.
 */
package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAOMPLinkCheckEffectivityBean extends DataBean {

    public int selectplusaompcheckac() throws RemoteException, MXException {

        return (2);
    }
}
