// Stand-in of the host's weather add-on: the forecast for a record's address (never looked up).
package com.ibm.tivoli.maximo.weather;

public class WeatherForecastLookup
{
    public static class Address
    {
        public String getFormattedAddress()
        {
            return "";
        }

        public String getFormattedAddressTitle()
        {
            return "";
        }
    }

    public boolean hasLookupData()
    {
        return false;
    }

    public Address getAddress()
    {
        return new Address();
    }
}
