// Stand-in of the host: the set of the change-log-book-type dialog (FLBTYPE, REVISIONNUM, MEMO, ASOFDATE).
package psdi.plusa.app.plusaflb.virtual;

import psdi.mbo.MboSet;

public class PlusAFLBChangeFLBTypeSet extends MboSet
{
}
