package psdi.plusa.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.plusa.app.pm.PlusAPMRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.pm.PMWOGenBean;

public class PlusAPMWOGenBean extends PMWOGenBean{
	
	public int dogenerate() throws MXException, RemoteException
    {
		// Before generating, the user is asked to confirm if the lower tolerance is not reached.
		if((((PlusAPMRemote)getMbo().getOwner()).lowerToleranceNotReached())){
			MXApplicationYesNoCancelException mae;			
        	int result = clientSession.getCurrentEvent().getMessageReturn();
        	// A negative return means no answer yet, so the question is raised. The next pass
        	// brings the answer.
        	if(result < 0){
	        	mae = new MXApplicationYesNoCancelException("LowerToleranceNotReached", "plusmtcard", "lowerToleranceNotReachedGenTC");
	            throw mae;
        	}
        	// Answers 4 (cancel) and 16 (no) stop without generating. Any other answer generates.
        	if(result == 8){}
        	else if(result == 4 || result == 16){
        		return EVENT_HANDLED;
        	}
		}
        return super.dogenerate();
    }
}
