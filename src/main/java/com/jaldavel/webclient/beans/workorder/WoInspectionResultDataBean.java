/*
 * Web client data bean that adds rows and then looks up inspection field results for the new row's
 * context. It reads inspformnum from the application's main record and wojo5 from the parent
 * bean's current record, builds a related INSPFIELDRESULT set filtered by both, and logs its
 * count. Initialization does the standard setup and then logs the complete where clause.
 */
package com.jaldavel.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;

public class WoInspectionResultDataBean extends DataBean 
{
	 /**
	  * Static logger shared by all instances; every debug line from both methods goes to this
	  * logger name.
	  */
	 static MXLogger myLogger = MXLoggerFactory.getLogger("maximo.sql.LOCATION.LOCATIONS");
	@Override
    public void initialize() throws RemoteException, MXException
    {
        super.initialize(); 
        myLogger.debug("WoInspectionResultDataBean mboSetCompleteWhere =>"+getCompleteWhere());
    }
	
	@Override
    public int addrow() throws MXException
    {
        // The standard row is added first, so the lookups below run after the new row exists; the
        // superclass result is not passed on.
        super.addrow();
        MboRemote wo;
        try 
        {
			wo = app.getAppBean().getMbo();
			MboRemote woactivity =  getParent().getMbo();
			myLogger.debug("WoInspectionResultDataBean addrow wo =>"+wo);
			myLogger.debug("WoInspectionResultDataBean addrow parent =>"+woactivity);
			if (woactivity != null) 
			{
				// inspformnum stays at its initial value when the application has no current main
				// record; the set is built only when the parent record exists.
				String inspformnum ="",wojo5="";
				if(wo != null)
				{
				 inspformnum = wo.getString("inspformnum");
				 myLogger.debug("WoInspectionResultDataBean addrow inspformnum =>"+inspformnum);
				} 
				 wojo5 = woactivity.getString("wojo5");
				 myLogger.debug("WoInspectionResultDataBean addrow wojo5 =>"+wojo5);
				
				 MboSetRemote inspfieldresultSet =woactivity.getMboSet("$inspfieldresultSet", "INSPFIELDRESULT", "inspformnum='" + inspformnum+ "' and wojo5='"+wojo5 +"'");
				 
				 myLogger.debug("WoInspectionResultDataBean addrow inspfieldresultSet =>"+inspfieldresultSet.count());
			}    	
		} 
        catch (RemoteException e)
		{
			e.printStackTrace();
		}
        	catch (MXException e) 
		{
			e.printStackTrace();
		}
      


        // Remote and application errors inside the try are printed rather than raised, so the
        // event still reports as handled.
        return EVENT_HANDLED;
    }
}
