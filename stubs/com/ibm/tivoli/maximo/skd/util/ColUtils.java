// Stand-in of the host's scheduler: the tree grid's type of a column of an attribute type (3 and 4
// dates, 6 and 7 whole numbers, 8 and 9 decimals, 12 flags, else text).
package com.ibm.tivoli.maximo.skd.util;

public class ColUtils
{
    public static String getTreeGridTypeFromDataType(int dataType)
    {
        switch (dataType)
        {
            case 3:
            case 4:
                return "Date";
            case 6:
            case 7:
                return "Int";
            case 8:
            case 9:
                return "Float";
            case 12:
                return "Bool";
            default:
                return "Text";
        }
    }
}
