package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.pm.PlusAPMRemote;
import psdi.plusa.app.pm.PlusAPMThresholdIntervalRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusAOMPThreshIntFreqUnitBean extends DataBean
{

    private boolean isMboSetFetched = false;

    /**
     * GETMBOSET
     * 
     * Override getMboSet to set the Mbo set name and app where clause
     */

    public MboSetRemote getMboSet() throws MXException, RemoteException
    {

        MboRemote parentMbo = parent.getMbo();
        String ftRaw = parentMbo.getString("FREQTYPE");
        String ftInternal = ((Mbo) parentMbo).getTranslator().toInternalString("PLUSAFREQTYPE", ftRaw);

        if (ftInternal != null && !ftInternal.equalsIgnoreCase(""))
        {

            if (ftInternal.equals("CALENDAR"))
            {
                // set mbo name to synonymdomain
                this.setMboName("SYNONYMDOMAIN");
                // where to get all FREQUNITs
                this.setAppWhere("domainid='FREQUNIT'");
            }
            else if (ftInternal.equals("CHECK"))
            {
                // set mbo name to synonymdomain
                this.setMboName("SYNONYMDOMAIN");
                // where to get all Letter Checks
                this.setAppWhere("domainid='PLUSALETTERCHECKS'");
            }
            else
            { // everything else...
                // set mbo name to meter
                this.setMboName("METER");
                String whereClause =
                        "metertype in (select value from synonymdomain where domainid='METERTYPE'"
                                + " and maxvalue='CONTINUOUS')";

                // get the owning PM's asset num and include that in the where clause
                if (parentMbo instanceof PlusAPMThresholdIntervalRemote)
                {
                    MboRemote parentPMMbo = parentMbo.getOwner();
                    if (parentPMMbo != null && parentPMMbo instanceof PlusAPMRemote && !parentPMMbo.isNull("ASSETNUM"))
                    {
                        String hql = whereClause
                                + " and metername in (select metername from assetmeter where assetnum=:1 and siteid=:2)";
                        SqlFormat sqf = new SqlFormat(parentPMMbo, hql);
                        sqf.setObject(1, "ASSETMETER", "ASSETNUM", parentPMMbo.getString("ASSETNUM"));
                        sqf.setObject(2, "ASSETMETER", "SITEID", parentPMMbo.getString("SITEID"));
                        whereClause = sqf.format();
                    }
                }

                // where to get all meternames
                this.setAppWhere(whereClause);
            }

        }
        else
        {
            // An empty frequency type stops the lookup with an error naming the FREQTYPE field
            // title.
            String[] paramValues =
            { parentMbo.getMboValueInfoStatic("FREQTYPE").getTitle() };
            throw new MXApplicationException("signature", "pswdcheckIsNull", paramValues);
        }

        // call super to handle the mbo name and app where
        MboSetRemote mboset = super.getMboSet();

        return mboset;
    }

    public boolean isMboSetFetched() {
		return isMboSetFetched;
	}

	public void setMboSetFetched(boolean isMboSetFetched) {
		this.isMboSetFetched = isMboSetFetched;
	}

	/**
     * RESETCONFIG
     * 
     * Does nothing.
     */
	public int resetConfig() {
		return EVENT_HANDLED;
	}

    /**
     * SELECTFREQUNIT
     * 
     * Selects the freq unit for the threshold interval from the row selected in the dialog.
     */

    public int selectfrequnit() throws MXException, RemoteException
    {

        MboRemote parentMbo = parent.getMbo();
        WebClientEvent event = clientSession.getCurrentEvent();
        int lineNum = getRowIndexFromEvent(event);
        MboRemote selectedMbo = null;
        try
        {
            // get the selected mbo
            selectedMbo = this.getMbo(lineNum);
            // set the frequency unit from the selected row
            String ftInternal = ((Mbo) parentMbo).getTranslator().toInternalString("PLUSAFREQTYPE", parentMbo.getString("FREQTYPE"));
            // These branches must match getMboSet. Domain rows supply VALUE and meter rows supply
            // METERNAME.
            if (ftInternal.equals("CALENDAR") || ftInternal.equals("CHECK"))
            {
                parentMbo.setValue("FREQUNIT", selectedMbo.getString("VALUE"));
            }
            else
            {
                parentMbo.setValue("FREQUNIT", selectedMbo.getString("METERNAME"));
            }

            // now close the find by popup
            parent.fireDataChangedEvent();

            WebClientEvent returnevent = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
            WebClientRuntime.sendEvent(returnevent);
            return EVENT_HANDLED;
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remoteexception", e);
        }
    }

}
