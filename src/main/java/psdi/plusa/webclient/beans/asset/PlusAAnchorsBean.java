/*
 * Site-filtered bean that, after the standard initialization, limits its query-by-example to rows
 * whose active field is 1.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PlusAAnchorsBean extends PlusASiteFilterBean {

	public PlusAAnchorsBean() {
	}

	protected void initialize() throws MXException, RemoteException {

		super.initialize();
		setQbe("active", "1");
	}

}
