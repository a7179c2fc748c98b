// Stand-in of the host's screen designer: the tool items of a map control (TOOLNAME), the selected
// ones enabled. A tool list is written as a matrix of [tool name, enabled] pairs; an app's screen
// (its presentation) holds the list of its map control in the map element's tools attribute.
package psdi.app.designer.virtual;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MapControlToolItemMboSet extends MboSet
{
    /** The presentation with the tool list in its map element. */
    public static String generateNewPresentationFromToolItemsList(String presentation, String toolsList)
    {
        Matcher map = Pattern.compile("<map\\b[^>]*?(/?>)").matcher(presentation);
        if (!map.find())
            return presentation;
        String element = map.group().replaceFirst("\\s+tools=\"[^\"]*\"", "");
        element = element.substring(0, element.length() - map.group(1).length()) + " tools=\"" + toolsList.replace("&", "&amp;").replace("\"", "&quot;") + "\"" + map.group(1);
        return presentation.substring(0, map.start()) + element + presentation.substring(map.end());
    }

    /** The tools of the list given (null for none), of this set and the widgets, all enabled. */
    public String generateAllToolsEnabledString(Map<String, String> widgets, String currentToolsList, String appName) throws MXException, RemoteException
    {
        Map<String, Boolean> tools = new LinkedHashMap<String, Boolean>();
        if (currentToolsList != null)
            for (JsonElement pair : JsonParser.parseString(currentToolsList).getAsJsonArray())
                tools.put(pair.getAsJsonArray().get(0).getAsString(), true);
        for (int i = 0; getMbo(i) != null; i++)
            tools.put(getMbo(i).getString("TOOLNAME"), true);
        for (String widget : widgets.keySet())
            tools.put(widget, true);
        return matrix(tools);
    }

    /** The set's tools, the selected ones enabled. */
    public String writeToJavascriptMatrix() throws MXException, RemoteException
    {
        Map<String, Boolean> tools = new LinkedHashMap<String, Boolean>();
        for (int i = 0; getMbo(i) != null; i++)
        {
            MboRemote item = getMbo(i);
            tools.put(item.getString("TOOLNAME"), item.isSelected());
        }
        return matrix(tools);
    }

    private static String matrix(Map<String, Boolean> tools)
    {
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Boolean> tool : tools.entrySet())
        {
            JsonArray row = new JsonArray();
            row.add(tool.getKey());
            row.add(tool.getValue());
            rows.add(row);
        }
        return new Gson().toJson(rows);
    }
}
