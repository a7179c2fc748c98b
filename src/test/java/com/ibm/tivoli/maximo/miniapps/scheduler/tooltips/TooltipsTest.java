/*
 * Checks that tooltips are filled from SCHTOOLTIP templates when async tooltip events reach the
 * scheduler mini-app controls. DATA sets up message labels, three templates, a site copy of one
 * template, a project with a resource and two activities, and the max, disp and gwa controls. The
 * tooltip helper fires an event and reads the rendered text from the DynamicTooltip result. The
 * tests cover activity placeholders and template methods, modified availability at a time of day,
 * and a shift handed in by the event.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.miniapps.scheduler.dispatch.DispatchViewBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.gworkassign.WorkAssignViewBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.ShowActivityHierarchyViewBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm.DurationTemplateMethod;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm.LabelTemplateMethod;

import psdi.webclient.system.runtime.Runner;

class TooltipsTest
{
    /**
     * The activity template mixes ${...} and bare $NAME forms with the title, has, duration,
     * userTime and label methods; the shift and modavail templates use {{...}} placeholders, and
     * site BEDFORD has its own modavail text in SKDTEMPLATES.
     */
    static final String DATA = "setting insertsite BEDFORD\nservice SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "record MAXMESSAGES: MSGGROUPNAME=scheduler; MSGKEY=shift; VALUE=Shift\nrecord MAXMESSAGES: MSGGROUPNAME=scheduler; MSGKEY=wo; VALUE=Work order\n"
        + "record SCHTOOLTIP: NAME=activity; TEMPLATE=<b>${label('wo')} ${wonum}</b> $label(wo): $NAME at $STARTTIME ($title(STARTTIME), $title(NOSUCH))"
        + "<i$has(EMPTY)>e</i><i$has(NAME)>n</i> ${duration(starttime, endtime)} from ${userTime(starttime)} [${label('none')}]\n"
        + "record SCHTOOLTIP: NAME=shift; TEMPLATE=${label('shift')} {{shift_description}} {{duration:shift_duration}} [{{modavail_type}}] <p{{weather:enabled}}>w</p>\n"
        + "record SCHTOOLTIP: NAME=modavail; TEMPLATE=stock\nrecord SKDTEMPLATES: TEMPLATENAME=modavail; SITEID=BEDFORD; TEMPLATE=Mine: {{modavail_type}} {{duration:modavail_duration}}\n"
        + "record SKDPROJECT: SKDPROJECTID=1\nrecord SKDRESOURCE: SKDPROJECTID=1; RESOURCEID=JOE\n"
        + "record SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=A1; WONUM=5100; NAME=Pump; EMPTY= ; STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 10:30:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=N1; NAME=Training; RESOURCEID=JOE; FWMTYPE=NONWORKACT; STARTTIME=2024-03-01 12:00:00; ENDTIME=2024-03-01 12:45:00\n"
        + "app SCHEDULER SKDPROJECT psdi.webclient.system.beans.AppBean\n"
        + "control max miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + ShowActivityHierarchyViewBean.class.getName() + "\n"
        + "control disp miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + DispatchViewBean.class.getName() + "\n"
        + "control gwa miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + WorkAssignViewBean.class.getName() + "\n";

    /**
     * Milliseconds of a given HH:mm on 2024-03-01, the day of the test activities, used as the
     * date in tooltip events.
     */
    static long at(String time)
    {
        return Timestamp.valueOf("2024-03-01 " + time + ":00").getTime();
    }

    static String tooltip(Runner r, String event) throws Exception
    {
        r.fire(event);
        // Narrow no-break spaces, which a formatted time may carry before AM or PM, become plain
        // spaces so the expected strings can use ordinary ones.
        return ((DynamicTooltip) r.result).get("tooltip").toString().replace('\u202f', ' ');
    }

    @Test
    void activityTooltipIsFilledThroughTheTooltipModelAndTheActivityResolver() throws Exception
    {
        Runner r = Runner.load(DATA);
        // Traced: label('wo') gives Work order; title gives the column title startTime, or NOSUCH
        // as is; EMPTY is blank, so its <i> gets display:none; 08:00 to 10:30 is 2:30; an unknown
        // label comes back as scheduler#none.
        assertEquals("<b>Work order 5100</b> Work order: Pump at 3/1/24, 8:00 AM (startTime, NOSUCH)<i style=\"display:none\" >e</i><i>n</i> 2:30 from 8:00 AM [scheduler#none]",
            tooltip(r, "max.async_get_tooltip={\"template\":\"activity\",\"id\":\"A1\"}"));
        // An unknown template name renders an empty string.
        assertEquals("", tooltip(r, "max.async_get_tooltip={\"template\":\"nosuch\",\"id\":\"A1\"}"), "no template: no tooltip");
        // Duration needs two arguments, so one returns null; label with no arguments returns null
        // too.
        assertNull(new DurationTemplateMethod().exec(Arrays.asList("one")), "two dates are needed");
        assertNull(new LabelTemplateMethod(null).exec(Collections.emptyList()));
    }

    @Test
    void shiftTooltipsShowTheModifiedAvailabilityAndTheShiftTheViewGives() throws Exception
    {
        Runner r = Runner.load(DATA);
        // At 12:30 JOE is inside the Training nonwork activity (12:00 to 12:45), giving type
        // Training and duration 0:45; the text is BEDFORD's copy, not the stock one.
        assertEquals("Mine: Training 0:45", tooltip(r, "disp.async_get_tooltip_for_date={\"template\":\"modavail\",\"id\":\"JOE\",\"date\":" + at("12:30") + "}"),
            "the user's site's copy of the template");
        // At 12:45 the training has ended, so the modavail type is empty; the shift description
        // and duration are empty too, which leaves the run of spaces, and the weather paragraph is
        // hidden.
        assertEquals("Shift   [] <p style=\"display:none\" >w</p>", tooltip(r, "disp.async_get_tooltip_for_date={\"template\":\"shift\",\"id\":\"JOE\",\"date\":" + at("12:45") + "}"),
            "nothing is modified then; weather is never licensed");
        // The gwa control takes the shift from the event itself: Morning, 08:00 to 12:00, shown as
        // 4:00.
        assertEquals("Shift Morning 4:00 [] <p style=\"display:none\" >w</p>", tooltip(r, "gwa.async_get_tooltip={\"template\":\"shift\",\"shift\":{\"start\":" + at("08:00")
            + ",\"finish\":" + at("12:00") + ",\"description\":\"Morning\",\"duration\":4.0}}"));
    }
}
