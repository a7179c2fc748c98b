// Stand-in of the host: a page (or dialog) of an application, with the bean behind it.
package psdi.webclient.system.controller;

import psdi.webclient.system.beans.DataBean;

public class PageInstance
{
    private final String pageId;
    private final DataBean dataBean;

    public PageInstance(String pageId, DataBean dataBean)
    {
        this.pageId = pageId;
        this.dataBean = dataBean;
    }

    public String getPageId()
    {
        return pageId;
    }

    public DataBean getDataBean()
    {
        return dataBean;
    }
}
