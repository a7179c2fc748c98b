// Stand-in of the host: a master PM of the add-on. Its status is PLUSASTATUS, of the value list
// PLUSAMASTERPMSTAT; the statuses it may go to are its VALIDSTATUS rows. A revision is a copy,
// one PLUSAREVISIONNUM on, pending revision, with this master PM under its PLUSAORIGMASTERPM
// relationship. Associated PMs are made, one for each
// selected asset, in its $PMS1 set; the job plan it names must be in the JOBPLAN table. An
// inherited master PM makes them so for the assets of its fleet (PLUSACMFLEETID): the PLUSASAFLEET
// rows of that FLEETID not REMOVED.
package psdi.plusa.app.masterpm;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.plusa.app.plusaomp.PlusAOMPLinkRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusAMasterPM extends StatefulMbo implements PlusAMasterPMRemote
{
    private String targetStatusOption;

    public void changeStatus(String status, Date date, String memo, long accessModifier) throws MXException, RemoteException
    {
        setValue("plusastatus", status, accessModifier);
        setValue("plusastatusdate", date, accessModifier);
    }

    public String getStatusListName() throws RemoteException
    {
        return getPlusAStatusListName();
    }

    public String getInternalStatus() throws MXException, RemoteException
    {
        return getPlusAInternalStatus();
    }

    public String getPlusAStatusListName() throws RemoteException
    {
        return "PLUSAMASTERPMSTAT";
    }

    public String getPlusAInternalStatus() throws MXException, RemoteException
    {
        return getTranslator().toInternalString(getPlusAStatusListName(), getString("plusastatus"));
    }

    public MboSetRemote getPlusAStatusList() throws MXException, RemoteException
    {
        return getValidStatusList();
    }

    public MboSetRemote getValidPlusAStatusList() throws MXException, RemoteException
    {
        return getValidStatusList();
    }

    public String getTargetStatusOption() throws RemoteException
    {
        return targetStatusOption;
    }

    public void setTargetStatusOption(String option) throws RemoteException
    {
        targetStatusOption = option;
    }

    public void setStatusChangeButtonSigoption(String option) throws RemoteException
    {
    }

    public void setOnListTab(boolean onListTab) throws RemoteException
    {
    }

    public void canRevisePlusAMasterPM() throws MXException, RemoteException
    {
    }

    public MboRemote revisePlusAMasterPM() throws MXException, RemoteException
    {
        MboRemote revision = duplicate();
        revision.setValue("plusarevisionnum", getInt("plusarevisionnum") + 1);
        revision.setValue("plusastatus", getTranslator().toExternalDefaultValue(getPlusAStatusListName(), "PNDREV", this));
        ((MboSet) revision.getMboSet("PLUSAORIGMASTERPM", "MASTERPM")).getRows().add(this);
        return revision;
    }

    public void setParentPlusAOMPLink(PlusAOMPLinkRemote link) throws RemoteException
    {
    }

    public void canCreateAssociatedPMsOMPStatusCheck() throws MXException, RemoteException
    {
    }

    public void createAssociatedPMs(MboSetRemote assets) throws MXException, RemoteException
    {
        for (Object asset : assets.getSelection())
            associatedPM((MboRemote) asset);
        if (!isNull("jpnum"))
        {
            for (Mbo jobPlan : MXServer.getMXServer().getTable("JOBPLAN"))
                if (jobPlan.getString("jpnum").equals(getString("jpnum")))
                    return;
            throw new MXApplicationException("plusamaspm", "notvalidjp", new Object[] { getString("jpnum") });
        }
    }

    public void createAssociatedPMsForFleetAssets() throws MXException, RemoteException
    {
        MboSetRemote fleetAssets = getMboSet("$FLEETASSETS", "PLUSASAFLEET", "fleetid = :plusacmfleetid and removed is null");
        for (int i = 0; fleetAssets.getMbo(i) != null; i++)
            associatedPM(fleetAssets.getMbo(i));
    }

    private void associatedPM(MboRemote asset) throws MXException, RemoteException
    {
        MboRemote pm = getMboSet("$PMS1", "PM").add();
        pm.setValue("masterpmnum", getString("masterpmnum"));
        pm.setValue("assetnum", asset.getString("assetnum"));
        pm.setValue("siteid", asset.getString("siteid"));
    }
}
