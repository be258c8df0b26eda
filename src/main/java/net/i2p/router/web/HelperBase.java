/*
 * Binds each console helper to one RouterContext and gives the subclasses duration formatting and
 * HTML escaping for the page fragments they build.
 */
package net.i2p.router.web;

import java.util.List;

import net.i2p.router.RouterContext;

public class HelperBase {
    protected RouterContext _context;

    public HelperBase() {
        setContextId(null);
    }

    /**
     * Starts from the first registered context, then takes the first whose hash starts with
     * contextId. A null or unmatched id keeps the first context. With no contexts at all, get(0)
     * throws.
     */
    public void setContextId(String contextId) {
        List contexts = RouterContext.listContexts();
        _context = (RouterContext)contexts.get(0);
        for (int i = 0; contextId != null && i < contexts.size(); i++) {
            RouterContext ctx = (RouterContext)contexts.get(i);
            if (ctx.routerHash().startsWith(contextId)) {
                _context = ctx;
                return;
            }
        }
    }

    /**
     * Truncates to the largest unit that fits: 150000 ms gives 2m and 59999 ms gives 59s.
     */
    protected static String formatDuration(long ms) {
        if (ms < 60*1000)
            return (ms / 1000) + "s";
        if (ms < 60*60*1000)
            return (ms / (60*1000)) + "m";
        if (ms < 24*60*60*1000)
            return (ms / (60*60*1000)) + "h";
        return (ms / (24*60*60*1000)) + "d";
    }

    /**
     * Replaces & first so the entities added afterwards are not escaped again.
     */
    protected static String escape(String s) {
        return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
    }
}
