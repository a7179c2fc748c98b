/*
 * Data bean for the damage repair table that links its rows to the two canvas beans. The canvases
 * register through setImageListBean and setImageBean while building their scripts. The bean holds
 * the selected image index, set by the icon list canvas, and stamps it as dmgimgid on new rows and
 * on placed damage points. Highlighting or adding a row, or a structure change, flags the canvases
 * changed. selectSDR lets a click on a marker select the matching row, and updateImage suppresses
 * one image-canvas refresh when that happens.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.controls.Table;
import psdi.webclient.system.beans.DataBean;

public class PlusASDRListBean extends DataBean
{
   private PlusASDRILCanvasBean ilBean = null;
   private PlusASDRCanvasBean imgBean = null;
   private int imgIndex = 0;
   private int dmgX = 0;
   private int dmgY = 0;
   /**
    * False only between a marker click in selectSDR and the next highlightrow, which sets it back
    * to true.
    */
   private boolean updateImage = true;

   @Override
   protected void initialize() throws MXException, RemoteException
   {
      super.initialize();
   }

   //when a row is selected, pass the selected image to the canvas beans and mark them changed
   @Override
   public int highlightrow(int row) throws MXException
   {
      int sel = super.highlightrow(row);
      
      // Nothing happens until both canvases have registered.
      if (ilBean != null && imgBean != null)
      {
         ilBean.canvasControl.setChangedFlag();
         try
         {
            // The index comes from the new row's dmgimgid and is pushed, with its URL, to the
            // image canvas. Switching rows therefore switches the displayed image.
            int index = ilBean.getSelectedIcon();
            imgBean.setImageIndex(index);
            imgBean.setImageURL(ilBean.getImageURL(index));
         } catch (RemoteException e)
         {
            e.printStackTrace();
         }
         
         //set changed flag on the image canvas so it is initialized again,
         //unless the row was selected from the canvas itself
         if (updateImage)
         {
            imgBean.canvasControl.setChangedFlag();
         }
         else
         {
            updateImage = true;
         }
            
      }
      return sel;
   }
   
   @Override
   public int addrow() throws MXException
   {
      int row = super.addrow();
      
      if (ilBean != null && imgBean != null)
      {
         try
         {
            MboRemote sdr = getMbo();
            if (sdr != null)
            {
               // A new row takes the id of the image currently selected in the icon list.
               sdr.setValue("dmgimgid", ilBean.getImgId(imgIndex).longValue());
            }
         } catch (RemoteException e)
         {
            e.printStackTrace();
         }
         ilBean.canvasControl.setChangedFlag();
         imgBean.canvasControl.setChangedFlag();
      }

      
      return row;
   }

   //special methods manipulate the image bean
   public void setImageListBean(PlusASDRILCanvasBean bean) throws MXException, RemoteException
   {
      ilBean = bean;
   }
   
   public void setImageBean(PlusASDRCanvasBean bean) throws MXException, RemoteException
   {
      imgBean = bean;
   }
   
   public void setImageIndex(int index)
   {
      imgIndex = index;
   }
   
   /**
    * Writes the rounded coordinates together with the current image's id, so the point belongs to
    * the image it was placed on.
    */
   public void setDamageCoords(int x, int y)
   {
      dmgX = x;
      dmgY = y;
      //set dmgimgid, dmgx and dmgy on the current sdr mbo
      try
      {
         MboRemote sdr = getMbo();
         if (sdr != null)
         {
            sdr.setValue("dmgimgid", ilBean.getImgId(imgIndex).longValue());
            sdr.setValue("dmgx", dmgX);
            sdr.setValue("dmgy", dmgY);
         }
      } catch (RemoteException | MXException e)
      {
         e.printStackTrace();
      }
   }
   
   public boolean indicatorExists()
   {
      boolean exists = false;
      try
      {
         MboRemote sdr = getMbo();
         if (sdr != null)
         {
            // True when dmgx is null, meaning no point has been placed on this row yet.
            exists = sdr.isNull("dmgx");
         }
      } catch (RemoteException | MXException e)
      {
         exists = false;
         e.printStackTrace();
      }
      return exists;
   }
   
   public void selectSDR(int x, int y) throws RemoteException, MXException
   {
      dmgX = x;
      dmgY = y;
      //set the associated sdr in the damage repair list / form
      MboSetRemote sdrSet = getMboSet();
      MboRemote sdr = null;
      if (sdrSet != null)
      {
         for (int i = 0; (sdr = sdrSet.getMbo(i)) != null; i++)
         {
            // Exact match on whole-pixel coordinates; the first matching row wins. A click rounded
            // to 30, 51 selects only a row stored with exactly 30 and 51.
            if (sdr.getInt("dmgx") == x && sdr.getInt("dmgy") == y)
            {
               //select the matching row without reloading the image
               updateImage = false;
               Table t = ((psdi.webclient.controls.Table) (app.getCurrentPage().getControlInstance("damagerepairform_sub_assemb")));
               t.setCurrentRow(i);
               break;
            }
         }
      }
   }
   
   public String getImageURL()
   {
      return ilBean.getImageURL(imgIndex);
   }
   
   public int getImageIndex()
   {
      return imgIndex;
   }
   
   public int getSelectedIcon(Long dmgimgid) throws RemoteException, MXException
   {
      return ilBean.getSelectedIcon(dmgimgid);
   }
   
   /**
    * After the table's data changes structure, both canvases are flagged so they are redrawn from
    * the new rows.
    */
   @Override
   public void structureChangedEvent(psdi.webclient.system.beans.DataBean db)
   {
      super.structureChangedEvent(db);
      if (ilBean != null)
         ilBean.canvasControl.setChangedFlag();
      if (imgBean != null)
         imgBean.canvasControl.setChangedFlag();
   }
}
