// Stand-in of the host: a shift of a calendar.
package psdi.app.calendar;

import psdi.mbo.Mbo;

public class Shift extends Mbo
{
}
