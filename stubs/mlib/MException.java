// Stand-in of the host maker's library: its checked error.
package mlib;

public class MException extends Exception
{
    public MException(String message)
    {
        super(message);
    }
}
