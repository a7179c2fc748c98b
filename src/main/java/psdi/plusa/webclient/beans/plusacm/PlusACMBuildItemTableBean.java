/*
 * Filters a build-item table in which the name filter may carry a catalog part number in braces;
 * filterrows splits that into separate name and part filters.
 */
package psdi.plusa.webclient.beans.plusacm;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusACMBuildItemTableBean extends DataBean
{
    public PlusACMBuildItemTableBean()
    {
    }
        
    @Override
    public void setLastEventHandled(WebClientEvent event)
    {
        try
        {
            // Clears the part filter whenever an event is marked handled; a failure is only
            // printed and the base call still runs.
            setQbe("PLUSACMXCAT.PLUSACACAT.part", "");
        }
        catch(MXException ex)
        {
            ex.printStackTrace();
        }
        
        super.setLastEventHandled(event);
    }

    
    @Override
    public int filterrows() throws MXException
    {
        String filter = getQbe("name");
        if(filter != null && !filter.equals(""))
        {
            // a part number in braces after the name filters on the catalog part
            int ind1 = filter.indexOf("{");
            int ind2 = filter.indexOf("}");

            if(ind1 > -1 && ind2 > ind1)
            {
                String partno = filter.substring(ind1+1, ind2);
                filter = ind1>0 ? filter.substring(0, ind1).trim() : "";
                if(!partno.equals(""))
                    setQbe("PLUSACMXCAT.PLUSACACAT.part", partno );

                // For example, "Valve {V-2}" leaves the name filter "Valve" with part V-2, while
                // "{V-2}" empties the name filter.
                setQbe("name", filter );
            }
        }

        return super.filterrows();
    }
    
}
