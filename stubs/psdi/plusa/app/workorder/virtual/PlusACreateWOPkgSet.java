// Stand-in of the host: the set behind the dialogs that group work orders into a package; its
// relationships name the scheduled events a package may take: those of the children of the work
// order, with or without the asset's own, and those of the work order, with or without its asset's.
package psdi.plusa.app.workorder.virtual;

import psdi.mbo.NonPersistentMboSet;

public class PlusACreateWOPkgSet extends NonPersistentMboSet
{
    public static final String PLUSALFEVENTCHILDWPOK = "PLUSALFEVENTCHILDWPOK";
    public static final String PLUSALFEVENTCHILDREN_INCLUDE_ASSET = "PLUSALFEVENTCHILDREN_INCLUDE_ASSET";
    public static final String PLUSALFEVENT_INCLUDE_ASSET = "PLUSALFEVENT_INCLUDE_ASSET";
    public static final String PLUSALFEVENT = "PLUSALFEVENT";
}
