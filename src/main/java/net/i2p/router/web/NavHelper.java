/*
 * Keeps a process-wide registry of client app names and paths and renders them as escaped links
 * separated by bars, in registration order.
 */
package net.i2p.router.web;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class NavHelper extends HelperBase {
    /**
     * Static, so every helper instance sees every registration. Registering a name again replaces
     * its path but keeps its first position.
     */
    private static final Map _apps = new LinkedHashMap();

    public static void registerApp(String name, String path) {
        synchronized (_apps) {
            _apps.put(name, path);
        }
    }

    public String getClientAppLinks() {
        StringBuffer buf = new StringBuffer();
        // Holds the same lock as registerApp, so a concurrent registration cannot disturb the
        // iteration.
        synchronized (_apps) {
            for (Iterator iter = _apps.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry app = (Map.Entry)iter.next();
                buf.append(" | <a href=\"").append(escape((String)app.getValue())).append("\">");
                buf.append(escape((String)app.getKey())).append("</a>\n");
            }
        }
        return buf.toString();
    }
}
