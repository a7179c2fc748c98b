// Stand-in of the host: handles a request to the page; a dialog shown is loaded on the session.
package psdi.webclient.system.controller;

public class RequestHandler
{
    public static void showDialog(SessionContext session, String dialogId)
    {
        session.getMasterInstance().loadDialog(dialogId);
    }
}
