// Stand-in of the host's export: what a written value is formatted for: the user.
package com.ibm.tivoli.maximo.export;

import psdi.security.UserInfo;

public interface IExportContext
{
    UserInfo getUserInfo();
}
