/*
 * Renders the shared navigation fragment: a logo with configuration and help links, the console's
 * page menu followed by client application links, and the system notice in bold. It stores a
 * context id from the request in the session, then passes the session's value to the NavHelper and
 * NoticeHelper request-scoped beans before reading them, so any page in the same request that
 * looks up "navhelper" or "noticehelper" gets these same instances. Errors other than a skip
 * signal clear buffered output and go to the page context's handler.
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

public final class nav_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {
  /**
   * Returns the static field declared at the bottom of the class.
   */
  public java.util.List getDependants() {
    return _jspx_dependants;
  }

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
      // No charset is given, so the response uses the container's default encoding.
      response.setContentType("text/html");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

	// These three headers stop caching; an Expires date of 0 is already in the past.
	response.setHeader("Pragma", "no-cache");
	response.setHeader("Cache-Control", "no-cache");
	response.setDateHeader("Expires", 0);

	// Stores the request's context id in the session before the helpers below read it back from
	// there.
	if (request.getParameter("i2p.contextId") != null) {
		session.setAttribute("i2p.contextId", request.getParameter("i2p.contextId"));
	}

      out.write("\n\n<div class=\"logo\">\n <a href=\"index.jsp\"><img src=\"i2plogo.png\" alt=\"Router Console\" width=\"187\" height=\"35\" /></a><br />\n [<a href=\"config.jsp\">configuration</a> | <a href=\"help.jsp\">help</a>]\n</div>\n\n<h4>\n <a href=\"tunnels.jsp\">Tunnels</a> |\n <a href=\"profiles.jsp\">Profiles</a> |\n <a href=\"netdb.jsp\">NetDB</a> |\n <a href=\"logs.jsp\">Logs</a> |\n <a href=\"oldconsole.jsp\">Internals</a> |\n <a href=\"oldstats.jsp\">Stats</a> |\n <a href=\"i2ptunnel/\" target=\"_blank\">I2PTunnel</a> |\n <a href=\"susimail/susimail\" target=\"_blank\">Susimail</a>\n ");
      //  jsp:useBean
      net.i2p.router.web.NavHelper navhelper = null;
      // Locking the request makes the lookup-then-create step atomic, so one NavHelper is shared
      // under "navhelper".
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
      // The client application links are printed as raw HTML right after the fixed menu.
      out.print( navhelper.getClientAppLinks() );
      out.write("\n</h4>\n\n");
      //  jsp:useBean
      net.i2p.router.web.NoticeHelper noticehelper = null;
      // Same lock-and-create step for the notice helper stored under "noticehelper".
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
    } catch (Throwable t) {
      // A SkipPageException means the page stopped on purpose; any other throwable clears buffered
      // output and is passed to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Releases the page context on success or error, unless the factory lookup itself never
      // completed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  private static java.util.Vector _jspx_dependants;
}
