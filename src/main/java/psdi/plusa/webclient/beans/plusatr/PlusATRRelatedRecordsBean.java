package psdi.plusa.webclient.beans.plusatr;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusATRRelatedRecordsBean extends DataBean
{
	public PlusATRRelatedRecordsBean(){
		
	}
	
	/*
     * (non-Javadoc)
     *
     * @see psdi.webclient.system.beans.DataBean#toggledeleterow()
     */
    public int toggledeleterow()
        throws MXException
    {
    	// A row already marked for deletion toggles back without asking. An answer of NULL throws
    	// the DeleteRelatedTRConf question and CANCEL throws RelatedTRDelCancel. Any other answer
    	// toggles the delete. After handleRemoteException returns, the row still toggles.
    	int cancel = 0;
    	try
        {
    		if(!getMbo().toBeDeleted())
    		{
	           	cancel=MXApplicationYesNoCancelException.getUserInput("DeleteRelatedTRConf", MXServer.getMXServer(), getMbo().getUserInfo());
         	   
		         	switch(cancel) 
		     		{
		     		
		     		case MXApplicationYesNoCancelException.NULL:
		     			throw new MXApplicationYesNoCancelException("DeleteRelatedTRConf","plusatr","DeleteRelatedTRConf");
		     	
		     		case MXApplicationYesNoCancelException.CANCEL:
		     			throw new MXApplicationException("plusatr","RelatedTRDelCancel");
		     		
		     		case 2:
		     			return super.toggledeleterow();
		     			
		     		}
    			
    		}
    		
        }
	    catch(RemoteException e)
	    {
	        handleRemoteException(e);
	    }
        return super.toggledeleterow();
    }
}
