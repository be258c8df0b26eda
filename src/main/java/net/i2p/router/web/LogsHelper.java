/*
 * Renders the router's in-memory log lists as HTML lists, newest entry first. The three list
 * getters share formatLogs. The service log file is read line by line into an escaped preformatted
 * block.
 */
package net.i2p.router.web;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class LogsHelper extends HelperBase {
    public String getLogs() { return formatLogs(_context.routerLog); }
    public String getConnectionLogs() { return formatLogs(_context.connectionErrors); }
    public String getCriticalLogs() { return formatLogs(_context.criticalLog); }

    /**
     * Walks the list from the end, so the entry added last comes out first. An empty list gives an
     * italic none instead of an empty list.
     */
    private String formatLogs(List logs) {
        if (logs.isEmpty())
            return "<i>none</i>";
        StringBuffer buf = new StringBuffer("<ul>\n");
        for (int i = logs.size() - 1; i >= 0; i--)
            buf.append("<li>").append(escape((String)logs.get(i))).append("</li>\n");
        return buf.append("</ul>").toString();
    }

    public String getServiceLogs() {
        // The router.serviceLog property sets the path, which falls back to wrapper.log relative
        // to the working directory.
        File log = new File(_context.getProperty("router.serviceLog", "wrapper.log"));
        StringBuffer buf = new StringBuffer("<pre>");
        try {
            BufferedReader in = new BufferedReader(new FileReader(log));
            try {
                String line;
                while ((line = in.readLine()) != null)
                    buf.append(escape(line)).append('\n');
            } finally {
                in.close();
            }
        } catch (IOException ioe) {
            // On any read failure, including a missing file, the lines already read are dropped
            // and this message is returned instead.
            return "<i>No service log found at " + escape(log.getAbsolutePath()) + "</i>";
        }
        return buf.append("</pre>").toString();
    }
}
