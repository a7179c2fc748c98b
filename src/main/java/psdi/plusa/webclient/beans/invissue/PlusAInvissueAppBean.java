package psdi.plusa.webclient.beans.invissue;

import java.rmi.RemoteException;

import psdi.app.location.LocationRemote;
import psdi.plusa.app.inventory.PlusAMatUseTransRemote;
import psdi.plusa.app.inventory.PlusAMatUseTransSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.invissue.InvissueAppBean;

/**
 * Issue app bean that asks the user to confirm before saving when the asset on the issue fails the
 * issue check.
 */
public class PlusAInvissueAppBean extends InvissueAppBean {

    @Override
    public int SAVE() throws MXException, RemoteException {
        LocationRemote locationRemote = (LocationRemote)getMbo();

        if (locationRemote != null) {
            PlusAMatUseTransSetRemote matUseTransSetRemote = (PlusAMatUseTransSetRemote) locationRemote.getMboSet("MATUSETRANSISSUE");

            if (matUseTransSetRemote != null) {
                // Only the first row of the issue set is checked. Other rows are not looked at
                // here.
                PlusAMatUseTransRemote matUseTransRemote = (PlusAMatUseTransRemote)matUseTransSetRemote.getMbo(0);

                if (matUseTransRemote!=null) {
                    if (!matUseTransRemote.verifyIfAssetCanBeIssued()) {
                        int userInput = MXApplicationYesNoCancelException.getUserInput("InvalidIssueAsset", MXServer.getMXServer(), getMbo().getUserInfo());

                        // -1 throws the yes/no/cancel exception so the question is put to the
                        // user. 8 saves anyway. 16 returns EVENT_HANDLED without saving. Any other value falls
                        // through to the normal save.
                        switch (userInput) {
                            case -1:
                                throw new MXApplicationYesNoCancelException("InvalidIssueAsset","plusainv", "InvalidIssueAsset");

                            case 8:
                                return super.SAVE();

                            case 16:
                                return EVENT_HANDLED;
                        }
                    }
                }
            }
        }

        return super.SAVE();
    }
}
