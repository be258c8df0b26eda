/*
 * Gives a graceful-shutdown countdown while the context's shutdownTime is positive, else an empty
 * string.
 */
package net.i2p.router.web;

public class NoticeHelper extends HelperBase {
    public String getSystemNotice() {
        if (_context.shutdownTime <= 0)
            return "";
        return "Graceful shutdown in " + formatDuration(_context.shutdownTime - System.currentTimeMillis());
    }
}
