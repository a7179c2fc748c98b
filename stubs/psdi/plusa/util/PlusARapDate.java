// Stand-in of the host: date arithmetic of the reliability calculations.
package psdi.plusa.util;

import java.util.Date;

public class PlusARapDate
{
    /** The date moved on by the amount of the unit: 'D' days, 'W' weeks, 'M' months, 'Y' years. */
    public static Date add(Date date, char unit, double amount)
    {
        if (unit == 'D' || unit == 'W')
            return new Date(date.getTime() + Math.round(amount * (unit == 'W' ? 7 : 1) * 24 * 60 * 60 * 1000));
        if (unit != 'M' && unit != 'Y')
            throw new IllegalArgumentException("unit " + unit);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(unit == 'M' ? java.util.Calendar.MONTH : java.util.Calendar.YEAR, (int) amount);
        return calendar.getTime();
    }
}
