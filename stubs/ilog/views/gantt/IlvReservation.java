// Stand-in of the Gantt library: an activity booked on a resource.
package ilog.views.gantt;

public interface IlvReservation
{
    IlvActivity getActivity();

    IlvResource getResource();
}
