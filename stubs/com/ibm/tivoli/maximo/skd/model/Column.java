// Stand-in of the host's scheduler: a column of a schedule's table: its id, label, data type (the
// host's attribute type codes: 0 text, 3 date, 4 date and time, 8 decimal, 12 flag) and what the
// user may do with it.
package com.ibm.tivoli.maximo.skd.model;

public class Column implements IMXGanttPropertyInfo
{
    public enum Type { Data, Internal }

    private final Type type;
    private final String id;
    private final int dataType;
    private String label;
    private boolean visible = true;

    public Column(Type type, String id, int dataType)
    {
        this.type = type;
        this.id = id;
        this.dataType = dataType;
        this.label = id;
    }

    public String getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }

    public String getTitle()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public int getDataType()
    {
        return dataType;
    }

    public int getWidth()
    {
        return 0;
    }

    public Column setVisible(boolean visible)
    {
        this.visible = visible;
        return this;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public boolean isHidden()
    {
        return type == Type.Internal;
    }

    public boolean canHide()
    {
        return true;
    }

    public boolean canFilter()
    {
        return true;
    }

    public boolean canSort()
    {
        return true;
    }

    public boolean canGroup()
    {
        return false;
    }

    public boolean canEdit()
    {
        return false;
    }
}
