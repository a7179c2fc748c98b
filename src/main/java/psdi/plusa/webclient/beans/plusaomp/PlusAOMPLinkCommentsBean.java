/*
 * Dialog bean that records a required comment while flipping the APPLICABLE flag on the link row
 * held by the parent bean. execute reads the comment and ISTASKDELETED from the dialog's own
 * record, and the link row and its owning plan through the parent. It writes the new flag on a
 * fresh row when the link lags the plan's revision, or on the link row itself otherwise. It then
 * saves through the parent and puts the parent back on the row it had. cancelDialog only refreshes
 * and reloads the parent table.
 */
package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.plusa.app.plusaomp.PlusAOMPLinkRemote;
import psdi.plusa.app.plusaomp.PlusAOMPRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAOMPLinkCommentsBean extends DataBean {
	public PlusAOMPLinkCommentsBean() 
	{
	}
	
	protected void initialize() throws RemoteException, MXException {
		super.initialize();
	}

	public synchronized int execute() throws MXException, RemoteException
	{
		MboRemote theParentMbo = this.getMbo();
		
		// A blank comment stops everything before any change is made; the error message is given
		// the comments attribute's title as its only parameter.
		if (theParentMbo.isNull("comments"))
		{
			String [] params = new String[1];
			params[0] = theParentMbo.getMboValueInfoStatic("comments").getTitle();
			
			throw new MXApplicationException("system", "null", params);
		}
		
		// The link row comes from the parent bean, while the comment and the deleted-task flag
		// come from this dialog's record.
		PlusAOMPLinkRemote theMbo = (PlusAOMPLinkRemote)parent.getMbo();
		
		if(theMbo !=null && theMbo instanceof PlusAOMPLinkRemote)
		{
			MboRemote theOMP = theMbo.getOwner();
			if(theOMP !=null && theOMP instanceof PlusAOMPRemote)
			{
				// The new value is the inverse of the stored one: stored true gives false, so the
				// branch below runs only when the check is being made not applicable.
				boolean applicable = !theMbo.getBoolean("APPLICABLE");
				
				if (applicable == false)
				{
					// while declaring a check as "not applicable", the following should happen :

					// 1)	User should be warned that check contents will be deleted, and throw a confirmation window (as soon as Yes is clicked).
					// 2)	All check content that was prepared for this check gets deleted automatically, however the check itself isn't deleted.
					
					theMbo.confirmDeleteFromCheckContent();
					theMbo.deleteFromCheckContent();
				}

				PlusAOMPRemote theOMPMbo = (PlusAOMPRemote)theOMP;
				int revisionnum = theOMPMbo.getInt("revisionnum");
				String modtype = "";
				
				// The modification type is the external value of internal D for a deleted task,
				// else of R, in the PLUSAMPDMODTYPE domain.
				if (theParentMbo.getBoolean("ISTASKDELETED"))
				{
					modtype = ((Mbo)theParentMbo).getTranslator().toExternalDefaultValue("PLUSAMPDMODTYPE", "D", theParentMbo);
				}
				else
				{
					modtype = ((Mbo)theParentMbo).getTranslator().toExternalDefaultValue("PLUSAMPDMODTYPE", "R", theParentMbo);
				}
				
				// Example: link revision 2 and plan revision 3 add a row at revision 3 that
				// carries the old row's keys, leaving the revision 2 row's flag as it was; equal
				// revisions update the row in place.
				if (theMbo.getInt("revisionnum") < revisionnum)
				{
					PlusAOMPLinkRemote newOMPLinkMbo = (PlusAOMPLinkRemote)(theMbo.getThisMboSet()).add(MboConstants.NOACCESSCHECK);
					
					newOMPLinkMbo.setValue("REVISIONNUM", theOMPMbo.getString("REVISIONNUM"), MboConstants.NOACCESSCHECK);
					newOMPLinkMbo.setValue("MPMREVISIONNUM", theMbo.getString("MPMREVISIONNUM"), MboConstants.NOACCESSCHECK);
					newOMPLinkMbo.setValue("MASTERPMNUM", theMbo.getString("MASTERPMNUM"), MboConstants.NOACCESSCHECK);
					newOMPLinkMbo.setValue("MPMREVISIONNUM", theMbo.getString("MPMREVISIONNUM"), MboConstants.NOACCESSCHECK);
					newOMPLinkMbo.setValue("EISERIALUOC", theMbo.getString("EISERIALUOC"), MboConstants.NOACCESSCHECK);
					newOMPLinkMbo.setValue("APPLICABLE", applicable, 11L);
					
					newOMPLinkMbo.setModificationType(modtype);
				}
				else
				{
					theMbo.setValue("APPLICABLE", applicable, 11L);
					
					theMbo.setModificationType(modtype);
				}
				
				// Runs on the original link row even when a new row was added above.
				theMbo.setApplicability(applicable, theParentMbo.getBoolean("ISTASKDELETED"), theParentMbo.getString("comments"));
			}
		}
		
		// The row index is taken before the save and reload and restored after, so the user stays
		// on the same row.
		int parentRow = parent.getCurrentRow();

		parent.save();
		
		parent.refreshTable();
		parent.reloadTable();

		parent.setCurrentRow(parentRow);
		
		return super.execute();
	}
	
	public int cancelDialog() throws MXException, RemoteException
	{
		parent.refreshTable();
		parent.reloadTable();
		return super.cancelDialog();
	}

}
