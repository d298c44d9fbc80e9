/*
 * Sends one error report, held as a JSON string, to a fixed server as a form-encoded POST whenever
 * run() is called. Only the response code is requested and the body is never read. Encoding and
 * I/O failures are printed and dropped, so the caller never learns whether the report arrived.
 */
package com.lanbelix.musicplayer.task;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Handles sending error reports to a server.
 */
public class ErrorReporter implements Runnable {
    private String json;

    public ErrorReporter(String errorJson){
        json = errorJson;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL("https://stats.example/report.php");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setDoInput(false);

            StringBuilder builder = new StringBuilder();
            // The body becomes action=error&json= followed by the URL-encoded JSON, so an & or =
            // inside the JSON cannot split the fields.
            builder.append("action=").append(URLEncoder.encode("error", "UTF-8"));
            builder.append("&json=").append(URLEncoder.encode(json, "UTF-8"));

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(builder.toString());
            writer.close();

            // Asking for the response code forces the request to finish; the code itself is
            // discarded.
            conn.getResponseCode();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnecting in finally frees the connection after failures too.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
