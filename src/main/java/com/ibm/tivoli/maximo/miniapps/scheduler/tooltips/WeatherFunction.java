package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.skd.SchedulerLicenses;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.weather.WeatherForecastLookup;
import com.ibm.tivoli.maximo.weather.WeatherUtils;

import java.rmi.RemoteException;

import psdi.util.MXException;

/*
 * Function implementation to return weather related info to include in a tooltip.
 * 
 */
public class WeatherFunction implements GanttTextResolver.TextFunction {
	
	public static final String FUNCTION_NAME = "weather";
	public static final WeatherFunction WEATHER_FUNCTION = new WeatherFunction();

	@Override
	public String apply(String fName, String fValue, GanttTextResolver<?> textResolver) {
		if(!SchedulerLicenses.get().isSchedulerPlusWeatherEnabled()) return " style=\"display:none\" ";

		// if the data under the tooltip is not an activity or is not an a restype that is supported for weather calc, suppress
		Object data = textResolver.getData();
		if(data != null && data instanceof IMXActivity) {
			IMXActivity act = (IMXActivity) data;
			String objectName = act.getString("_OBJECTNAME");
			if(!"WORKORDER".equals(objectName) && !"ASSIGNMENT".equals(objectName)) {
				return " style=\"display:none\" ";
			}
		}

		// when inquiring if enabled is true
		if("enabled".equalsIgnoreCase(fValue)) {
			Boolean enabled = (Boolean) textResolver.getModel().getUserData("weather_enabled");
			if(enabled == null)
				enabled = false;
			return enabled && SchedulerLicenses.get().isSchedulerPlusWeatherEnabled() ? "" : " style=\"display:none\" ";
		}

		if(data instanceof IMXActivity) {
			IMXActivity act = (IMXActivity) data;
			Long oid = act.getLong("_OBJECTID");
			String objectName = act.getString("_OBJECTNAME");
			// for sub-tasks that have no address - use the address assigned to summary
			if(act.getBoolean("_ISTASK")) {
				IMXActivity main = textResolver.getModel().getParentForActivity(act);
				if(main != null) {
					oid = main.getLong("_OBJECTID");
				}
			}
			if("ASSIGNMENT".equals(objectName)) {
				oid = act.getLong("_PARENTOBJID");
			}
			try {
				WeatherForecastLookup addr = WeatherUtils.getWeatherLookup(oid, act.getStartTime(), act.getEndTime(), textResolver.getUserInfo());
				if(addr != null && addr.hasLookupData()) {
					if("addresslabel".equalsIgnoreCase(fValue)) {
						return addr.getAddress().getFormattedAddressTitle();
					}
					else if("address".equalsIgnoreCase(fValue)) {
						return addr.getAddress().getFormattedAddress();
					}
				}
			} catch (RemoteException | MXException e) {
				e.printStackTrace();
			}
		}

		return "";
	}

}
