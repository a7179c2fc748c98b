// Stand-in of the host: the levels of the web client's log.
package psdi.webclient.system.serviceability;

public enum Level
{
    DEBUG, INFO, WARN, ERROR
}
