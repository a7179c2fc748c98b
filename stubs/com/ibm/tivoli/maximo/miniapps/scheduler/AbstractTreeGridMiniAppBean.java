// Stand-in of the host's scheduler: the Gantt mini-apps' helpers. A session of the stand-in host
// has no scheduler state of a Gantt.
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;

import psdi.webclient.system.session.WebClientSession;

public class AbstractTreeGridMiniAppBean
{
    public static SKDAppServiceBeanRemote getSKDAppServiceBean(WebClientSession session)
    {
        return null;
    }
}
