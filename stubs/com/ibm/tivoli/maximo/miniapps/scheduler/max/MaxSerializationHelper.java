// Stand-in of the host's scheduler: what the writers of a master schedule view read: the bean's
// settings, the user's time zone, and the base layout (the mini-app file
// scheduler/max/gsmax.ui.json, none when there is no such file).
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import java.io.IOException;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.MXSerializationHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.UISerializationHelper;

import psdi.util.MXException;

public class MaxSerializationHelper extends MXSerializationHelper implements UISerializationHelper
{
    protected final AbstractTreeGridMiniAppBean bean;

    public MaxSerializationHelper(AbstractTreeGridMiniAppBean bean)
    {
        super(bean::getUserInfo);
        this.bean = bean;
    }

    public Object getProperty(String name)
    {
        try
        {
            return bean.getSchedulerProperties().getProperty(name);
        }
        catch (IOException | MXException e)
        {
            return null;
        }
    }

    public JSONObject getBaseUIJson()
    {
        String json = bean.getApplicationResource("max/gsmax.ui.json");
        try
        {
            return json == null ? new JSONObject() : JSONObject.parse(json);
        }
        catch (IOException e)
        {
            return new JSONObject();
        }
    }
}
