// Stand-in of the host's scheduler: the options a Gantt or resource view is drawn with: its
// settings (scheduler properties), toolbar, columns and the flags the views set.
package com.ibm.tivoli.maximo.miniapps.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridColumn;

public class UIOptions
{
    public enum UIMode { Activities, Resources }

    public static class ToolbarOptions
    {
        public static class ToolBarItem
        {
            public final String name;
            public String type;
            public String onCheck;
            public String onUnCheck;
            public String tooltip;
            public String icon;
            public String iconChecked;
            public int Height;
            public int width;
            public int Switch;
            public int value;

            ToolBarItem(String name)
            {
                this.name = name;
            }
        }

        public final List<ToolBarItem> items = new ArrayList<ToolBarItem>();

        public ToolBarItem addItem(String name)
        {
            ToolBarItem item = new ToolBarItem(name);
            items.add(item);
            return item;
        }
    }

    private final Properties properties;
    public final ToolbarOptions toolbar = new ToolbarOptions();
    public final List<TreeGridColumn> columns = new ArrayList<TreeGridColumn>();
    public UIMode mode = UIMode.Activities;
    public String cfgId;
    public String gridTitle;
    public String syncId;
    public String infoRowTextTemplate;
    public boolean toolbarVisible;
    public boolean searchVisible = true;
    public boolean filterToggleVisible = true;
    public boolean filterVisible = true;
    public boolean syncEnabled;
    public boolean infoRowEnbled;
    public boolean buildInfoRow = true;
    public boolean ganttCanHide = true;
    public boolean isSelectionEnabled = true;
    public boolean canEdit = true;
    public boolean saveExpanded = true;
    public boolean saveSelected = true;
    public boolean saveValues = true;
    public boolean saveFilters = true;
    public boolean saveSearch = true;
    public boolean wrapSearchAtEnd;
    public boolean zoomToFit = true;
    public int resizeOptions;
    public int treeIconsInHeader;
    public int minTreeIconsInHeader;

    public UIOptions(Properties properties)
    {
        this.properties = properties == null ? new Properties() : properties;
    }

    public boolean getBooleanProperty(String name, boolean defaultValue)
    {
        String value = properties.getProperty(name);
        return value == null ? defaultValue : "1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim());
    }

    public int getIntProperty(String name, int defaultValue)
    {
        String value = properties.getProperty(name);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public void addColumn(TreeGridColumn column)
    {
        columns.add(column);
    }
}
