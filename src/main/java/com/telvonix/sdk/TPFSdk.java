package com.telvonix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.listen.ITPFAgreeProtocolListener;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;
import com.telvonix.sdk.listen.TPFDefaultApplicationListener;
import com.telvonix.sdk.listen.TPFDefaultSdkListener;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.receiver.NetworkChangedReceiver;
import com.telvonix.sdk.util.SPUtils;
import com.telvonix.sdk.util.TPFDevice;
import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.util.TPFUtil;
import com.telvonix.sdk.web.GameCompSDK;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's entry point. The game starts it from its Application (onAppCreate) and its first
 * Activity (init), forwards that activity's lifecycle, and hears every result through its
 * listener. The plug-ins named in the config (assets/TPFConfig.json) are created at init.
 */
public class TPFSdk {
    private static final String TAG = "TPF.Sdk";
    public static final String CONFIG_FILE = "TPFConfig.json";
    public static final String KEY_AGREE_PROTOCOL = "tpf_pre_key_agree_protocol";

    private static volatile TPFSdk instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TPFDefaultSdkListener> sdkListeners = new CopyOnWriteArrayList<>();
    private final List<TPFDefaultActivityListener> activityListeners = new CopyOnWriteArrayList<>();
    private final List<ITPFAgreeProtocolListener> agreeListeners = new CopyOnWriteArrayList<>();
    private final List<Object> plugins = new CopyOnWriteArrayList<>();
    private Application application;
    private Activity context;
    private TPFSdkInfo config = new TPFSdkInfo();

    private TPFSdk() {
    }

