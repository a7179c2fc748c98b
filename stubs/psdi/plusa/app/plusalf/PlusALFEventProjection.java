// Stand-in of the host: a projected occurrence of a scheduled event of an asset (table
// PLUSALFEVENTPROJECTION), made by a run of the asset service's projection (RUNID).
package psdi.plusa.app.plusalf;

import psdi.mbo.Mbo;

public class PlusALFEventProjection extends Mbo implements PlusALFEventProjectionRemote
{
}
