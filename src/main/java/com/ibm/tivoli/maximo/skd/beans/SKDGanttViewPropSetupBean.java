package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/*
 * Ganttview Properties (Filter) Dialog bean
 */
public class SKDGanttViewPropSetupBean extends DataBean
{
    public SKDGanttViewPropSetupBean()
    {
    }

    /*
     * close and clear out the dialog
     */
    public int modified() throws MXException, RemoteException
    {
        DataBean skdActSet = null;
        DataBean skdResSet = null;
        DataBean fwmResSet = null;
        boolean clearState = false;

        // Any of the three property tables may be absent from this app. Only the ones found are
        // executed, and state is flagged for clearing only if at least one was found.
        skdActSet = app.getDataBean("GNTVWPROP_work_table");
        skdResSet = app.getDataBean("GNTVWPROP_res_table");
        fwmResSet = app.getDataBean("FWMVWPROP_res_table");

        if (skdActSet != null) {
            skdActSet.execute();
            clearState = true;
        }

        if (skdResSet != null) {
            skdResSet.execute();
            clearState = true;
        }

        if (fwmResSet != null) {
            fwmResSet.execute();
            clearState = true;
        }

        // clear the state
        if (clearState) {
            clearState();
        }

        // The dialog closes whether or not any table was found.
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

        return EVENT_HANDLED;
    }

    /*
     * clear out stored state: simply add an attribute to the HTTP session indicating that it should clear state
     * after the call
     * 
     * this method can throw an exception, so if it does just put out the stack trace.
     */
    void clearState()
    {
        try {
            // Any failure is only printed, so closing or applying the dialog never fails because
            // of the state flag.
            app.getWebClientSession().getHttpSession().setAttribute("skdCLEAR_STATE", Boolean.TRUE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /*
     * perform an apply, saving any changes
     */
    public int apply() throws MXException, RemoteException
    {
        DataBean skdActSet = null;
        DataBean skdResSet = null;
        DataBean fwmResSet = null;
        boolean clearState = false;

        // Same table lookup as modified(), but the tables are saved instead of executed and the
        // dialog stays open.
        skdActSet = app.getDataBean("GNTVWPROP_work_table");
        skdResSet = app.getDataBean("GNTVWPROP_res_table");
        fwmResSet = app.getDataBean("FWMVWPROP_res_table");

        if (skdActSet != null) {
            skdActSet.save();
            clearState = true;
        }

        if (skdResSet != null) {
            skdResSet.save();
            clearState = true;
        }

        if (fwmResSet != null) {
            fwmResSet.save();
            clearState = true;
        }

        // clear the state
        if (clearState) {
            clearState();
        }

        return EVENT_HANDLED;
    }
}
