// Stand-in of the host's scheduler: a shift a resource works, from start to end (milliseconds).
package com.ibm.tivoli.maximo.skd.model;

public class MXShiftInfo implements Comparable<MXShiftInfo>
{
    private final long start;
    private final long end;

    public MXShiftInfo(long start, long end)
    {
        this.start = start;
        this.end = end;
    }

    public long getShiftStartTime()
    {
        return start;
    }

    public long getShiftEndTime()
    {
        return end;
    }

    public int compareTo(MXShiftInfo other)
    {
        return Long.compare(start, other.start);
    }
}
