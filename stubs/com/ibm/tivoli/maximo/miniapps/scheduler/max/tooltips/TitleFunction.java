// Stand-in of the host's scheduler: the tooltip function "title": the label of the table column
// named, or the name when the table has no such column.
package com.ibm.tivoli.maximo.miniapps.scheduler.max.tooltips;

import com.ibm.tivoli.maximo.skd.model.Column;
import com.ibm.tivoli.maximo.skd.model.TableConfig;
import com.ibm.tivoli.maximo.util.Function1Resolver;
import com.ibm.tivoli.maximo.util.MapResolver;

public class TitleFunction extends Function1Resolver
{
    private final TableConfig tableConfig;

    public TitleFunction(TableConfig tableConfig)
    {
        this.tableConfig = tableConfig;
    }

    public String resolve(MapResolver resolver, String functionName, String arg)
    {
        Column column = tableConfig.getColumn(arg);
        return column == null ? arg : column.getLabel();
    }
}
