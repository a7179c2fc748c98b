// Stand-in of the host's tree grid: a dependency of a row on another as the tree grid writes them,
// "ROW[TYPE][LAG]" separated by ";" (type fs, ff, ss or sf; fs when none is given).
package com.ibm.tivoli.maximo.miniapps.treegrid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Dependency
{
    private static final Pattern ONE = Pattern.compile("(.*?)(fs|ff|ss|sf)?([+-].*)?");
    private final String row;
    private final String type;

    private Dependency(String row, String type)
    {
        this.row = row;
        this.type = type;
    }

    public static Dependency parseOne(String text)
    {
        Matcher m = ONE.matcher(text.trim());
        m.matches();
        return new Dependency(m.group(1), m.group(2) == null ? "fs" : m.group(2));
    }

    public static List<Dependency> parseAll(String text)
    {
        List<Dependency> all = new ArrayList<Dependency>();
        if (text != null)
            for (String one : text.split(";"))
                if (one.trim().length() > 0)
                    all.add(parseOne(one));
        return all;
    }

    public String getRow()
    {
        return row;
    }

    public String getType()
    {
        return type;
    }

    public boolean equals(Object other)
    {
        return other instanceof Dependency && row.equals(((Dependency) other).row) && type.equals(((Dependency) other).type);
    }

    public int hashCode()
    {
        return Objects.hash(row, type);
    }

    public String toString()
    {
        return row + type;
    }
}
