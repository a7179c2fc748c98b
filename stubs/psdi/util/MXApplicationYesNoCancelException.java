// Stand-in of the host: a question put to the user. The host shows it, and sends the event again
// with the answer as its message return; the answers given so far are kept here by question id.
package psdi.util;

import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.server.MXServer;

public class MXApplicationYesNoCancelException extends MXApplicationException
{
    public static final int NULL = -1;
    public static final int OK = 2;
    public static final int CANCEL = 4;
    public static final int YES = 8;
    public static final int NO = 16;

    private static final Map<String, Integer> answers = new HashMap<String, Integer>();

    private final String id;

    public MXApplicationYesNoCancelException(String id, String group, String key)
    {
        this(id, group, key, null);
    }

    public MXApplicationYesNoCancelException(String id, String group, String key, Object[] params)
    {
        super(group, key, params);
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    /** The answer the user gave to the question with this id, or -1 when none was given. */
    public static int getUserInput(String id, MXServer server, UserInfo userInfo) throws java.rmi.RemoteException
    {
        Integer answer = answers.get(id);
        return answer == null ? NULL : answer;
    }

    /** Called by the host's dispatch when the user answers a question. */
    public static void setUserInput(String id, int answer)
    {
        answers.put(id, answer);
    }

    public static void clearUserInput()
    {
        answers.clear();
    }
}
