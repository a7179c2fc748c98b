/*
 * Handles a row pick in the inspection form lookup. It reads the form number from the clicked row,
 * passes it to the bean that owns the form field, and then closes the dialog.
 */
package psdi.webclient.beans.inspection;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.beans.common.MultiAssetLocCIBean;
import psdi.webclient.beans.route.RouteStopBean;
import psdi.webclient.beans.workorder.WOAppBean;
import psdi.webclient.beans.workorder.WOTasksBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class InspectionFormLookupBean extends DataBean
{
  public InspectionFormLookupBean()
  {
  }


  public int selectrecord() throws MXException
  {
      WebClientEvent event = clientSession.getCurrentEvent();
      int row = getRowIndexFromEvent(event);
      try
      {
          MboRemote mbo = getMbo(row);
          String InspFormNum = mbo.getString("INSPFORMNUM");
            // The target is chosen by the row owner's name when the row has an owner, and
            // otherwise by the app's main object name.
            String mboName = app.getAppBean().getMboName();
            MboRemote owner = mbo.getOwner();
            if (owner != null)
                mboName = mbo.getOwner().getName();
              if(mboName.equals("ASSET") || mboName.equals("LOCATIONS"))
            {
                  // Assets and locations send the value to the CREATEINSP dialog bean rather than
                  // to the parent.
                  CreateInspectionBean inspectionFormDataBean = (CreateInspectionBean)app.getDataBean("CREATEINSP");
                  inspectionFormDataBean.setInspFormNum(InspFormNum);
            }
            else if(mboName.equals("WORKORDER"))
            {
                  // The work order, task, multi asset and route stop cases cast the parent bean,
                  // so the lookup must be opened from a bean of that type.
                  WOAppBean woDataBean = (WOAppBean)parent;
                  woDataBean.setInspFormNum(InspFormNum);                 
            }
            else if (mboName.equals("WOACTIVITY")) 
            {
            	WOTasksBean woDataBean = (WOTasksBean)parent;
            	woDataBean.setInspFormNum(InspFormNum);                 
            }
            else if(mboName.equals("MULTIASSETLOCCI"))
            {
                MultiAssetLocCIBean woDataBean = (MultiAssetLocCIBean)parent;
                woDataBean.setInspFormNum(InspFormNum);
            }	
            else if (mboName.equals("ROUTE_STOP"))
            {
            	RouteStopBean routeStopDataBean = (RouteStopBean)parent;
            	routeStopDataBean.setInspFormNum(InspFormNum);                 
            }
            // The dialog closes for every owner name, including names that match no branch and set
            // nothing.
            WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
          return(1);
      }
      catch (RemoteException e)
      {
          // A remote failure is turned into a system exception keyed system/remoteexception.
          throw new MXSystemException("system", "remoteexception");
      }
  }

}
