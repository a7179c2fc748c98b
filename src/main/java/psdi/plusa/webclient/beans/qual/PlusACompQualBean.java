/*
 * Data bean for a company qualification record. checkAccess admits only users who hold the
 * RENEWQUAL option of the LABOR application in the record's organization. renewappr copies the
 * record's approval fields into a new row of its PLUSACPQLAPHIST set.
 */
package psdi.plusa.webclient.beans.qual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusACompQualBean extends DataBean 
{
	public PlusACompQualBean()
	{
		super();
	}
	
	public void checkAccess() throws MXException, RemoteException 
	{
		// The option is checked against the orgid of the current record, so the same user may pass
		// in one organization and fail in another.
		if(!(sessionContext.getMXSession().getProfile().getAppOptionAuth("LABOR", "RENEWQUAL", this.getString("orgid"))))
		{
			throw new MXApplicationException("access", "notauthorized");
		}
    }

	/**
	 * Copies the qualification's current approval data
	 * into a new approval history record.
	 * @throws MXException
	 * @throws RemoteException
	 * @return int
	 */
	public int renewappr() throws MXException, RemoteException
	{	    
		MboRemote comqual = this.getMbo();//original companyqual
	    MboSetRemote comqualhist = comqual.getMboSet("PLUSACPQLAPHIST");
	    // The history row is created inside the relationship set, and nothing in this method saves
	    // it.
	    MboRemote hist = comqualhist.add();	    
	    // The qualification's id links the new row back to it; every field below is copied with
	    // the same 11L flags.
	    hist.setValue("plusacompqualid", comqual.getLong("plusacompqualid"), 11L);
		hist.setValue("qualificationid", comqual.getString("qualificationid"), 11L);
		hist.setValue("orgid", comqual.getString("orgid"), 11L);		
	    hist.setValue("certificatenum", comqual.getString("certificatenum"), 11L);
	    hist.setValue("validatedby", comqual.getString("validatedby"), 11L);
	    hist.setValue("validatedby_longdescription", comqual.getString("validatedby_longdescription"), 11L);
	    hist.setValue("issuingauthority", comqual.getString("issuingauthority"), 11L);
	    hist.setValue("issuingauthority_longdescription", comqual.getString("issuingauthority_longdescription"), 11L);
	    hist.setValue("evaluationmethod", comqual.getString("evaluationmethod"), 11L);
		hist.setValue("evaluationmethod_longdescription", comqual.getString("evaluationmethod_longdescription"), 11L);
	    hist.setValue("enddate", comqual.getDate("enddate"), 11L);
	    return 2;
	}
}
