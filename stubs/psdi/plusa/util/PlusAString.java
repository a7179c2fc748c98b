// Stand-in of the host: the add-on's string helpers (for where clauses, lists).
package psdi.plusa.util;

public class PlusAString
{
    /** The values' texts, joined by the separator. */
    public static String join(java.util.Collection values, String separator)
    {
        StringBuilder joined = new StringBuilder();
        for (Object value : values)
            joined.append(joined.length() == 0 ? "" : separator).append(value);
        return joined.toString();
    }

    /** A "not in" condition on the attribute for a comma list of values, split in lists of at most 1000. */
    public static String SplitNotInList(String attribute, String commaList)
    {
        String[] values = commaList.split(",");
        StringBuilder clause = new StringBuilder("(");
        for (int i = 0; i < values.length; i += 1000)
        {
            clause.append(i == 0 ? "" : " and ").append(attribute).append(" not in (");
            clause.append(String.join(",", java.util.Arrays.copyOfRange(values, i, Math.min(i + 1000, values.length)))).append(")");
        }
        return clause.append(")").toString();
    }
}
