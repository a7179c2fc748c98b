/*
 * Turns a schedule's activities into tree grid data under a single top-level body row. Each
 * activity is first decorated in place with its row definition, formatted duration, constraint
 * marks, resources and conflicts. It is then copied, and the copy is added as a child item of that
 * row. Row height and date columns are set only on the copy.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.gworkassign;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.UISerializationHelper;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataRow;
import com.ibm.tivoli.maximo.skd.gworkassign.model.Activity;
import com.ibm.tivoli.maximo.skd.gworkassign.model.GWASchedule;
import com.ibm.tivoli.maximo.skd.model.Column;
import com.ibm.tivoli.maximo.util.Supplier;

import java.util.List;

import psdi.util.MXFormat;

public class ModelSerializer {

    UISerializationHelper helper;
    Supplier<UIOptions> options;

    public ModelSerializer( Supplier<UIOptions> optionsSupplier, UISerializationHelper helper ) {
        this.helper = helper;
        this.options = optionsSupplier;

    }

    // convert into DataBuilder.
    public JSONObject serializeSchedule( GWASchedule schedule ) {

        DataBuilder data = new DataBuilder();
        JSONArray body = data.Body();
        DataRow mainRow = new DataRow();

        body.add( mainRow );

        // Columns of data type 3 or 4 are looked up once before the loop and reused for every
        // activity.
        List<Column> dateCols = schedule.getTableConfig().getColumnsForMaxType( new int[] { 3, 4 } );

        for( Activity activity:schedule.getActivities() ) {
            activity.put( "Def", "WO" );
            // Durations are reformatted only on activities that carry an _OBJECTNAME key.
            if( activity.containsKey( "_OBJECTNAME" ) ) {
                if( activity.containsKey( "MXDURATION" ) ) {
                    Object duration = activity.get( "MXDURATION" );
                    String val;
                    // A Double duration is rendered through MXFormat, and any other value is cast
                    // to String as it is.
                    if( duration instanceof Double ) {
                        val = MXFormat.doubleToDuration( ( Double ) duration );
                    } else {
                        val = ( String ) duration;
                    }
                    activity.put( "MXDURATION", val );
                }
            }

            addGanttMarks( activity ); // adds GGanttMark to the activity so that the gantt renders the marker on bar

            GWAGanttUtil.setResources( schedule, activity );
            GWAGanttUtil.detectAllConflicts( activity, schedule, null, null );
            // The copy is what the grid receives, so the height and date column changes below do
            // not touch the schedule's own activity.
            Activity newItem = new Activity();
            newItem.putAll( activity );
            mainRow.Items().add( newItem );

            newItem.put( "GGanttHeight", GanttUtil.getDefaultRowHeight() );
            GWAGanttUtil.setDateColumns( dateCols, newItem, helper.getUserTimeZone() );
        }

        return data;
    }

    public void addGanttMarks( Activity activity ) {
        Long sneConstraint = activity.getLong( "SNECONSTRAINT" );
        Long fnlConstraint = activity.getLong( "FNLCONSTRAINT" );

        StringBuilder ganttMarks = new StringBuilder();
        if( sneConstraint != null && sneConstraint > 0 ) {
            // Each mark spans one minute (60000 ms) from the constraint time and is tagged 1 for
            // SNECONSTRAINT or 2 for FNLCONSTRAINT. For example, 1000 gives "1000~61000#1;". A
            // null or non-positive constraint adds nothing, and GGanttMark is not set when neither
            // adds a mark.
            ganttMarks.append( sneConstraint + "~" + ( sneConstraint + 60000L ) + "#" + 1 + ";" );
        }

        if( fnlConstraint != null && fnlConstraint > 0 ) {
            ganttMarks.append( fnlConstraint + "~" + ( fnlConstraint + 60000L ) + "#" + 2 + ";" );
        }
        if( ganttMarks.length() > 0 ) {
            activity.put( "GGanttMark", ganttMarks.toString() );
        }
    }

}
