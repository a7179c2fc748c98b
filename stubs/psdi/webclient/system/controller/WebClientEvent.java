// Stand-in of the host: an event a user fires at a page, control or bean: its type (the method
// it calls), target (the control it was fired at is its source), value, and the answer given to a
// question the event raised.
package psdi.webclient.system.controller;

import psdi.webclient.system.session.WebClientSession;

public class WebClientEvent
{
    private final String type;
    private final String targetId;
    private Object value;
    private Integer row;
    private final java.util.Map<String, String> parameters = new java.util.HashMap<String, String>();
    private final SessionContext session;
    private int messageReturn = -1;
    private String messageReturnId;
    private String additionalEvent;
    private String additionalEventValue;
    private int uniqueId;
    private java.util.Map<String, Object> eventMap;

    public WebClientEvent(String type, String targetId, Object value, SessionContext session)
    {
        this.type = type;
        this.targetId = targetId;
        this.value = value;
        this.session = session;
        String id = session == null ? null : session.getMasterInstance().getRequestParameter("uniqueid");
        this.uniqueId = id == null || id.trim().length() == 0 ? 0 : Integer.parseInt(id.trim());
    }

    /** A new value; the row the event was fired on stays. */
    public void setValue(Object value)
    {
        row = getRow();
        this.value = value;
    }

    public void addParameter(String name, String value)
    {
        parameters.put(name, value);
    }

    /** The parameters the event carries, by name. */
    public java.util.Hashtable<String, String> getParameters()
    {
        return new java.util.Hashtable<String, String>(parameters);
    }

    /** An event that carries the row, a follow-up event with its value, and the id of the request it came with. */
    public WebClientEvent(String type, String targetId, Object value, String row, String additionalEvent, String additionalEventValue, int uniqueId, SessionContext session)
    {
        this(type, targetId, value, session);
        this.additionalEvent = additionalEvent;
        this.additionalEventValue = additionalEventValue;
        this.uniqueId = uniqueId;
    }

    /** An event about one record, named by its unique id (such as a move to a record of another app). */
    public WebClientEvent(String type, String targetId, Object value, String additionalEvent, String additionalEventValue, long uniqueId, SessionContext session)
    {
        this(type, targetId, value, null, additionalEvent, additionalEventValue, (int) uniqueId, session);
    }

    /** The control the event was fired at. */
    public ControlHandler getSourceControl()
    {
        return getSourceControlInstance();
    }

    public ControlInstance getSourceControlInstance()
    {
        return session == null || targetId == null ? null : getWebClientSession().findControl(targetId);
    }

    /** The component of the source control the user worked: its first, else one with the control's properties. */
    public ComponentInstance getSourceComponentInstance()
    {
        return ComponentInstance.of(getSourceControlInstance());
    }

    /** An event to follow this one: it is queued for the host to send next. */
    public void setAdditionalEvent(String type)
    {
        additionalEvent = type;
        getWebClientSession().queueEvent(new WebClientEvent(type, targetId, null, session));
    }

    public String getAdditionalEvent()
    {
        return additionalEvent;
    }

    public String getAdditionalEventValue()
    {
        return additionalEventValue;
    }

    /** The unique id of the record the request was about (its parameter uniqueid), or 0. */
    public int getUniqueId()
    {
        return uniqueId;
    }

    public void setMessageReturnId(String messageReturnId)
    {
        this.messageReturnId = messageReturnId;
    }

    public String getType()
    {
        return type;
    }

    public String getTargetId()
    {
        return targetId;
    }

    public Object getValue()
    {
        return value;
    }

    /**
     * The data a mini-app sends with its event, by name: the members of the event's value when that
     * is a JSON object ({"name": value, ...}); else none.
     */
    public java.util.Map<String, Object> getEventMap()
    {
        if (eventMap == null)
        {
            eventMap = new java.util.HashMap<String, Object>();
            String text = getValueString();
            if (text != null && text.trim().startsWith("{"))
                try
                {
                    eventMap.putAll(com.ibm.json.java.JSONObject.parse(text));
                }
                catch (java.io.IOException | RuntimeException e)
                {
                    // not JSON: no data
                }
        }
        return eventMap;
    }

    public String getValueString()
    {
        return value == null ? null : value.toString();
    }

    /** The table row the event was fired on: its value, when that is a row number; else -1. */
    public int getRow()
    {
        if (row != null)
            return row;
        try
        {
            return Integer.parseInt(getValueString().trim());
        }
        catch (RuntimeException e)
        {
            return -1;
        }
    }

    public WebClientSession getWebClientSession()
    {
        return session == null ? null : session.getMasterInstance();
    }

    public int getMessageReturn()
    {
        return messageReturn;
    }

    public void setMessageReturn(int messageReturn)
    {
        this.messageReturn = messageReturn;
    }

    public String toString()
    {
        return type + (targetId == null ? "" : " -> " + targetId) + (value == null || "".equals(value) ? "" : " = " + (value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value))
               + (uniqueId == 0 ? "" : " #" + uniqueId);
    }
}
