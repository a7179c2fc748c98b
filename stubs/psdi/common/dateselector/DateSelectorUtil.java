// Stand-in of the host: the schedule patterns of cron task instances. The stand-in host runs no
// cron tasks and reads no pattern: the preview of the next run times is the server's time now.
package psdi.common.dateselector;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import psdi.security.UserInfo;
import psdi.server.MXServer;

public class DateSelectorUtil
{
    public static List<Date> getPreviewDatesInServerTimeZone(UserInfo userInfo, Date from, String pattern)
    {
        return Collections.singletonList(MXServer.getMXServer().getDate());
    }
}
