/*
 * Before a purchase order status change is carried out, the new status is checked against the
 * owning order. If the status maps to the internal value APPR and verifyIfCapabilityIsCompleted
 * returns true on that order, the user is asked the VendorCapabNotValidated question, and only a
 * NO answer stops the change. Every other path hands off to the inherited execute.
 */
package psdi.plusa.webclient.beans.po;

import java.rmi.RemoteException;

import psdi.plusa.app.po.PlusAPO;
import psdi.plusa.app.po.PlusAPORemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.po.POChangeStatusBean;

public class PlusAPOChangeStatusBean extends POChangeStatusBean
{
	public int execute() throws MXException, RemoteException
	{
		if (this.getMbo() != null)
			{
				PlusAPORemote plusapoRemote = (PlusAPORemote) this.getMbo().getOwner(); 
				// The status field holds the displayed value, so it is first mapped through the
				// POSTATUS domain; any value that maps to APPR matches.
				if ((plusapoRemote != null) && (((PlusAPO) plusapoRemote).getTranslator().toInternalString("POSTATUS", this.getMbo().getString("STATUS")).equalsIgnoreCase("APPR")))
				{
					if (plusapoRemote.verifyIfCapabilityIsCompleted())
					{
						int userOption = MXApplicationYesNoCancelException.getUserInput("VendorCapabNotValidated", MXServer.getMXServer(), this.getMbo().getUserInfo());
						// NULL throws the question, YES proceeds with the change, NO returns EVENT_HANDLED without
						// changing status, and any other value falls through and proceeds.
						switch (userOption)
						{
						case MXApplicationYesNoCancelException.NULL:
							throw new MXApplicationYesNoCancelException("VendorCapabNotValidated", "plusapr", "VendorCapabNotValidated");
						case MXApplicationYesNoCancelException.YES:
							return super.execute();
						case MXApplicationYesNoCancelException.NO:
							return EVENT_HANDLED;
						default:
							break;
						}
					}
				}
			}
		return super.execute();
	}
}
