// Stand-in of the host: the data dictionary's description of an attribute of an object.
package psdi.mbo;

public class MboValueInfoStatic implements java.io.Serializable
{
    private final String attribute;

    public MboValueInfoStatic(String attribute)
    {
        this.attribute = attribute;
    }

    public String getAttributeName()
    {
        return attribute;
    }

    /** The title shown for the attribute: its name. */
    public String getTitle()
    {
        return attribute.toUpperCase();
    }

    public boolean isPersistent()
    {
        return true;
    }
}
