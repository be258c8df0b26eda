/*
 * Integration tests that start the console webapp in Jetty on a free port over two router contexts
 * and fetch its pages over HTTP. They check the summary figures, switching between contexts, log
 * order and escaping, navigation links, the shutdown notice and the reseed flow. The tests share
 * the static contexts, the temporary directory and the NavHelper registry. A default cookie
 * manager keeps the console session across requests, which the context-switch test needs.
 */
package net.i2p.router.web;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.i2p.router.RouterContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConsoleTest {
    private static RouterContext _router;
    private static RouterContext _other;
    private static File _dir;
    private static String _console;

    @BeforeClass
    public static void startConsole() throws Exception {
        // Installed before any request, so the console's session cookie is stored and sent back on
        // later requests.
        CookieHandler.setDefault(new CookieManager());
        _dir = Files.createTempDirectory("console").toFile();
        Properties config = new Properties();
        config.setProperty("router.networkDatabase.dbDir", new File(_dir, "netDb").getPath());
        config.setProperty("router.serviceLog", new File(_dir, "wrapper.log").getPath());
        // Created before _other, so it is the first registered context and the default when no
        // context id matches.
        _router = new RouterContext(config);
        _other = new RouterContext(new Properties());
        // Port 0 lets the system pick a free port, which is then read back from the first
        // connector.
        _console = "http://127.0.0.1:" + port(RouterContext.startConsole(0));
    }

    private static int port(Server server) {
        return ((ServerConnector)server.getConnectors()[0]).getLocalPort();
    }

    private static String get(String path) throws Exception {
        // The \A delimiter makes Scanner return the whole response as one token.
        return new Scanner(new URL(_console + path).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Each search starts where the previous part was found, so the parts must appear in the given
     * order.
     */
    private static void assertInOrder(String page, String parts[]) {
        int at = 0;
        for (int i = 0; i < parts.length; i++) {
            at = page.indexOf(parts[i], at);
            assertTrue(parts[i] + " in order in " + page, at >= 0);
        }
    }

    @Test
    public void summaryShowsComputedFiguresAndNatWarning() throws Exception {
        // 122880 bytes per minute gives 2.00 KBps, and 1572864 bytes out shows as 1.50 MB.
        _router.bytesInMinute = 122880;
        _router.bytesOutTotal = 3 * 1024 * 1024 / 2;
        _router.destinations.add("mail <server>");
        // With zero active peers the page warns about NAT/firewall. The warning goes away at 5.
        _router.activePeers = 0;
        String page = get("/logs.jsp");
        assertInOrder(page, new String[] { "<b>1m:</b> 2.00/0.00KBps", "<b>Used:</b> 0 bytes/1.50 MB",
                                           "Local destinations", "mail &lt;server&gt;", "Tunnels" });
        assertTrue(page.contains("check your NAT/firewall"));
        _router.activePeers = 5;
        assertFalse(get("/logs.jsp").contains("check your NAT/firewall"));
    }

    @Test
    public void contextIdChoosesRouterForTheSession() throws Exception {
        String other = "<b>Ident:</b> " + _other.routerHash().substring(0, 4);
        // An 8-character hash prefix selects the other router. The following request without the
        // parameter still shows it, so the choice lasts for the session.
        assertTrue(get("/logs.jsp?i2p.contextId=" + _other.routerHash().substring(0, 8)).contains(other));
        assertTrue(get("/logs.jsp").contains(other));
        // ~ is not in the URL-safe Base64 alphabet, so no hash matches and the first context is
        // used.
        assertTrue(get("/logs.jsp?i2p.contextId=~").contains("<b>Ident:</b> " + _router.routerHash().substring(0, 4)));
    }

    @Test
    public void logsShowNewestFirstUnderTheirHeadings() throws Exception {
        // No connection errors exist yet, so none follows that heading, and the missing
        // wrapper.log gives the not-found message.
        assertInOrder(get("/logs.jsp"), new String[] { "Connection logs:", "<i>none</i>", "Critical logs:",
                                                        "Service logs:", "No service log" });
        _router.routerLog.add("old <router>");
        _router.routerLog.add("new router");
        _router.connectionErrors.add("peer refused");
        _router.criticalLog.add("out of memory");
        FileWriter log = new FileWriter(new File(_dir, "wrapper.log"));
        log.write("wrapper <started>\n");
        log.close();
        // The later router entry must come first, and both the list text and the file text come
        // out escaped.
        assertInOrder(get("/logs.jsp"), new String[] { "Router logs:", "new router", "old &lt;router&gt;",
                                                        "Connection logs:", "peer refused", "Critical logs:",
                                                        "out of memory", "Service logs:", "<pre>wrapper &lt;started&gt;" });
    }

    @Test
    public void navShowsRegisteredAppsAndShutdownNotice() throws Exception {
        // The registry is static, so these links remain for the rest of the JVM.
        NavHelper.registerApp("Wiki <beta>", "wiki/");
        NavHelper.registerApp("Blog", "blog/");
        String page = get("/nav.jsp");
        // With shutdownTime at 0 the notice is empty, leaving an empty bold element.
        assertInOrder(page, new String[] { "Susimail</a>", " | <a href=\"wiki/\">Wiki &lt;beta&gt;</a>",
                                           " | <a href=\"blog/\">Blog</a>", "<b></b>" });
        _router.shutdownTime = System.currentTimeMillis() + 10 * 60 * 1000;
        page = get("/nav.jsp");
        // Reset before the assertion so a failure cannot leave the notice on for other tests.
        // (9|10)m allows for elapsed time: 600000 ms minus a few ms truncates to 9m.
        _router.shutdownTime = 0;
        assertTrue(page, page.matches("(?s).*<b>Graceful shutdown in (9|10)m</b>.*"));
    }

    @Test
    public void reseedLinkFetchesServedRouterInfos() throws Exception {
        File seeds = new File(_dir, "seeds");
        seeds.mkdir();
        // Nine files keep the known count below 10 after the reseed, so the reseed link still
        // shows afterwards.
        for (int i = 0; i < 9; i++)
            new FileWriter(new File(seeds, "routerInfo-" + i + ".dat")).close();
        ResourceHandler files = new ResourceHandler();
        files.setResourceBase(seeds.getPath());
        Server seedServer = new Server(new InetSocketAddress("127.0.0.1", 0));
        seedServer.setHandler(files);
        seedServer.start();
        // Set as a system property, which getProperty falls back to when the context's config
        // lacks the key.
        System.setProperty("i2p.reseedURL", "http://127.0.0.1:" + port(seedServer) + "/");

        get("/logs.jsp?reseedNonce=1");
        // A nonce that was never issued starts nothing, so netDb is not created.
        assertFalse(new File(_dir, "netDb").exists());

        // Follows the reseed link the page itself renders rather than building a nonce.
        Matcher link = Pattern.compile("href=\"([^\"]*)\">reseed<").matcher(get("/logs.jsp"));
        assertTrue(link.find());
        get(link.group(1));
        // Polls for up to about 10 s until the handler clears its in-progress flag.
        for (int i = 0; i < 100 && !"false".equals(System.getProperty("net.i2p.router.web.ReseedHandler.reseedInProgress")); i++)
            Thread.sleep(100);
        seedServer.stop();
        assertEquals(9, new File(_dir, "netDb").list().length);
        String page = get("/logs.jsp");
        assertTrue(page.contains("Reseed fetched 9 of 9 router infos"));
        assertTrue(page.contains(">reseed<"));
        // A tenth routerInfo file reaches the threshold of 10, so allowReseed turns false and the
        // link disappears.
        new FileWriter(new File(_dir, "netDb/routerInfo-9.dat")).close();
        assertFalse(get("/logs.jsp").contains(">reseed<"));
    }
}
