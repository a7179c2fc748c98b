/*
 * Before saving an inventory issue, checks the first MATUSETRANSISSUE row of the current record;
 * when its verifyIfAssetCanBeIssued() returns false, the user gets a yes/no/cancel question keyed
 * InvalidIssueAsset. The answer comes back through MXApplicationYesNoCancelException.getUserInput
 * on a repeated SAVE call, so the first pass throws and a later pass acts on the reply.
 */
package psdi.plusa.webclient.beans.invissue;

import java.rmi.RemoteException;

import psdi.app.location.LocationRemote;
import psdi.plusa.app.inventory.PlusAMatUseTransRemote;
import psdi.plusa.app.inventory.PlusAMatUseTransSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.invissue.InvissueAppBean;

public class PlusAInvissueAppBean extends InvissueAppBean {

    @Override
    public int SAVE() throws MXException, RemoteException {
        // The current record is cast to LocationRemote; a null record skips every check and saves
        // normally.
        LocationRemote locationRemote = (LocationRemote)getMbo();

        if (locationRemote != null) {
            PlusAMatUseTransSetRemote matUseTransSetRemote = (PlusAMatUseTransSetRemote) locationRemote.getMboSet("MATUSETRANSISSUE");

            if (matUseTransSetRemote != null) {
                // Only row 0 is checked; other rows in the set are not examined.
                PlusAMatUseTransRemote matUseTransRemote = (PlusAMatUseTransRemote)matUseTransSetRemote.getMbo(0);

                if (matUseTransRemote!=null) {
                    if (!matUseTransRemote.verifyIfAssetCanBeIssued()) {
                        int userInput = MXApplicationYesNoCancelException.getUserInput("InvalidIssueAsset", MXServer.getMXServer(), getMbo().getUserInfo());

                        // NULL throws the yes/no/cancel exception so the question is put to the
                        // user. YES saves anyway. NO returns EVENT_HANDLED without saving. Any other value falls
                        // through to the normal save.
                        switch (userInput) {
                            case MXApplicationYesNoCancelException.NULL:
                                throw new MXApplicationYesNoCancelException("InvalidIssueAsset","plusainv", "InvalidIssueAsset");

                            case MXApplicationYesNoCancelException.YES:
                                return super.SAVE();

                            case MXApplicationYesNoCancelException.NO:
                                return EVENT_HANDLED;
                        }
                    }
                }
            }
        }

        // Reached when any object on the path is null or when the asset check passes.
        return super.SAVE();
    }
}
