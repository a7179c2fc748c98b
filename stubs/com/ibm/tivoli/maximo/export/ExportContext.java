// Stand-in of the host's export: the export of a user.
package com.ibm.tivoli.maximo.export;

import psdi.security.UserInfo;

public class ExportContext implements IExportContext
{
    private final UserInfo userInfo;

    public ExportContext(UserInfo userInfo)
    {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }
}
