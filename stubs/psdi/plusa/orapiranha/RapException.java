// Stand-in of the host: an error of the reliability and fleet calculations.
package psdi.plusa.orapiranha;

public class RapException extends Exception
{
    public RapException(String message)
    {
        super(message);
    }
}
