/*
 * Writes every non-null property of a scheduling resource through the tree grid writer as a named
 * value, leaving out the id property unless includeId is true.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.gworkassign;

import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.IMXResource;

import java.io.IOException;

public class GWAResourceHoursViewModelHelper {

    public static void applyResourceProperties( TGJsonWriter writer, IMXResource res, TreeGridUtil.ITGSerializationHelper helper,
        boolean includeId ) throws IOException {
        for( String s:res.getPropertyNames() ) {
            // The id match ignores case, so "ID" or "Id" is skipped too.
            if( !includeId && s.equalsIgnoreCase( "id" ) )
                continue;

            Object value = res.getProperty( s );
            if( value != null ) {
                TreeGridUtil.write( writer, s, value, helper );
            }
        }

    }

}
