/*
 * Before a purchase requisition status change is carried out, the new status is checked against
 * the owning requisition. If the status maps to the internal value APPR and
 * verifyIfCapabilityIsCompleted returns true on that requisition, the user is asked the
 * VendorCapabNotValidated question, and only a NO answer stops the change. Every other path runs
 * the inherited execute.
 */
package psdi.plusa.webclient.beans.pr;

import java.rmi.RemoteException;

import psdi.plusa.app.pr.PlusAPR;
import psdi.plusa.app.pr.PlusAPRRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;

public class PlusAPRChangeStatusBean extends ChangeStatusBean
{
	public int execute() throws MXException, RemoteException
	{
		if (this.getMbo() != null)
			{
				PlusAPRRemote plusaprRemote = (PlusAPRRemote) this.getMbo().getOwner(); 
				// The displayed status is mapped through the PRSTATUS domain before comparing, so
				// any value that maps to APPR matches.
				if ((plusaprRemote != null) && (((PlusAPR) plusaprRemote).getTranslator().toInternalString("PRSTATUS", this.getMbo().getString("STATUS")).equalsIgnoreCase("APPR")))
				{
					if (plusaprRemote.verifyIfCapabilityIsCompleted())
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
