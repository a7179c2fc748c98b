// Stand-in of the host: the set of configuration models. A new model gets its base configuration:
// the top configuration of its PLUSACMCONFIG set (no NHCONFIGID), a variant marked BASE.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusACMModelSet extends MboSet
{
    public MboRemote add() throws MXException, RemoteException
    {
        MboRemote model = super.add();
        MboRemote base = model.getMboSet("PLUSACMCONFIG").add();
        base.setValue("MODELID", model.getUniqueIDValue(), NOACCESSCHECK);
        base.setValue("TYPE", ((Mbo) base).getTranslator().toExternalDefaultValue("PLUSACONFIGTYPE", "VARIANT", base), NOACCESSCHECK);
        base.setValue("BASE", true, NOACCESSCHECK);
        base.setValue("ABSTRACT", false, NOACCESSCHECK);
        return model;
    }
}
