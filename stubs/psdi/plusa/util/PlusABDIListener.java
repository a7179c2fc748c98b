// Stand-in of the build data interpreter's listener, an outside server that the PLUSABDI service
// names by "host:port". It listens on this machine only. Each connection sends one command line,
// "V8-Validate-Config:ASSETID;SITEID;CONFIGIDS;REVISION" or "V8-Update-Config:..." (configuration
// ids joined by '/', or C for the asset's current ones; a " -tenant:N" may follow), gets one reply
// line "RUNID;COMMAND", and ends with V8-Disconnect. Each command is a run with the next run id:
// a validation records a status (PLUSAANBDISTATUS) of the asset for each configuration, its
// NARRATIVE starting with the run id; an update also makes those the asset's current
// configurations, ending the current ones (INACTIVETIME). Times are kept to the second, as the
// database keeps them.
package psdi.plusa.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.server.MXServer;

public class PlusABDIListener
{
    private static final Map<Integer, ServerSocket> listening = new HashMap<Integer, ServerSocket>();
    private static long lastRunId;

    /** Starts the listener on the port of this machine, unless it listens there already. */
    public static synchronized void listen(int port) throws IOException
    {
        if (listening.containsKey(port))
            return;
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        listening.put(port, server);
        Thread thread = new Thread(() -> {
            while (true)
                try (Socket socket = server.accept())
                {
                    serve(socket);
                }
                catch (Exception e)
                {
                    System.err.println("BDI listener: " + e);
                }
        }, "bdi-listener-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket socket) throws Exception
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
        String command = in.readLine();
        if (command == null)
            return;
        out.println(run(command.replaceAll(" -tenant:\\d+$", "")));
        for (String line = in.readLine(); line != null && !line.equals("V8-Disconnect"); line = in.readLine())
        {
            // nothing more is taken from a connection
        }
    }

    /** Runs one command; the reply is the run id and the command's name, 0 when it is not known. */
    static synchronized String run(String command) throws Exception
    {
        int colon = command.indexOf(':');
        String name = colon < 0 ? command : command.substring(0, colon);
        String[] args = colon < 0 ? new String[0] : command.substring(colon + 1).split(";");
        boolean update = name.equals("V8-Update-Config");
        if (!(update || name.equals("V8-Validate-Config")) || args.length < 3)
            return "0;" + name;
        long runId = ++lastRunId;
        long assetId = Long.parseLong(args[0]);
        Date now = new Date(MXServer.getMXServer().getDate().getTime() / 1000 * 1000);
        List<String> configIds = new ArrayList<String>();
        for (Mbo status : new ArrayList<Mbo>(MXServer.getMXServer().getTable("PLUSAANBDISTATUS")))
            if (status.getLong("assetid") == assetId && status.getString("siteid").equals(args[1]) && status.getBoolean("currentconfig")
                && status.isNull("inactivetime"))
            {
                if (args[2].equals("C"))
                    configIds.add(status.getString("configid"));
                if (update)
                {
                    status.setValue("inactivetime", now);
                    status.saved();
                }
            }
        if (!args[2].equals("C"))
            for (String id : args[2].split("/"))
                configIds.add(id);
        for (String configId : configIds)
        {
            Mbo status = MXServer.getMXServer().createMbo("PLUSAANBDISTATUS", null);
            status.setValue("assetid", assetId);
            status.setValue("siteid", args[1]);
            status.setValue("configid", configId);
            status.setValue("currentconfig", update);
            status.setValue("updatedtime", now);
            status.setValue("narrative", runId + ";" + name + " " + configId);
            MXServer.getMXServer().getTable("PLUSAANBDISTATUS").add(status);
            status.saved();
        }
        return runId + ";" + name;
    }
}
