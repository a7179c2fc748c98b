// Stand-in of the host: a set of location hierarchy records (a location under its parent in a
// system); its warnings are the ones the set holds.
package psdi.app.location;

import psdi.mbo.MboSet;

public class LocHierarchySet extends MboSet
{
}
