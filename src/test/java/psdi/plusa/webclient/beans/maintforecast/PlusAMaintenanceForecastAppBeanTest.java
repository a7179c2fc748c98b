/*
 * Checks that the forecast now action fills in the forecast date and leaves nothing unsaved.
 */
package psdi.plusa.webclient.beans.maintforecast;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.webclient.system.runtime.Runner;

class PlusAMaintenanceForecastAppBeanTest
{
    @Test
    void forecastNowRunsTheForecastAndSavesIt() throws Exception
    {
        Runner r = Runner.load("mboclass PLUSAMAINTFORECAST psdi.plusa.app.maintforecast.PlusAMaintenanceForecast\n"
            + "record PLUSAMAINTFORECAST: FORECASTID=F1\n"
            + "app PLUSAFORECAST PLUSAMAINTFORECAST psdi.plusa.webclient.beans.maintforecast.PlusAMaintenanceForecastAppBean\n");
        // The record starts without a forecast date, so any date found afterwards was set by this
        // action.
        r.fire("FORNOW");
        MboRemote forecast = r.app.getAppBean().getMbo();
        assertFalse(forecast.isNull("forecastdate"));
        assertFalse(forecast.toBeSaved());
    }
}
