// Stand-in of the host: a company record.
package psdi.app.company;

import psdi.mbo.Mbo;

public class Company extends Mbo implements CompanyRemote
{
}
