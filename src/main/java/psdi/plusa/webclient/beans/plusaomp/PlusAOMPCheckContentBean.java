package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.plusa.app.plusaomp.PlusAOMPLinkRemote;
import psdi.plusa.app.plusaomp.PlusAOMPRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAOMPCheckContentBean extends DataBean
{
  public PlusAOMPCheckContentBean()
  {	  
	  super();
  }
	
   
  /**
   * When the OMP does not allow revisions, master task cards can only be added while the
   * linked master PM is in draft or pending revision status. Saves the parent bean.
   */
	public int selectMasterTaskCards() throws RemoteException, MXException
  {
	  // The parent bean is saved whenever it exists, even when the status check below does not
	  // apply.
	  DataBean thisDataBean = this.getParent();
	  
	  if(thisDataBean !=null)
	  {
		  MboRemote mbo = this.getParent().getMbo();
		  
		  if(mbo instanceof PlusAOMPLinkRemote)
		  {
			  PlusAOMPRemote parentMbo= (PlusAOMPRemote) mbo.getOwner();
			  
			  if(parentMbo instanceof PlusAOMPRemote && parentMbo.isRevisionStatusNotAllowed())
			  {
				  MboRemote masterPMMbo= mbo.getMboSet("MASTERPM").getMbo(0);
				  
				  if(masterPMMbo instanceof PlusAMasterPMRemote)
				  {
					 String status= ((PlusAMasterPMRemote) masterPMMbo).getPlusAInternalStatus();
					
					 // Any other master PM status gets the platform's access error for ADD on
					 // PLUSAOMPCHECKCONTENT.
					 if(!status.equals("DRAFT") && !status.equals("PNDREV"))
					 {
						 throw new MXApplicationException("access","method",new String[]{"ADD","PLUSAOMPCHECKCONTENT"});
					 }
				  }
				 
			  }
		  }

		  thisDataBean.save();
	  }	
	
    return(2);
  }

}
