// Stand-in of the host: date arithmetic of the reliability calculations.
package psdi.plusa.util;

import java.util.Date;

public class PlusARapDate
{
    /** The date moved on by the amount of the unit; the unit 'D' is days. */
    public static Date add(Date date, char unit, double amount)
    {
        if (unit != 'D')
            throw new IllegalArgumentException("unit " + unit);
        return new Date(date.getTime() + Math.round(amount * 24 * 60 * 60 * 1000));
    }
}
