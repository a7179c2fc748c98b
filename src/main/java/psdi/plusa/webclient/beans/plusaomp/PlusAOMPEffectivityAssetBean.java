/*
 * Guards adding aircraft to an OMP: while the parent OMP is ACTIVE the user must confirm first.
 * Otherwise the method returns 2 straight away.
 */
package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.plusa.app.plusaomp.PlusAOMPRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAOMPEffectivityAssetBean extends DataBean
{

    public int selectac() throws RemoteException, MXException {

        PlusAOMPRemote ompMbo = (PlusAOMPRemote) this.getParent().getMbo();
        
        if(ompMbo.getInternalStatus().equals("ACTIVE"))
        {
        	switch (MXApplicationYesNoCancelException.getUserInput("confirmAddAircraft",
					MXServer.getMXServer(), ompMbo.getUserInfo()))
			{
			// NULL means no answer yet, so the question is raised. YES falls out of the switch to
			// return 2, and CANCEL ends the event.
			case MXApplicationYesNoCancelException.NULL:
				// confirm adding aircraft to an active OMP
				throw new MXApplicationYesNoCancelException("confirmAddAircraft","plusaomp", "confirmAddAircraft");
				
			case MXApplicationYesNoCancelException.CANCEL:
				return (EVENT_HANDLED);
			}
        }
        
        return (2);
		
	}
  
}
