// Stand-in of the host: a renewal of a qualification's approval. Its approval values are copied to
// the qualification it belongs to.
package psdi.plusa.app.qual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class PlusACompQualApprHist extends Mbo implements PlusACompQualApprHistRemote
{
    static final String[] APPROVAL = { "certificatenum", "validatedby", "issuingauthority", "evaluationmethod", "enddate" };

    public void copyToPlusACompQual() throws MXException, RemoteException
    {
        copyApproval(this);
    }

    /** The approval values of the history record go to the qualification it belongs to. */
    static void copyApproval(Mbo history) throws MXException, RemoteException
    {
        for (String attribute : APPROVAL)
            ((Mbo) history.getOwner()).copyValue(history, attribute, attribute, NOACCESSCHECK);
    }
}
