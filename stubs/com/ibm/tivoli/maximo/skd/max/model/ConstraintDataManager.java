// Stand-in of the host's scheduler: the constraints of a schedule as sent to the client; they are
// read anew from the records each time here, so there is nothing to populate.
package com.ibm.tivoli.maximo.skd.max.model;

import psdi.mbo.MboRemote;

public class ConstraintDataManager
{
    public void populateDataObjects(MboRemote project, String where)
    {
    }
}
