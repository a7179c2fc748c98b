// Stand-in of the host: a configuration (variation, system, role or operating program) of a
// model; configurations form a tree through NHCONFIGID, the id of the one above. Its children
// are the configurations whose NHCONFIGID is its id, under its own owner; an abstract one (a grouping) has no check
// box in the rule trees.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusACMConfig extends Mbo implements PlusACMConfigRemote
{
    public MboSetRemote getChildren() throws MXException, RemoteException
    {
        MboSet children = MXServer.getMXServer().createMboSet("PLUSACMCONFIG");
        children.setOwner(getOwner());
        children.queryTable("nhconfigid = " + getUniqueIDValue());
        return children;
    }

    public int numberOfChildren() throws MXException, RemoteException
    {
        return getChildren().count();
    }

    public boolean isCheckboxVisible() throws MXException, RemoteException
    {
        return !getBoolean("abstract");
    }

    /** Whether the configuration's TYPE stands for the internal value given. */
    public boolean isConfigTypeEqualsTo(String type) throws MXException, RemoteException
    {
        return type.equals(getTranslator().toInternalString("PLUSACONFIGTYPE", getString("type"), this));
    }
}
