// Stand-in of the host's scheduler: helpers of the paged (large) Gantt views: which activities are
// shown (not those marked _DUMMY, _ASSIGNMENTDUMMY or _HIDDEN), an activity's values as a row,
// and the info row.
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import java.io.IOException;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.compare.max.CompareMaxModelTGEmitter;
import com.ibm.tivoli.maximo.miniapps.treegrid.StreamingDataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXResource;

public class LargeGanttUtil
{
    public static boolean isDummy(IMXActivity node)
    {
        return node.getBoolean("_DUMMY");
    }

    public static boolean isAssignmentDummy(IMXActivity node)
    {
        return node.getBoolean("_ASSIGNMENTDUMMY");
    }

    public static boolean isHidden(IMXActivity node)
    {
        return node.getBoolean("_HIDDEN");
    }

    /** The activity's values as the row's: its id (from the generator) and each property. */
    public static void encodeActivityColumnValues(StreamingDataBuilder out, IMXGanttModel model, IMXActivity activity, boolean editable,
                                                  TreeGridUtil.ITGSerializationHelper helper, CompareMaxModelTGEmitter.ModelNumIDGenerator ids) throws IOException
    {
        out.set("id", ids.generateId(activity));
        for (String name : activity.getPropertyNames())
            if (!"id".equalsIgnoreCase(name))
                TreeGridUtil.write(out, name, activity.getProperty(name), helper);
    }

    public static void writeIDFields(StreamingDataBuilder out, IMXResource node, CompareMaxModelTGEmitter.ModelNumIDGenerator ids) throws IOException
    {
        out.set("id", ids.generateId(node));
    }

    /** The info row: the options' template with the project's dates and the rows compared. */
    public static void buildInfoRow(UIBuilder ui, Schedule model, long otherProjectId, UIOptions options)
    {
        String text = GanttUtil.getInfoRowText(model, options);
        ui.getSolid("INFO").put("INFO", text.replace("{{rows}}", String.valueOf(model.getCompareRowCount(model, otherProjectId))));
    }
}
