// Stand-in of the host: the judge of which configuration rules apply to which parts of a model,
// in a revision: to a position (XF), an item (HO), a minimum equipment entry (MO), a master PM
// (C2), a meter formula (C5) or a label (X5). Each rule that applies is a record of the server's
// table PLUSACMAPPLICABILITY: KIND, REVISION, RULEID, ITEMID and, where the kind has them, KEY1
// and KEY2.
package psdi.plusa.util;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusACMApplicabilityJudge
{
    public PlusACMApplicabilityJudge(UserInfo userInfo)
    {
    }

    private static boolean matches(Mbo link, Object[] key) throws MXException, RemoteException
    {
        String[] names = { "kind", "revision", "ruleid", "itemid", "key1", "key2" };
        for (int i = 0; i < names.length; i++)
            if (!link.getString(names[i]).equals(i < key.length ? String.valueOf(key[i]) : ""))
                return false;
        return true;
    }

    private static boolean check(Object... key) throws MXException, RemoteException
    {
        for (Mbo link : MXServer.getMXServer().getTable("PLUSACMAPPLICABILITY"))
            if (matches(link, key))
                return true;
        return false;
    }

    private static void make(boolean applies, Object... key) throws MXException, RemoteException
    {
        List<Mbo> table = MXServer.getMXServer().getTable("PLUSACMAPPLICABILITY");
        for (Iterator<Mbo> it = table.iterator(); it.hasNext();)
            if (matches(it.next(), key))
                it.remove();
        if (applies)
        {
            Mbo link = MXServer.getMXServer().createMbo("PLUSACMAPPLICABILITY", null);
            String[] names = { "kind", "revision", "ruleid", "itemid", "key1", "key2" };
            for (int i = 0; i < key.length; i++)
                link.setValue(names[i], String.valueOf(key[i]));
            link.saved();
            table.add(link);
        }
    }

    public boolean CheckXF(int revision, long ruleId, long buildId) throws MXException, RemoteException
    {
        return check("XF", revision, ruleId, buildId);
    }

    public void MakeXF(int revision, long ruleId, long buildId, boolean applies) throws MXException, RemoteException
    {
        make(applies, "XF", revision, ruleId, buildId);
    }

    public boolean CheckHO(int revision, long ruleId, long buildId, long catId) throws MXException, RemoteException
    {
        return check("HO", revision, ruleId, buildId, catId);
    }

    public void MakeHO(int revision, long ruleId, long buildId, long catId, boolean applies) throws MXException, RemoteException
    {
        make(applies, "HO", revision, ruleId, buildId, catId);
    }

    public boolean CheckMO(int revision, long ruleId, long buildId, long melId) throws MXException, RemoteException
    {
        return check("MO", revision, ruleId, buildId, melId);
    }

    public void MakeMO(int revision, long ruleId, long buildId, long melId, boolean applies) throws MXException, RemoteException
    {
        make(applies, "MO", revision, ruleId, buildId, melId);
    }

    public boolean CheckC2(int revision, long ruleId, long buildId, long catId, long masterPmId) throws MXException, RemoteException
    {
        return check("C2", revision, ruleId, buildId, catId, masterPmId);
    }

    public void MakeC2(int revision, long ruleId, long buildId, long catId, long masterPmId, boolean applies) throws MXException, RemoteException
    {
        make(applies, "C2", revision, ruleId, buildId, catId, masterPmId);
    }

    public boolean CheckC5(int revision, long ruleId, long buildId, long meterId, long formulaId) throws MXException, RemoteException
    {
        return check("C5", revision, ruleId, buildId, meterId, formulaId);
    }

    public void MakeC5(int revision, long ruleId, long buildId, long meterId, long formulaId, boolean applies) throws MXException, RemoteException
    {
        make(applies, "C5", revision, ruleId, buildId, meterId, formulaId);
    }

    public boolean CheckX5(int revision, long ruleId, long buildId, long labelId) throws MXException, RemoteException
    {
        return check("X5", revision, ruleId, buildId, labelId);
    }

    public void MakeX5(int revision, long ruleId, long buildId, long labelId, boolean applies) throws MXException, RemoteException
    {
        make(applies, "X5", revision, ruleId, buildId, labelId);
    }
}
