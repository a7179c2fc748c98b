// Stand-in of the host's scheduler: what a caller of the scheduler service hands it: its user.
package com.ibm.tivoli.maximo.skd.service;

import psdi.security.UserInfo;

public interface IProjectManagerCallback
{
    UserInfo getUserInfo();
}
