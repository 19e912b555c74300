/*
 * Builds a web application under target/test-webapp from the test pages, the compiled classes and
 * web.xml, serves it from an embedded Jetty on a free port, and fetches its pages over HTTP. The
 * start method fills the shared server and base fields once, before any test runs, and every test
 * reaches the pages through get using base. Tests compare the returned HTML with expected markup
 * or with the list of value attributes it contains. Error pages are checked by status 500 and by
 * the message in the error body.
 */
package com.cj.listprop;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.sun.management.UnixOperatingSystemMXBean;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the tags on the pages of src/test/webapp in an embedded Jetty, deployed as a web
 * application would be: the built classes and descriptor in WEB-INF/classes, and the example's
 * web.xml mapping the taglib uri.
 */
public class listPropertiesTagTest {

    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // Stale files from earlier runs stay in this directory, because copy only overwrites and
        // adds files.
        final Path app = Paths.get("target/test-webapp");
        // The classes are copied after the pages, and web.xml is copied last, so these versions
        // win over any file of the same name from src/test/webapp.
        copy(Paths.get("src/test/webapp"), app);
        copy(Paths.get("target/classes"), app.resolve("WEB-INF/classes"));
        Files.copy(Paths.get("src/main/webapp/WEB-INF/web.xml"), app.resolve("WEB-INF/web.xml"), REPLACE_EXISTING);
        // Port 0 lets the operating system choose a free port, and the chosen port is read back
        // when base is built.
        server = new Server(0);
        // Puts annotation scanning before the jetty-web.xml step in this server's default
        // configuration list.
        Configuration.ClassList.setServerDefault(server).addBefore(
            JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
        server.setHandler(new WebAppContext(app.toString(), "/"));
        server.start();
        // The trailing slash lets get append page paths and query strings directly.
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void dropDownFromPropertiesFile() throws Exception {
        final String html = get("select.jsp", null, 200);
        assertTrue(html, html.contains("<select name=\"fruit\" onChange=\"this.form.submit();\">\n"));
        assertTrue(html, html.contains("<option value=\"fruit.a\">Apple</option>\n"));
        assertTrue(html, html.contains("<option value=\"veg.x\">Carrot</option>\n"));
        // without autoSubmit the select has no onChange
        assertTrue(html, html.contains("<select name=\"plain\">\n"));
        // a reused handler keeps its attributes
        assertEquals(html, 2, html.split("<select name=\"pooled\">").length - 1);
        // each rendering closes the file it read
        final long open = openFiles();
        // If every rendering leaked one descriptor, 20 renderings would raise the count by at
        // least 20, which the strict check below rejects.
        for (int i = 0; i < 20; i++) {
            get("select.jsp", null, 200);
        }
        assertTrue(openFiles() - open < 20);
    }

    @Test
    public void listFromResourceBundleInRequestOrGivenLocale() throws Exception {
        // The Accept-Language header sets the request locale used by the "request" list. Entries
        // come out sorted by key, so "bye" comes before "hello".
        String html = get("bundle.jsp", "fr", 200);
        assertTrue(html, html.contains("<select name=\"request\">\n<option value=\"bye\">Au revoir</option>\n"
            + "<option value=\"hello\">Bonjour</option>\n</select>"));
        // With "de", the "request" list falls back to the English text, while the "given" list
        // keeps French whatever the header says.
        html = get("bundle.jsp", "de", 200);
        assertTrue(html, html.contains("<select name=\"request\">\n<option value=\"bye\">Goodbye</option>\n"));
        assertTrue(html, html.contains("<select name=\"given\">\n<option value=\"bye\">Au revoir</option>\n"));
    }

    @Test
    public void radioButtonsHorizontalAndCheckBoxesVertical() throws Exception {
        final String html = get("choices.jsp", null, 200);
        assertTrue(html, html.contains("<table border=\"0\" cellspacing=\"0\">\n<tr>"
            + "<td><input type=\"radio\" name=\"r\" value=\"fruit.a\">Apple&nbsp;</td>\n"
            + "<td><input type=\"radio\" name=\"r\" value=\"fruit.b\">Banana&nbsp;</td>\n"
            + "<td><input type=\"radio\" name=\"r\" value=\"fruit.c\">Cherry&nbsp;</td>\n</tr></table>\n"));
        assertTrue(html, html.contains("<table border=\"0\" cellspacing=\"0\">\n"
            + "<tr><td><input type=\"checkbox\" name=\"c\" value=\"fruit.a\">Apple&nbsp;</td></tr>\n"
            + "<tr><td><input type=\"checkbox\" name=\"c\" value=\"fruit.b\">Banana&nbsp;</td></tr>\n"
            + "<tr><td><input type=\"checkbox\" name=\"c\" value=\"fruit.c\">Cherry&nbsp;</td></tr>\n</table>\n"));
    }

    @Test
    public void filterByKeyPrefix() throws Exception {
        // Only keys starting with "fruit." are expected, so veg.x is left out.
        assertEquals("[fruit.a, fruit.b, fruit.c]", keys(get("sorted.jsp?prefix=fruit.&order=asc", null, 200)));
    }

    @Test
    public void sortAscendingDescendingOrAsEnumerated() throws Exception {
        // The mixed-case "Asc" must still sort ascending, and "down" must reverse the order.
        assertEquals("[fruit.a, fruit.b, fruit.c, veg.x]", keys(get("sorted.jsp?order=Asc", null, 200)));
        assertEquals("[veg.x, fruit.c, fruit.b, fruit.a]", keys(get("sorted.jsp?order=down", null, 200)));
        // Without an order, entries follow the Properties enumeration order, which is not sorted,
        // so the expected list is built by loading the same file.
        final Properties p = new Properties();
        try (InputStream in = new FileInputStream("src/test/webapp/WEB-INF/fruit.properties")) {
            p.load(in);
        }
        assertEquals(Collections.list(p.keys()).toString(), keys(get("sorted.jsp", null, 200)));
    }

    @Test
    public void preSelectByTrimmedBodyOrExpression() throws Exception {
        // Select options are marked "selected" and radio inputs "checked"; fruit.b comes from the
        // pick parameter here.
        final String html = get("selected.jsp?pick=fruit.b", null, 200);
        assertTrue(html, html.contains("<option value=\"fruit.b\" selected>Banana</option>"));
        assertTrue(html, html.contains("<option value=\"fruit.c\" selected>Cherry</option>"));
        assertTrue(html, html.contains("<option value=\"fruit.a\">Apple</option>"));
        assertTrue(html, html.contains("<input type=\"radio\" name=\"r\" value=\"fruit.b\" checked>"));
        assertTrue(html, html.contains("<input type=\"radio\" name=\"r\" value=\"fruit.c\">"));
    }

    @Test
    public void attributeErrorsFailThePage() throws Exception {
        // Each case must answer 500, and its message must appear in the error page.
        assertTrue(get("errors.jsp?case=control", null, 500).contains("listProperties: invalid control combo"));
        final String source = "listProperties: you must set either file or baseName parameter";
        // Setting neither source and setting both give the same message.
        assertTrue(get("errors.jsp?case=neither", null, 500).contains(source));
        assertTrue(get("errors.jsp?case=both", null, 500).contains(source));
        final String missing = "listProperties: could not find a resource ";
        assertTrue(get("errors.jsp?case=file", null, 500).contains(missing + "/WEB-INF/none.properties"));
        assertTrue(get("errors.jsp?case=bundle", null, 500).contains(missing + "none"));
        assertTrue(get("errors.jsp?case=orphan", null, 500).contains("setSelected: Could not find ancestor listProperties"));
    }

    private static long openFiles() {
        // The cast only works on a JVM whose bean is the Unix variant, so elsewhere it throws
        // ClassCastException.
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    /** The option or input values of the page, in order **/
    private static String keys(final String html) {
        final List list = new ArrayList();
        // Matches every value attribute on the page in document order, across all controls. For
        // example, a page with the three fruit options gives "[fruit.a, fruit.b, fruit.c]".
        final Matcher m = Pattern.compile("value=\"([^\"]*)\"").matcher(html);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list.toString();
    }

    private static String get(final String page, final String language, final int status) throws Exception {
        final HttpURLConnection c = (HttpURLConnection) new URL(base + page).openConnection();
        if (language != null) {
            c.setRequestProperty("Accept-Language", language);
        }
        // The status is asserted before the body is read. For an error status, HttpURLConnection
        // throws from getInputStream, so the error stream is read instead.
        assertEquals(page, status, c.getResponseCode());
        try (Scanner s = new Scanner(status == 200 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body at once. An empty body would
            // throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    private static void copy(final Path from, final Path to) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk visits a directory before its contents, so createDirectories has run
            // before any file in that directory is copied.
            for (Path p : (Iterable<Path>) files::iterator) {
                // Resolving the relative path as a string keeps the destination on the target's
                // file system.
                final Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(p, t, REPLACE_EXISTING);
                }
            }
        }
    }
}
