/*
 * Stand-in for the I2P router that hosts the console. It routes nothing: it
 * holds the figures and logs that the console shows, and starts the console
 * in Jetty the way the real router does.
 */
package net.i2p.router;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

public class RouterContext {
    public static final String VERSION = "0.6.1";
    private static final List _contexts = new Vector();

    private Properties _config;
    private String _hash;
    private long _started;

    public int activePeers;
    public int activeProfiles;
    public int fastPeers;
    public int highCapacityPeers;
    public int wellIntegratedPeers;
    public int failingPeers;
    public int shitlistedPeers;
    public long bytesInMinute;
    public long bytesOutMinute;
    public long bytesInFiveMinutes;
    public long bytesOutFiveMinutes;
    public long bytesInTotal;
    public long bytesOutTotal;
    public Vector destinations = new Vector();
    public int inboundTunnels;
    public int outboundTunnels;
    public int participatingTunnels;
    public long jobLag;
    public long messageDelay;
    public long tunnelLag;
    public long shutdownTime;
    public Vector routerLog = new Vector();
    public Vector criticalLog = new Vector();
    public Vector connectionErrors = new Vector();

    public RouterContext(Properties config) {
        _config = config;
        byte hash[] = new byte[32];
        new SecureRandom().nextBytes(hash);
        _hash = Base64.getUrlEncoder().encodeToString(hash);
        _started = System.currentTimeMillis();
        _contexts.add(this);
    }

    public static List listContexts() { return _contexts; }

    public String getProperty(String name, String defaultValue) {
        return _config.getProperty(name, System.getProperty(name, defaultValue));
    }

    public String routerHash() { return _hash; }

    public long getUptime() { return System.currentTimeMillis() - _started; }

    public int getKnownRouters() {
        String files[] = new File(getProperty("router.networkDatabase.dbDir", "netDb")).list();
        int known = 0;
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].startsWith("routerInfo-") && files[i].endsWith(".dat"))
                known++;
        }
        return known;
    }

    public static Server startConsole(int port) throws Exception {
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setHandler(new WebAppContext("src/main/webapp", "/"));
        server.start();
        return server;
    }

    public static void main(String args[]) throws Exception {
        RouterContext ctx = new RouterContext(System.getProperties());
        startConsole(Integer.parseInt(ctx.getProperty("router.consolePort", "7657"))).join();
    }
}
