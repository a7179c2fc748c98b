// Stand-in of the host: a menu a control shows, with its items (each a map of its properties).
package psdi.webclient.system.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuInstance
{
    private final String id;
    private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();

    public MenuInstance(String id, boolean isSubMenu, String label, BaseInstance owner, String position, String image, boolean visible, Object parentMenu)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void addMenuItem(Map<String, String> item)
    {
        items.add(item);
    }

    public List<Map<String, String>> getMenuItems()
    {
        return items;
    }

    public String toString()
    {
        return id + items;
    }
}
