// Stand-in of the host's scheduler: the columns of a schedule's table, in order: one for each
// property its activities have, typed by the value (a date, a number, a flag, else text). The
// Gantt's own properties have its names: name, startTime, endTime.
package com.ibm.tivoli.maximo.skd.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TableConfig
{
    private final List<Column> columns = new ArrayList<Column>();

    public TableConfig(List<? extends Map<String, Object>> activities)
    {
        for (Map<String, Object> activity : activities)
            for (Map.Entry<String, Object> e : activity.entrySet())
                if (getColumn(e.getKey()) == null)
                {
                    Object v = e.getValue();
                    String id = e.getKey().equalsIgnoreCase("NAME") ? "name" : e.getKey().equalsIgnoreCase("STARTTIME") ? "startTime"
                        : e.getKey().equalsIgnoreCase("ENDTIME") ? "endTime" : e.getKey();
                    columns.add(new Column(Column.Type.Data, id, v instanceof Date ? 4 : v instanceof Number ? 8 : v instanceof Boolean ? 12 : 0));
                }
    }

    public Column getColumn(String id)
    {
        for (Column column : columns)
            if (column.getId().equalsIgnoreCase(id))
                return column;
        return null;
    }

    public List<Column> getColumns()
    {
        return columns;
    }

    /** The columns kept in view when the table scrolls: none. */
    public List<Column> getLockedColumns()
    {
        return new ArrayList<Column>();
    }

    public List<Column> getColumnsForMaxType(int[] types)
    {
        List<Column> found = new ArrayList<Column>();
        for (Column column : columns)
            for (int type : types)
                if (column.getDataType() == type)
                    found.add(column);
        return found;
    }

    public Column addColumn(int index, Column column)
    {
        columns.add(index, column);
        return column;
    }
}
