// Stand-in of the host: the service of the system variables (MAXVARS).
package psdi.server;

public interface MaxVarServiceRemote
{
}
