// Stand-in of the host: the download of the data manager's task relations: a copy of each record given.
package com.ibm.tivoli.maximo.skd.app.virtual;

public class SKDWOTaskRelationValSet extends SKDWorkOrderValSet implements SKDWOTaskRelationValSetRemote
{
}
