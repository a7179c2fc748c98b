// Stand-in of the host's scheduler: a page of rows of a schedule.
package com.ibm.tivoli.maximo.skd.max.service;

import java.util.List;

public class Page
{
    private final List<Object> items;

    public Page(List<Object> items)
    {
        this.items = items;
    }

    public int getCount()
    {
        return items.size();
    }

    public List<Object> getItems()
    {
        return items;
    }
}
