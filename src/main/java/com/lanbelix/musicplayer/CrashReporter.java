/*
 * Acts as an uncaught-exception handler that, on a crash, stops app services, builds a JSON report
 * of device, stack trace and version, and sends it through ErrorReporter on a separate thread. The
 * crashing thread waits for that send to finish and only then passes the error to the handler that
 * was the default when this reporter was constructed. Any JSON failure while building the report
 * is rethrown as a RuntimeException.
 */
package com.lanbelix.musicplayer;

import android.content.Context;

import com.lanbelix.musicplayer.info.AppInfo;
import com.lanbelix.musicplayer.task.ErrorReporter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private AppInfo appInfo;
    
    public CrashReporter(Context context) {
        // Captured at construction; whatever is the default at that moment receives every error
        // after reporting.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        appInfo = AppInfo.getInstance(context);
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // Preferences shut down and the audio effect is released first, before the report is built
        // or sent.
        AppPreferences.shutdown();
        BassBoostHelper.release();

        JSONObject errorReport = buildErrorReport(error);

        Thread thr = new Thread(new ErrorReporter(errorReport.toString()));
        thr.start();
        try {
            // Joining keeps the crashing thread alive until the report is sent; if interrupted,
            // the trace is printed and forwarding goes ahead.
            thr.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        // With no earlier handler the method just returns after reporting.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, error);
        }
    }
    
    private JSONObject buildErrorReport(Throwable error) {
        JSONObject result = new JSONObject();
        
        try {
            result.put("device", buildDeviceJson(appInfo));
            result.put("error", buildStackTraceJson(error));
            result.put("version", buildVersionJson(appInfo));
        } catch (JSONException ex) {
            throw new RuntimeException("Failed to create error report json", ex);
        }
        
        return result;
    }
    
    /**
     * Static and public, so the version block can be built without a CrashReporter instance.
     */
    public static JSONObject buildVersionJson(AppInfo appInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", appInfo.getVersionName());
            json.put("code", appInfo.getVersionCode());
        } catch (JSONException ex) {
            throw new RuntimeException("Failed to create version json", ex);
        }

        return json;
    }
    
    private JSONObject buildStackTraceJson(Throwable error) {
        JSONObject json = new JSONObject();
        
        try {
            json.put("trace", getStackTraceString(error));
        } catch (JSONException ex) {
            throw new RuntimeException("Failed to create stack trace json", ex);
        }
        
        return json;
    }
    
    private String getStackTraceString(Throwable ex) {
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        try {
            // The text is read before close; closing in finally releases the writer on either
            // path.
            return result.toString();
        } finally {
            printWriter.close();
        }
    }
    
    public static JSONObject buildDeviceJson(AppInfo appInfo) {
        JSONObject deviceInfo = new JSONObject();
        
        try {
            deviceInfo.put("version", android.os.Build.VERSION.RELEASE);
            deviceInfo.put("brand", android.os.Build.BRAND);
            deviceInfo.put("manufacturer", android.os.Build.MANUFACTURER);
            deviceInfo.put("model", android.os.Build.MODEL);
            deviceInfo.put("product", android.os.Build.PRODUCT);
            // Three-letter ISO codes, for example eng and USA for a US English locale.
            deviceInfo.put("language", Locale.getDefault().getISO3Language());
            deviceInfo.put("country", Locale.getDefault().getISO3Country());
            deviceInfo.put("id_type", appInfo.getIdType());
            deviceInfo.put("id", appInfo.getId());
        } catch (JSONException ex) {
            throw new RuntimeException("Failed to created device info json", ex);
        }
        
        return deviceInfo;
    }
}
