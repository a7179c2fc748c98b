// Stand-in of the host: the add-on's build data interpreter service (PLUSABDI). Its queue is the
// table PLUSAANTRAN: an asset is being processed while a queue record of it (or of its top asset)
// at its site is IN PROGRESS, and queue updates set a record's status. Its listeners are the
// entries "host:port" of the setting plusa.bdi.listeners, for every site; a listener on this
// machine is the stand-in listener (PlusABDIListener), started on that port when first named.
// Status colours and icons and the processing of queued assets are the host's and answer plainly.
package psdi.plusa.util;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusABDIService implements PlusABDIServiceRemote
{
    public PlusABDIInterpreterInterface getBDIInterpreter() throws MXException, RemoteException
    {
        return new PlusABDIInterpreter();
    }

    public List<String> getBDIListenersForSite(String siteId) throws MXException, RemoteException
    {
        List<String> listeners = new ArrayList<String>();
        String setting = MXServer.getMXServer().getSetting("plusa.bdi.listeners");
        for (String entry : setting == null ? new String[0] : setting.split(","))
        {
            String host = entry.trim().substring(0, Math.max(entry.trim().lastIndexOf(':'), 0));
            try
            {
                if (host.equals("127.0.0.1") || host.equalsIgnoreCase("localhost"))
                    PlusABDIListener.listen(Integer.parseInt(entry.trim().substring(host.length() + 1)));
            }
            catch (IOException e)
            {
                throw new MXSystemException("plusaasset", "v8ConnectFail", e);
            }
            listeners.add(entry.trim());
        }
        return listeners;
    }

    public String getBDIStatusColor(String status, boolean nonSerialized, String orgId) throws MXException, RemoteException
    {
        return null;
    }

    public String getBDIStatusIcon(String status, boolean nonSerialized, String orgId) throws MXException, RemoteException
    {
        return null;
    }

    public boolean isBDIProcessingAsset(long assetId, long topAssetId, String siteId, UserInfo userInfo) throws MXException, RemoteException
    {
        for (Mbo queued : MXServer.getMXServer().getTable("PLUSAANTRAN"))
        {
            boolean sameAsset = queued.getLong("assetid") == assetId || queued.getLong("topassetid") == topAssetId;
            String status = queued.getTranslator().toInternalString("PLUSAANTRANSTATUS", queued.getString("status"));
            if (sameAsset && queued.getString("siteid").equals(siteId) && "INPROGRESS".equals(status))
                return true;
        }
        return false;
    }

    public void updateBDIQueue(long queueId, String status, UserInfo userInfo) throws MXException, RemoteException
    {
        updateBDIQueue(queueId, status, null, userInfo);
    }

    /** The queue record takes the status, and the error's group and key when there is one. */
    public void updateBDIQueue(long queueId, String status, MXException error, UserInfo userInfo) throws MXException, RemoteException
    {
        for (Mbo queued : MXServer.getMXServer().getTable("PLUSAANTRAN"))
            if (queued.getUniqueIDValue() == queueId)
            {
                queued.setValue("status", status);
                queued.setValue("changedate", MXServer.getMXServer().getDate());
                if (error != null)
                    queued.setValue("errormessage", error.getErrorGroup() + "/" + error.getErrorKey());
                queued.saved();
            }
    }

    public void processQueuedAssets(UserInfo userInfo) throws MXException, RemoteException
    {
    }
}
