/*
 * Runs the game's web app from src/main/webapp in an embedded Jetty server on the loopback
 * address, backed by App Engine's local datastore. It checks the score upload and the GWT greeting
 * endpoint over real HTTP. start sets up the datastore helper first and keeps its API environment.
 * A filter then installs that environment on each request thread, since ApiProxy environments are
 * per thread. Results are read straight from the datastore with rows, and the server stops and the
 * helper tears down after all tests.
 */
package com.brarotra.moto.motoserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarotra.moto.serializable.ServerRecords;
import com.google.appengine.api.datastore.DatastoreServiceFactory;
import com.google.appengine.api.datastore.Entity;
import com.google.appengine.api.datastore.Query;
import com.google.appengine.tools.development.testing.LocalDatastoreServiceTestConfig;
import com.google.appengine.tools.development.testing.LocalServiceTestHelper;
import com.google.apphosting.api.ApiProxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// Hosts src/main/webapp/WEB-INF/web.xml in Jetty with the in-process datastore (plain JUnit).
public class ServerJobsTest
{
    /**
     * Applying every high-replication job at once makes written entities visible to the next query
     * without delay.
     */
    static LocalServiceTestHelper helper = new LocalServiceTestHelper(new LocalDatastoreServiceTestConfig().setApplyAllHighRepJobPolicy());
    static Server server;
    static String base;

    @BeforeClass
    public static void start() throws Exception
    {
        // Sends Jetty's logging to java.util.logging. It is set before any Jetty object is
        // created.
        System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.JavaUtilLog");
        helper.setUp();
        final ApiProxy.Environment env = ApiProxy.getCurrentEnvironment();
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext app = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading makes the servlets use the test's own classes, such as
        // ServerRecords and ApiProxy. Uploaded objects then deserialize, and the environment set
        // in the filter is the one they see.
        app.setParentLoaderPriority(true);
        app.addFilter(new FilterHolder(new Filter()
        {
            public void init(FilterConfig c)
            {
            }

            public void doFilter(ServletRequest q, ServletResponse r, FilterChain chain) throws java.io.IOException, javax.servlet.ServletException
            {
                ApiProxy.setEnvironmentForCurrentThread(env);
                chain.doFilter(q, r);
            }

            public void destroy()
            {
            }
        }), "/*", EnumSet.of(DispatcherType.REQUEST));
        server.setHandler(app);
        server.start();
        // The connector has no fixed port, so the port chosen at start is read back afterwards.
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/motoserver/";
    }

    @AfterClass
    public static void stop() throws Exception
    {
        server.stop();
        helper.tearDown();
    }

    /**
     * Returns the reply body as UTF-8, or "HTTP <code>" for any status other than 200.
     */
    static String post(String path, String type, byte[] body) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        // GWT's RPC servlet rejects requests without a permutation header.
        c.setRequestProperty("X-GWT-Permutation", "HostedMode");
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        // The status is checked first because HttpURLConnection throws on getInputStream for error
        // statuses.
        if (c.getResponseCode() != 200)
            return "HTTP " + c.getResponseCode();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;)
            s.write(b);
        in.close();
        return s.toString("UTF-8");
    }

    /**
     * Java-serializes any object and posts it to the score endpoint, which also lets a test send a
     * wrong type.
     */
    static String upload(Object o) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        return post("score", "application/octet-stream", bytes.toByteArray());
    }

    static ServerRecords records(String name, float[][] times)
    {
        ServerRecords r = new ServerRecords();
        r.userId = "u1";
        r.userName = name;
        r.comments = "hi";
        r.records = times;
        return r;
    }

    // each row of a kind as "p1/p2/.../ ", sorted by the first property
    static String rows(String kind, String... props)
    {
        // Builds one "p1/p2/ " chunk per entity in ascending order of the first property, for
        // example "Ann/hi/3/ ".
        String s = "";
        for (Entity e : DatastoreServiceFactory.getDatastoreService().prepare(new Query(kind).addSort(props[0])).asIterable())
        {
            for (String p : props)
                s += e.getProperty(p) + "/";
            s += " ";
        }
        return s;
    }

    static String scores()
    {
        return rows("ScoreRecord", "difficulty", "levelFinished", "bestTime");
    }

    @Test
    public void scoreUpload() throws Exception
    {
        // Ann's rows per difficulty: {12.5,0,7.5} has two nonzero times totalling 20.0; {0,0} has
        // none; {30} and {20} have one each.
        assertEquals("OK", upload(records("Ann", new float[][] { { 12.5f, 0, 7.5f }, { 0, 0 }, { 30 }, { 20 } })));
        assertEquals("Ann/hi/3/ ", rows("UserRecord", "userName", "comments", "flightDirector"));
        assertEquals("0/2/20.0/ 1/0/0.0/ 2/1/30.0/ 3/1/20.0/ ", scores());

        // fewer levels, more levels, as many faster, as many slower
        assertEquals("OK", upload(records("Bob", new float[][] { { 5 }, { 5, 0 }, { 10 }, { 25 } })));
        assertEquals("Bob/hi/3/ ", rows("UserRecord", "userName", "comments", "flightDirector"));
        assertEquals("0/2/20.0/ 1/1/5.0/ 2/1/10.0/ 3/1/20.0/ ", scores());

        // A non-record object and a record with null times both get a 5xx reply and leave the
        // scores untouched.
        assertTrue(upload(new java.util.Date()).startsWith("HTTP 5"));
        assertTrue(upload(records("Bob", null)).startsWith("HTTP 5"));
        assertEquals("0/2/20.0/ 1/1/5.0/ 2/1/10.0/ 3/1/20.0/ ", scores());
    }

    static String greet(String name) throws Exception
    {
        // A hand-built GWT RPC request: stream version 7 and flags 0, then a six-entry string
        // table holding the module base, a policy name, the service interface, the method, the
        // parameter type and the name. It ends with indexes into that table.
        String body = "7|0|6|" + base + "|0123456789ABCDEF0123456789ABCDEF|com.brarotra.moto.motoserver.client.GreetingService|greetServer|java.lang.String/2004016611|"
                + name + "|1|2|3|4|1|5|6|";
        return post("greet", "text/x-gwt-rpc; charset=utf-8", body.getBytes("UTF-8"));
    }

    @Test
    public void greet() throws Exception
    {
        String reply = greet("Rider");
        // "//OK" marks a normal return that echoes the name. An empty name must produce an "//EX"
        // exception reply.
        assertTrue(reply, reply.startsWith("//OK") && reply.contains("Rider"));
        assertTrue(greet("").startsWith("//EX"));
    }
}
