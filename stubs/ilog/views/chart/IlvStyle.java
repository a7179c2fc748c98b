// Stand-in of the charts library: a drawing style.
package ilog.views.chart;

public class IlvStyle
{
}
