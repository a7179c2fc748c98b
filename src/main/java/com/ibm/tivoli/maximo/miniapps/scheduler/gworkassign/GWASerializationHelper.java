/*
 * Adapts a tree grid mini app bean into a serialization helper. The parent gets the bean's user
 * info through a supplier, the base UI layout comes from a bundled JSON resource, and property
 * lookups go to the bean's scheduler properties.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.gworkassign;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.MXSerializationHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.UISerializationHelper;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.Supplier;

import java.io.IOException;

import psdi.security.UserInfo;
import psdi.util.MXException;

public class GWASerializationHelper extends MXSerializationHelper implements UISerializationHelper {

    private AbstractTreeGridMiniAppBean bean;

    public GWASerializationHelper( final AbstractTreeGridMiniAppBean bean ) {
        // The supplier defers the call to the bean, so the user info is read when the parent calls
        // get(), not when this object is built.
        super( new Supplier<UserInfo>() {
            @Override
            public UserInfo get() {
                return bean.getUserInfo();
            }
        } );
        this.bean = bean;
    }

    @Override
    public JSONObject getBaseUIJson() {
        final String json = bean.getApplicationResource( "gworkassign/gworkassign.ui.json" );
        // A missing resource or unparsable text yields an empty object instead of an exception, so
        // callers still get a usable root to build on.
        try {
            return ( JSONObject ) JSON.parse( json );
        } catch( NullPointerException | IOException e ) {
            Log.error( "Failed to parse Scheduler UI", e );
            return new JSONObject();
        }
    }

    @Override
    public Object getProperty( String prop ) {
        try {
            return bean.getSchedulerProperties().getProperty( prop );
        } catch( IOException | MXException e ) {
            // On a read failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    public AbstractTreeGridMiniAppBean getBean() {
        return bean;
    }

}
