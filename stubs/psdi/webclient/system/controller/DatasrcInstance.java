// Stand-in of the host: a control that can define its own data source: the bean its "datasrc"
// property (else its id) names, made when the app has none of that id, of the class in
// "classname" over "mboname" or the parent bean's "relationship".
package psdi.webclient.system.controller;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class DatasrcInstance extends ControlInstance
{
    private DataBean ownBean;

    public void initialize()
    {
        instantiatedatasrc();
    }

    public void instantiatedatasrc()
    {
        if (ownBean != null)
            return;
        String id = getProperty("datasrc") != null ? getProperty("datasrc") : getId();
        AppInstance app = getPage().getAppInstance();
        ownBean = app.getDataBean(id);
        String className = getProperty("classname");
        if (ownBean != null && ownBean.getCreator() == null)
            ownBean.setCreator(this);
        if (ownBean != null || className == null && getProperty("mboname") == null && getProperty("relationship") == null)
            return;
        try
        {
            ownBean = app.loadBean(id, className != null ? className : DataBean.class.getName(), super.getDataBean(), getProperty("mboname"), getProperty("relationship"), this);
        }
        catch (MXException | RemoteException e)
        {
            getWebClientSession().showMessageBox(null, e instanceof MXException ? (MXException) e : new psdi.util.MXSystemException("system", "remoteexception", e));
        }
    }

    public DataBean getDataBean()
    {
        return ownBean != null ? ownBean : super.getDataBean();
    }
}
