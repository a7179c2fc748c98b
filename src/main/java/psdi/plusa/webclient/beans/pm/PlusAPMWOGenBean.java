/*
 * Before work orders are generated, asks the user to confirm when the owning PM has not reached
 * its lower tolerance, and only proceeds to the standard generation when the answer allows it.
 */
package psdi.plusa.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.plusa.app.pm.PlusAPMRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.pm.PMWOGenBean;

public class PlusAPMWOGenBean extends PMWOGenBean{
	
	public int dogenerate() throws MXException, RemoteException
    {
		if((((PlusAPMRemote)getMbo().getOwner()).lowerToleranceNotReached())){
			MXApplicationYesNoCancelException mae;			
        	// A negative message return means no answer has been given yet, so the yes/no/cancel
        	// question is thrown to the user.
        	int result = clientSession.getCurrentEvent().getMessageReturn();
        	if(result < 0){
	        	mae = new MXApplicationYesNoCancelException("LowerToleranceNotReached", "plusmtcard", "lowerToleranceNotReachedGenTC");
	            throw mae;
        	}
        	// Answers CANCEL and NO stop without generating. Any other answer generates.
        	if(result == MXApplicationYesNoCancelException.YES){}
        	else if(result == MXApplicationYesNoCancelException.CANCEL || result == MXApplicationYesNoCancelException.NO){
        		return EVENT_HANDLED;
        	}
		}
        return super.dogenerate();
    }
}
