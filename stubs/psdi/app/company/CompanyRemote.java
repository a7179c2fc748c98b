// Stand-in of the host: a company record as the beans see it.
package psdi.app.company;

import psdi.mbo.MboRemote;

public interface CompanyRemote extends MboRemote
{
}
