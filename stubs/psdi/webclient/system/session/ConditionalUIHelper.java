// Stand-in of the host: turns the conditions met for a signature option into control properties.
package psdi.webclient.system.session;

import java.util.HashMap;
import java.util.TreeMap;

public class ConditionalUIHelper
{
    /** Each condition met gives its property name and value (entries of {name, value}). */
    public HashMap<String, String> getPropsFromPropertyCache(String sigOption, TreeMap<Integer, String[]> conditions)
    {
        HashMap<String, String> properties = new HashMap<String, String>();
        for (String[] condition : conditions.values())
            if (condition != null && condition.length > 1)
                properties.put(condition[0], condition[1]);
        return properties;
    }
}
