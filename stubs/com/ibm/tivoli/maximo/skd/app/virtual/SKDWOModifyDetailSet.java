// Stand-in of the host: the values the scheduler's dialog sets on many work orders at once. Its
// attributes are those the data dictionary (table MAXATTRIBUTE: OBJECTNAME, ATTRIBUTENAME, MAXTYPE)
// gives its object, but for the YORN flags beside them, by type code: 3 DATE, 4 DATETIME, 5 TIME,
// 6 INTEGER, 7 SMALLINT, 19 BIGINT, 8 FLOAT, 9 DECIMAL, 10 AMOUNT, 11 DURATION, 12 YORN, 0 others.
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.NonPersistentMboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SKDWOModifyDetailSet extends NonPersistentMboSet implements SKDWOModifyDetailSetRemote
{
    private static final List<String> TYPES = Arrays.asList("ALN", "", "", "DATE", "DATETIME", "TIME", "INTEGER", "SMALLINT", "FLOAT",
        "DECIMAL", "AMOUNT", "DURATION", "YORN", "", "", "", "", "", "", "BIGINT");

    public HashMap<String, Integer> getAttributes() throws MXException, RemoteException
    {
        HashMap<String, Integer> attributes = new HashMap<String, Integer>();
        for (Mbo attribute : MXServer.getMXServer().getTable("MAXATTRIBUTE"))
            if (attribute.getString("OBJECTNAME").equalsIgnoreCase(getName()) && !attribute.getString("ATTRIBUTENAME").toUpperCase().endsWith("YORN"))
                attributes.put(attribute.getString("ATTRIBUTENAME").toUpperCase(), Math.max(0, TYPES.indexOf(attribute.getString("MAXTYPE").toUpperCase())));
        return attributes;
    }
}
