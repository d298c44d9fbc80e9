/*
 * Runs a local HTTPS server and points every https URL the process opens at it. start() builds the
 * TLS context and server once, installs the process-wide handler, and clears earlier reports.
 * record() decodes each POST and appends it under the reports lock, then wakes awaitReports.
 */
package com.lanbelix.musicplayer.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the stats server at https://stats.example/report.php, where CrashReporter
 * (ErrorReporter) and SongInfoUploader post their reports: an HTTPS server on 127.0.0.1 with a
 * self-signed certificate for stats.example and 127.0.0.1, made with the JDK's keytool. The app's
 * https connections are carried to it, so the app's URL stays, and they trust that certificate
 * alone. Each POST to report.php is recorded with its form-decoded action and json.
 * The JVM's HttpURLConnection (Robolectric's) differs from Android's in one point the app relies
 * on: with setDoInput(false) it never sends the request. Connections for https are therefore
 * handed out as on Android, where getResponseCode completes the request whatever doInput says.
 */
public final class StatsServer {
    /** One recorded POST. */
    public static final class Report {
        public final String action;
        public final String json;

        Report(String action, String json) {
            this.action = action;
            this.json = json;
        }
    }

    private static final List<Report> reports = new ArrayList<Report>();
    private static HttpsServer server;
    private static SSLContext ssl;
    private static boolean handlerInstalled;

    private StatsServer() {
    }

    /** Starts the server once per process and forgets old reports. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            if (ssl == null) {
                ssl = selfSigned();
            }
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    record(exchange);
                }
            });
            server.start();
        }
        if (!handlerInstalled) {
            installAndroidHttp();
            handlerInstalled = true;
        }
        synchronized (reports) {
            reports.clear();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A key and certificate for stats.example and 127.0.0.1, trusted by the same context; made once per process. */
    private static SSLContext selfSigned() throws IOException {
        File store = File.createTempFile("stats", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] password = "stats-server".toCharArray();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stats", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=stats.example", "-ext", "SAN=dns:stats.example,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", new String(password), "-keypass", new String(password))
                    .redirectErrorStream(true).start();
            readBody(keytool.getInputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream(store);
            keys.load(in, password);
            in.close();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("stats", keys.getCertificate("stats"));
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The reports posted so far, oldest first. */
    public static List<Report> reports() {
        synchronized (reports) {
            return new ArrayList<Report>(reports);
        }
    }

    /** Waits until at least count reports arrived or the time is up; returns them. */
    public static List<Report> awaitReports(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (reports) {
            while (reports.size() < count && System.currentTimeMillis() < end) {
                reports.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return new ArrayList<Report>(reports);
        }
    }

    private static void record(HttpExchange exchange) throws IOException {
        int status = 404;
        if ("POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().endsWith("/report.php")) {
            String action = null;
            String json = null;
            for (String pair : readBody(exchange.getRequestBody()).split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if ("action".equals(name)) {
                    action = value;
                } else if ("json".equals(name)) {
                    json = value;
                }
            }
            synchronized (reports) {
                reports.add(new Report(action, json));
                reports.notifyAll();
            }
            status = 200;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * The JVM allows one URLStreamHandlerFactory per process. https connections are the JVM's own
     * (taken through a URL made before the factory) to the running server, always reading the
     * response.
     */
    private static void installAndroidHttp() throws IOException {
        final URL jvmHttps = new URL("https://127.0.0.1/");
        try {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    if (!"https".equals(protocol)) {
                        return null;
                    }
                    return new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL url) throws IOException {
                            // Every https URL goes to this server, whatever its host or port. Only
                            // the path and query from getFile are kept.
                            HttpsURLConnection jvm = (HttpsURLConnection) new URL(jvmHttps, "https://127.0.0.1:"
                                    + server.getAddress().getPort() + url.getFile()).openConnection();
                            jvm.setSSLSocketFactory(ssl.getSocketFactory());
                            return new AndroidHttpConnection(url, jvm);
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier sandbox of this process
        }
    }

    /** The JVM's connection, with doInput kept on so the request is sent as on Android. */
    private static final class AndroidHttpConnection extends HttpURLConnection {
        private final HttpURLConnection jvm;

        AndroidHttpConnection(URL url, HttpURLConnection jvm) {
            super(url);
            this.jvm = jvm;
        }

        /**
         * Methods not overridden here, such as setInstanceFollowRedirects, setUseCaches and
         * setChunkedStreamingMode, change only this wrapper's own fields and never reach jvm. On a
         * plain HttpURLConnection they would shape the request.
         */
        @Override public void setRequestMethod(String method) throws ProtocolException { jvm.setRequestMethod(method); }
        @Override public String getRequestMethod() { return jvm.getRequestMethod(); }
        @Override public void setConnectTimeout(int timeout) { jvm.setConnectTimeout(timeout); }
        @Override public void setReadTimeout(int timeout) { jvm.setReadTimeout(timeout); }
        @Override public void setDoOutput(boolean doOutput) { jvm.setDoOutput(doOutput); }
        /**
         * The flag is kept only on the wrapper. jvm keeps the URLConnection default of doInput
         * true, so getResponseCode still reads the response after a caller turns input off.
         */
        @Override public void setDoInput(boolean doInput) { this.doInput = doInput; }
        @Override public void setRequestProperty(String key, String value) { jvm.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { jvm.addRequestProperty(key, value); }
        @Override public OutputStream getOutputStream() throws IOException { return jvm.getOutputStream(); }
        @Override public InputStream getInputStream() throws IOException {
            if (!doInput) {
                throw new ProtocolException("This protocol does not support input");
            }
            return jvm.getInputStream();
        }
        @Override public InputStream getErrorStream() { return jvm.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return jvm.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return jvm.getResponseMessage(); }
        @Override public String getHeaderField(int n) { return jvm.getHeaderField(n); }
        @Override public String getHeaderField(String name) { return jvm.getHeaderField(name); }
        @Override public String getHeaderFieldKey(int n) { return jvm.getHeaderFieldKey(n); }
        /**
         * Only jvm becomes connected. This wrapper's inherited connected field stays false, so
         * base-class checks that throw once a connection is open never fire here.
         */
        @Override public void connect() throws IOException { jvm.connect(); }
        @Override public void disconnect() { jvm.disconnect(); }
        @Override public boolean usingProxy() { return jvm.usingProxy(); }
    }
}
