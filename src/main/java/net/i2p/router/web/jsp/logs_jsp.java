/*
 * Renders the router console's logs page as one HTML response: the page head, the navigation bar
 * and system notice, a router summary side panel, and then four log sections. Each helper bean is
 * looked up or created in request scope and given the session's context id before its getters are
 * read. The summary panel can mint a reseed nonce, keep it and the previous one in JVM-wide system
 * properties, and embed it in a reseed link. Any throwable other than a skip signal discards
 * buffered output and goes to the page context's error handling, and the finally block releases
 * the page context.
 */
package net.i2p.router.web.jsp;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class logs_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

    /**
     * Paths of the two included fragments this page depends on, filled once in the static block,
     * shared by every instance and reported through getDependants.
     */
    private static java.util.Vector _jspx_dependants;

    static {
        _jspx_dependants = new java.util.Vector(2);
        _jspx_dependants.add("/nav.jsp");
        _jspx_dependants.add("/summary.jsp");
    }

    /**
     * Returns the shared static list itself, not a copy.
     */
    public java.util.List getDependants() {
        return _jspx_dependants;
    }

    /**
     * Escapes the five characters special in HTML attributes so the result can sit inside a
     * double-quoted href. For example a&b"c becomes a&amp;b&quot;c. A null argument throws
     * NullPointerException at s.length().
     */
    private static String escapeAttribute(String s) {
        // Reserves 16 extra chars so a few entity expansions fit before the buffer has to grow.
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Handles one request by setting up the page context, writing the page top to bottom, and
     * routing any failure to the page context's handler.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;


        try {
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=UTF-8");
            // Arguments are: no error page URL, a session is required, an 8192-char output buffer,
            // and autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            // Keeps a second reference to the writer so the catch block can clear the same buffer.
            _jspx_out = out;

      out.write("\n\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n\n<html><head>\n<title>I2P Router Console - logs</title>\n<link rel=\"stylesheet\" href=\"default.css\" type=\"text/css\" />\n</head><body>\n\n");

	// These three headers stop caching, so each view shows current logs and a freshly minted
	// reseed nonce; an Expires date of 0 is already in the past.
	response.setHeader("Pragma", "no-cache");
	response.setHeader("Cache-Control", "no-cache");
	response.setDateHeader("Expires", 0);

	// Stores the request's context id in the session so later requests without the parameter keep
	// it; every helper below reads it from the session, so this step must come first.
	if (request.getParameter("i2p.contextId") != null) {
		session.setAttribute("i2p.contextId", request.getParameter("i2p.contextId"));
	}

      out.write("\n\n<div class=\"logo\">\n <a href=\"index.jsp\"><img src=\"i2plogo.png\" alt=\"Router Console\" width=\"187\" height=\"35\" /></a><br />\n [<a href=\"config.jsp\">configuration</a> | <a href=\"help.jsp\">help</a>]\n</div>\n\n<h4>\n <a href=\"tunnels.jsp\">Tunnels</a> |\n <a href=\"profiles.jsp\">Profiles</a> |\n <a href=\"netdb.jsp\">NetDB</a> |\n <a href=\"logs.jsp\">Logs</a> |\n <a href=\"oldconsole.jsp\">Internals</a> |\n <a href=\"oldstats.jsp\">Stats</a> |\n <a href=\"i2ptunnel/\" target=\"_blank\">I2PTunnel</a> |\n <a href=\"susimail/susimail\" target=\"_blank\">Susimail</a>\n ");
      //  jsp:useBean
      net.i2p.router.web.NavHelper navhelper = null;
      // Locking the request makes the lookup-then-create step atomic, so code sharing this request
      // ends up with one NavHelper under "navhelper".
      synchronized (request) {
        navhelper = (net.i2p.router.web.NavHelper) _jspx_page_context.getAttribute("navhelper", PageContext.REQUEST_SCOPE);
        if (navhelper == null){
          navhelper = new net.i2p.router.web.NavHelper();
          _jspx_page_context.setAttribute("navhelper", navhelper, PageContext.REQUEST_SCOPE);
        }
      }
      out.write('\n');
      out.write(' ');
      //  jsp:setProperty
      org.apache.jasper.runtime.JspRuntimeLibrary.handleSetProperty(navhelper, "contextId", (java.lang.String) session.getAttribute("i2p.contextId"));
      out.write('\n');
      out.write(' ');
      // The links string is printed as raw HTML.
      out.print( navhelper.getClientAppLinks() );
      out.write("\n</h4>\n\n");
      //  jsp:useBean
      net.i2p.router.web.NoticeHelper noticehelper = null;
      synchronized (request) {
        noticehelper = (net.i2p.router.web.NoticeHelper) _jspx_page_context.getAttribute("noticehelper", PageContext.REQUEST_SCOPE);
        if (noticehelper == null){
          noticehelper = new net.i2p.router.web.NoticeHelper();
          _jspx_page_context.setAttribute("noticehelper", noticehelper, PageContext.REQUEST_SCOPE);
        }
      }
      out.write('\n');
      //  jsp:setProperty
      org.apache.jasper.runtime.JspRuntimeLibrary.handleSetProperty(noticehelper, "contextId", (java.lang.String) session.getAttribute("i2p.contextId"));
      out.write("\n<b>");
      out.print( noticehelper.getSystemNotice() );
      out.write("</b>\n");
      out.write('\n');
      out.write('\n');
      //  jsp:useBean
      net.i2p.router.web.SummaryHelper helper = null;
      synchronized (request) {
        helper = (net.i2p.router.web.SummaryHelper) _jspx_page_context.getAttribute("helper", PageContext.REQUEST_SCOPE);
        if (helper == null){
          helper = new net.i2p.router.web.SummaryHelper();
          _jspx_page_context.setAttribute("helper", helper, PageContext.REQUEST_SCOPE);
        }
      }
      out.write('\n');
      //  jsp:setProperty
      org.apache.jasper.runtime.JspRuntimeLibrary.handleSetProperty(helper, "contextId", (java.lang.String) session.getAttribute("i2p.contextId"));
      out.write('\n');
      out.write('\n');
      //  jsp:useBean
      net.i2p.router.web.ReseedHandler reseed = null;
      synchronized (request) {
        reseed = (net.i2p.router.web.ReseedHandler) _jspx_page_context.getAttribute("reseed", PageContext.REQUEST_SCOPE);
        if (reseed == null){
          reseed = new net.i2p.router.web.ReseedHandler();
          _jspx_page_context.setAttribute("reseed", reseed, PageContext.REQUEST_SCOPE);
        }
      }
      out.write('\n');
      // Copies request parameters onto matching writable properties of the reseed bean; unlike the
      // other beans it gets no context id.
      org.apache.jasper.runtime.JspRuntimeLibrary.introspect(_jspx_page_context.findAttribute("reseed"), request);
      out.write("\n\n<div class=\"routersummary\">\n <u><b>General</b></u><br />\n <b>Ident:</b> ");
      out.print( helper.getIdent() );
      out.write("<br />\n <b>Version:</b> ");
      out.print( helper.getVersion() );
      out.write("<br />\n <b>Uptime:</b> ");
      out.print( helper.getUptime() );
      out.write("<br />\n <b>Now:</b> ");
      out.print( helper.getTime() );
      out.write("<br />\n <b>Memory:</b> ");
      out.print( helper.getMemory() );
      out.write("<br />\n <hr />\n \n <u><b>Peers</b></u><br />\n <b>Active:</b> ");
      out.print( helper.getActivePeers() );
      // Prints active peers over active profiles, for example 12/40.
      out.print( '/' );
      out.print( helper.getActiveProfiles() );
      out.write("<br />\n <b>Fast:</b> ");
      out.print( helper.getFastPeers() );
      out.write("<br />\n <b>High capacity:</b> ");
      out.print( helper.getHighCapacityPeers() );
      out.write("<br />\n <b>Well integrated:</b> ");
      out.print( helper.getWellIntegratedPeers() );
      out.write("<br />\n <b>Failing:</b> ");
      out.print( helper.getFailingPeers() );
      out.write("<br />\n <b>Shitlisted:</b> ");
      out.print( helper.getShitlistedPeers() );
      out.write("<br />");
// A count of zero or below adds a hint pointing to the configuration page.
if (helper.getActivePeers() <= 0) { 
      out.write("<b><a href=\"config.jsp\">check your NAT/firewall</a></b><br />");
 } 
// The link appears only when reseeding is allowed; a missing in-progress property defaults to
// "false", so only the exact string "true" shows the status note instead.
if (helper.allowReseed()) {
	if ("true".equals(System.getProperty("net.i2p.router.web.ReseedHandler.reseedInProgress", "false"))) {
		out.print(" <i>reseeding</i>");
	} else {
		// the reseed link carries a fresh nonce; the previous one is kept as well
		long nonce = new java.security.SecureRandom().nextLong();
		// The current nonce moves to noncePrev before the new one is stored, so the two most
		// recent nonces are kept. After page loads A then B, A's nonce is noncePrev and B's is
		// nonce. The properties are JVM-wide, so all sessions share them.
		String oldNonce = System.getProperty("net.i2p.router.web.ReseedHandler.nonce");
		if (oldNonce != null) {
			System.setProperty("net.i2p.router.web.ReseedHandler.noncePrev", oldNonce);
		}
		// The nonce is written in decimal and can be negative, for example -42.
		System.setProperty("net.i2p.router.web.ReseedHandler.nonce", nonce + "");
		String uri = request.getRequestURI();
		// If the URI has a '?' after its first character the nonce is appended with '&', otherwise
		// with '?'; /logs.jsp becomes /logs.jsp?reseedNonce=42.
		if (uri.indexOf('?') > 0) {
			uri += "&reseedNonce=" + nonce;
		} else {
			uri += "?reseedNonce=" + nonce;
		}
		// The URI is escaped because it goes inside a double-quoted href.
		out.print(" <a href=\""+escapeAttribute(uri)+"\">reseed</a>");
	}
}
      // Each bandwidth row prints an inbound/outbound pair separated by '/'.
      out.write("<hr />\n \n <u><b>Bandwidth in/out</b></u><br />\n <b>1m:</b> ");
      out.print( helper.getInboundMinuteKBps() );
      out.print( '/' );
      out.print( helper.getOutboundMinuteKBps() );
      out.write("KBps<br />\n <b>5m:</b> ");
      out.print( helper.getInboundFiveMinuteKBps() );
      out.print( '/' );
      out.print( helper.getOutboundFiveMinuteKBps() );
      out.write("KBps<br />\n <b>Total:</b> ");
      out.print( helper.getInboundLifetimeKBps() );
      out.print( '/' );
      out.print( helper.getOutboundLifetimeKBps() );
      out.write("KBps<br />\n <b>Used:</b> ");
      out.print( helper.getInboundTransferred() );
      out.print( '/' );
      out.print( helper.getOutboundTransferred() );
      out.write("<br />\n <hr />\n \n ");
      // The destinations block is printed as raw HTML and carries its own markup.
      out.print( helper.getDestinations() );
      out.write("\n \n <u><b>Tunnels</b></u><br />\n <b>Inbound:</b> ");
      out.print( helper.getInboundTunnels() );
      out.write("<br />\n <b>Outbound:</b> ");
      out.print( helper.getOutboundTunnels() );
      out.write("<br />\n <b>Participating:</b> ");
      out.print( helper.getParticipatingTunnels() );
      out.write("<br />\n <hr />\n \n <u><b>Congestion</b></u><br />\n <b>Job lag:</b> ");
      out.print( helper.getJobLag() );
      out.write("<br />\n <b>Message delay:</b> ");
      out.print( helper.getMessageDelay() );
      out.write("<br />\n <b>Tunnel lag:</b> ");
      out.print( helper.getTunnelLag() );
      out.write("<br />\n <hr />\n \n</div>\n");
      out.write("\n\n<div class=\"main\" id=\"main\">\n ");
      //  jsp:useBean
      net.i2p.router.web.LogsHelper logsHelper = null;
      // Same lock-and-create step as above, for the logs helper stored under "logsHelper".
      synchronized (request) {
        logsHelper = (net.i2p.router.web.LogsHelper) _jspx_page_context.getAttribute("logsHelper", PageContext.REQUEST_SCOPE);
        if (logsHelper == null){
          logsHelper = new net.i2p.router.web.LogsHelper();
          _jspx_page_context.setAttribute("logsHelper", logsHelper, PageContext.REQUEST_SCOPE);
        }
      }
      out.write('\n');
      out.write(' ');
      //  jsp:setProperty
      org.apache.jasper.runtime.JspRuntimeLibrary.handleSetProperty(logsHelper, "contextId", (java.lang.String) session.getAttribute("i2p.contextId"));
      out.write("\n <h4>Router logs:</h4>\n ");
      // The four log sections are router, connection, critical and service logs; the last three
      // get named anchors so links can jump to them.
      out.print( logsHelper.getLogs() );
      out.write("\n <hr />\n <h4>Connection logs:</h4><a name=\"connectionlogs\"> </a>\n ");
      out.print( logsHelper.getConnectionLogs() );
      out.write("\n <hr />\n <h4>Critical logs:</h4><a name=\"criticallogs\"> </a>\n ");
      out.print( logsHelper.getCriticalLogs() );
      out.write("\n <hr />\n <h4>Service logs:</h4><a name=\"servicelogs\"> </a>\n ");
      out.print( logsHelper.getServiceLogs() );
      out.write("\n</div>\n\n</body>\n</html>\n");
    } catch (Throwable t) {
      // A SkipPageException means the page stopped on purpose, so it gets no error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Partial page output is cleared first, so the error output is not mixed into it; a writer
        // with no buffer has nothing to clear.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on error; skipped only if the factory lookup itself never completed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
