package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class SKDAssignmentDialogBeansTest
{
    @Test
    void theAlternateAvailabilityShownIsThatOfTheResourcesCraftElseCrewTypeElseItem() throws Exception
    {
        String data = "record SKDPROJECT: SKDPROJECTID=42; NAME=P1\n  SKDPROJECTRESOURCE: %s\n"
            + "  SKDOVERRIDEAVAIL: CRAFT=ELECT; QUANTITY=2\n  SKDOVERRIDEAVAIL: AMCREWTYPE=LINE; QUANTITY=3\n  SKDOVERRIDEAVAIL: ITEMNUM=DRILL; QUANTITY=4\n"
            + "app SCHEDMAX SKDPROJECT psdi.webclient.system.beans.AppBean\n"
            + "bean altavail com.ibm.tivoli.maximo.skd.beans.SKDModifyAlternateAvailBean SKDOVERRIDEAVAIL\n";
        for (String[] c : new String[][] { { "CRAFT=ELECT; AMCREWTYPE=LINE", "2" }, { "AMCREWTYPE=LINE; ITEMNUM=DRILL", "3" }, { "ITEMNUM=DRILL", "4" } })
        {
            Runner r = Runner.load(String.format(data, c[0]));
            assertEquals(1, r.bean.getMboSet().count(), c[0]);
            assertEquals(c[1], r.bean.getMbo().getString("QUANTITY"));
        }
    }
}
