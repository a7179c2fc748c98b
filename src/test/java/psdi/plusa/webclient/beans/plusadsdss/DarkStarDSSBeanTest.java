/*
 * Checks that the decision-support app bean's DSSAVE event sets the runner's returned value to 1,
 * both with a scenario value and with none.
 */
package psdi.plusa.webclient.beans.plusadsdss;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class DarkStarDSSBeanTest
{
    @Test
    void saveEventOfTheDecisionSupportAppReturnsOneWithOrWithoutAValue() throws Exception
    {
        Runner r = Runner.load("record ASSET: ASSETNUM=A1\napp plusadss ASSET psdi.plusa.webclient.beans.plusadsdss.PlusADarkStarDSSBean\n");
        r.fire("DSSAVE=scenario1");
        assertEquals(1, r.returned);
        r.fire("DSSAVE");
        assertEquals(1, r.returned);
    }
}
