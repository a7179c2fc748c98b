// Stand-in of the host's scheduler: the view settings of a scheduler page, by name.
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import java.util.Properties;

public class UISerializationHelper
{
    public final Properties properties = new Properties();
}
