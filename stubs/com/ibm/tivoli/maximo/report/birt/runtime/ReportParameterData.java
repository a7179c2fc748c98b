// Stand-in of the host: the parameters of a report run later, by name.
package com.ibm.tivoli.maximo.report.birt.runtime;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportParameterData
{
    public final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public void addParameter(String name, String value)
    {
        parameters.put(name, value);
    }
}
