// Stand-in of the host: a message of the message table (object MAXMESSAGES: MSGGROUPNAME, MSGKEY,
// VALUE, with {0}, {1}, ... for its parameters). A message not in the table reads "group#key".
package psdi.util;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.server.MXServer;

public class MaxMessage
{
    private final String text;

    private MaxMessage(String text)
    {
        this.text = text;
    }

    public static MaxMessage find(String group, String key)
    {
        try
        {
            for (Mbo m : MXServer.getMXServer().getTable("MAXMESSAGES"))
                if (m.getString("MSGGROUPNAME").equalsIgnoreCase(group) && m.getString("MSGKEY").equalsIgnoreCase(key))
                    return new MaxMessage(m.getString("VALUE"));
        }
        catch (MXException | RemoteException e)
        {
            // not found
        }
        return new MaxMessage(group + "#" + key);
    }

    public String getMessage()
    {
        return text;
    }

    public String getMessage(Object[] params)
    {
        String message = text;
        for (int i = 0; params != null && i < params.length; i++)
            message = message.replace("{" + i + "}", String.valueOf(params[i]));
        return message;
    }
}
