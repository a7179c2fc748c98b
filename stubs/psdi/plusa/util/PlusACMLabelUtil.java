// Stand-in of the host: works out the label of a build in a label system: the LABEL of the first
// PLUSACMLABEL record of the build item in that label system, or none.
package psdi.plusa.util;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusACMLabelUtil
{
    private final long buildItemId;
    private final String labelSystem;

    public PlusACMLabelUtil(UserInfo userInfo, long buildId, long buildItemId, String labelSystem, String position)
    {
        this.buildItemId = buildItemId;
        this.labelSystem = labelSystem;
    }

    public String getLabel() throws MXException, RemoteException
    {
        for (Mbo label : MXServer.getMXServer().getTable("PLUSACMLABEL"))
            if (label.getLong("builditemid") == buildItemId && label.getString("labelsystem").equals(labelSystem))
                return label.getString("label");
        return "";
    }
}
