/*
 * Bean for the higher and lower related checks tables of a link row. addrow marks a new row HIGHER
 * or LOWER by this bean's id. toggledeleterow asks the owning plan to validate the hierarchy
 * before a row is undeleted. getOMP finds that plan by walking up from the related check through
 * the link row.
 */
package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.plusa.app.plusaomp.PlusAOMPRelatedCheckRemote;
import psdi.plusa.app.plusaomp.PlusAOMPRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAOMPRelatedChecksBean extends DataBean {
	public PlusAOMPRelatedChecksBean() {
	
	}

	public int addrow() throws MXException 
	{
		int retval = super.addrow();
		
		try
		{
			String beansid = this.getId();
			MboRemote theMbo = this.mboSetRemote.getMbo();
			
			
			// Only the bean id omp_higherchecks gives HIGHER; any other id gives LOWER, so one
			// class serves both tables.
			String relationshipType = beansid.equals("omp_higherchecks") ? "HIGHER" : "LOWER";
			
			// The internal value is turned into its external value in the PLUSAOMPCHECKREL domain
			// before it is stored.
			theMbo.setValue("RELATIONSHIPTYPE", ((Mbo)theMbo).getTranslator().toExternalDefaultValue("PLUSAOMPCHECKREL", relationshipType, theMbo), MboConstants.NOACCESSCHECK);
		}
		catch (RemoteException rexp)
		{
			
		}
		
		return retval;
	}
	
	public int toggledeleterow() throws MXException 
	{
		try
		{
			MboRemote theMbo = this.getMbo();
			
			// A row already marked for deletion is being undeleted; only rows with a related
			// master PM are validated, and a validation error stops the toggle because the
			// superclass call comes after.
			if ( theMbo.toBeDeleted() && !theMbo.isNull("RELATEDMASTERPMNUM") )
			{
				PlusAOMPRemote theOMP = this.getOMP();
				
				if ( theOMP != null )
				{
					theOMP.validateHierarchyForUndelete((PlusAOMPRelatedCheckRemote)theMbo);
				}
			}
		}
		catch (RemoteException rExp)
		{
			// A remote failure is rethrown as the generic unknown error.
			throw new MXApplicationException("system", "unknownerror", rExp);
		}
		
		return super.toggledeleterow();
	}
	
	protected PlusAOMPRemote getOMP() throws RemoteException, MXException
	{
		PlusAOMPRemote theOMP = null;
		
		// Returns null unless the current row's owner is a link row whose own owner is the plan.
		MboRemote theMbo = this.getMbo().getOwner();
		
		if ( theMbo != null && theMbo instanceof psdi.plusa.app.plusaomp.PlusAOMPLinkRemote )
		{
			theMbo = theMbo.getOwner();
			
			if ( theMbo != null && theMbo instanceof PlusAOMPRemote )
			{
				theOMP = (PlusAOMPRemote) theMbo;
			}
		}
		
		return theOMP;
	}
}
