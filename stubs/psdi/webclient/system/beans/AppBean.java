// Stand-in of the host: the bean of an application's main set.
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

public class AppBean extends DataBean
{
    protected ResultsBean resultsBean;
    protected MboSetRemote quickFindRemote;
    protected int saveCount;

    public void setupBean(WebClientSession session)
    {
        super.setupBean(session);
        resultsBean = app == null ? null : app.getResultsBean();
    }

    /** Called by the host when the application starts: the current record is taken as shown. */
    public void initializeApp() throws MXException, RemoteException
    {
        if (getMbo() != null)
            setCurrentRecordData(getMbo());
    }

    /** Back to the list tab. */
    public int RESULTS() throws MXException, RemoteException
    {
        app.setOnListTab(true);
        return EVENT_HANDLED;
    }

    /** Saves the set; the warnings its records gave are shown. */
    public int SAVE() throws MXException, RemoteException
    {
        save();
        clientSession.addMXWarnings(getMboSet().getWarnings());
        return EVENT_HANDLED;
    }

    /** Whether the user may leave the app: the host would ask to save changes first; the stand-in goes on. */
    public boolean canExit() throws MXException, RemoteException
    {
        return saveYesNoCheck();
    }

    /** The toolbar's delete: once the user confirms, the current record is deleted and the set saved. */
    public int DELETE() throws MXException, RemoteException
    {
        switch (MXApplicationYesNoCancelException.getUserInput("deletecontinueid", MXServer.getMXServer(), clientSession.getUserInfo()))
        {
            case MXApplicationYesNoCancelException.NULL:
                throw new MXApplicationYesNoCancelException("deletecontinueid", "system", "deletecontinue");
            case MXApplicationYesNoCancelException.YES:
                getMbo().delete();
                save();
                break;
            default:
                break;
        }
        return EVENT_HANDLED;
    }

    /** The quick search of the toolbar: the host fetches the record typed in. */
    public int find() throws MXException, RemoteException
    {
        return EVENT_HANDLED;
    }

    /** The toolbar's new record: a new record of the app's set, made current. */
    /** The toolbar's previous and next record: the one before or after the current record of the app's set. */
    public int PREVIOUS() throws MXException
    {
        return moveBy(-1);
    }

    public int NEXT() throws MXException
    {
        return moveBy(1);
    }

    private int moveBy(int step) throws MXException
    {
        try
        {
            MboSetRemote set = getMboSet();
            if (set.getMbo(getCurrentRow() + step) != null)
                set.moveTo(getCurrentRow() + step);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        return EVENT_HANDLED;
    }

    public int INSERT() throws MXException, RemoteException
    {
        getMboSet().add();
        return EVENT_HANDLED;
    }

    /** The set the quick-find field searches: one over the app's object. */
    public MboSetRemote getQuickFindRemote() throws MXException, RemoteException
    {
        if (quickFindRemote == null)
            quickFindRemote = MXServer.getMXServer().getMboSet(getMboName(), clientSession.getUserInfo());
        return quickFindRemote;
    }

    /** Whether to go on when there are changes not saved: the question is the host's; the stand-in goes on. */
    public boolean saveYesNoInteractionCheck() throws MXException, RemoteException
    {
        return true;
    }

    protected void gotoTab(WebClientSession session, String tabId)
    {
        app.setOnListTab("list".equalsIgnoreCase(tabId));
    }
}
