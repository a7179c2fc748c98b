// Stand-in of the host: the context of a user's web session, as the beans reach it through their
// sessionContext field. The one session is its own context (see WebClientSession).
package psdi.webclient.system.controller;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

public abstract class SessionContext
{
    public abstract WebClientSession getMasterInstance();

    public abstract WebClientEvent getCurrentEvent();

    public abstract void setCurrentEvent(WebClientEvent event);

    public abstract AppInstance getCurrentApp();

    public abstract String getCurrentPageId();

    public abstract UserInfo getUserInfo();

    public abstract MXSession getMXSession();

    public abstract void queueEvent(WebClientEvent event);

    public abstract void queueRefreshEvent();

    public abstract ControlInstance getCurrentEventHandler();

    public abstract boolean runLongOp(DataBean bean, String methodName);

    public abstract void runLongOp(DataBean bean, WebClientEvent event) throws MXException, RemoteException;

    public abstract boolean haslongOpStarted();

    public abstract boolean haslongOpCompleted();
}
