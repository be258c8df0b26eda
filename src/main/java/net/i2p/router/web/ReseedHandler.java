/*
 * Starts a background reseed when given a nonce that matches the current or previous one held in
 * system properties. The reseed downloads the index page at the seed URL, collects routerInfo file
 * names from it, and saves each named file into the network database directory. A system property
 * serves as a JVM-wide in-progress flag: setReseedNonce sets it under a class lock and run clears
 * it once reseed ends, so only one reseed thread runs at a time. The outcome is reported through
 * the router log.
 */
package net.i2p.router.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReseedHandler extends HelperBase implements Runnable {
    private static final String PROP_PREFIX = "net.i2p.router.web.ReseedHandler.";
    private static final String DEFAULT_SEED_URL = "http://dev.i2p.net/i2pdb/";
    private static final Pattern ROUTER_INFO = Pattern.compile("routerInfo-[\\w=~-]+\\.dat");

    public void setReseedNonce(String nonce) {
        if (nonce == null || !(nonce.equals(System.getProperty(PROP_PREFIX + "nonce"))
                               || nonce.equals(System.getProperty(PROP_PREFIX + "noncePrev"))))
            return;
        // The check and the set happen under one lock, so two simultaneous requests cannot both
        // start a thread.
        synchronized (ReseedHandler.class) {
            if ("true".equals(System.getProperty(PROP_PREFIX + "reseedInProgress")))
                return;
            System.setProperty(PROP_PREFIX + "reseedInProgress", "true");
        }
        new Thread(this, "Reseed").start();
    }

    public void run() {
        try {
            reseed();
        } finally {
            // Cleared in finally, so a reseed that throws does not block later ones.
            System.setProperty(PROP_PREFIX + "reseedInProgress", "false");
        }
    }

    private void reseed() {
        String seedURL = _context.getProperty("i2p.reseedURL", DEFAULT_SEED_URL);
        // The TreeSet drops names that appear more than once on the page and fetches them in
        // sorted order.
        Set names = new TreeSet();
        try {
            // ISO-8859-1 maps every byte to one char, so any page decodes without error before
            // matching.
            Matcher m = ROUTER_INFO.matcher(new String(readURL(seedURL), "ISO-8859-1"));
            while (m.find())
                names.add(m.group());
        } catch (IOException ioe) {
            _context.routerLog.add("Reseed failed: " + ioe);
            return;
        }
        File dir = new File(_context.getProperty("router.networkDatabase.dbDir", "netDb"));
        dir.mkdirs();
        int fetched = 0;
        for (Iterator iter = names.iterator(); iter.hasNext(); ) {
            String name = (String)iter.next();
            try {
                // The name is appended directly, so this relies on seedURL ending with a slash.
                byte data[] = readURL(seedURL + name);
                FileOutputStream out = new FileOutputStream(new File(dir, name));
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                fetched++;
            } catch (IOException ioe) {
                // the others are still fetched
            }
        }
        // Reports partial success, for example 7 of 9 when two downloads failed.
        _context.routerLog.add("Reseed fetched " + fetched + " of " + names.size() + " router infos from " + seedURL);
    }

    private static byte[] readURL(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte buf[] = new byte[4096];
            int read;
            while ((read = in.read(buf)) != -1)
                data.write(buf, 0, read);
            return data.toByteArray();
        } finally {
            in.close();
        }
    }
}
