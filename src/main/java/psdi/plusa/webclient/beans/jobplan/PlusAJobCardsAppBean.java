/*
 * Declares a StatefulAppBean subclass with an empty constructor and no added behaviour.
 */
package psdi.plusa.webclient.beans.jobplan;

import psdi.webclient.beans.common.StatefulAppBean;

public class PlusAJobCardsAppBean extends StatefulAppBean{

    public PlusAJobCardsAppBean()
    {

    }

}
