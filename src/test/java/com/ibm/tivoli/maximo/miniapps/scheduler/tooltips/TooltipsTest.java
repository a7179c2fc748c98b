package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.tooltips.ActivityTooltipResolver;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm.BaseSchedulerTooltipModel;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm.DurationTemplateMethod;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm.LabelTemplateMethod;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.MXActivity;

import freemarker.template.Configuration;
import freemarker.template.Template;
import psdi.webclient.system.runtime.Runner;

class TooltipsTest
{
    static final String DATA = "record MAXMESSAGES: MSGGROUPNAME=scheduler; MSGKEY=shift; VALUE=Shift\n"
        + "record SKDPROJECT: SKDPROJECTID=1\nrecord SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=A1; NAME=Pump; STARTTIME=2024-03-01 08:00:00\n"
        + "app SCHEDULER SKDPROJECT psdi.webclient.system.beans.AppBean\n"
        + "control view miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + AbstractTreeGridMiniAppBean.class.getName() + "\n";

    static Timestamp at(String time)
    {
        return Timestamp.valueOf("2024-03-01 " + time + ":00");
    }

    @Test
    void freemarkerTooltipsUseTheLabelDurationAndTimeMethods() throws Exception
    {
        Runner r = Runner.load(DATA);
        Map<String, Object> model = new BaseSchedulerTooltipModel((AbstractTreeGridMiniAppBean) r.app.getDataBean("view"));
        model.put("start", new java.util.Date(at("08:00").getTime()));
        model.put("end", new java.util.Date(at("10:30").getTime()));
        StringWriter out = new StringWriter();
        new Template("t", "${label('shift')}: ${duration(start, end)} from ${userTime(start)} [${label('none')}]", new Configuration(Configuration.VERSION_2_3_34))
            .process(model, out);
        assertEquals("Shift: 2:30 from 8:00 AM [scheduler#none]", out.toString().replace('\u202f', ' '));
        assertNull(new DurationTemplateMethod().exec(Arrays.asList("one")), "two dates are needed");
        assertNull(new LabelTemplateMethod(null).exec(Collections.emptyList()));
    }

    @Test
    void shiftTooltipsFillShiftBreakAndAvailabilityValues() throws Exception
    {
        Runner r = Runner.load(DATA);
        AbstractTreeGridMiniAppBean.ShiftInfo shift = new AbstractTreeGridMiniAppBean.ShiftInfo();
        shift.shiftWorkTime = new AbstractTreeGridMiniAppBean.ShiftInfo.WorkTime("DAY", "Day shift");
        shift.start = at("08:00");
        shift.end = at("16:30");
        MXActivity modAvail = new MXActivity();
        modAvail.put("NAME", "Training");
        modAvail.put("STARTTIME", at("09:00"));
        modAvail.put("ENDTIME", at("09:45"));
        ShiftTextResolver text = new ShiftTextResolver(shift, null, modAvail, new Schedule("1"), r.session.getUserInfo());
        assertEquals("Day shift DAY 8:30 Training 0:45 []", text.resolve("{{shift_description}} {{shift_num}} {{duration:shift_duration}} {{modavail_type}} "
                                                                         + "{{duration:modavail_duration}} [{{break_description}}]"));
        assertEquals("shift_num", TitleFunction.INSTANCE.apply("title", "shift_num", text), "no column: the name");
        assertEquals(" style=\"display:none\" ", WeatherFunction.WEATHER_FUNCTION.apply("weather", "enabled", text), "weather is never licensed");
        JSONObject crewShift = new JSONObject();
        crewShift.put("start", at("08:00").getTime());
        crewShift.put("finish", at("12:00").getTime());
        crewShift.put("description", "Morning");
        crewShift.put("duration", 4.0);
        assertEquals("Morning 4:00", new com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.gworkassign.ShiftTextResolver(crewShift, null, null, r.session.getUserInfo())
            .resolve("{{shift_description}} {{duration:shift_duration}}"));
    }

    @Test
    void activityTooltipsLabelTitleAndHideEmptyValues() throws Exception
    {
        Runner r = Runner.load(DATA);
        Schedule schedule = new Schedule("1");
        Map<String, Object> data = new HashMap<String, Object>(schedule.getActivities().get(0));
        data.put("EMPTY", "  ");
        ActivityTooltipResolver tip = new ActivityTooltipResolver(data, schedule);
        assertEquals("Shift", tip.resolveText("label(shift)"));
        assertEquals(" style=\"display:none\" ", tip.resolveText("has(EMPTY)"));
        assertEquals("", tip.resolveText("has(NAME)"));
        assertEquals("startTime", tip.resolveText("title(STARTTIME)"));
        assertEquals("NOSUCH", tip.resolveText("title(NOSUCH)"));
        assertEquals("3/1/24, 8:00 AM", tip.resolveText("STARTTIME").replace('\u202f', ' '), "a date column is formatted for the user");
        assertEquals("Pump", tip.resolveText("NAME"));
        assertEquals(" style='display:none' ", tip.toStyleDisplay(false));
        assertEquals("", tip.toStyleDisplay(true));
    }
}
