// Stand-in of the host: the dates of the reliability and fleet calculations.
package psdi.plusa.orapiranha;

import java.util.Date;

import psdi.server.MXServer;

public class RapDate
{
    /** Now, as the server has it. */
    public static Date dateNow(Rap rap)
    {
        return MXServer.getMXServer().getDate();
    }
}
