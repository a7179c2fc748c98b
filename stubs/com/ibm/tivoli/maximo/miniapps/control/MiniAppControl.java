// Stand-in of the host: a mini-app control. An event pushed to the client is queued on the
// session, addressed to the mini-app.
package com.ibm.tivoli.maximo.miniapps.control;

import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class MiniAppControl
{
    public static void pushClientEvent(WebClientSession session, String miniAppId, String eventName, Object data)
    {
        session.queueEvent(new WebClientEvent(eventName, miniAppId, data, session));
    }
}
