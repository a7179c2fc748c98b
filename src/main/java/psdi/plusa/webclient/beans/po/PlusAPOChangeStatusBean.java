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
				// Only an internal APPR status with verifyIfCapabilityIsCompleted true raises the
				// question; every other path goes straight to the inherited change.
				if ((plusapoRemote != null) && (((PlusAPO) plusapoRemote).getTranslator().toInternalString("POSTATUS", this.getMbo().getString("STATUS")).equalsIgnoreCase("APPR")))
				{
					if (plusapoRemote.verifyIfCapabilityIsCompleted())
					{
						int userOption = MXApplicationYesNoCancelException.getUserInput("VendorCapabNotValidated", MXServer.getMXServer(), this.getMbo().getUserInfo());
						// -1 throws the question, 8 proceeds with the change, 16 returns EVENT_HANDLED without
						// changing status, and any other value falls through and proceeds.
						switch (userOption)
						{
						case -1:
							throw new MXApplicationYesNoCancelException("VendorCapabNotValidated", "plusapr", "VendorCapabNotValidated");
						case 8:
							return super.execute();
						case 16:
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
