// Stand-in of the host: the context of a user's web session, as the beans reach it through their
// sessionContext field. The one session is its own context (see WebClientSession).
package psdi.webclient.system.controller;

import psdi.security.UserInfo;
import psdi.util.MXSession;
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
}
