// Stand-in of the host's scheduler: the bean of a view that compares two schedules (scenarios).
// The client sends the projects to compare with each compare event, as the data "compare":
// {"compare":[{"skdprojectid": ...}, {...}]}.
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.util.Range;

import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

public class CompareViewBean extends BaseTreeGridMiniAppBean
{
    /** The projects compared last. */
    protected JSONObject currentCompareJsonData;

    public void loadCompareUI(WebClientSession sess, String appName, JSONObject compareJsonData) throws Exception
    {
        currentCompareJsonData = compareJsonData;
    }

    public void loadCompareData(WebClientSession sess, JSONObject compareJsonData) throws Exception
    {
        currentCompareJsonData = compareJsonData;
    }

    public DynamicTooltip getTooltipForDate(WebClientSession sess, String projectid, String col, String id, long date)
        throws MXException, RemoteException, InterruptedException, ExecutionException
    {
        return null;
    }

    /** The id of the first (0) or second (1) project compared: those of the page's compare events. */
    public String getProjectId(int index)
    {
        JSONObject compare = currentCompareJsonData;
        try
        {
            if (compare == null)
                compare = JSONObject.parse(clientSession.getRequestParameter("compare"));
        }
        catch (java.io.IOException | RuntimeException e)
        {
            return null;
        }
        return (String) ((JSONObject) ((JSONArray) compare.get("compare")).get(index)).get("skdprojectid");
    }

    public Range<Date> getCalculatedProjectMinMax()
    {
        return null;
    }

    protected void addCompareIcons(UIOptions opts)
    {
    }
}
