// Stand-in of the host: the record of the new asset assembly's status dialog; it knows whether the
// change was asked for from the list of results.
package psdi.plusa.app.plusanewas.virtual;

import psdi.mbo.Mbo;

public class PlusANAChgStatus extends Mbo
{
    private boolean fromResult;

    public void setFromResult(boolean fromResult)
    {
        this.fromResult = fromResult;
    }

    public boolean isFromResult()
    {
        return fromResult;
    }
}
