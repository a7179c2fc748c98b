/*
 * Backs the frequency-unit lookup for a threshold or interval row. The row's FREQTYPE, translated
 * to its internal value, decides which set the lookup shows. selectfrequnit copies the chosen
 * entry back into the row's FREQUNIT and closes the dialog. Both methods translate the type the
 * same way, so the column read on selection matches the set built by getMboSet.
 */
package psdi.plusa.webclient.beans.masterpm;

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

public class PlusAMasterPMThreshIntFreqUnitBean extends psdi.webclient.system.beans.DataBean
{
	private boolean isMboSetFetched = false;
	public MboSetRemote getMboSet () throws MXException, RemoteException
	{
        MboRemote parent = this.parent.getMbo();

        // Translating through the PLUSAFREQTYPE domain lets the checks below compare internal
        // values, whatever synonym is displayed. For example, a CALENDAR type lists the entries of
        // the FREQUNIT synonym domain.
        String freqType = ((Mbo)parent).getTranslator().toInternalString("PLUSAFREQTYPE", parent.getString("FREQTYPE"));

        if(freqType!=null && !freqType.equalsIgnoreCase(""))
        {
        	if(freqType.equals("CALENDAR"))
            {
                setMboName("SYNONYMDOMAIN");
                String sql = "domainid='FREQUNIT'";
                setAppWhere(sql);
            }
            else if(freqType.equals("CHECK"))
            {
                setMboName("SYNONYMDOMAIN");
                String sql = "domainid='PLUSALETTERCHECKS'";
                setAppWhere(sql);
            }
            else
            {
                setMboName("METER");

                // Any other type lists meters whose meter type maps to CONTINUOUS in the METERTYPE
                // domain.
                String sql = "metertype in (select value from synonymdomain where domainid='METERTYPE' and maxvalue='CONTINUOUS')";
                if(parent instanceof PlusAPMThresholdIntervalRemote)
                {
                	MboRemote pm = parent.getOwner();
                	// When the row belongs to a PM that has an asset, the meters are narrowed to
                	// those on that asset and site. SqlFormat binds both values into the where
                	// clause.
                	if(pm!=null && (pm instanceof PlusAPMRemote) && !pm.isNull("ASSETNUM"))
                    {
                       sql += " and metername in (select metername from assetmeter where assetnum=:1 and siteid=:2)";
                       SqlFormat sqf = new SqlFormat(pm, sql);
                       sqf.setObject(1, "ASSETMETER", "ASSETNUM", pm.getString("ASSETNUM"));
                       sqf.setObject(2, "ASSETMETER", "SITEID", pm.getString("SITEID"));
                       sql = sqf.format();
                    }
                }

                setAppWhere(sql);

            }

            return super.getMboSet();
        }
        else
        {
            // A null or empty type leaves no set to build, so an error carrying the FREQTYPE
            // field's title is raised instead.
            String key = parent.getMboValueInfoStatic("FREQTYPE").getTitle();
            String[] key1 = new String [] {key};

            MXApplicationException mxe = new MXApplicationException("signature", "pswdcheckIsNull", key1);
            throw mxe;
        }
	}

	public boolean isMboSetFetched()
	{
		return isMboSetFetched;
	}

	public void setMboSetFetched(boolean isMboSetFetched)
	{
		this.isMboSetFetched = isMboSetFetched;
	}

	/**
     * Does nothing; the configuration is not reset.
     */
    public int resetConfig()
    {
        return EVENT_HANDLED;
    }

	public int selectfrequnit() throws MXException, RemoteException
    {
		MboRemote parent = this.parent.getMbo();

		// The clicked row index is taken from the current client event.
		int selectedRow = getRowIndexFromEvent(clientSession.getCurrentEvent());
		try
		{
			MboRemote thisMbo = getMbo(selectedRow);
			String freqType = ((Mbo)parent).getTranslator().toInternalString("PLUSAFREQTYPE", parent.getString("FREQTYPE"));

			// Synonym-domain rows hold the unit in VALUE and meter rows hold it in METERNAME,
			// matching the set getMboSet chose for the same type.
			if(freqType.equals("CALENDAR")||freqType.equals("CHECK"))
			{
				parent.setValue("FREQUNIT", thisMbo.getString("VALUE"));
			}
			else
			{
				parent.setValue("FREQUNIT", thisMbo.getString("METERNAME"));
			}
			// The parent is refreshed before the dialog closes, so its form shows the new unit.
			this.parent.fireDataChangedEvent();
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, this.clientSession));
		}
		catch (RemoteException re)
		{
			// Remote failures are rethrown as an MXSystemException.
			throw new MXSystemException("system","remoteexception", re);
		}
		return EVENT_HANDLED;
    }
}
