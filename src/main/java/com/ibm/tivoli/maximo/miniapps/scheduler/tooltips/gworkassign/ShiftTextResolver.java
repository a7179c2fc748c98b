/*
 * Builds tooltip data for a shift or modified-availability bar from JSON objects rather than model
 * records. It fills the inherited data map under the same prefixed keys as the scheduler-level
 * ShiftTextResolver. The accessors read only that map, so absent inputs leave their keys out.
 * Duration values are copied as given in the JSON instead of being computed here.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.gworkassign;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DurationFormatFunction;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.GanttTextResolver;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;

public class ShiftTextResolver extends GanttTextResolver<Map<String, Object>> {

    protected JSONObject shiftInfo;
    protected JSONObject modAvail;

    public ShiftTextResolver(JSONObject shiftInfo, JSONObject modAvail, IMXGanttModel model, UserInfo info) {
        super(new HashMap<String, Object>(), model, info);

        this.shiftInfo = shiftInfo;
        this.modAvail = modAvail;

        addFunction("duration", DurationFormatFunction.INSTANCE);

        if (shiftInfo != null) {
            // The start and finish entries must hold Long epoch milliseconds; a missing entry or
            // another type throws during unboxing or the cast.
            long start = (Long)shiftInfo.get("start");
            long finish = (Long)shiftInfo.get("finish");
            data.put("shift_description", shiftInfo.get("description"));
            data.put("shift_num", shiftInfo.get("shift"));
            data.put("shift_start", new Date(start));
            data.put("shift_end", new Date(finish));
            data.put("shift_duration", shiftInfo.get("duration"));
        }

        if (modAvail != null) {
            // Availability times are kept as the JSON strings, not converted to Date, so templates
            // receive text for modavail_start and modavail_end.
            String start = (String)modAvail.get("start");
            String finish = (String)modAvail.get("finish");
            data.put("modavail_type", modAvail.get("reasonCode"));
            data.put("modavail_start", start);
            data.put("modavail_end", finish);
            data.put("modavail_duration", modAvail.get("duration"));
        }
    }

    @Override
    public Object getProperty(Map<String, Object> data, String in) {
        return data.get(in);
    }

    @Override
    public IMXGanttPropertyInfo getColumnInfo(String in) {
        return null;
    }

    @Override
    public Collection<String> getPropertyNames(Map<String, Object> data) {
        return data.keySet();
    }

    @Override
    protected boolean formatDateAsUTC()
    {
        return true;
    }

}
