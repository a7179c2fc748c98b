package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.plusa.app.plusalf.PlusALFEventSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Bean for the maintenance events of an asset, allowing the initial PIP count
 * (PLUSAPIPINITCOUNT) to be set on the first PIP event of the asset and PM PIP group.
 */
public class PlusAMaintenanceEventBean extends PlusASiteFilterBean
{
    /**
     * True until the user where clause has been built once; setInitialiseWhereClause(true) forces
     * a rebuild on the next getMboSet call.
     */
    private boolean initialiseWhereClause = true;

    public void setInitialiseWhereClause(boolean initialiseWhereClause)
    {
        this.initialiseWhereClause = initialiseWhereClause;
    }

    public MboSetRemote getMboSet() throws RemoteException, MXException
    {
        MboSetRemote mboSet = super.getMboSet();

        // The filter is also rebuilt whenever the user where is empty.
        if ((initialiseWhereClause) || (mboSet.getUserWhere().equals("")))
        {
            // Cleared first; with no current asset the where stays empty, so the next call tries
            // again.
            initialiseWhereClause = false;

            MboRemote mbo = (((PlusAAssetAppBean) app.getAppBean()).getMbo());

            if (mbo != null)
            {
                String sql = "";

                // When PLUSASHOWCHECKCONTENT is true the clause matches every row, so all events
                // are shown.
                boolean hideFlag =
                        mbo.getBoolean("PLUSASHOWCHECKCONTENT");

                if (hideFlag) //if the boolean variable is true, this where clause will be added.
                {
                    sql = "(pmuid is null or (pmuid is not null))";
                }
                else
                {
                    // Otherwise only events without a PM are shown, or those whose PM has no
                    // plusaompnum or has plusaoutofphase=1.
                    sql =
"(pmuid is null or (pmuid is not null and exists (select 1 from pm where pm.pmuid=plusalfevent.pmuid and (pm.plusaompnum is null or (pm.plusaompnum is not null and pm.plusaoutofphase=1)))))";
                }

                mboSet.setUserWhere(sql);
                // Flags the remote set for reset so the new where clause takes effect in the set
                // returned below.
                resetRemote = true;
            }
        }
        return super.getMboSet();
    }

    /**
     * <p>public int initpipduecount ( )
     * throws MXException, RemoteException</p>
     *
     * <p><b>Method Type</b>: public</p>
     *
     * <p><b>Description</b> : Validates that the current event has a fixed frequency PM
     * before the pip due count may be updated.</p>
     *
     * <p><b>Returns</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr><td width="20%">int</td><td width="80%">Always returns 2 </td></tr>
     * </table>
     * </p>
     */
    public int initpipduecount()
            throws MXException, RemoteException
    {
        MboRemote currentEvent = getMbo();
        if (currentEvent != null)
        {
            // get related pm mbo (0) for this maint object
            MboRemote pm = currentEvent.getMboSet("PLUSAPM").getMbo(0);
            // An event with no PM, or with a PM that is not fixed frequency, cannot have its PIP
            // count initialised.
            if ((pm == null) || ((pm != null) && (!pm.getBoolean("plusafixedfreq"))))
            {
                throw new MXApplicationException("plusapip",
                                                 "notfixedfreq");
            }
        }

        return 2;
    }

    /**
     * <p>public int updateinitpipcount ( )
     * throws MXException, RemoteException</p>
     *
     * <p><b>Method Type</b>: public</p>
     *
     * <p><b>Description</b> : Sets the user defined initial pip count on the first pip event
     * of the asset and PM PIP group, or on the current event if there is no earlier one,
     * saves the set and closes the dialog.</p>
     *
     * <p><b>Returns</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr><td width="20%">int</td><td width="80%">Always returns EVENT_HANDLED</td></tr>
     * </table>
     * </p>
     */
    public int updateinitpipcount()
            throws MXException, RemoteException
    {
        MboRemote currentEvent = getMbo();
        //
        // get related pm record
        // check that pm exists and that it is a fixed freq PM
        //
        MboRemote basePMMbo = currentEvent.getMboSet("PLUSAPM").getMbo(0);
        // Without a fixed frequency PM and a PLUSAPMMETER row nothing is changed, but the dialog
        // still closes.
        if ((basePMMbo != null) && (basePMMbo.getBoolean("plusafixedfreq")) &&
            (currentEvent.getMboSet("PLUSAPMMETER").getMbo(0) != null))
        {
            //
            // read the new initial pip count entered by the user
            //
            double initpipcount = currentEvent.getDouble("plusanewpipinitcount");
            //
            // get the earliest pip event for the current asset and PM PIP group
            //
            SqlFormat pipEventWhere =
                new SqlFormat(currentEvent,
                              "assetid=:assetid and siteid=:siteid and exists (select 1 from pm where pmuid=plusalfevent.pmuid and plusapipgroup=:1)");
            // The PIP group is bound with the PM attribute type; :assetid and :siteid are filled
            // from the current event.
            pipEventWhere.setObject(1, "PM", "PLUSAPIPGROUP",
                                    basePMMbo.getString("plusapipgroup"));
            PlusALFEventSetRemote pipEventSet =
                (PlusALFEventSetRemote) currentEvent.getMboSet("$InitialPIP_PLUSALFEVENT",
                                                               "PLUSALFEVENT",
                                                               pipEventWhere.format());
            // Ordered by activedate so row 0 is the earliest event of the group; init is
            // suppressed on the fetched rows.
            pipEventSet.setOrderBy("activedate");
            pipEventSet.setInitSuppressed(true);
            MboRemote pipEvent = pipEventSet.getMbo(0);
            //
            // apply this initialisation to the current event if there is no pip event
            // or the current event is the first one
            //
            if ((pipEvent == null) ||
                (pipEvent.getUniqueIDValue() == currentEvent.getUniqueIDValue()))
            {
                pipEvent = currentEvent;
            }
            pipEvent.setValue("plusapipinitcount", initpipcount,
                              MboConstants.NOACCESSCHECK);

            //
            // save the mbo set
            //
            mboSetRemote.save();
            // Reloaded after the save so the table shows the stored count.
            reloadTable();
            ((PlusAAssetAppBean) app.getAppBean()).now();
        }

        // Queued in every case, so the dialog closes even when nothing was updated.
        clientSession.queueEvent(new WebClientEvent("dialogclose",
                                                    app.getCurrentPageId(),
                                                    null, clientSession));

        return 1;
    }

    /**
     * <p>public int settcarddeadline ( )
     * throws MXException, RemoteException</p>
     *
     * <p><b>Method Type</b>: public</p>
     *
     * <p><b>Description</b> : Validates that the current event has a PM before
     * its deadline may be set.</p>
     *
     * <p><b>Returns</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr><td width="20%">int</td><td width="80%">Always returns 2</td></tr>
     * </table>
     * </p>
     */
    public int settcarddeadline()
            throws MXException, RemoteException
    {
        MboRemote plusaLFEvent = getMbo();
        // A deadline needs a PM, so an event with no pmuid is refused; with no current event the
        // check passes.
        if (plusaLFEvent != null && plusaLFEvent.isNull("pmuid"))
        {
            throw new
                    MXApplicationException("plusaasset", "setDeadlineNoPM");
        }

        return 2;
    }
}
