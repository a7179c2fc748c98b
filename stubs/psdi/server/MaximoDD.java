// Stand-in of the host: the data dictionary; it hands out the value-list translator.
package psdi.server;

import psdi.mbo.Translator;

public class MaximoDD
{
    private final Translator translator = new Translator();

    public Translator getTranslator()
    {
        return translator;
    }
}
