// Stand-in of the host's scheduler: the layout of a resource hours view (its configuration id,
// toolbar and the options' columns), and the tooltip of a resource's day: its load and
// availability.
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Future;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.ProjectModel;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;

import psdi.webclient.system.session.WebClientSession;

public class ResourceHoursViewUIHelper
{
    public static JSONObject getLayoutUI(WebClientSession sess, AbstractTreeGridMiniAppBean bean, UIOptions options, SKDUIInfo uiInfo,
                                         Future<? extends IMXGanttModel> model) throws IOException
    {
        UIBuilder ui = new UIBuilder(new JSONObject());
        GanttUtil.addCommonCFG(sess, ui.Cfg(), options, bean);
        GanttUtil.addToolbarIcons(ui.Toolbar(), options);
        ui.Cols().addAll(options.columns);
        return ui;
    }

    /** The resource's load and availability on the day, in hours. */
    public static DynamicTooltip getTooltipForDate(AbstractTreeGridMiniAppBean bean, IMXGanttModel model, String resourceId, Date date) throws IOException
    {
        IMXResource found = null;
        for (MXResource resource : ((ProjectModel) model).getResources())
            if (resourceId.equals(resource.getID()))
                found = resource;
        if (found == null)
            return null;
        String day = new SimpleDateFormat("yyyyMMdd").format(date);
        return new DynamicTooltip(resourceId + ": " + ResourceHoursViewModelHelper.hoursByDay(found, "LOAD").getOrDefault(day, 0.0) + " / "
                                  + ResourceHoursViewModelHelper.hoursByDay(found, "AVAIL").getOrDefault(day, 0.0));
    }
}
