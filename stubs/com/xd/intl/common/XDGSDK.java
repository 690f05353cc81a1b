// Stand-in for the XD SDK's XDGSDK: init (answers on the main looper; it succeeds when the app's
// assets hold XDConfig.json, the file the real SDK reads) and event tracking; language and push: no-ops.
package com.xd.intl.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XDGSDK {
    public interface InitCallback {
        void onInitResult(boolean success, String message);
    }

    private static volatile boolean initialized;
    private static final List<String> events = new ArrayList<>();
    private static final Map<String, Map<String, Object>> eventParams = new HashMap<>();

    public static void init(Activity activity, InitCallback callback) {
        boolean ok = true;
        try (InputStream in = activity.getAssets().open("XDConfig.json")) {
            in.close();
        } catch (IOException e) {
            ok = false;
        }
        initialized = ok;
        final boolean result = ok;
        String msg = ok ? "success" : "XDConfig.json not found in assets";
        new Handler(Looper.getMainLooper()).post(() -> callback.onInitResult(result, msg));
    }

    public static boolean isInitialized() { return initialized; }
    public static void setLanguage(int lang) { }
    public static synchronized void trackEvent(String name) { trackEvent(name, new HashMap<>()); }

    public static synchronized void trackEvent(String name, Map<String, Object> params) {
        events.add(name);
        eventParams.put(name, params);
    }

    public static void trackUser() { trackEvent("track_user"); }
    public static void setCurrentUserPushServiceEnable(boolean enable) { }

    // For tests: the tracked event names in order, and the parameters of an event's last call.
    public static synchronized List<String> getTrackedEvents() { return new ArrayList<>(events); }
    public static synchronized Map<String, Object> getEventParams(String name) { return eventParams.get(name); }

    public static synchronized void resetForTest() {
        initialized = false;
        events.clear();
        eventParams.clear();
    }
}