    public static TPFSdk getInstance() {
        if (instance == null) {
            synchronized (TPFSdk.class) {
                if (instance == null) {
                    instance = new TPFSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Called from the game's Application.onCreate: reads the config and starts the application
     * listeners that it names.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        config = new TPFSdkInfo(TPFUtil.readFileFromAssets(application, CONFIG_FILE));
        for (Object listener : createAll("ApplicationListeners", null)) {
            ((TPFDefaultApplicationListener) listener).onCreate(application);
        }
    }

    /**
     * Called from the game's first Activity: creates the plug-ins of the config with that activity,
     * listens to network changes and asks for the customer-service config.
     */
    public void init(Activity activity, TPFDefaultSdkListener listener) {
        if (application == null) {
            onAppCreate(activity.getApplication());
        }
        this.context = activity;
        setSdkListener(listener);
        TPFUrl.Host.NEW_TPF_PROXY = config.getString("TPFProxyUrl", "");
        plugins.clear();
        plugins.addAll(createAll("Plugins", activity));
        NetworkChangedReceiver.INSTANCE.register();
        GameCompSDK.getInstance().init();
    }

    private List<Object> createAll(String key, Activity activity) {
        List<Object> created = new ArrayList<>();
        JSONArray names;
        try {
            names = new JSONArray(config.getString(key, "[]"));
        } catch (JSONException e) {
            TPFLog.e(TAG, key + " of the config is not a list", e);
            return created;
        }
        for (int i = 0; i < names.length(); i++) {
            String name = names.optString(i);
            try {
                Class<?> type = Class.forName(name);
                created.add(activity == null ? type.getConstructor().newInstance()
                        : type.getConstructor(Activity.class).newInstance(activity));
            } catch (ReflectiveOperationException e) {
                TPFLog.e(TAG, "cannot create " + name, e);
            }
        }
        return created;
    }

    /**
     * The plug-in of the given type (its facade class or interface), or null when the config names
     * none.
     */
    public <T> T getPlugin(Class<T> type) {
        for (Object plugin : plugins) {
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        return null;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public TPFSdkInfo getTpfConfig() {
        return config;
    }

    public String getTpfSdkConfigParam(String key) {
        return config.getString(key);
    }

    public int getAppID() {
        return config.getInt("AppID");
    }

    public String getAppIDEx() {
        return config.getString("AppIDEx");
    }

    public int getChannelID() {
        return config.getInt("ChannelID");
    }

    public String getChannelIDEx() {
        return config.getString("ChannelIDEx");
    }

    public String getSubChannelID() {
        return config.getString("SubChannelID");
    }

    public String getAdId() {
        return config.getString("AdId");
    }

    public int getRegionIndex() {
        return config.getInt("RegionIndex");
    }

    public boolean isOfficial() {
        return config.getBoolean("isOfficial");
    }

    public String getDeviceId() {
        return TPFDevice.getUniqueDeviceId(true);
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Adds a lifecycle listener; every one added hears every forwarded call.
     */
    public void setActivityListener(TPFDefaultActivityListener listener) {
        if (listener != null) {
            activityListeners.add(listener);
        }
    }

    /**
     * Adds a result listener; every one added hears every result.
     */
    public void setSdkListener(TPFDefaultSdkListener listener) {
        if (listener != null && !sdkListeners.contains(listener)) {
            sdkListeners.add(listener);
        }
    }

    public void unRegisterSDKListener(TPFDefaultSdkListener listener) {
        sdkListeners.remove(listener);
    }

    /**
     * The listener hears onAgree at once when the protocol was agreed before, else once the
     * privacy-protocol plug-in reports the agreement.
     */
    public void setAgreeProtocolListener(ITPFAgreeProtocolListener listener) {
        if (SPUtils.getInstance().getBoolean(KEY_AGREE_PROTOCOL, false)) {
            listener.onAgree();
        } else {
            agreeListeners.add(listener);
        }
    }

    public void onLoginResult(int code, String msg, TPFSdkInfo info) {
        TPFLog.d(TAG, "onLoginResult:" + code + "," + msg);
        for (TPFDefaultSdkListener listener : sdkListeners) {
            listener.onLoginResult(code, msg, info);
        }
    }

    /**
     * A logout (8) ends the login state before the listeners hear it.
     */
    public void onLogoutResult(int code, String msg, TPFSdkInfo info) {
        if (code == 8) {
            TPFLogin.getInstance().logout();
        }
        for (TPFDefaultSdkListener listener : sdkListeners) {
            listener.onLogoutResult(code, msg, info);
        }
    }

    public void onExitResult(int code, String msg, TPFSdkInfo info) {
        for (TPFDefaultSdkListener listener : sdkListeners) {
            listener.onExitResult(code, msg, info);
        }
    }

    public void onPayResult(int code, String msg, TPFSdkInfo info) {
        for (TPFDefaultSdkListener listener : sdkListeners) {
            listener.onPayResult(code, msg, info);
        }
    }

    public void onShareResult(int code, String msg, TPFSdkInfo info) {
        for (TPFDefaultSdkListener listener : sdkListeners) {
            listener.onShareResult(code, msg, info);
        }
    }

    public void onScreenshotShareResult(int code, String msg, TPFSdkInfo info) {
        for (TPFDefaultSdkListener listener : sdkListeners) {
            listener.onScreenshotShareResult(code, msg, info);
        }
    }

    public void onCommonResult(int code, String msg, String key, TPFSdkInfo info) {
        TPFLog.d(TAG, "onCommonResult:" + key + "," + code + "," + msg);
        if (code == 0 && "CommonEventKey_Auto_Show_Private_Protocol".equals(key)) {
            for (ITPFAgreeProtocolListener listener : agreeListeners) {
                agreeListeners.remove(listener);
                listener.onAgree();
            }
        }
        for (TPFDefaultSdkListener listener : sdkListeners) {
            listener.onCommonResult(code, msg, key, info);
        }
    }

    public void onResume() {
        for (TPFDefaultActivityListener listener : activityListeners) {
            listener.onResume();
        }
    }

    public void onPause() {
        for (TPFDefaultActivityListener listener : activityListeners) {
            listener.onPause();
        }
    }

    public void onStop() {
        for (TPFDefaultActivityListener listener : activityListeners) {
            listener.onStop();
        }
    }

    public void onDestroy() {
        for (TPFDefaultActivityListener listener : activityListeners) {
            listener.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (TPFDefaultActivityListener listener : activityListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (TPFDefaultActivityListener listener : activityListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
