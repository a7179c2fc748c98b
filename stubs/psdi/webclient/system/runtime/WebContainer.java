// Stand-in of the host: its web application server, here a real servlet container (Jetty 9.4,
// javax.servlet). The context /maximo serves the pages of src/main/webapp (JSP pages compiled by
// Jetty's JSP engine) on a loopback port; servlets are added to the context by class.
package psdi.webclient.system.runtime;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebContainer
{
    public static final String CONTEXT = "/maximo";

    /** The folder of the web pages: the setting mxe.webapp.dir, else src/main/webapp. */
    public static String webappDir()
    {
        String dir = psdi.server.MXServer.getMXServer().getSetting("mxe.webapp.dir");
        return dir == null ? "src/main/webapp" : dir;
    }

    /** Starts the container on the loopback address at the port given (0: a free one). */
    public static Server start(int port) throws Exception
    {
        Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        WebAppContext context = new WebAppContext(webappDir(), CONTEXT);
        context.setAttribute("javax.servlet.context.tempdir", Files.createTempDirectory("jsp").toFile());
        context.setParentLoaderPriority(true);
        context.setAttribute("org.eclipse.jetty.containerInitializers",
                             Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        context.addBean(new ServletContainerInitializersStarter(context), true);
        server.setHandler(context);
        try
        {
            server.start();
        }
        catch (Exception e)
        {
            server.stop();
            throw e;
        }
        return server;
    }

    /** The port the container listens on. */
    public static int port(Server server)
    {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }
}
