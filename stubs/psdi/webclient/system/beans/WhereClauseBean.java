// Stand-in of the host: the bean of a where-clause dialog; the clause typed is kept.
package psdi.webclient.system.beans;

public class WhereClauseBean extends DataBean
{
    private String where;

    public void setWhere(String where)
    {
        this.where = where;
    }

    public String getWhere()
    {
        return where;
    }
}
