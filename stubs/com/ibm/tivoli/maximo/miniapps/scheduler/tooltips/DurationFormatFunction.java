// Stand-in of the host's scheduler: the tooltip function "duration": the hours in the property
// named, written as a duration (hours:minutes).
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import psdi.util.MXFormat;

public class DurationFormatFunction implements GanttTextResolver.TextFunction
{
    public static final DurationFormatFunction INSTANCE = new DurationFormatFunction();

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public String apply(String fName, String fValue, GanttTextResolver<?> textResolver)
    {
        Object hours = ((GanttTextResolver) textResolver).getProperty(textResolver.getData(), fValue);
        return hours instanceof Number ? MXFormat.doubleToDuration(((Number) hours).doubleValue()) : "";
    }
}
