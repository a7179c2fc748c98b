// Stand-in of the host's scheduler: the layout of a master schedule view, from its base layout: the
// view's configuration and toolbar, a column for each column of the schedule's table (its label in
// the header), the row kinds WO and TASK, the Gantt's dates, and the info row when the options ask
// for it.
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import java.io.IOException;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.UISerializationHelper;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.Column;
import com.ibm.tivoli.maximo.skd.util.ColUtils;
import com.ibm.tivoli.maximo.util.Supplier;

public class UISerializer
{
    private final Supplier<UIOptions> options;
    private final Supplier<AbstractTreeGridMiniAppBean> bean;

    public UISerializer(Supplier<UIOptions> options, Supplier<AbstractTreeGridMiniAppBean> bean)
    {
        this.options = options;
        this.bean = bean;
    }

    public JSONObject buildUI(Schedule schedule, UISerializationHelper helper) throws IOException
    {
        UIOptions opts = options.get();
        UIBuilder ui = new UIBuilder(helper.getBaseUIJson());
        GanttUtil.addCommonCFG(bean.get().getClientSession(), ui.Cfg(), opts, bean.get());
        GanttUtil.addToolbarIcons(ui.Toolbar(), opts);
        for (Column column : schedule.getTableConfig().getColumns())
        {
            JSONObject col = new JSONObject();
            col.put("Name", column.getId());
            col.put("Type", ColUtils.getTreeGridTypeFromDataType(column.getDataType()));
            col.put("Visible", column.isVisible() ? 1 : 0);
            col.put("CanEdit", 0);
            ui.Cols().add(col);
            ui.Header().put(column.getId(), column.getLabel());
        }
        for (String kind : new String[] { "WO", "TASK" })
        {
            JSONObject def = new JSONObject();
            def.put("Name", kind);
            ((com.ibm.json.java.JSONArray) ui.get("Def")).add(def);
        }
        GanttUtil.addCommonGantt(ui.Gantt(), opts);
        GanttUtil.addCommonGanttStartEnd(ui.Gantt(), schedule, helper.getUserTimeZone());
        if (opts.infoRowEnbled && opts.buildInfoRow)
            GanttUtil.buildInfoRow(ui, schedule, opts);
        return ui;
    }
}
