package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Damage images of the model (table dmgimg_table). The canvas bean registers itself here; the
 * picture of the highlighted row is handed to it.
 */
public class PlusACMDmgListBean extends DataBean
{
    private PlusACMCanvasBean imgBean = null;

    public void setImageBean(PlusACMCanvasBean bean)
    {
        imgBean = bean;
    }

    // The web address of the current image's first document, or null without one
    public String getImageURL()
    {
        try
        {
            MboRemote img = getMbo();
            MboRemote info = img == null ? null : img.getMboSet("PLUSAIMGDOCINFO").getMbo(0);
            return info == null ? null : info.getString("weburl");
        }
        catch (RemoteException | MXException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public int getImageIndex()
    {
        try
        {
            return getCurrentRow();
        }
        catch (RemoteException | MXException e)
        {
            return 0;
        }
    }

    @Override
    public int highlightrow(int row) throws MXException
    {
        int sel = super.highlightrow(row);
        if (imgBean != null)
        {
            imgBean.setImageIndex(getImageIndex());
            imgBean.setImageURL(getImageURL());
            imgBean.canvasControl.setChangedFlag();
        }
        return sel;
    }
}
