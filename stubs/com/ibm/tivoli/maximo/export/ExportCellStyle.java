// Stand-in of the host's export: how a cell is written (bold or not).
package com.ibm.tivoli.maximo.export;

public class ExportCellStyle
{
    private boolean bold;

    public ExportCellStyle setBold(boolean bold)
    {
        this.bold = bold;
        return this;
    }

    public boolean isBold()
    {
        return bold;
    }
}
