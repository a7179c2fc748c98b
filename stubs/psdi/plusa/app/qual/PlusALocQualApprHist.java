// Stand-in of the host: a renewal of a maintenance location's qualification approval. Its approval
// values are copied to the qualification it belongs to.
package psdi.plusa.app.qual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class PlusALocQualApprHist extends Mbo implements PlusALocQualApprHistRemote
{
    public void copyToPlusALocQual() throws MXException, RemoteException
    {
        PlusACompQualApprHist.copyApproval(this);
    }
}
