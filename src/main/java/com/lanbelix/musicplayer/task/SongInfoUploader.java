package com.lanbelix.musicplayer.task;

import android.content.Context;

import com.lanbelix.musicplayer.CrashReporter;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.info.AppInfo;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles uploading song information to a server.  This will send the following information:
 * <p>
 * title - song name <br/>
 * album - album name<br/>
 * artist - artist name<br/>
 * duration - song duration</p>
 * <p>
 * It also sends the following:
 * <p>
 * device - device information<br/>
 * version - version information<br/>
 * theme - current theme of the app</p>
 * <p/>
 * This is encoded in a json object, then sent via POST.
 */
public class SongInfoUploader implements Runnable {
    private String json;

    public SongInfoUploader(Context context, String title, String album, String artist,
                            int duration) {
        // The JSON is built here on the caller's thread, so device, version and theme reflect the
        // moment of construction.
        JSONObject obj = new JSONObject();
        try {
            // org.json drops a key whose value is null, so missing tags are simply absent from the
            // payload.
            obj.put("title", title);
            obj.put("album", album);
            obj.put("artist", artist);
            obj.put("duration", duration);

            AppInfo info = AppInfo.getInstance(context);
            obj.put("device", CrashReporter.buildDeviceJson(info));
            obj.put("version", CrashReporter.buildVersionJson(info));

            obj.put("theme", ThemeUtils.getTheme(context).name());
            json = obj.toString();
        } catch (JSONException e) {
            // A JSON failure becomes an unchecked exception, so construction either yields a
            // complete payload or throws.
            throw new RuntimeException("Failed to create music json", e);
        }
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
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");

            StringBuilder builder = new StringBuilder();
            builder.append("action=").append(URLEncoder.encode("music", "UTF-8"));
            builder.append("&json=").append(URLEncoder.encode(json, "UTF-8"));

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(builder.toString());
            writer.close();

            conn.getResponseCode();
        } catch (UnsupportedEncodingException e) {
            // Unlike IOException, this is rethrown. UTF-8 is always supported, so it is not
            // expected.
            throw new RuntimeException("Encoding exception", e);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // json is cleared after every attempt, so an instance sends at most once. Running it
            // again would fail when encoding null.
            json = null;
        }
    }
}
