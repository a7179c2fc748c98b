// Stand-in of the host: a range between two comparable values. Ranges intersect when they share
// more than an end point; they are ordered by start, then by end.
package com.ibm.tivoli.maximo.util;

public class Range<T extends Comparable<T>> implements Comparable<Range<T>>
{
    protected T start;
    protected T end;

    public Range(T start, T end)
    {
        this.start = start;
        this.end = end;
    }

    public T getStart()
    {
        return start;
    }

    public T getEnd()
    {
        return end;
    }

    public boolean intersects(Range<T> other)
    {
        return start.compareTo(other.getEnd()) < 0 && other.getStart().compareTo(end) < 0
            || start.compareTo(other.getStart()) == 0;
    }

    public int compareTo(Range<T> other)
    {
        int c = start.compareTo(other.getStart());
        return c != 0 ? c : end.compareTo(other.getEnd());
    }
}
