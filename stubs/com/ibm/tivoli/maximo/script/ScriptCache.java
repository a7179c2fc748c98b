// Stand-in of the host: the automation scripts by launch point; none are defined here.
package com.ibm.tivoli.maximo.script;

import psdi.mbo.NonPersistentMboSet;

public class ScriptCache
{
    public static ScriptCache getInstance()
    {
        return new ScriptCache();
    }

    public void fireNPExecuteEvent(NonPersistentMboSet set)
    {
    }
}
