// Stand-in of the host: the script widgets of the web client. The widgets of a package are found in
// the web application's files; the stand-in host runs in no web application and has none.
package psdi.webclient.system.dojo;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

public class Dojo
{
    /** The widgets of the package, by name. */
    public static Map<String, String> getAvailableWidgets(ServletContext context, String packageName)
    {
        return new HashMap<String, String>();
    }
}
