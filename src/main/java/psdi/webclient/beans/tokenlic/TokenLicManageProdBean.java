package psdi.webclient.beans.tokenlic;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 *	Bean for the Token Licensing dialogs
 */
public class TokenLicManageProdBean extends DataBean
{
	/**
	 * Method where the application bean is initialized
	 */
	public void initialize()
		throws MXException, RemoteException
	{
	}

	/**
	* Synchronized save on the mboset
	*/
	synchronized public void save()
		throws MXException
	{
		// Synchronized so two requests on this bean cannot save at the same time.
		super.save();
	}

}
