// Stand-in of the host: helpers that pass events and messages to the event's session.
package psdi.webclient.system.controller;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class Utility
{
    /** Whether a value is missing: null or blank. */
    public static boolean isNull(String value)
    {
        return psdi.webclient.system.runtime.WebClientRuntime.isNull(value);
    }

    public static void sendEvent(WebClientEvent event)
    {
        event.getWebClientSession().queueEvent(event);
    }

    public static void showMessageBox(WebClientEvent event, String group, String key, Object[] params)
    {
        event.getWebClientSession().showMessageBox(event, group, key, params);
    }

    public static void showMessageBox(WebClientEvent event, MXException e)
    {
        event.getWebClientSession().showMessageBox(event, e);
    }

    /** The bean a control shows: the one named by its DATASRC, else the one of its id, else the app's. */
    public static DataBean getDataSource(SessionContext session, ControlHandler control)
    {
        AppInstance app = session.getCurrentApp();
        String datasrc = control instanceof ControlInstance ? ((ControlInstance) control).getProperty("datasrc") : null;
        DataBean bean = app.getDataBean(datasrc != null ? datasrc : control.getId());
        return bean != null ? bean : app.getAppBean();
    }

    /** The OK of the current dialog: the execute of the bean the event was fired at. */
    public static void handleDialogOK(SessionContext session) throws MXException, java.rmi.RemoteException
    {
        getDataSource(session, session.getCurrentEventHandler()).execute();
    }

    public static void addMXWarnings(SessionContext session, MXException[] warnings)
    {
        session.getMasterInstance().addMXWarnings(warnings);
    }
}
