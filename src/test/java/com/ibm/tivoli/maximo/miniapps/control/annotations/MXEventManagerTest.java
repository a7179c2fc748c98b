/*
 * Checks how MXEventManager dispatches mini-app events to annotated methods of a data bean. It
 * covers how event JSON is coerced into handler parameters, which content type each event reports,
 * how failures surface, and how a subclass handler replaces an inherited one. runner puts the
 * given bean class behind a mini-app control named mini.
 */
package com.ibm.tivoli.maximo.miniapps.control.annotations;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONObject;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.Runner;
import psdi.webclient.system.session.WebClientSession;

class MXEventManagerTest
{
    public static class Handlers extends DataBean
    {
        /**
         * The event name sum differs from the method name add: events are found by the
         * annotation's value, and hasEvent("add") is false.
         */
        @MXEvent("sum")
        public String add(@MXEventParam("a") int a, @MXEventParam("b") Integer b, @MXEventParam("on") boolean on)
        {
            return a + b + "/" + on;
        }

        @MXEvent(produces = "text/plain")
        public Object echo(WebClientSession session, @MXEventParam("obj") JSONObject obj, @MXEventParam("missing") String missing)
        {
            return obj.get("k") + ":" + missing + ":" + (session != null);
        }

        /**
         * The test sends a date string to this handler and expects the call to fail before the
         * body's result is ever returned.
         */
        @MXEvent
        public String when(@MXEventParam("d") Date d)
        {
            return "never";
        }

        @MXEvent
        public String fail() throws MXException
        {
            throw new MXApplicationException("test", "failed");
        }

        @MXEvent
        public String crash()
        {
            throw new IllegalStateException("boom");
        }
    }

    /**
     * Declares sum on a different method that takes the WebClientEvent itself; this handler
     * replaces the inherited add.
     */
    public static class Override extends Handlers
    {
        @MXEvent("sum")
        public String other(WebClientEvent event)
        {
            return "sub " + event.getType();
        }
    }

    static Runner runner(Class<?> bean) throws Exception
    {
        return Runner.load("app ASSET ASSET psdi.webclient.system.beans.AppBean\n"
            + "control mini miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + bean.getName() + "\n");
    }

    @Test
    void eventDataIsCoercedToTheHandlersParameters() throws Exception
    {
        Runner r = runner(Handlers.class);
        // "12" becomes 12 and "TRUE" becomes true, so 12 + 3 gives "15/true".
        r.fire("mini.sum={\"a\":\"12\",\"b\":3,\"on\":\"TRUE\"}");
        assertEquals("15/true", r.result);
        // A null a becomes 0 and "yes" becomes false, so 0 + 1 gives "1/false".
        r.fire("mini.sum={\"a\":null,\"b\":1,\"on\":\"yes\"}");
        assertEquals("1/false", r.result);
        r.fire("mini.echo={\"obj\":{\"k\":\"v\"}}");
        assertEquals("v:null:true", r.result);
        MXEventManager manager = new MXEventManager(r.app.getDataBean("mini"));
        assertEquals("text/plain", manager.getContentType("echo"));
        // An event declared without produces reports text/json.
        assertEquals("text/json", manager.getContentType("sum"));
        assertNull(manager.getContentType("nothing"));
        assertFalse(manager.hasEvent("add"));
        assertEquals(Handlers.class.getName(), manager.getTargetClassName());
    }

    @Test
    void aBadValueOrParameterTypeFailsOutsideTheHandler() throws Exception
    {
        Runner r = runner(Handlers.class);
        // A non-integer string for an int throws NumberFormatException out of fire itself, not as
        // a message to the user.
        assertThrows(NumberFormatException.class, () -> r.fire("mini.sum={\"a\":\"12.5\",\"b\":1}"));
        assertThrows(RuntimeException.class, () -> r.fire("mini.when={\"d\":\"2024-01-01\"}"));
        // With a and on absent, fire does not throw; the user gets the unknown-error message
        // instead.
        assertTrue(r.fire("mini.sum={\"b\":1}").contains("error system/unknownerror"));
    }

    @Test
    void handlerErrorsReachTheUserAsMessages() throws Exception
    {
        Runner r = runner(Handlers.class);
        // An MXException reaches the user with its own group and key. Any other exception becomes
        // system/unknownerror.
        assertTrue(r.fire("mini.fail").contains("error test/failed"));
        assertTrue(r.fire("mini.crash").contains("error system/unknownerror"));
    }

    @Test
    void aSubclassHandlerReplacesTheInheritedOne() throws Exception
    {
        Runner r = runner(Override.class);
        r.fire("mini.sum={\"a\":1,\"b\":2}");
        assertEquals("sub sum", r.result);
        // The event info for sum points at the subclass's method, other.
        assertEquals("other", new MXEventManager(new Override()).getMXEventInfo("sum").method.getName());
    }
}
