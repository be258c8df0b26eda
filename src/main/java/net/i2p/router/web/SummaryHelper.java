/*
 * Supplies the summary figures for the console pages from the bound RouterContext: identity,
 * uptime, memory, peer and tunnel counts, bandwidth rates and totals, and local destinations.
 * Rates and sizes go through formatKBps and formatSize, which both end in format, giving two
 * decimals with a dot. Destination names are escaped before they enter the HTML.
 */
package net.i2p.router.web;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import net.i2p.router.RouterContext;

public class SummaryHelper extends HelperBase {
    private static final String SIZE_UNITS[] = { "bytes", "KB", "MB", "GB" };

    /**
     * Uses only the first four characters of the router hash as a short identity.
     */
    public String getIdent() { return _context.routerHash().substring(0, 4); }
    public String getVersion() { return RouterContext.VERSION; }
    public String getUptime() { return formatDuration(_context.getUptime()); }

    public String getTime() {
        // SimpleDateFormat is not thread-safe, so a fresh one is made for each call. UTC makes the
        // time independent of the server's zone.
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return fmt.format(new Date()) + " UTC";
    }

    public String getMemory() {
        long total = Runtime.getRuntime().totalMemory();
        // Used heap is total minus free, both in whole KB, measured against the currently
        // allocated heap rather than the maximum.
        return (total - Runtime.getRuntime().freeMemory()) / 1024 + "KB / " + total / 1024 + "KB";
    }

    public int getActivePeers() { return _context.activePeers; }
    public int getActiveProfiles() { return _context.activeProfiles; }
    public int getFastPeers() { return _context.fastPeers; }
    public int getHighCapacityPeers() { return _context.highCapacityPeers; }
    public int getWellIntegratedPeers() { return _context.wellIntegratedPeers; }
    public int getFailingPeers() { return _context.failingPeers; }
    public int getShitlistedPeers() { return _context.shitlistedPeers; }

    /**
     * Reseed is offered only while fewer than 10 routerInfo files are known, so the tenth file
     * hides it.
     */
    public boolean allowReseed() { return _context.getKnownRouters() < 10; }

    public String getInboundMinuteKBps() { return formatKBps(_context.bytesInMinute, 60); }
    public String getOutboundMinuteKBps() { return formatKBps(_context.bytesOutMinute, 60); }
    public String getInboundFiveMinuteKBps() { return formatKBps(_context.bytesInFiveMinutes, 5*60); }
    public String getOutboundFiveMinuteKBps() { return formatKBps(_context.bytesOutFiveMinutes, 5*60); }
    /**
     * Lifetime rates divide by whole seconds of uptime. This is 0 during the first second, and
     * formatKBps raises it to 1.
     */
    public String getInboundLifetimeKBps() { return formatKBps(_context.bytesInTotal, _context.getUptime() / 1000); }
    public String getOutboundLifetimeKBps() { return formatKBps(_context.bytesOutTotal, _context.getUptime() / 1000); }
    public String getInboundTransferred() { return formatSize(_context.bytesInTotal); }
    public String getOutboundTransferred() { return formatSize(_context.bytesOutTotal); }

    private static String formatKBps(long bytes, long seconds) {
        // For example, 122880 bytes over 60 s is 2048 B/s, shown as 2.00.
        return format(bytes / (double)Math.max(seconds, 1) / 1024);
    }

    private static String formatSize(long bytes) {
        double size = bytes;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB. So 1572864 bytes gives
        // 1.50 MB, and anything past GB stays in GB, such as 2048.00 GB.
        while (size >= 1024 && unit < SIZE_UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Counts below 1024 keep the exact integer with no decimals, for example 512 bytes.
        return (unit == 0 ? bytes + "" : format(size)) + " " + SIZE_UNITS[unit];
    }

    private static String format(double value) {
        // Locale.US fixes the decimal point whatever the default locale is.
        return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(value);
    }

    public String getDestinations() {
        Vector names = _context.destinations;
        // With no destinations the heading and rule are left out entirely.
        if (names.isEmpty())
            return "";
        StringBuffer buf = new StringBuffer("<u><b>Local destinations</b></u><br />\n");
        for (int i = 0; i < names.size(); i++)
            buf.append(' ').append(escape((String)names.get(i))).append("<br />\n");
        return buf.append(" <hr />\n").toString();
    }

    public int getInboundTunnels() { return _context.inboundTunnels; }
    public int getOutboundTunnels() { return _context.outboundTunnels; }
    public int getParticipatingTunnels() { return _context.participatingTunnels; }
    public String getJobLag() { return _context.jobLag + "ms"; }
    public String getMessageDelay() { return _context.messageDelay + "ms"; }
    public String getTunnelLag() { return _context.tunnelLag + "ms"; }
}
