/*
 * Copies the pending fixed-frequency count into the stored count on the application's main record,
 * saves it, and closes the dialog.
 */
package psdi.plusa.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAPMFixedFrequencyCounterBean extends DataBean
{

    public int updatecounter() throws MXException, RemoteException
       {
     DataBean dataBean = app.getAppBean();
     int newFFCount = dataBean.getMbo().getInt("plusanewffcount");
     // NOACCESSCHECK lets the value be set even when the field is read-only to the user. The save
     // happens before the dialogclose event is queued.
     dataBean.getMbo().setValue("plusafixedfreqcount",
         newFFCount,MboConstants.NOACCESSCHECK);

     dataBean.save();
     WebClientEvent event = new WebClientEvent("dialogclose", app.getCurrentPageId(),
            null, clientSession);
     clientSession.queueEvent(event);
     
     return EVENT_HANDLED;
     }
}
