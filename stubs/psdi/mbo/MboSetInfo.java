// Stand-in of the host: the description of a set's object.
package psdi.mbo;

public class MboSetInfo implements java.io.Serializable
{
    private final String objectName;

    public MboSetInfo(String objectName)
    {
        this.objectName = objectName;
    }

    public String getObjectName()
    {
        return objectName;
    }
}
