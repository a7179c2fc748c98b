/*
 * Checks whether the user may use the RENEWQUAL option of the LABOR application for the current
 * record's organization, and starts a renewal by adding a new approval-history record under the
 * current record. The current record's qualification, certificate, validation, issuing-authority,
 * evaluation-method and end-date fields are copied into that new record. checkAccess throws when
 * the permission is missing. The history record is only added to the related set; nothing here
 * saves it.
 */
package psdi.plusa.webclient.beans.qual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ProfileRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This class is an extension of {@link psdi.webclient.system.beans.DataBean}.
 * 
 */
public class PlusALocQualBean extends DataBean {
	
    public void checkAccess()
    throws MXException, RemoteException {

        ProfileRemote    lui = sessionContext.getMXSession().getProfile();
        String       orgId = getString("orgid");
        
        // The organization id comes from the current record, so permission is checked per
        // organization; a refusal raises the access/notauthorized message.
        if(!lui.getAppOptionAuth("LABOR", "RENEWQUAL", orgId))
           throw new MXApplicationException("access", "notauthorized");
    }
    
    
    public int renewapprmroloc()throws MXException, RemoteException
    {
    	// copy qualification details to the approval history Mbo
    	MboRemote mboPlusALocQual = getMbo();
    	int status = 2;
    	// The set is reached through the current record's PLUSALOCQLAPHIST relationship, so the
    	// added row belongs to that record.
    	MboSetRemote apprMboSet = mboPlusALocQual.getMboSet("PLUSALOCQLAPHIST");
        MboRemote apprMbo = apprMboSet.add();
        
        // Every field is written with the same 11L flag, and copying plusalocqualid ties the
        // history row back to its source record.
        apprMbo.setValue("plusalocqualid", mboPlusALocQual.getLong("plusalocqualid"), 11L);
        apprMbo.setValue("qualificationid", mboPlusALocQual.getString("qualificationid"), 11L);
        apprMbo.setValue("orgid", mboPlusALocQual.getString("orgid"), 11L);
        apprMbo.setValue("siteid", mboPlusALocQual.getString("siteid"), 11L);
        apprMbo.setValue("certificatenum", mboPlusALocQual.getString("certificatenum"), 11L);
        apprMbo.setValue("validatedby", mboPlusALocQual.getString("validatedby"), 11L);
        apprMbo.setValue("validatedby_longdescription", mboPlusALocQual.getString("validatedby_longdescription"), 11L);
        apprMbo.setValue("issuingauthority", mboPlusALocQual.getString("issuingauthority"), 11L);
        apprMbo.setValue("issuingauthority_longdescription", mboPlusALocQual.getString("issuingauthority_longdescription"), 11L);
        apprMbo.setValue("evaluationmethod", mboPlusALocQual.getString("evaluationmethod"), 11L);
        apprMbo.setValue("evaluationmethod_longdescription", mboPlusALocQual.getString("evaluationmethod_longdescription"), 11L);
        apprMbo.setValue("enddate", mboPlusALocQual.getDate("enddate"), 11L);
        
        
        // The return value is always 2, whatever the copy does.
        return status;
    }

}
