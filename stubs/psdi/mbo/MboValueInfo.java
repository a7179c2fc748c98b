// Stand-in of the host: the data dictionary's description of an attribute; every attribute the
// stand-in keeps is stored (persistent).
package psdi.mbo;

public class MboValueInfo extends MboValueInfoStatic
{
    public MboValueInfo(String attribute)
    {
        super(attribute);
    }
}
