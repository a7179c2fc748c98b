// Stand-in of the host: the add-on's string helpers.
package psdi.plusa.util;

public class PlusARap
{
    /** The text padded on the left with the character to the length given. */
    public static String LPad(String text, char pad, int length)
    {
        StringBuilder padded = new StringBuilder(text);
        while (padded.length() < length)
            padded.insert(0, pad);
        return padded.toString();
    }
}
